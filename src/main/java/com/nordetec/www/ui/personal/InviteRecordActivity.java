/*
 * Lists the user's successful invites, fetched from the server on pull-to-refresh and once
 * automatically when the screen opens. Each refresh calls sendInviteRecord, whose success callback
 * turns the returned JSON array into Invite rows and keeps only invitees with status "1".
 * setRecyclerData replaces the contents of mList, the list handed to InviteAdapter, on the UI
 * thread. An error empties the list, while a missing network keeps the previous rows.
 */
package com.nordetec.www.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nordetec.www.R;
import com.nordetec.www.adapter.InviteAdapter;
import com.nordetec.www.model.Invite;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRecordActivity extends BaseTitleActivity {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Backing list given to InviteAdapter. setRecyclerData refills this same instance and never
     * replaces it.
     */
    private List<Invite> mList;
    private InviteAdapter mInviteAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Starts the first refresh, which calls the listener set in initViews, so initViews must
        // run before it.
        mSmartRefreshLayout.autoRefresh();
    }

    private void initViews() {
        mTitle.setText("邀请记录");
        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                sendInviteRecord();
            }
        });

        mRecyclerView = findViewById(R.id.rv_invite);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        mInviteAdapter = new InviteAdapter(this, mList);
        mRecyclerView.setAdapter(mInviteAdapter);
    }

    private void sendInviteRecord() {
        NetTool.sendInviteRecordRequest(new NetworkCallBack() {
            @Override
            public void success(JSONObject data) throws JSONException {
                // The refresh spinner is stopped first in every callback, before any parsing that
                // could throw.
                mSmartRefreshLayout.finishRefresh();
                JSONArray array = data.getJSONArray("data");
                int size = array.length();
                List<Invite> inviteList = new ArrayList<>();
                for (int i = 0; i < size; ++i) {
                    JSONObject inviteObject = array.getJSONObject(i);
                    long createDate = inviteObject.getLong("createDate");
                    int invite_type = inviteObject.getInt("invite_type");
                    JSONObject riderUser = inviteObject.getJSONObject("riderUser");
                    String headImageUrl = riderUser.getString("headimgurl");
                    String name = riderUser.getString("realname");
                    String status = riderUser.getString("status");
                    // An invitee with no real name gets a label by type: invite_type 2 is shown as
                    // a rider, and any other type as a merchant.
                    if (TextUtils.isEmpty(name)) {
                        if (invite_type == 2) {
                            name = "骑手";
                        } else {
                            name = "商家";
                        }
                    }
                    String money;
                    // The amount comes from withdrawalOrder for type 2 and from Clientrecord
                    // otherwise. That object must be present, or getJSONObject throws a
                    // JSONException.
                    if (invite_type == 2) {
                        JSONObject orderObject = inviteObject.getJSONObject("withdrawalOrder");
                        money = orderObject.getString("money");
                    } else {
                        JSONObject orderObject = inviteObject.getJSONObject("Clientrecord");
                        money = orderObject.getString("money");
                    }
                    // Only records with status "1" are listed. Example: three records with status
                    // "1", "0" and "1" give two rows.
                    if ("1".equals(status)) {
                        Invite invite = new Invite(headImageUrl, name, createDate, money);
                        inviteList.add(invite);
                    }
                }
                setRecyclerData(inviteList);
            }

            @Override
            public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(InviteRecordActivity.this);
            }

            @Override
            public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                // An error clears the list instead of keeping stale rows.
                setRecyclerData(new ArrayList<Invite>());
            }

            @Override
            public void networkUnavailable() {
                // With no network, the rows already shown are kept.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void setRecyclerData(final List<Invite> inviteList) {
        // Posted to the UI thread because mList is shared with the adapter, and
        // notifyDataSetChanged must run there after the list has been refilled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                mList.addAll(inviteList);
                mInviteAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void startInviteRecordActivity(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, InviteRecordActivity.class);
        baseActivity.startActivity(intent);
    }
}
