/*
 * Holds typed references to the learning-language screen's views and a LearningLanguageVM slot.
 * Static factories either inflate R.layout.activity_learning_language through
 * ViewDataBinding.inflateInternal or attach to an existing view through bind. Overloads that omit
 * a component pass DataBindingUtil's default component to the deprecated versions. A subclass
 * supplies the view instances and implements setViewModel.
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

public abstract class ActivityLearningLanguageBinding extends ViewDataBinding {

  /**
   * Filled once by the constructor from the subclass's view array; these fields give direct, typed
   * access to the views.
   */
  public final androidx.appcompat.widget.AppCompatImageView imgBack;
  public final androidx.recyclerview.widget.RecyclerView rvLanguages;
  public final androidx.appcompat.widget.AppCompatTextView txtSubtitle;
  public final androidx.appcompat.widget.AppCompatTextView txtTitle;
  /**
   * Written only by the subclass setter, so it is null until a view model is assigned, and
   * getViewModel then returns null.
   */
  @Bindable
  protected com.lorrizo.voca.module.profile.LearningLanguageVM mViewModel;

  public ActivityLearningLanguageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.appcompat.widget.AppCompatImageView imgBack,
      androidx.recyclerview.widget.RecyclerView rvLanguages,
      androidx.appcompat.widget.AppCompatTextView txtSubtitle,
      androidx.appcompat.widget.AppCompatTextView txtTitle) {
    // _localFieldCount tells the base class how many observed-field slots to reserve.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBack = imgBack;
    this.rvLanguages = rvLanguages;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.profile.LearningLanguageVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.profile.LearningLanguageVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLearningLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a view with no parent, using the current default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLearningLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLearningLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root serves only as the source of layout params for the new
    // view.
    return ViewDataBinding.<ActivityLearningLanguageBinding>inflateInternal(inflater, R.layout.activity_learning_language, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLearningLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLearningLanguageBinding>inflateInternal(inflater, R.layout.activity_learning_language, null, false, component);
  }

  public static ActivityLearningLanguageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLearningLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // This cast is valid only for views inflated from activity_learning_language.
    return (ActivityLearningLanguageBinding)bind(component, view, R.layout.activity_learning_language);
  }
}
