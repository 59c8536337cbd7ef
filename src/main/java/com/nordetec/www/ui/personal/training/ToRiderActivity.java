/*
 * Hosts the become-a-rider flow, adding IsRiderFragment to fl_container when UserInfo.isExamine()
 * is true and ToRiderFragment otherwise. Both the title bar's left button and the system back key
 * start RootActivity and finish this activity, instead of returning to whatever screen opened it.
 */
package com.nordetec.www.ui.personal.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nordetec.www.R;
import com.nordetec.www.model.UserInfo;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.home.RootActivity;

/**
 * 成为骑手
 */

public class ToRiderActivity extends BaseTitleActivity
        implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_rider;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the early return, so a recreated activity still gets its title and back
        // listener.
        initViews();
        if (savedInstanceState != null) {
            return; // a recreated activity gets its fragment back in fl_container
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is chosen only on first creation, from the examine flag as it stands at
        // that moment.
        if (UserInfo.isExamine()) {

            fragmentTransaction.add(R.id.fl_container, new IsRiderFragment());
        } else {

            fragmentTransaction.add(R.id.fl_container, new ToRiderFragment());
        }
        fragmentTransaction.commit();
    }

    private void initViews() {
        mTitle.setText("成为骑手");
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only mLeftBtn is given this listener, so nav_left is the only id expected here.
        switch (v.getId()) {
            case R.id.nav_left:
                RootActivity.startRootActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the default back behavior so leaving always lands on RootActivity, the same as the
     * left-button path.
     */
    @Override
    public void onBackPressed() {
        RootActivity.startRootActivity(this);
        finish();
    }

    /**
     * 启动成为骑手Activity
     * @param context Activity context
     */
    public static void startToRiderActivity(Context context) {
        Intent intent = new Intent(context, ToRiderActivity.class);
        context.startActivity(intent);
    }
}
