/*
 * Shows order history in two tabs, with a TabLayout bound to a ViewPager of order fragments.
 * initViews builds the fragment list and the title list in matching order and hands both to
 * AllOrderAdapter. It then links the tabs to the pager, and on each page change it calls update on
 * the fragment at the new position.
 */
package com.nordetec.www.ui.personal.allorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordetec.www.R;
import com.nordetec.www.adapter.AllOrderAdapter;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseOrderFragment;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.personal.allorder.fragment.BeforeFragment;
import com.nordetec.www.ui.personal.allorder.fragment.TodayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class AllOrderActivity extends BaseTitleActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseOrderFragment> mFragments;
    private AllOrderAdapter mAllOrderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_order;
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
        mTitle.setText("全部订单");
        // Tapping the title text calls HandleActivity.toLoginActivity with this activity.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleActivity.toLoginActivity(AllOrderActivity.this);
            }
        });

        mTabLayout = findViewById(R.id.tl_all_order);
        mViewPager = findViewById(R.id.vp_all_order);

        // Index 0 holds today's orders and index 1 earlier orders. The titles below follow the
        // same order, and onPageSelected uses the pager position directly as an index into this
        // list.
        mFragments = new ArrayList<>();
        mFragments.add(new TodayFragment());
        mFragments.add(new BeforeFragment());

        List<String> titles = new ArrayList<>();
        titles.add("今日订单");
        titles.add("更早订单");

        mAllOrderAdapter = new AllOrderAdapter(getSupportFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mAllOrderAdapter);
        // Called after setAdapter, so the tabs are built from an adapter that already holds both
        // pages.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This runs only when the page changes, so the page shown first when the screen
                // opens is not updated by this listener.
                mFragments.get(position).update();
            }
        });
    }

    public static void startAllOrderActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, AllOrderActivity.class);
        activity.startActivity(intent);
    }
}
