/*
 * Declares the typed views of the profile premium layout and the static ways to get a binding for
 * it. Each inflate overload ends in ViewDataBinding.inflateInternal and each bind overload ends in
 * ViewDataBinding.bind, both with the view_profile_premium layout id. The library then chooses the
 * concrete subclass that supplies the five final fields. Overloads without a component argument
 * pass DataBindingUtil's default component.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ViewProfilePremiumBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgPointer;

  @NonNull
  public final AppCompatImageView imgStar;

  @NonNull
  public final AppCompatTextView txtGetPremium;

  @NonNull
  public final AppCompatTextView txtPeriodTime;

  /**
   * A named child container, separate from the layout root, which has no field here.
   */
  @NonNull
  public final ConstraintLayout viewPremium;

  /**
   * Views arrive already resolved by the subclass and are stored unchanged. _localFieldCount tells
   * the base class how many observables to track.
   */
  public ViewProfilePremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgPointer, AppCompatImageView imgStar, AppCompatTextView txtGetPremium,
      AppCompatTextView txtPeriodTime, ConstraintLayout viewPremium) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgPointer = imgPointer;
    this.imgStar = imgStar;
    this.txtGetPremium = txtGetPremium;
    this.txtPeriodTime = txtPeriodTime;
    this.viewPremium = viewPremium;
  }

  @NonNull
  public static ViewProfilePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewProfilePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Routes through the deprecated overload only to supply the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewProfilePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent,
        @NonNull Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_profile_premium, parent, attachToParent, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ViewProfilePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attach set to false leaves the root unattached, so the caller must add
    // getRoot() itself.
    return ViewDataBinding.<ViewProfilePremiumBinding>inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_profile_premium, null, false, bindingComponent);
  }

  public static ViewProfilePremiumBinding bind(@NonNull View view) {
    // Wraps an existing view_profile_premium root, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewProfilePremiumBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ViewProfilePremiumBinding)bind(bindingComponent, view, com.lorrizo.voca.cn.R.layout.view_profile_premium);
  }
}
