/*
 * Base for fragments that builds the view in two subclass steps, initRootView and then initViews,
 * and runs initData once the host activity is created. It tracks attachment in mAttached. When the
 * host activity implements onFragmentChangeListener, the activity is kept as the listener for
 * subclasses to call.
 */
package com.calmeto.smartclient.link.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;

    protected View mRootView;

    // whether attached the activity...
    protected boolean mAttached;
    public interface onFragmentChangeListener {
        void onFragmentChange(BaseFragment frag);
    }
    protected onFragmentChangeListener mOnFragmentChangeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached after onAttach, so it is set while the fragment is attached; it
        // is not cleared on detach.
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews receives the root that initRootView returned, so subclasses look up child
        // views there; getRootView later returns the same object.
        mRootView = initRootView(inflater);
        initViews(mRootView);
        return mRootView;
    }

    protected abstract View initRootView(LayoutInflater inflater);

    protected abstract void initViews(View rootView);

    protected View getRootView() {
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttached = true;
        // A host that does not implement the interface leaves the listener unchanged, which is
        // null on the first attach.
        if (activity instanceof onFragmentChangeListener) {
            mOnFragmentChangeListener = (onFragmentChangeListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttached = false;
    }

    // 请求定位权限常量
    public static final String PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_LOCATION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

}
