/*
 * Declares typed handles for the views of the activity_record_detail layout and a RecordDetailVM
 * slot, plus static helpers that inflate that layout or attach to a root that is already inflated.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with the fixed
 * R.layout.activity_record_detail id, and every bind overload ends in bind with that same id. The
 * caller therefore gets whichever subclass the binding machinery pairs with that layout. The
 * subclass implements setViewModel, and getViewModel reads back the protected field it writes.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Base binding for activity_record_detail: the back button, the title, the included report (recordTabs) and the RecordDetailVM variable.
 */
public abstract class ActivityRecordDetailBinding extends ViewDataBinding {

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView btnBack;

  @NonNull
  public final android.view.View recordTabs;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;

  /**
   * Holds whatever the subclass's setViewModel last stored, and is null before any call.
   */
  @Bindable
  protected com.lorrizo.voca.module.record.RecordDetailVM mViewModel;

  /**
   * The subclass resolves and casts the three views from its mapped array before calling here.
   * _localFieldCount is the number of observable fields it tracks, and
   * ActivityRecordDetailBindingImpl passes 0.
   */
  public ActivityRecordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnBack,
      android.view.View recordTabs,
      androidx.appcompat.widget.AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.recordTabs = recordTabs;
    this.txtTitle = txtTitle;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.record.RecordDetailVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.record.RecordDetailVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. When root is non-null and attachToRoot is false, the
    // parent only supplies layout params and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so layout_* attributes on the XML root element are not resolved against
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordDetailBinding>inflateInternal(inflater, R.layout.activity_record_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordDetailBinding>inflateInternal(inflater, R.layout.activity_record_detail, null, false, component);
  }

  @NonNull
  public static ActivityRecordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the layout id, so the result is cast to this type. The view is
    // expected to be the root of an inflated activity_record_detail layout.
    return (ActivityRecordDetailBinding)bind(component, view, R.layout.activity_record_detail);
  }
}
