/*
 * Hosts the rider home screen: a three-page ViewPager of order fragments with a custom TabLayout
 * header, and a side drawer that shows the rider's profile, a work/rest switch and shortcuts to
 * other screens. onCreate fixes the start page, binds the views, builds the pager and then the
 * tabs, in that order. Network results from NetTool callbacks reach the views through
 * runOnUiThread. A Handler message on a one-minute delay asks the visible fragment to refresh;
 * paging, onStop and onNewIntent cancel or trigger it.
 */
package com.nordetec.www.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordetec.www.R;
import com.nordetec.www.adapter.HomePagerAdapter;
import com.nordetec.www.adapter.PersonalAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.tool.TabLayoutTool;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseHomeFragment;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.home.fragment.DeliverFragment;
import com.nordetec.www.ui.home.fragment.PickUpFragment;
import com.nordetec.www.ui.home.fragment.RushOrderFragment;
import com.nordetec.www.ui.message.MessageCenterActivity;
import com.nordetec.www.ui.personal.ChangeCommunicationActivity;
import com.nordetec.www.ui.personal.InviteActivity;
import com.nordetec.www.ui.personal.QuestionActivity;
import com.nordetec.www.ui.personal.WebActivity;
import com.nordetec.www.ui.personal.allorder.AllOrderActivity;
import com.nordetec.www.ui.personal.setting.SettingActivity;
import com.nordetec.www.ui.personal.training.ToRiderActivity;
import com.nordetec.www.ui.personal.wallet.WalletActivity;
import com.nordetec.www.util.CacheUtils;
import com.nordetec.www.util.GlideCircleTransform;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.DragFloatActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：主页
 */
