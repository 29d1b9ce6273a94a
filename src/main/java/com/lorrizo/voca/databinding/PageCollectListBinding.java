/*
 * Gives typed access to the six id-bearing views of the page_collect_list layout: a RecyclerView,
 * three AppCompatTextViews, a LinearLayout and a LoadFailedView. Inflate overloads end in
 * inflateInternal with R.layout.page_collect_list, and bind overloads end in the inherited bind
 * with the same id. Overloads without a component take it from
 * DataBindingUtil.getDefaultComponent().
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.LoadFailedView;

public abstract class PageCollectListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvCollect;

  @NonNull
  public final AppCompatTextView txtEmptyInfo;

  @NonNull
  public final AppCompatTextView txtEmptyTitle;

  @NonNull
  public final AppCompatTextView txtStartNow;

  @NonNull
  public final LinearLayout viewEmpty;

  /**
   * This field uses the app's LoadFailedView class, so the view bound to this id must be that type
   * or the subclass's cast fails.
   */
  @NonNull
  public final LoadFailedView viewLoadFailed;

  /**
   * Stores each view unchanged. The three AppCompatTextView parameters share a type, so their
   * order must match the subclass's arguments or the text fields would silently swap.
   */
  public PageCollectListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvCollect, AppCompatTextView txtEmptyInfo, AppCompatTextView txtEmptyTitle,
      AppCompatTextView txtStartNow, LinearLayout viewEmpty, LoadFailedView viewLoadFailed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvCollect = rvCollect;
    this.txtEmptyInfo = txtEmptyInfo;
    this.txtEmptyTitle = txtEmptyTitle;
    this.txtStartNow = txtStartNow;
    this.viewEmpty = viewEmpty;
    this.viewLoadFailed = viewLoadFailed;
  }

  /**
   * With a null default component, inflation proceeds with a null component. attachToRoot decides
   * whether the tree is added to root or root only supplies layout params.
   */
  @NonNull
  public static PageCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static PageCollectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects the root of a page_collect_list inflation, because the result is cast to this type.
   */
  @NonNull
  public static PageCollectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageCollectListBinding>inflateInternal(inflater, R.layout.page_collect_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageCollectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PageCollectListBinding>inflateInternal(inflater, R.layout.page_collect_list, null, false, component);
  }

  /**
   * Narrows the general binding returned for R.layout.page_collect_list to this type.
   */
  @Deprecated
  @NonNull
  public static PageCollectListBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageCollectListBinding)bind(component, view, R.layout.page_collect_list);
  }
}
