package com.nordetec.www.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nordetec.www.view.RecyclerViewEmptySupport;

import java.util.List;

/**
 * Base of the list fragments: hands loading, toasts and the empty pictures to its BaseActivity,
 * from any thread, and asks it for runtime permissions.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mBaseActivity;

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

    /**
     * Asked through the activity, which hands the answer on.
     */
    public void requestRuntimePermission(String[] permissions, final PermissionListener listener) {
        mBaseActivity.requestRuntimePermission(permissions, new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                listener.onDenied(deniedPermissionList);
            }
        });
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissionList);
    }
}