public class RootActivity extends BaseTitleActivity implements View.OnClickListener,
        PersonalAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tab captions by position; index i must match the i-th fragment added in initViewPager and
     * the i-th entry of mTvNums and mTvTitles.
     */
    private static final String[] TITLES = {"抢单", "取货", "送货"};
    /**
     * Used by onPageSelected to loop over the tab views and by setTabLayoutTitle as the page
     * bound, so it must equal the number of fragments and TITLES entries.
     */
    private static final int TAB_COUNT = 3;

    /**
     * Message code for the delayed refresh; startRefreshDelay posts it and removeRefreshDelay
     * cancels it.
     */
    private static final int REFRESH_WHAT = 0x0110;
    /**
     * Delay in milliseconds before the visible fragment is refreshed: 60 * 1000 = 60000.
     */
    private static final int REFRESH_TIME = 60 * 1000;  // 每次刷新60s

    /**
     * Public so other classes can reach the drawer; it is found in initViews and must exist before
     * onBackPressed or onNewIntent run.
     */
    public DrawerLayout mDrawerLayout;
    private TabLayout mTabLayout;
    private List<TextView> mTvNums;     // 标题上方的数字
    private List<TextView> mTvTitles;   // 标题文本
    private ViewPager mViewPager;
    private List<BaseHomeFragment> mFragments;
    private HomePagerAdapter mHomePagerAdapter;
    private DragFloatActionButton mFloatButton; // 切换模式浮动按钮

    private boolean mMode = true;       //  true:大模式 false:小模式
    private ImageView mIvPortrait;      // 头像
    private TextView mTvName;           // 用户名字
    private TextView mTvFullTime;       // 是否是全职骑士
    private TextView mTvExamine;        // 审核中（未审核）
    private TextView mTvIncome;         // 本月总收益
    private TextView mTvOrderCount;     // 本月总单数
    private LinearLayout mLlMode;       // 切换模式子项
    private TextView mTvMode;
    private TextView mTvModeOff;
    private TextView mTvModeOn;
    private SwitchCompat mSwitchMode;   // 切换开关
    private TextView mTvQuestion;       // 常见问题
    private TextView mTvInvite;         // 邀请有礼
    private TextView mTvContact;        // 联系客服
    private RecyclerView mRecyclerView;
    private PersonalAdapter mPersonalAdapter;

    /**
     * Start page picked in initData from the launching Intent and handed out by getInitPage; later
     * intents do not change it.
     */
    private int mInitPage;
    /**
     * Customer service number from the last successful profile load; it is also cached through
     * CacheUtils, and the call dialog reads the cached copy.
     */
    private String mCustomerService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_root;
    }

    @Override
    protected boolean canBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initViews finds mViewPager and mTabLayout, initViewPager gives the pager
        // its adapter, and initTabLayout builds tabs from that adapter, so swapping the last two
        // would leave no tabs to customise.
        initData();
        initViews();
        initViewPager();
        initTabLayout();
    }

    private void initData() {
        // Only an Intent built by startRootActivityFromPush carries this flag; without it the
        // default false selects the rush-order page.
        boolean isFromPush = getIntent().getBooleanExtra("from_push", false);
        if (isFromPush) {
            mInitPage = Constant.PAGE_PICK_UP;
        } else {
            mInitPage = Constant.PAGE_RUSH_ORDER;
        }
    }

    private void initViews() {
        // The same icon font is used for the title buttons and the three drawer shortcut icons,
        // whose text is icon glyphs from string resources.
        Typeface iconFont = IconFontTypeFace.getTypeface();
        mLeftBtn.setTypeface(iconFont);
        mRightBtn.setTypeface(iconFont);
        mLeftBtn.setText(R.string.root_title_icon_left);
        mRightBtn.setText(R.string.root_title_icon_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The profile is fetched again every time the drawer finishes opening, so the name, income
        // and switch always reflect the server's latest answer.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                initPersonal();
            }
        });

        mTabLayout = findViewById(R.id.tl_title);
        mViewPager = findViewById(R.id.vp_root);
        mFloatButton = findViewById(R.id.float_button);
        mFloatButton.setOnClickListener(this);

        // 个人中心
        mIvPortrait = findViewById(R.id.iv_personal_head);
        mTvName = findViewById(R.id.tv_name);
        mTvFullTime = findViewById(R.id.tv_full_time);
        mTvExamine = findViewById(R.id.tv_examine);
        mTvExamine.setOnClickListener(this);
        mTvIncome = findViewById(R.id.tv_income);
        mTvOrderCount = findViewById(R.id.tv_order_count);

        // 切换状态
        mLlMode = findViewById(R.id.ll_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvModeOff = findViewById(R.id.tv_mode_off);
        mTvModeOn = findViewById(R.id.tv_mode_on);
        mSwitchMode = findViewById(R.id.switch_mode);
        // This listener is detached and reattached by setSwitchState whenever the switch is set
        // from code, so only taps by the user reach onCheckedChanged.
        mSwitchMode.setOnCheckedChangeListener(this);
        mSwitchMode.setTrackResource(R.drawable.personal_switch_track);
        mSwitchMode.setThumbResource(R.drawable.personal_switch_thumb);

        mTvQuestion = findViewById(R.id.tv_icon_question);
        mTvQuestion.setTypeface(iconFont);
        mTvQuestion.setOnClickListener(this);
        mTvInvite = findViewById(R.id.tv_icon_invite);
        mTvInvite.setTypeface(iconFont);
        mTvInvite.setOnClickListener(this);
        mTvContact = findViewById(R.id.tv_icon_contact);
        mTvContact.setTypeface(iconFont);
        mTvContact.setOnClickListener(this);

        initPersonalRv();
    }

    // 个人中心列表
    private void initPersonalRv() {
        mRecyclerView = findViewById(R.id.rv_personal);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The icon and title lists are parallel: entry i of each forms row i, and row positions
        // must match the Constant.POSITION_* values handled in onItemClick.
        List<Integer> iconList = new ArrayList<>();
        iconList.add(R.string.personal_icon_all_order);
        iconList.add(R.string.personal_icon_wallet);
        iconList.add(R.string.personal_icon_training);
        iconList.add(R.string.personal_icon_change_communication);
        iconList.add(R.string.personal_icon_user_guide);
        iconList.add(R.string.personal_icon_setting);

        List<Integer> titleList = new ArrayList<>();
        titleList.add(R.string.personal_all_order);
        titleList.add(R.string.personal_wallet);
        titleList.add(R.string.personal_to_rider);
        titleList.add(R.string.personal_change_communication);
        titleList.add(R.string.personal_user_guide);
        titleList.add(R.string.personal_setting);

        // The adapter reports taps back through onItemClick on this activity with the row
        // position.
        mPersonalAdapter = new PersonalAdapter(this, iconList, titleList);
        mPersonalAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mPersonalAdapter);
    }

    /**
     * Shows the loading view, asks the server for the rider's profile and fills the drawer; each
     * callback hides the loading view first so it never stays up.
     */
    private void initPersonal() {

        showLoading();
        NetTool.sendLookInfo(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();

                // Expects the payload under data.datas; the inner object is cached as a string so
                // UserInfo getters used by setPersonalData read the fresh values.
                JSONObject dataJSONObject = data.getJSONObject("data");
                JSONObject jsonObject = dataJSONObject.getJSONObject("datas");
                UserInfo.saveUserInfo(jsonObject.toString());  // 缓存骑士个人资料

                // getString throws JSONException when the key is absent, which ends the method
                // before the views are filled.
                mCustomerService = dataJSONObject.getString("customerService");
                CacheUtils.setCustomerService(mCustomerService);

                // Income and order count fall back to "0" when the server omits them.
                String money = "0";
                String numbers = "0";

                if (dataJSONObject.has("income")) {
                    money = dataJSONObject.getString("income");
                }
                if (dataJSONObject.has("numbers")) {
                    numbers = dataJSONObject.getString("numbers");
                }

                // An unparsable income leaves 0: "12.5" becomes 12.5f, while "abc" throws, is
                // printed and keeps 0.
                float floatMoney = 0;
                try {
                    floatMoney = Float.parseFloat(money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted to the UI thread inside setPersonalData, so the views are touched there
                // whichever thread delivers this callback.
                setPersonalData(floatMoney, numbers);
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(RootActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                hideLoading();
            }
        });
    }

    /**
     * Fills the drawer header from the UserInfo cache and the two figures passed in; it runs on
     * the UI thread so it can be called from network callbacks.
     */
    private void setPersonalData(final float money, final String numbers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no cached avatar URL the bundled portrait is drawn; with a URL that fails
                // to load, error() falls back to the same portrait, both cropped to a circle.
                if (TextUtils.isEmpty(UserInfo.currentHeadImgUrl())) {
                    Glide.with(RootActivity.this)
                            .load(R.drawable.portrait)
                            .transform(new GlideCircleTransform(RootActivity.this))
                            .into(mIvPortrait);
                } else {
                    Glide.with(RootActivity.this)
                            .load(UserInfo.currentHeadImgUrl())
                            .transform(new GlideCircleTransform(RootActivity.this))
                            .error(R.drawable.portrait)
                            .into(mIvPortrait);
                }

                // The phone number stands in when the rider has no real name.
                String realName = UserInfo.currentRealName();
                if (!TextUtils.isEmpty(realName)) {
                    mTvName.setText(realName);
                } else {
                    mTvName.setText(UserInfo.currentPhone());
                }

                // Only "0" and "1" show a label; any other value hides the view but keeps its
                // space because INVISIBLE is used.
                String fullTime = UserInfo.currentFullTime();
                if (fullTime.equals("0")) {
                    mTvFullTime.setText("全职骑士");
                    mTvFullTime.setVisibility(View.VISIBLE);
                } else if (fullTime.equals("1")) {
                    mTvFullTime.setText("自由骑士");
                    mTvFullTime.setVisibility(View.VISIBLE);
                } else {
                    mTvFullTime.setVisibility(View.INVISIBLE);
                }

                // The examine label is shown only to riders who are not yet examined; tapping it
                // opens ToRiderActivity through onClick.
                if (UserInfo.isExamine()) {
                    mTvExamine.setVisibility(View.INVISIBLE);
                } else {
                    mTvExamine.setVisibility(View.VISIBLE);
                }

                // The float income and the string count are substituted into their format
                // resources, so 12.5f and "7" fill the two templates.
                mTvIncome.setText(getString(R.string.personal_income_suffix, money));
                mTvOrderCount.setText(getString(R.string.personal_order_count_suffix, numbers));

                // The switch follows the cached mode string, checked only when it is "0".
                setSwitchState(UserInfo.currentPoiname());
            }
        });
    }

    private void initViewPager() {

        // Fragment order defines page order; it must stay aligned with TITLES and the Constant
        // page indexes used for mInitPage and key_page.
        mFragments = new ArrayList<>();
        mFragments.add(new RushOrderFragment());
        mFragments.add(new PickUpFragment());
        mFragments.add(new DeliverFragment());

        mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mHomePagerAdapter);
    }

    private void initTabLayout() {
        // Creates one tab per adapter page, which the loop below then replaces with custom views.
        mTabLayout.setupWithViewPager(mViewPager);

        mTvNums = new ArrayList<>();
        mTvTitles = new ArrayList<>();
        // Each custom tab holds a count bubble and a caption; the two lists are filled in tab
        // order, so index i addresses tab i.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {

                tab.setCustomView(R.layout.item_tab_layout);
                TextView tabNum = tab.getCustomView().findViewById(R.id.tab_num);
                tabNum.setText("0");      // 默认数字为0
                mTvNums.add(tabNum);

                TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
                tabTitle.setText(TITLES[i]);
                mTvTitles.add(tabTitle);
            }
        }

        // Passes 25 for both arguments of TabLayoutTool.setIndicator.
        int dp = 25;
        TabLayoutTool.setIndicator(mTabLayout, dp, dp);

        // 指示第一个被选中
        mTvNums.get(0).setBackgroundResource(R.drawable.tab_num_bg_selected);
        // The first tab is styled here because onPageSelected does not fire for the page shown at
        // startup.
        mTvTitles.get(0).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTitles.get(0).setText(getString(R.string.root_tab_title_suffix, TITLES[0]));

        // Every page change restyles all tabs and then refreshes the new page once.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes mTvNums and mTvTitles hold TAB_COUNT entries; fewer tabs would make
                // get(i) throw.
                for (int i = 0; i < TAB_COUNT; i++) {

                    if (i != position) {
                        mTvNums.get(i).setBackgroundResource(R.drawable.tab_num_bg_unselected);
                        mTvTitles.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        mTvTitles.get(i).setText(TITLES[i]);
                    } else {
                        mTvNums.get(i).setBackgroundResource(R.drawable.tab_num_bg_selected);
                        mTvTitles.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTvTitles.get(i).setText(getString(R.string.root_tab_title_suffix, TITLES[i]));
                    }
                }

                // 在获取数据前一直停止刷新
                removeRefreshDelay();
                // 获取远程数据
                mFragments.get(position).update();
            }
        });
    }

    // 切换模式
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The switch has already flipped when this runs, so isChecked is the state the rider asked
        // for: checked requests MODE_WORK, unchecked MODE_REST.
        final int mode;
        if (isChecked) {
            mode = Constant.MODE_WORK;
        } else {
            mode = Constant.MODE_REST;
        }

        showLoading();
        // The result decides the final switch state, so it is not trusted until the server
        // answers.
        NetTool.sendUpdateWork(mode, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();

                // Sets the switch and colours through setSwitchState, which checks it only if the
                // mode's decimal text is "0".
                setSwitchState(String.valueOf(mode));
                String mag = data.getString("mag");
                showNetToastUtil(mag);
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();

                // On failure the switch is set to the mode opposite the one requested, which is
                // where it was before the tap. Turning the switch on asks for MODE_WORK; an error
                // here gives MODE_REST, which unchecks it again.
                int oldMode = isChecked ? Constant.MODE_REST : Constant.MODE_WORK;
                setSwitchState(String.valueOf(oldMode));
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(RootActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();

                // Same rollback as in tokenInvalid: the switch returns to the state before the
                // tap.
                int oldMode = isChecked ? Constant.MODE_REST : Constant.MODE_WORK;
                setSwitchState(String.valueOf(oldMode));
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                hideLoading();

                // Rolls the switch back as above but shows no message.
                int oldMode = isChecked ? Constant.MODE_REST : Constant.MODE_WORK;
                setSwitchState(String.valueOf(oldMode));
            }
        });
    }

    /**
     * Sets the switch and the colours of the mode row from a mode string, "0" being checked and
     * orange and anything else unchecked and grey; runs on the UI thread.
     */
    private void setSwitchState(final String mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without detaching, setChecked would call onCheckedChanged, send another mode
                // update, and each answer would set the switch again in a loop.
                mSwitchMode.setOnCheckedChangeListener(null);
                if (mode.equals("0")) {
                    // 接单
                    mSwitchMode.setChecked(true);

                    mLlMode.setBackgroundResource(R.color.orange_light_color);
                    int orangeColor = ContextCompat.getColor(RootActivity.this, R.color.orange_color);
                    mTvMode.setTextColor(orangeColor);
                    mTvModeOn.setTextColor(orangeColor);
                    mTvModeOff.setTextColor(orangeColor);
                } else {
                    // 工作
                    mSwitchMode.setChecked(false);

                    mLlMode.setBackgroundResource(R.color.tv_from_bg_color);
                    int mainColor = ContextCompat.getColor(RootActivity.this, R.color.tv_me_light_bg_color);
                    mTvMode.setTextColor(mainColor);
                    mTvModeOn.setTextColor(mainColor);
                    mTvModeOff.setTextColor(mainColor);
                }

                // Reattached after every change so user taps are handled again.
                mSwitchMode.setOnCheckedChangeListener(RootActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title buttons, floating button, examine label and three drawer shortcuts share this
        // handler; the shortcuts also close the drawer after starting their action.
        switch (v.getId()) {
            case R.id.float_button:
                // 切换模式
                changeMode();
                break;
            case R.id.nav_left:
                // Opening the drawer triggers initPersonal through the drawer listener.
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.nav_right:
                MessageCenterActivity.startMessageCenterActivity(this);
                break;
            case R.id.tv_examine:
                // 去认证
                ToRiderActivity.startToRiderActivity(this);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.tv_icon_question:
                QuestionActivity.startQuestionActivity(this);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.tv_icon_invite:
                InviteActivity.startInviteActivity(this);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.tv_icon_contact:
                contactCustomerService();
                mDrawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles all three fragments between big and small layouts; starting from mMode true, the
     * first tap makes each fragment small, shows the small icon and sets mMode false, and the next
     * tap reverses it.
     */
    private void changeMode() {
        if (mMode) {
            // 切换为小模式
            for (BaseHomeFragment fragment : mFragments) {
                fragment.changeMode(Constant.MODE_SMALL);
            }
            mFloatButton.setImageResource(R.drawable.float_mode_small);
        } else {
            // 切换为大模式
            for (BaseHomeFragment fragment : mFragments) {
                fragment.changeMode(Constant.MODE_BIG);
            }
            mFloatButton.setImageResource(R.drawable.float_mode_big);
        }
        mMode = !mMode;
    }

    // 联系客服
    private void contactCustomerService() {

        // The dialog is shown only after CALL_PHONE is granted; a refusal shows a toast and
        // nothing else.
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE},
                new BaseActivity.PermissionListener() {
                    @Override
                    public void onGranted() {
                        // 弹出对话框
                        showCallPhoneDialog();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        ToastUtils.showShortToast("打电话权限被拒绝");
                    }
                });
    }

    private void showCallPhoneDialog() {
        // The number comes from CacheUtils, so it is whatever the last successful profile load
        // stored.
        new AlertDialog.Builder(RootActivity.this)
                .setTitle("联系客服")
                .setMessage("客服 " + CacheUtils.getCustomerService())
                .setPositiveButton("呼出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call uses the cached number read again at tap time, not the text
                        // shown when the dialog opened.
                        Util.startCallPhone(RootActivity.this, CacheUtils.getCustomerService());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // 侧滑页个人中心 list 点击事件
    @Override
    public void onItemClick(int position) {
        // The drawer closes on every row tap, even when the target screen is blocked for an
        // unexamined rider.
        mDrawerLayout.closeDrawers();

        switch (position) {
            case Constant.POSITION_ALL_ORDER:
                // 未审核，不能查看
                if (!UserInfo.isExamine()) {
                    ToastUtils.showShortToast(R.string.personal_tip);
                } else {
                    AllOrderActivity.startAllOrderActivity(this);
                }
                break;
            case Constant.POSITION_WALLET:
                WalletActivity.startWalletActivity(this);
                break;
            case Constant.POSITION_TRAINING:
                ToRiderActivity.startToRiderActivity(this);
                break;
            case Constant.POSITION_CHANGE_COMMUNICATION:
                // 未审核，不能查看
                if (!UserInfo.isExamine()) {
                    ToastUtils.showShortToast(R.string.personal_tip);
                } else {
                    ChangeCommunicationActivity.startChangeCommunicationActivity(this);
                }
                break;
            case Constant.POSITION_USER_GUIDE:
                WebActivity.startWebActivity(this,
                        "appuseof.html", "使用手册");
                break;
            case Constant.POSITION_SETTING:
                SettingActivity.startSettingActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Changing pages this way fires onPageSelected, which cancels the pending refresh and updates
     * the new page; selecting the current page does neither.
     */
    public void setViewPagerCurrentItem(int page) {
        mViewPager.setCurrentItem(page);
    }

    // 设置订单数量
    public void setTabLayoutTitle(int page, int count) {
        // Pages at or above TAB_COUNT are ignored; the count is written as is, with no 99 cap and
        // no thread switch, so callers must already be on the UI thread.
        if (page < TAB_COUNT) {
            mTvNums.get(page).setText(String.valueOf(count));
        }
    }

    // 同时设置所有数量
    public void setTabLayoutTitle(final int count0, final int count1, final int count2) {
        // Posted to the UI thread so network callbacks can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts up to 99 are shown as numbers and larger ones as an ellipsis: 99 shows
                // "99", 120 shows "···".
                if (count0 <= 99) {
                    mTvNums.get(0).setText(String.valueOf(count0));
                } else {
                    mTvNums.get(0).setText("···");
                }

                if (count1 <= 99) {
                    mTvNums.get(1).setText(String.valueOf(count1));
                } else {
                    mTvNums.get(1).setText("···");
                }

                if (count2 <= 99) {
                    mTvNums.get(2).setText(String.valueOf(count2));
                } else {
                    mTvNums.get(2).setText("···");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press with it closed leaves through
        // HandleActivity.exit.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            HandleActivity.exit(this);
        }
    }

    /**
     * Returns the page chosen at creation from the launching Intent.
     */
    public int getInitPage() {
        return mInitPage;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras instead of those that first
        // created the activity.
        super.onNewIntent(intent);

        // 保存新的Intent
        setIntent(intent);

        // 如果当前正位于侧滑界面，立即关闭它
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }

        // key_page comes from startRootActivityNewIntent(context, page); the other launchers leave
        // it out and only refresh the current page.
        if (intent.hasExtra("key_page")) {
            // The page is used as a fragment index, so it must be 0 to 2; the default 0 is only a
            // fallback for the lookup.
            int page = intent.getIntExtra("key_page", 0);

            // 如果新页与当前页相同,ViewPager不会自动刷新
            if (mViewPager.getCurrentItem() == page) {
                mFragments.get(page).update();
            } else {
                // A different page fires onPageSelected, which cancels the pending refresh and
                // updates that page.
                mViewPager.setCurrentItem(page);
            }
        } else {
            // 刷新当前页
            mFragments.get(mViewPager.getCurrentItem()).update();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Pairs with the removal in onStop, so the timed refresh restarts when the screen returns;
        // the first start after onCreate is not done here.
        startRefreshDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 停止刷新
        removeRefreshDelay();
    }

    /**
     * Runs on the thread that created the activity, so fragment updates happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 定时刷新
                case REFRESH_WHAT:
                    // Only the page on screen is refreshed.
                    BaseHomeFragment fragment = mFragments.get(mViewPager.getCurrentItem());
                    // A scrolling fragment gets another 60000 ms delay instead of an update; after
                    // update() no message is posted here, so the cycle continues only when
                    // startRefreshDelay is called again.
                    if (!fragment.isScroll()) {
                        fragment.update();
                    } else {
                        // 如果用户在刷新中要滚动listview, 则推迟刷新，直到不再滚动
                        startRefreshDelay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 启动一分钟延迟刷新
     */
    public void startRefreshDelay() {
        // Each call adds a message; calling twice before one fires queues two refreshes, while
        // removeRefreshDelay clears them all.
        mHandler.sendEmptyMessageDelayed(REFRESH_WHAT, REFRESH_TIME);
    }

    // 全局，移除刷新Handler的消息
    public void removeRefreshDelay() {
        Log.d("rider_debug", "remove refresh");
        // removeMessages drops every queued REFRESH_WHAT message, not only the first.
        if (mHandler.hasMessages(REFRESH_WHAT)) {
            mHandler.removeMessages(REFRESH_WHAT);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; NO_USER_ACTION keeps
     * the paused activity from getting onUserLeaveHint.
     */
    public static void startRootActivity(Context context) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     // 在新任务栈启动
        context.startActivity(intent);
    }

    public static void startRootActivityFromPush(Context context) {
        Intent intent = new Intent(context, RootActivity.class);
        // initData reads this flag only when the activity is created, so it picks the pick-up page
        // on a fresh launch; onNewIntent ignores it.
        intent.putExtra("from_push", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     // 在新任务栈启动
        context.startActivity(intent);
    }

    /**
     * Carries the page for onNewIntent, which selects it or refreshes it if it is already shown.
     */
    public static void startRootActivityNewIntent(Context context, int page) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.putExtra("key_page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     // 在新任务栈启动
        context.startActivity(intent);
    }

    /**
     * Unlike the others this adds no NEW_TASK flag, so the context passed should be an Activity;
     * with no key_page, onNewIntent refreshes the current page.
     */
    public static void startRootActivityNewIntent(Context context) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
