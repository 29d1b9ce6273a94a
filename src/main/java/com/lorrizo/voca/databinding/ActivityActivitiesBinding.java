/*
 * Abstract view binding for the activity_activities layout, exposing a back button, title text,
 * loading text, an empty-state container and a recycler view as final fields, plus a bindable
 * ActivitiesVM reference. The static bind and inflate overloads without a component forward to the
 * deprecated ones using DataBindingUtil.getDefaultComponent(). Those in turn call
 * ViewDataBinding.bind or inflateInternal with R.layout.activity_activities and cast the result to
 * this type. A subclass supplies the views through the constructor and implements setViewModel.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.progress.activities.ActivitiesVM;

public abstract class ActivityActivitiesBinding extends ViewDataBinding {
    public final AppCompatImageView btnBack;
    public final RecyclerView rvActivities;

    @Bindable
    protected ActivitiesVM mViewModel;
    public final AppCompatTextView txtLoading;
    public final AppCompatTextView txtTitle;
    public final LinearLayout viewEmpty;

    public static ActivityActivitiesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityActivitiesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityActivitiesBinding bind(View view, Object component) {
        // The cast assumes the binding returned for this view and layout is an
        // ActivityActivitiesBinding.
        return (ActivityActivitiesBinding) ViewDataBinding.bind(component, view, R.layout.activity_activities);
    }

    @Deprecated
    public static ActivityActivitiesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityActivitiesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_activities, root, attachToRoot, component);
    }

    public static ActivityActivitiesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityActivitiesBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and attachToRoot false, so the root view comes back detached for
        // the caller to add.
        return (ActivityActivitiesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_activities, null, false, component);
    }

    /**
     * The views arrive already located by the subclass, and localFieldCount is passed straight to
     * ViewDataBinding.
     */
    public ActivityActivitiesBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView btnBack, RecyclerView rvActivities, AppCompatTextView txtLoading, AppCompatTextView txtTitle, LinearLayout viewEmpty) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.rvActivities = rvActivities;
        this.txtLoading = txtLoading;
        this.txtTitle = txtTitle;
        this.viewEmpty = viewEmpty;
    }

    public ActivitiesVM getViewModel() {
        return this.mViewModel;
    }

    /**
     * Each implementation decides whether setting the model marks bindings dirty or requests a
     * rebind.
     */
    public abstract void setViewModel(ActivitiesVM viewModel);
}
