/*
 * Gives every screen a shared loading overlay, plus toast and empty-list image helpers that may be
 * called from any thread. It also wraps runtime permission requests behind one callback. onCreate
 * inflates the subclass layout and builds the LoadingDialog, so the helpers work only after
 * super.onCreate has run. requestRuntimePermission stores the listener and asks the system only
 * for permissions not yet held. onRequestPermissionsResult then reports the answer to that same
 * listener.
 */
package com.nordetec.www.ui.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.nordetec.www.R;
import com.nordetec.www.util.ToastUtils;
import com.nordetec.www.view.LoadingDialog;
import com.nordetec.www.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: sets the layout, shows the loading overlay and toasts from any thread, and
 * asks for runtime permissions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Lets onRequestPermissionsResult ignore results for requests made with other codes.
     */
    private static final int REQUEST_PERMISSION = 1;

    private LoadingDialog mLoadingDialog;

    /**
     * Only the latest listener is kept, so a second request before the first answer replaces the
     * first one's callback.
     */
    private PermissionListener mPermissionListener;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called during onCreate, so it must not rely on subclass state set later.
        setContentView(getLayoutId());
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while finishing, because showing a dialog on a closing activity can
                // fail.
                if (!isFinishing()) {
                    mLoadingDialog.showLoading();
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        });
    }

    public void showNetToastUtil(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * 列表为空时显示"暂无数据"图片
     */
    public void showEmptyImage(final RecyclerViewEmptySupport recyclerView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setEmptyImage(R.drawable.ic_empty);
            }
        });
    }

    /**
     * 列表为空时显示"网络不可用"图片
     */
    public void showNetworkUnavailable(final RecyclerViewEmptySupport recyclerView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setEmptyImage(R.drawable.ic_network_unavailable);
            }
        });
    }

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When every permission is already held, the listener is called at once on this thread and
        // the system is never asked.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            // Only the missing permissions are requested. The answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mPermissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults matches permissions by index. An empty result array gives an empty denied
        // list, which is reported as granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            // Only the permissions refused in this answer are passed on, not those already held.
            mPermissionListener.onDenied(denied);
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissionList);
    }
}
