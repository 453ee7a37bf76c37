/*
 * Base for fragments whose presenter is created by reflection. The calls run in lifecycle order:
 * onAttach saves the context, onCreate builds the presenter, and onCreateView inflates the layout
 * and then runs initView and initData. Because of this order, both init hooks can use rootView,
 * context and presenter.
 */
package com.alveno.map.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveno.location.xunjimap.utils.IpsException;
import com.alveno.location.xunjimap.utils.T;
import com.alveno.map.presenter.contract.SearchViewCallback;

import java.lang.reflect.ParameterizedType;

/**
 * Inflates getLayoutId(), then runs initView() and initData(). The presenter P is built from the
 * generic argument with its (SearchViewCallback) constructor, this fragment being the view.
 */
public abstract class BaseFragment<P> extends Fragment {
    protected View rootView;
    protected Context context;
    protected Activity activity;
    public P presenter;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only works when the concrete fragment directly extends BaseFragment with a class
        // argument, e.g. BaseFragment<SearchPresenter>, and itself implements SearchViewCallback.
        // A deeper subclass makes the ParameterizedType cast fail.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            presenter = (P) type.getConstructor(SearchViewCallback.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + type, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    public void onError(IpsException error) {
        T.showShort(error.getMessage());
    }
}
