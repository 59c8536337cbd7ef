/*
 * Runs the wallet screen, which two requests fill: sendMyWallet reads the balance and deposit, and
 * sendLookCard reads the card list. Both are sent on create and again on every restart. Their
 * callbacks hand the values to setMoney and setCards, which change the views on the UI thread. The
 * buttons open other screens, and a tap on a card opens the withdrawal screen with that card's id.
 * mMoney holds the balance last shown and is passed to the two record screens.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordetec.www.R;
import com.nordetec.www.adapter.BankCardAdapter;
import com.nordetec.www.model.BankCard;
import com.nordetec.www.tool.IconFontTypeFace;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet: the balance and deposit, the bound bank cards, and the ways to recharge, pay the
 * deposit, see the income/expense and withdrawal records, bind a card and, by tapping a card,
 * withdraw to it. Everything is loaded again each time the screen comes back into view, since
 * the screens it opens never set a result.
 */
public class WalletActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_RECHARGE = 1;
    private static final int REQUEST_CODE_DEPOSIT = 2;
    private static final int REQUEST_CODE_ADD_CARD = 3;
    private static final int REQUEST_CODE_WITHDRAW = 4;

    private TextView mTvMoney;
    private TextView mTvDeposit;
    private RecyclerViewEmptySupport mRecyclerView;

    /**
     * The balance last read, handed to the record screens for their header.
     */
    private float mMoney;
    private List<BankCard> mBankCards;
    private BankCardAdapter mBankCardAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        refresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a recharge, a new card, a withdrawal or an unbind.
        refresh();
    }

    private void initViews() {
        mTitle.setText("我的钱包");
        Typeface typeface = IconFontTypeFace.getTypeface();

        mTvMoney = findViewById(R.id.tv_money);
        // mMoney is still 0 here, so the balance reads 0 until setMoney runs.
        mTvMoney.setText(getString(R.string.wallet_money, mMoney));
        mTvDeposit = findViewById(R.id.tv_deposit);

        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_pay_deposit).setOnClickListener(this);
        findViewById(R.id.ll_income_expenses).setOnClickListener(this);
        findViewById(R.id.ll_apply_record).setOnClickListener(this);
        findViewById(R.id.tv_add_card).setOnClickListener(this);
        TextView tvIncomeExpensesEnter = findViewById(R.id.tv_income_expenses_enter);
        // Both arrow labels use the font from IconFontTypeFace, so their text is drawn with that
        // font's glyphs.
        tvIncomeExpensesEnter.setTypeface(typeface);
        TextView tvApplyRecordEnter = findViewById(R.id.tv_apply_record_enter);
        tvApplyRecordEnter.setTypeface(typeface);

        mRecyclerView = findViewById(R.id.rv_card);
        ImageView ivEmpty = findViewById(R.id.iv_empty);
        mRecyclerView.setEmptyView(ivEmpty);
        showEmptyImage(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list; setCards refills it in place.
        mBankCards = new ArrayList<>();
        // The adapter is given the same list object that mBankCards points to.
        mBankCardAdapter = new BankCardAdapter(this, mBankCards);
        mBankCardAdapter.setOnItemClickListener(new BankCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mBankCards, which is the list the adapter draws from, so
                // the tapped row's card id is the one sent.
                ApplyWithdrawActivity.startApplyWithdrawActivity(WalletActivity.this,
                        mBankCards.get(position).getId(), REQUEST_CODE_WITHDRAW);
            }
        });
        mRecyclerView.setAdapter(mBankCardAdapter);
    }

    private void refresh() {
        // Only the wallet request shows the loading indicator; the card request runs alongside it
        // without one.
        sendMyWallet();
        sendLookCard();
    }

    private void sendMyWallet() {
        // Each of the four callbacks below hides the indicator, so it closes whatever the outcome.
        showLoading();
        NetTool.sendMyWalletRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                hideLoading();
                // The values sit two levels down, at data.datas; a reply without these objects
                // throws JSONException out of success.
                JSONObject datas = data.getJSONObject("data").getJSONObject("datas");
                float money;
                try {
                    // The balance arrives as text, so "12.50" becomes 12.5. A missing key or text
                    // that is not a number lands in the catch and shows 0.
                    money = Float.parseFloat(datas.getString("money"));
                } catch (Exception e) {
                    e.printStackTrace();
                    money = 0;
                }
                // Absent or empty when the reply does not carry it; the deposit line is hidden.
                String deposit = datas.optString("deposit");
                setMoney(money, deposit);
            }

            @Override
            public void tokenInvalid(String mag) {
                hideLoading();
                showNetToastUtil(mag);
                // The message is shown first, then HandleActivity.toLoginActivity takes over from
                // this screen.
                HandleActivity.toLoginActivity(WalletActivity.this);
            }

            @Override
            public void error(String mag) {
                hideLoading();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // Nothing is shown here, unlike the card request, which shows its network picture.
                hideLoading();
            }
        });
    }

    private void setMoney(final float money, final String deposit) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the views are only changed on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept so that the record screens opened later get this balance.
                mMoney = money;
                mTvMoney.setText(getString(R.string.wallet_money, mMoney));
                // An empty value or the text "null" hides the deposit line. Any other value is
                // shown as it came, for example "99" inside the wallet_deposit text.
                if (TextUtils.isEmpty(deposit) || "null".equals(deposit)) {
                    mTvDeposit.setVisibility(View.GONE);
                } else {
                    mTvDeposit.setText(getString(R.string.wallet_deposit, deposit));
                    mTvDeposit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void sendLookCard() {
        NetTool.sendLookCardRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                JSONArray result = data.getJSONArray("data");
                // Gson maps each element of the data array to a BankCard; an empty array gives an
                // empty list and an empty card list on screen.
                List<BankCard> bankCards = new Gson().fromJson(result.toString(), new TypeToken<List<BankCard>>() {
                }.getType());
                // showEmptyImage is called again here because an earlier failed load may have
                // called showNetworkUnavailable on the same view.
                showEmptyImage(mRecyclerView);
                setCards(bankCards);
            }

            @Override
            public void tokenInvalid(String mag) {
                showNetToastUtil(mag);
                // A rejected token shows the message, then hands over to
                // HandleActivity.toLoginActivity, the same as in the wallet request.
                HandleActivity.toLoginActivity(WalletActivity.this);
            }

            @Override
            public void error(String mag) {
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                // Seen only while no card is listed.
                showNetworkUnavailable(mRecyclerView);
            }
        });
    }

    private void setCards(final List<BankCard> bankCards) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list the adapter holds is refilled in place. Pointing mBankCards at a new
                // list would leave the adapter drawing the old one and break the click lookup.
                mBankCards.clear();
                mBankCards.addAll(bankCards);
                mBankCardAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                // One RechargeActivity serves both buttons: true for a recharge and false for
                // paying the deposit, each with its own request code.
                RechargeActivity.startRechargeActivityForResult(this, true, REQUEST_CODE_RECHARGE);
                break;
            case R.id.tv_pay_deposit:
                RechargeActivity.startRechargeActivityForResult(this, false, REQUEST_CODE_DEPOSIT);
                break;
            case R.id.ll_income_expenses:
                // Both record screens get the balance last read, which is 0 if no reply has
                // arrived yet.
                IncomeExpensesActivity.startIncomeExpensesActivity(this, mMoney);
                break;
            case R.id.ll_apply_record:
                ApplyRecordActivity.startApplyRecordActivity(this, mMoney);
                break;
            case R.id.tv_add_card:
                AddCardActivity.startAddCardActivity(this, REQUEST_CODE_ADD_CARD);
                break;
            default:
                break;
        }
    }

    /**
     * A wallet already in the task is brought back, with the screens above it closed, rather than
     * a second one stacked on top: PayResultActivity opens the wallet again when it is left, and
     * a new one would lead back to that result page.
     */
    public static void startWalletActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, WalletActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        baseActivity.startActivity(intent);
    }
}
