package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltatix.chat.activities.BaseActivity;

public abstract class BaseBindingFragment extends Fragment {
    protected Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept so that onDestroyView() can release the bindings. Bound fields stay null until
        // this line runs.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    protected abstract int getLayoutId();

    public boolean hasBaseActivity() {
        return (getActivity() instanceof BaseActivity);
    }

    public BaseActivity getBaseActivity() {
        hasBaseActivity();
        // This cast throws ClassCastException unless getActivity() is a BaseActivity or null.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called twice, so each onCreateView must be matched by exactly one call
        // here.
        unbinder.unbind();
    }
}
