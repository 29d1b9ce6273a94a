/*
 * Gives typed access to the views of the view_one_time_offer layout, plus static factories that
 * inflate it or bind an existing instance. The twelve final fields are set once by the constructor
 * from views a concrete subclass locates. The close control is an AppCompatImageView, the
 * subscribe control is an AppCompatButton, and two Guideline fields are exposed alongside the text
 * views. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.view_one_time_offer, and the overloads without a component substitute
 * DataBindingUtil.getDefaultComponent().
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewOneTimeOfferBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final ConstraintLayout centerViewDiscount;

  @NonNull
  public final Guideline guidelineTop10;

  @NonNull
  public final Guideline guidelineTop88;

  @NonNull
  public final AppCompatTextView txtDiscount;

  @NonNull
  public final AppCompatTextView txtHere;

  @NonNull
  public final AppCompatTextView txtLowestEver;

  @NonNull
  public final AppCompatTextView txtOff80;

  @NonNull
  public final AppCompatTextView txtOnlyLeast;

  @NonNull
  public final AppCompatTextView txtTip;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Argument order follows the field order and must match what a subclass passes. _localFieldCount
   * sizes ViewDataBinding's table of observed fields.
   */
  public ViewOneTimeOfferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnClose, AppCompatButton btnSubscribe,
      ConstraintLayout centerViewDiscount, Guideline guidelineTop10, Guideline guidelineTop88,
      AppCompatTextView txtDiscount, AppCompatTextView txtHere, AppCompatTextView txtLowestEver,
      AppCompatTextView txtOff80, AppCompatTextView txtOnlyLeast, AppCompatTextView txtTip,
      AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnSubscribe = btnSubscribe;
    this.centerViewDiscount = centerViewDiscount;
    this.guidelineTop10 = guidelineTop10;
    this.guidelineTop88 = guidelineTop88;
    this.txtDiscount = txtDiscount;
    this.txtHere = txtHere;
    this.txtLowestEver = txtLowestEver;
    this.txtOff80 = txtOff80;
    this.txtOnlyLeast = txtOnlyLeast;
    this.txtTip = txtTip;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ViewOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the offer view is added to root. With false, root only supplies
    // layout params when it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached and without container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component is passed through for binding adapter lookup and may be null.
    return ViewDataBinding.<ViewOneTimeOfferBinding>inflateInternal(inflater, R.layout.view_one_time_offer, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewOneTimeOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ViewOneTimeOfferBinding>inflateInternal(inflater, R.layout.view_one_time_offer, null, false, component);
  }

  public static ViewOneTimeOfferBinding bind(@NonNull View view) {
    // Wraps an already inflated offer view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOneTimeOfferBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_one_time_offer hierarchy for the cast to hold.
    return (ViewOneTimeOfferBinding)bind(component, view, R.layout.view_one_time_offer);
  }
}
