/*
 * Runs one setup path for every page, in a fixed order. The binding and the title helper are built
 * before initView runs, so pages can use binding, activity and titleHelper inside it. The host
 * activity asks the page about back presses before its own handling.
 */
package com.jalrotro.ffyp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.databinding.ViewDataBinding;
import com.jalrotro.ffyp.ui.activity.ContainerActivity;
import com.jalrotro.ffyp.widgets.TitleHelper;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the pages: inflates getLayoutId(), makes the binding named by the type argument, builds
 * titleHelper from getTitleBar(), then calls initView().
 */
public abstract class BaseFragment<B extends ViewDataBinding> extends Fragment {

    protected B binding;
    protected ContainerActivity activity;
    protected TitleHelper titleHelper;

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * The page's own title bar, if its layout has one.
     */
    protected TitleBarBinding getTitleBar() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ContainerActivity; any other activity makes this cast throw.
        activity = (ContainerActivity) getActivity();
        View root = inflater.inflate(getLayoutId(), container, false);
        // Works only when the page's own class extends BaseFragment with a concrete binding class.
        // A subclass of a page has a plain superclass and fails the ParameterizedType cast. The
        // binding needs a public constructor that takes the root View.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            binding = (B) type.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            // A missing or failing binding constructor becomes an IllegalStateException the first
            // time the page is shown.
            throw new IllegalStateException(e);
        }
        // Called after binding is assigned, so an override may return binding.titleBar; null
        // leaves titleHelper null.
        TitleBarBinding titleBar = getTitleBar();
        titleHelper = titleBar == null ? null : new TitleHelper(activity, titleBar);
        initView();
        return root;
    }

    protected void openActivity(Class<?> activityClass, Bundle bundle) {
        startActivity(new Intent(activity, activityClass).putExtras(bundle));
    }

    /**
     * Asked by the host before its own back handling; true when the page consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
