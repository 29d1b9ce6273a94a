/*
 * Declares view handles and a LanguageLevelVM slot for the language-level layout, along with
 * factories that inflate R.layout.activity_language_level or bind an existing view. Every inflate
 * overload ends in ViewDataBinding.inflateInternal and every bind overload in the base bind.
 * Overloads without a component argument fill in DataBindingUtil's default component. The concrete
 * subclass provides the views through the constructor and must implement setViewModel.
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

public abstract class ActivityLanguageLevelBinding extends ViewDataBinding {

  /**
   * These views are final and assigned only by the constructor, so a binding's views never change
   * after creation.
   */
  public final androidx.appcompat.widget.AppCompatImageView imgBack;
  public final androidx.recyclerview.widget.RecyclerView rvLevels;
  public final androidx.appcompat.widget.AppCompatTextView txtSubtitle;
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;
  /**
   * Only the subclass setter writes this field; it stays null until a view model is supplied.
   */
  @Bindable
  protected com.lorrizo.voca.module.profile.LanguageLevelVM mViewModel;

  public ActivityLanguageLevelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView imgBack,
      androidx.recyclerview.widget.RecyclerView rvLevels,
      androidx.appcompat.widget.AppCompatTextView txtSubtitle,
      androidx.appcompat.widget.AppCompatTextView txtTitle) {
    // The base class uses the local field count to size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.rvLevels = rvLevels;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.profile.LanguageLevelVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.profile.LanguageLevelVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLanguageLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the view is inflated detached with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLanguageLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root, when given, provides layout params; the view is added to it only if attachToRoot is
    // true.
    return ViewDataBinding.<ActivityLanguageLevelBinding>inflateInternal(inflater, R.layout.activity_language_level, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLanguageLevelBinding>inflateInternal(inflater, R.layout.activity_language_level, null, false, component);
  }

  public static ActivityLanguageLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLanguageLevelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_language_level for this cast to hold.
    return (ActivityLanguageLevelBinding)bind(component, view, R.layout.activity_language_level);
  }
}
