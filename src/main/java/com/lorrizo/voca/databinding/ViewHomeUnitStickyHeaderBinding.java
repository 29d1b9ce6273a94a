/*
 * Holds typed references to the views of the view_home_unit_sticky_header layout, plus static
 * factories that inflate it or wrap an existing instance. Three SoftSkeletonBarView fields sit
 * alongside three AppCompatTextView fields, and the layout root itself is exposed as
 * unitHeaderRoot. All factories end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.view_home_unit_sticky_header. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.SoftSkeletonBarView;

public abstract class ViewHomeUnitStickyHeaderBinding extends ViewDataBinding {
  @NonNull
  public final SoftSkeletonBarView barUnitEmoji;

  @NonNull
  public final SoftSkeletonBarView barUnitName;

  @NonNull
  public final SoftSkeletonBarView barUnitProgress;

  @NonNull
  public final AppCompatTextView tvUnitEmoji;

  @NonNull
  public final AppCompatTextView tvUnitName;

  @NonNull
  public final AppCompatTextView tvUnitProgress;

  /**
   * The root ConstraintLayout itself, so callers reach the container without going through
   * getRoot() and a cast.
   */
  @NonNull
  public final ConstraintLayout unitHeaderRoot;

  /**
   * Stores each argument unchanged. _localFieldCount goes to ViewDataBinding to size its table of
   * observed fields.
   */
  public ViewHomeUnitStickyHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SoftSkeletonBarView barUnitEmoji, SoftSkeletonBarView barUnitName,
      SoftSkeletonBarView barUnitProgress, AppCompatTextView tvUnitEmoji,
      AppCompatTextView tvUnitName, AppCompatTextView tvUnitProgress,
      ConstraintLayout unitHeaderRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barUnitEmoji = barUnitEmoji;
    this.barUnitName = barUnitName;
    this.barUnitProgress = barUnitProgress;
    this.tvUnitEmoji = tvUnitEmoji;
    this.tvUnitName = tvUnitName;
    this.tvUnitProgress = tvUnitProgress;
    this.unitHeaderRoot = unitHeaderRoot;
  }

  @NonNull
  public static ViewHomeUnitStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the header is added to root. With false, root only supplies layout
    // params when it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewHomeUnitStickyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHomeUnitStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The only place the layout id is named for inflation. component may be null.
    return ViewDataBinding.<ViewHomeUnitStickyHeaderBinding>inflateInternal(inflater, R.layout.view_home_unit_sticky_header, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewHomeUnitStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewHomeUnitStickyHeaderBinding>inflateInternal(inflater, R.layout.view_home_unit_sticky_header, null, false, component);
  }

  public static ViewHomeUnitStickyHeaderBinding bind(@NonNull View view) {
    // Wraps a header view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHomeUnitStickyHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_home_unit_sticky_header hierarchy for the cast to hold.
    return (ViewHomeUnitStickyHeaderBinding)bind(component, view, R.layout.view_home_unit_sticky_header);
  }
}
