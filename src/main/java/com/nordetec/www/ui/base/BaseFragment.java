package com.nordetec.www.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.nordetec.www.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list fragments: hands loading, toasts and the empty pictures to its BaseActivity,
 * from any thread, and asks for runtime permissions.
 */
public abstract class BaseFragment extends Fragment {

    private static final int REQUEST_PERMISSION = 1;

    protected BaseActivity mBaseActivity;

    private PermissionListener mPermissionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
    }

    public void showLoading() {
        mBaseActivity.showLoading();
    }

    public void hideLoading() {
        mBaseActivity.hideLoading();
    }

    public void showNetToastUtil(String msg) {
        mBaseActivity.showNetToastUtil(msg);
    }

    public void showEmptyImage(RecyclerViewEmptySupport recyclerView) {
        mBaseActivity.showEmptyImage(recyclerView);
    }

    public void showNetworkUnavailable(RecyclerViewEmptySupport recyclerView) {
        mBaseActivity.showNetworkUnavailable(recyclerView);
    }

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mBaseActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || mPermissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            mPermissionListener.onDenied(denied);
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissionList);
    }
}
