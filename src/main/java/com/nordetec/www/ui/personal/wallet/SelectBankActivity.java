/*
 * Shows a one-choice list of five banks and sends back the row that was tapped. The caller passes
 * in the row picked before, and that row is marked when the list opens. A tap puts the row's
 * position into the result under the same key and closes the screen with RESULT_OK. Only the
 * position is sent back, so the meaning of each number depends entirely on the row order built in
 * initViews.
 */
package com.nordetec.www.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nordetec.www.R;
import com.nordetec.www.adapter.BankAdapter;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the banks a card can belong to, with the one picked last marked. A tap returns its
 * position as "key_select_position", which AddCardActivity looks up in its BANK array, so the
 * rows here keep that array's order.
 */
public class SelectBankActivity extends BaseTitleActivity {
    private static final String KEY_SELECT_POSITION = "key_select_position";

    private int mSelectPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bank;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        // Without the extra, index 0 (the first row) is marked.
        mSelectPosition = getIntent().getIntExtra(KEY_SELECT_POSITION, 0);
    }

    private void initViews() {
        mTitle.setText("选择银行");

        // 农业银行, 中国银行, 工商银行, 交通银行, 建设银行: the order of AddCardActivity.BANK.
        List<Integer> titleList = Arrays.asList(R.string.select_bank_agricultural_bank,
                R.string.select_bank_china_bank,
                R.string.select_bank_industrial_and_commercial_bank,
                R.string.select_bank_communications_bank,
                R.string.select_bank_construction_bank);
        // Built in the same order as titleList, so index i of all three lists names the same bank.
        // A new bank has to be added at the same place in each list.
        List<Integer> iconList = Arrays.asList(R.string.bank_icon_agricultural_bank,
                R.string.bank_icon_china_bank,
                R.string.bank_icon_industrial_and_commercial_bank,
                R.string.bank_icon_communications_bank,
                R.string.bank_icon_construction_bank);
        List<Integer> colorList = Arrays.asList(R.color.bank_icon_agricultural_bank_color,
                R.color.bank_icon_china_bank_color,
                R.color.bank_icon_industrial_and_commercial_bank_color,
                R.color.bank_icon_communications_bank_color,
                R.color.bank_icon_construction_bank_color);

        RecyclerView recyclerView = findViewById(R.id.rv_bank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BankAdapter bankAdapter = new BankAdapter(this, titleList, iconList, colorList);
        bankAdapter.setCurrentPosition(mSelectPosition);
        bankAdapter.setOnItemClickListener(new BankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is the row index; for example, tapping the third row sends back 2.
                Intent intent = new Intent();
                intent.putExtra(KEY_SELECT_POSITION, position);
                // Backing out without a tap ends the screen with RESULT_CANCELED and no position.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(bankAdapter);
    }

    /**
     * @param selectedPosition the bank picked last, marked when the list opens
     */
    public static void startSelectBankActivityForResult(BaseActivity baseActivity, int selectedPosition, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectBankActivity.class);
        intent.putExtra(KEY_SELECT_POSITION, selectedPosition);
        // The picked position comes back to baseActivity's onActivityResult under this
        // requestCode.
        baseActivity.startActivityForResult(intent, requestCode);
    }
}
