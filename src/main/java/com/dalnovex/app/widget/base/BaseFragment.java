/*
 * Base fragment that inflates the layout from getLayoutId and creates a TitleBarManager on that
 * root view. It then runs the no-argument onCreate, which calls the three abstract setup hooks in
 * a fixed order. Views are looked up first, then configured, then anything else is set up.
 */
package com.dalnovex.app.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnovex.app.widget.TitleBarManager;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView; findViewById throws if it is called before then.
     */
    View parentView;
    public TitleBarManager titleBarManager;

    /**
     * The hosting activity (support-v4 19 has no Fragment.getContext).
     */
    public Context getContext() {
        return getActivity();
    }

    protected View findViewById(int id) {
        return parentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        titleBarManager = new TitleBarManager(this);
        titleBarManager.setRootView(parentView);
        // This no-argument overload runs during view creation; it is separate from the framework's
        // onCreate(Bundle).
        onCreate();
        return parentView;
    }

    /**
     * Subclasses can rely on views found in _find_view_ being ready in the two later hooks.
     */
    public void onCreate() {
        _find_view_();
        _init_view_();
        _init_others_();
    }

    public abstract void _find_view_();

    public abstract void _init_view_();

    public abstract void _init_others_();

    public abstract int getLayoutId();
}
