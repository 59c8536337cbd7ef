/*
 * Shows a list of common-question rows, sets the icon font on their icon and arrow labels, and
 * opens each topic as a help page. initViews finds every row and registers this activity as the
 * one shared click listener. onClick maps the tapped row's id to an HTML file name and passes it
 * to WebActivity.startWebActivity without a display name, so the help page takes its title from
 * WebActivity's own file-name switch. startQuestionActivity is the static entry point for opening
 * this list.
 */
package com.nordetec.www.ui.personal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseTitleActivity implements View.OnClickListener {

    private LinearLayout mLlDeliver;//配送规则
    private TextView mTvIconDeliver;
    private TextView mTvDeliverEnter;
    private LinearLayout mLlAppeal;//订单申诉
    private TextView mTvIconAppeal;
    private TextView mTvAppealEnter;
    private LinearLayout mLlAccount;//账号、余额、提现、屏蔽
    private TextView mTvIconAccount;
    private TextView mTvAccountEnter;
    private LinearLayout mLlException;//异常问题
    private TextView mTvIconException;
    private TextView mTvExceptionEnter;
    private LinearLayout mLlUse;//使用问题
    private LinearLayout mLlAccident;//事故及保险问题
    private LinearLayout mLlRider;//骑手类型
    private LinearLayout mLlPaotui;//跑腿代购

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        mTitle.setText("常见问题");

        // One typeface instance is fetched once and set on both the icon and the arrow text of the
        // first four rows. The last four rows are only made clickable and get no typeface here.
        Typeface typeface = IconFontTypeFace.getTypeface();

        mLlDeliver = findViewById(R.id.ll_deliver);
        // All eight rows share this activity as their listener. A row whose id has no case in
        // onClick's switch does nothing when tapped.
        mLlDeliver.setOnClickListener(this);
        mTvIconDeliver = findViewById(R.id.tv_icon_deliver);
        mTvIconDeliver.setTypeface(typeface);
        mTvDeliverEnter = findViewById(R.id.tv_deliver_enter);
        mTvDeliverEnter.setTypeface(typeface);
        mLlAppeal = findViewById(R.id.ll_appeal);
        mLlAppeal.setOnClickListener(this);
        mTvIconAppeal = findViewById(R.id.tv_icon_appeal);
        mTvIconAppeal.setTypeface(typeface);
        mTvAppealEnter = findViewById(R.id.tv_appeal_enter);
        mTvAppealEnter.setTypeface(typeface);
        mLlAccount = findViewById(R.id.ll_account);
        mLlAccount.setOnClickListener(this);
        mTvIconAccount = findViewById(R.id.tv_icon_account);
        mTvIconAccount.setTypeface(typeface);
        mTvAccountEnter = findViewById(R.id.tv_account_enter);
        mTvAccountEnter.setTypeface(typeface);
        mLlException = findViewById(R.id.ll_exception);
        mLlException.setOnClickListener(this);
        mTvIconException = findViewById(R.id.tv_icon_exception);
        mTvIconException.setTypeface(typeface);
        mTvExceptionEnter = findViewById(R.id.tv_exception_enter);
        mTvExceptionEnter.setTypeface(typeface);
        mLlUse = findViewById(R.id.ll_use);
        mLlUse.setOnClickListener(this);
        mLlAccident = findViewById(R.id.ll_accident);
        mLlAccident.setOnClickListener(this);
        mLlRider = findViewById(R.id.ll_rider);
        mLlRider.setOnClickListener(this);
        mLlPaotui = findViewById(R.id.ll_paotui);
        mLlPaotui.setOnClickListener(this);
    }

    /**
     * Attaches no extras, because this screen builds everything from its layout.
     */
    public static void startQuestionActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, QuestionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case passes only a file name, and these names must match the cases in WebActivity's
        // title switch exactly. Otherwise the page still loads but no title text is set. Any other
        // id falls through because there is no default branch.
        switch (v.getId()) {
            case R.id.ll_deliver:
                WebActivity.startWebActivity(this, "distributionrule.html");
                break;
            case R.id.ll_appeal:
                WebActivity.startWebActivity(this, "orderthecomplaint.html");
                break;
            case R.id.ll_account:
                WebActivity.startWebActivity(this,
                        "accountbalancewithdrawalandshieldingproblem.html");
                break;
            case R.id.ll_exception:
                WebActivity.startWebActivity(this, "abnormalproblem.html");
                break;
            case R.id.ll_use:
                WebActivity.startWebActivity(this, "appuseof.html");
                break;
            case R.id.ll_accident:
                WebActivity.startWebActivity(this, "theaccidentandinsuranceproblems.html");
                break;
            case R.id.ll_rider:
                WebActivity.startWebActivity(this, "theriderclassification.html");
                break;
            case R.id.ll_paotui:
                WebActivity.startWebActivity(this, "runerrandsforhelptobuy.html");
                break;
        }
    }
}
