/*
 * Base fragment that injects a component on attach and inflates getLayoutId(), wrapping the view
 * in a binding created by reflection. It then sets up views and observers before starting the view
 * model.
 */
package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;

/**
 * The view is getLayoutId() bound by B, whose constructor takes the root view.
 */
public abstract class BaseFragment<B, VM extends BaseViewModel, C> extends Fragment {

    protected B binding;
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) context;
        // createComponent runs first, and its result goes straight to injectComponent.
        injectComponent(createComponent());
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Reads B from the first type argument of the direct superclass, so the concrete fragment
        // must extend BaseFragment itself with B named; B needs a public constructor taking a
        // View.
        Class<B> type = (Class<B>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            binding = type.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and observers are ready before create() lets the view model start emitting.
        setupViews();
        observeViewModel();
        getViewModel().create();
    }

    protected void setupViews() {
    }

    protected abstract C createComponent();

    protected abstract void injectComponent(C component);

    protected abstract int getLayoutId();

    protected abstract void observeViewModel();

    protected abstract VM getViewModel();
}
