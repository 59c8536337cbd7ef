/*
 * Shows one list of messages, either personal messages or system notices, chosen by a boolean
 * extra read when the screen is created. onCreate reads the type, builds the views, then triggers
 * a pull-to-refresh. The refresh listener sends the request for that type, and every callback
 * branch ends the refresh animation. A successful reply's "data" array is parsed with Gson and
 * copied, on the UI thread, into the list the adapter shares. Tapping a row opens the detail
 * screen with that message and the same type flag.
 */
package com.nordetec.www.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.nordetec.www.R;
import com.nordetec.www.adapter.MessageAdapter;
import com.nordetec.www.model.Message;
import com.nordetec.www.tool.NetTool;
import com.nordetec.www.tool.NetworkCallBack;
import com.nordetec.www.ui.HandleActivity;
import com.nordetec.www.ui.base.BaseTitleActivity;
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

/**
 * 个人消息、系统通告界面
 */
public class MessageAllActivity extends BaseTitleActivity implements MessageAdapter.OnItemClickListener {

    //消息数据类型
    private static final String KEY_MSG_TYPE = "key_msg_type";
    private RecyclerViewEmptySupport mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * replaced; assigning a new list would leave the adapter drawing the old one.
     */
    private List<Message> mMessageList;
    private MessageAdapter mMessageAdapter;
    private boolean mType; //true：个人消息，false：系统通告

    @Override protected int getLayoutId() {
        return R.layout.activity_message_all;
    }

    @Override protected boolean canBack() {
        return true;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews picks the title from mType. autoRefresh must
        // come after initViews so the layout and its listener exist; the first load happens
        // through that listener.
        initData();
        initViews();
        mSmartRefreshLayout.autoRefresh();
    }

    private void initData() {
        // A missing extra falls back to false, so the screen shows system notices unless it was
        // started with true.
        mType = getIntent().getBooleanExtra(KEY_MSG_TYPE, false);
    }

    private void initViews() {
        if (mType) {
            mTitle.setText("个人消息");
        } else {
            mTitle.setText("系统通告");
        }
        mSmartRefreshLayout = findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                if (mType) {
                    sendPersonalMsg();
                } else {
                    sendSystemMsg();
                }
            }
        });
        mRecyclerView = findViewById(R.id.rv_message);
        mRecyclerView.setEmptyView(findViewById(R.id.iv_empty));
        showEmptyImage(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMessageList = new ArrayList<>();
        mMessageAdapter = new MessageAdapter(this, mMessageList);
        mMessageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mMessageAdapter);
    }

    private void sendPersonalMsg() {
        NetTool.sendPersonalMessageRequest(new NetworkCallBack() {
            @Override public void success(JSONObject data) throws JSONException {
                // Each branch of this callback calls finishRefresh so the pull-to-refresh
                // indicator stops however the request ends.
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                // Items are expected under "data". The TypeToken keeps the element type so Gson
                // builds a List<Message> rather than untyped maps. An empty array gives an empty
                // list, which clears the screen.
                JSONArray array = data.getJSONArray("data");
                List<Message> messageList =
                        gson.fromJson(array.toString(), new TypeToken<List<Message>>() {
                        }.getType());
                setRecyclerData(messageList);
            }

            @Override public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                // A rejected token shows the server's message, then sends the user to the login
                // screen.
                HandleActivity.toLoginActivity(MessageAllActivity.this);
            }

            @Override public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
            }

            // With no network only the refresh is ended and no toast is shown.
            @Override public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void sendSystemMsg() {
        // Handled exactly like sendPersonalMsg; only the request sent differs.
        NetTool.sendSystemMessageRequest(new NetworkCallBack() {
            @Override public void success(JSONObject data) throws JSONException {
                mSmartRefreshLayout.finishRefresh();
                Gson gson = new Gson();
                JSONArray array = data.getJSONArray("data");
                List<Message> messageList =
                        gson.fromJson(array.toString(), new TypeToken<List<Message>>() {
                        }.getType());
                setRecyclerData(messageList);
            }

            @Override public void tokenInvalid(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
                HandleActivity.toLoginActivity(MessageAllActivity.this);
            }

            @Override public void error(String mag) {
                mSmartRefreshLayout.finishRefresh();
                showNetToastUtil(mag);
            }

            @Override public void networkUnavailable() {
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    private void setRecyclerData(final List<Message> messageList) {
        // runOnUiThread posts the update to the UI thread, since the list and adapter must change
        // there whatever thread NetTool delivers the callback on.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Clearing before addAll replaces the previous load instead of appending, so
                // repeated refreshes don't duplicate rows.
                mMessageList.clear();
                mMessageList.addAll(messageList);
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override public void onItemClick(int position) {
        // position indexes mMessageList, the same list the adapter draws its rows from.
        Message message = mMessageList.get(position);
        MessageDetailActivity.startMessageDetailActivity(this, message, mType);
    }

    public static void startMessageAllActivity(Context context, boolean type) {
        Intent intent = new Intent(context, MessageAllActivity.class);
        intent.putExtra(KEY_MSG_TYPE, type);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start this screen;
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint
        // for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
