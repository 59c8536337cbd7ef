/*
 * Shows a pull-to-refresh list of training sessions and lets the user pick one to book. Each
 * refresh empties the list. It then fetches sessions through one of two NetTool requests, chosen
 * by the rider flag from the launching intent, and setData swaps the results into the list shared
 * with TrainingAdapter. Tapping a session's subscribe button shows a confirm dialog, then starts
 * TrainingDetailActivity for result. Any returning result arrives in onActivityResult, which
 * scrolls to the top and refreshes again. Leaving by back or by the title's left button opens
 * RootActivity and finishes this screen.
 */
package com.nordetec.www.ui.personal.training;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nordetec.www.R;
import com.nordetec.www.adapter.TrainingAdapter;
import com.nordetec.www.constant.Constant;
import com.nordetec.www.model.Training;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.nordetec.www.ui.home.RootActivity;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.util.Util;
import com.nordetec.www.view.RecyclerViewEmptySupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingActivity extends BaseTitleActivity implements TrainingAdapter.OnSubscribeClickListener, View.OnClickListener {

    /**
     * Request code handed to TrainingDetailActivity. onActivityResult does not compare against it,
     * so every returning result triggers a refresh.
     */
    private static final int DETAIL_REQUEST_CODE = 5000;

    private RecyclerViewEmptySupport mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    private TrainingAdapter mTrainingAdapter;
    /**
     * Backing list owned by this activity and given by reference to TrainingAdapter. It is changed
     * only inside runOnUiThread, and each change is followed by notifyDataSetChanged.
     */
    private List<Training> mTrainingList;

    /**
     * Training type sent with each list request; defaults to Constant.TYPE_PART_TIME when the
     * intent carries none.
     */
    private int mType;
    /**
     * Picks the request on refresh: true, the default, calls sendTraining; false calls
     * sendToRiderTraining, which also sends mName and mIdCard.
     */
    private boolean mIsRider;
    private String mName;
    private String mIdCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initViews so the fields read by onRefresh (mIsRider, mName,
        // mIdCard) are set before any refresh can fire.
        initData();
        initViews();
        // Must come after initViews, which assigns mSmartRefreshLayout. The automatic refresh
        // invokes onRefresh, which performs the first load.
        mSmartRefreshLayout.autoRefresh();
    }

    private void initData() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("key_real_name");
        mIdCard = intent.getStringExtra("key_id_card");
        mType = intent.getIntExtra("key_training_type", Constant.TYPE_PART_TIME);
        mIsRider = intent.getBooleanExtra("key_rider", true);
    }

    private void initViews() {
        mTitle.setText("培训认证");
        mLeftBtn.setOnClickListener(this);

        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing first hides rows from the previous load while the new request is
                // pending, and they stay cleared if the request fails.
                clearRecyclerView();
                if (mIsRider) sendTraining(); else sendToRiderTraining();
            }
        });

        mRecyclerView = findViewById(R.id.rv_training);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTrainingList = new ArrayList<>();
        mTrainingAdapter = new TrainingAdapter(this, mTrainingList);
        mTrainingAdapter.setOnSubscribeClickListener(this);
        mRecyclerView.setAdapter(mTrainingAdapter);
    }

    private void clearRecyclerView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTrainingList.clear();
                mTrainingAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendTraining() {
        NetTool.sendTrainingRequest(mType, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // Every callback branch calls finishRefresh so the pull-to-refresh indicator stops
                // whatever the outcome.
                mSmartRefreshLayout.finishRefresh();
                // A missing "mag" or "data" key throws JSONException out of success, after
                // finishRefresh has already run.
                String mag = data.getString("mag");
                showNetToastUtil(mag);
                Gson gson = new Gson();
                JSONArray array = data.getJSONArray("data");
                // The anonymous TypeToken subclass keeps the generic List<Training> type, which a
                // plain class literal would lose to erasure, so Gson builds Training objects.
                List<Training> trainings = gson.fromJson(array.toString(),new TypeToken<List<Training>>(){}.getType());
                setData(trainings);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                // The user is sent to login, but this screen is not finished here.
                HandleActivity.toLoginActivity(TrainingActivity.this);
            }

            @Override
            public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void sendToRiderTraining() {
        // mName and mIdCard are null when the activity was started through the overload without
        // them.
        NetTool.sendToRiderTraining(mName, mIdCard, mType, new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // Unlike sendTraining, this success path shows no server message.
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                JSONArray array = data.getJSONArray("data");
                List<Training> trainings = gson.fromJson(array.toString(),new TypeToken<List<Training>>(){}.getType());
                setData(trainings);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(TrainingActivity.this);
            }

            @Override
            public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
            }

            @Override
            public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Posts to the main thread so the shared list and adapter are touched only there. The list is
     * cleared before adding, so a repeated success replaces rows rather than appending.
     */
    private void setData(final List<Training> trainings) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTrainingList.clear();
                mTrainingList.addAll(trainings);
                mTrainingAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSubscribeClick(int position) {
        // Scans for the first session with state 1, an existing booking, and keeps its index.
        // subscribePosition stays -1 when none is found, and is then never read because
        // isSubscribe stays false.
        int subscribePosition = -1;
        boolean isSubscribe = false;
        for (Training training : mTrainingList) {
            if (training.getState() == 1) {
                subscribePosition = mTrainingList.indexOf(training);
                isSubscribe = true;
                break;
            }
        }

        final Training training = mTrainingList.get(position);
        // Only a session with state 0 opens a dialog; any other state shows the already-booked
        // toast. Example: states [0, 1, 0] and a tap on position 2 give subscribePosition 1, so
        // showUpdateDialog displays the time and week of item 1, while its confirm opens the
        // detail for item 2.
        if (training.getState() == 0 ) {
            if (isSubscribe) {
                Training subscribeTraining = mTrainingList.get(subscribePosition);
                showUpdateDialog(subscribeTraining.getTrainingTime(), subscribeTraining.getWeek(), position);
            } else {
                showAddDialog(training.getTrainingTime(), training.getWeek(), position);
            }
        } else {
            ToastUtils.showShortToast("您已成功预约");
        }
    }

    //新预约提示框
    private void showAddDialog(String time, String week, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否预约" + Util.formatTheTime(time) + " " + week + "的培训？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is read from mTrainingList when confirm is tapped, so it
                        // reflects the list as it is at that moment.
                        TrainingDetailActivity.startTrainingDetailActivityForResult(TrainingActivity.this, mName, mTrainingList.get(position), DETAIL_REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    //需取消已有预约的提示框
    private void showUpdateDialog(String time, String week, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您已预约" + Util.formatTheTime(time) + " " + week + "的培训，是否修改？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrainingDetailActivity.startTrainingDetailActivityForResult(TrainingActivity.this, mName, mTrainingList.get(position), DETAIL_REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Leaves the name and ID card extras unset, so initData reads them as null.
     */
    public static void startTrainingActivity(BaseActivity baseActivity, int trainingType, boolean isRider) {
        Intent intent = new Intent(baseActivity, TrainingActivity.class);
        intent.putExtra("key_training_type", trainingType);
        intent.putExtra("key_rider", isRider);
        baseActivity.startActivity(intent);
    }

    public static void startTrainingActivity(BaseActivity baseActivity, String name, String idCard, int trainingType, boolean isRider) {
        Intent intent = new Intent(baseActivity, TrainingActivity.class);
        intent.putExtra("key_real_name", name);
        intent.putExtra("key_id_card", idCard);
        intent.putExtra("key_training_type", trainingType);
        intent.putExtra("key_rider", isRider);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when both views exist. Scrolling to the top first means the reloaded list
        // is seen from its first row.
        if (mSmartRefreshLayout != null && mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen on the stack: it opens RootActivity and
        // finishes this one, the same as the title's left button.
        RootActivity.startRootActivity(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the left navigation button is registered with this listener, so this is the only
        // case handled.
        switch (v.getId()) {
            case R.id.nav_left:
                RootActivity.startRootActivity(this);
                finish();
                break;
        }
    }
}
