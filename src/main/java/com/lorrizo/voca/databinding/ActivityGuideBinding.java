/*
 * Declares the typed view handles and view-model slot for the guide screen's layout. It also
 * provides static factories that inflate R.layout.activity_guide or attach to a view already
 * inflated from it. Each factory overload funnels into ViewDataBinding.inflateInternal or bind,
 * using DataBindingUtil's default component unless one is passed. A concrete subclass must
 * implement setViewModel and supply the views through the constructor.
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

public abstract class ActivityGuideBinding extends ViewDataBinding {

  /**
   * Each view field is set once in the constructor from the subclass's mapped view array and never
   * reassigned, so callers reach views directly.
   */
  public final androidx.appcompat.widget.AppCompatButton btnGO;
  public final androidx.constraintlayout.widget.ConstraintLayout root;
  public final androidx.appcompat.widget.AppCompatTextView tvGoLogin;
  public final androidx.appcompat.widget.AppCompatTextView tvVersion;
  public final me.relex.circleindicator.CircleIndicator3 viewIndicator;
  public final androidx.viewpager2.widget.ViewPager2 viewPager2;
  /**
   * Only setViewModel writes this field; getViewModel returns it as is, so it can be null before a
   * view model is set.
   */
  @Bindable
  protected com.lorrizo.voca.module.guide.GuideVM mViewModel;

  public ActivityGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatButton btnGO,
      androidx.constraintlayout.widget.ConstraintLayout root,
      androidx.appcompat.widget.AppCompatTextView tvGoLogin,
      androidx.appcompat.widget.AppCompatTextView tvVersion,
      me.relex.circleindicator.CircleIndicator3 viewIndicator,
      androidx.viewpager2.widget.ViewPager2 viewPager2) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGO = btnGO;
    this.root = root;
    this.tvGoLogin = tvGoLogin;
    this.tvVersion = tvVersion;
    this.viewIndicator = viewIndicator;
    this.viewPager2 = viewPager2;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.guide.GuideVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.guide.GuideVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever default component DataBindingUtil currently holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding cast to this type; with attachToRoot false, root
    // only supplies layout params.
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityGuideBinding>inflateInternal(inflater, R.layout.activity_guide, null, false, component);
  }

  public static ActivityGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_guide.
    return (ActivityGuideBinding)bind(component, view, R.layout.activity_guide);
  }
}
