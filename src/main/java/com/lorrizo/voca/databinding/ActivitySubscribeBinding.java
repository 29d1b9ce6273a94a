/*
 * Declares the typed view references for the subscribe screen and the ways to get a bound instance
 * of it. Callers either inflate R.layout.activity_subscribe or bind a view that is already
 * inflated. Both paths go through ViewDataBinding, which creates the concrete subclass, and that
 * subclass supplies the views to this constructor. The view fields are final and fixed at
 * construction. The SubscribeVM reference lives in a protected field that the subclass sets
 * through setViewModel and getViewModel reads back.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.subscribe.SubscribeVM;
import com.lorrizo.voca.widgets.SubsItemButton;
import com.lorrizo.voca.widgets.SubsStartView;

public abstract class ActivitySubscribeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnStartFlow;

  @NonNull
  public final AppCompatImageView imgCheckMark;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgConsentCheck;

  @NonNull
  public final LinearLayout layoutConsent;

  @NonNull
  public final LinearLayout layoutLegalLinks;

  @NonNull
  public final LinearLayout layoutPlans;

  /**
   * These are seven separate SubsItemButton views: three Card variants and four plain ones. Each
   * one comes from its own layout slot.
   */
  @NonNull
  public final SubsItemButton sIBCardMonthly;

  @NonNull
  public final SubsItemButton sIBCardQuarter;

  @NonNull
  public final SubsItemButton sIBCardYearly;

  @NonNull
  public final SubsItemButton sIBMonthly;

  @NonNull
  public final SubsItemButton sIBPermanent;

  @NonNull
  public final SubsItemButton sIBQuarter;

  @NonNull
  public final SubsItemButton sIBYearly;

  @NonNull
  public final HorizontalScrollView scrollPlans;

  @NonNull
  public final AppCompatTextView txtConsent;

  @NonNull
  public final AppCompatTextView txtMembership;

  @NonNull
  public final AppCompatTextView txtPrivacy;

  @NonNull
  public final AppCompatTextView txtRestore;

  @NonNull
  public final AppCompatTextView txtSusPlanInfo;

  @NonNull
  public final AppCompatTextView txtTerms;

  @NonNull
  public final AppCompatTextView txtTips;

  @NonNull
  public final SubsStartView viewSubsStart;

  @Bindable
  protected SubscribeVM mViewModel;

  public ActivitySubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnStartFlow, AppCompatImageView imgCheckMark, AppCompatImageView imgClose,
      AppCompatImageView imgConsentCheck, LinearLayout layoutConsent,
      LinearLayout layoutLegalLinks, LinearLayout layoutPlans, SubsItemButton sIBCardMonthly,
      SubsItemButton sIBCardQuarter, SubsItemButton sIBCardYearly, SubsItemButton sIBMonthly,
      SubsItemButton sIBPermanent, SubsItemButton sIBQuarter, SubsItemButton sIBYearly,
      HorizontalScrollView scrollPlans, AppCompatTextView txtConsent,
      AppCompatTextView txtMembership, AppCompatTextView txtPrivacy, AppCompatTextView txtRestore,
      AppCompatTextView txtSusPlanInfo, AppCompatTextView txtTerms, AppCompatTextView txtTips,
      SubsStartView viewSubsStart) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored exactly as given. All of them are marked @NonNull, so the caller must
    // supply every one.
    this.btnStartFlow = btnStartFlow;
    this.imgCheckMark = imgCheckMark;
    this.imgClose = imgClose;
    this.imgConsentCheck = imgConsentCheck;
    this.layoutConsent = layoutConsent;
    this.layoutLegalLinks = layoutLegalLinks;
    this.layoutPlans = layoutPlans;
    this.sIBCardMonthly = sIBCardMonthly;
    this.sIBCardQuarter = sIBCardQuarter;
    this.sIBCardYearly = sIBCardYearly;
    this.sIBMonthly = sIBMonthly;
    this.sIBPermanent = sIBPermanent;
    this.sIBQuarter = sIBQuarter;
    this.sIBYearly = sIBYearly;
    this.scrollPlans = scrollPlans;
    this.txtConsent = txtConsent;
    this.txtMembership = txtMembership;
    this.txtPrivacy = txtPrivacy;
    this.txtRestore = txtRestore;
    this.txtSusPlanInfo = txtSusPlanInfo;
    this.txtTerms = txtTerms;
    this.txtTips = txtTips;
    this.viewSubsStart = viewSubsStart;
  }

  /**
   * The subclass implements this and decides whether storing the model should schedule a rebind.
   */
  public abstract void setViewModel(@Nullable SubscribeVM viewModel);

  @Nullable
  public SubscribeVM getViewModel() {
    // Returns null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View view) {
    // The view must have been inflated from R.layout.activity_subscribe. The result is cast from
    // the generic ViewDataBinding by the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding for it. When attachToRoot is
    // true, the inflated view is added to root.
    return ViewDataBinding.<ActivitySubscribeBinding>inflateInternal(inflater, R.layout.activity_subscribe, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Does the same inflation with no parent and attachToRoot false.
    return ViewDataBinding.<ActivitySubscribeBinding>inflateInternal(inflater, R.layout.activity_subscribe, null, false, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding found for the view is not an
    // ActivitySubscribeBinding.
    return (ActivitySubscribeBinding)bind(component, view, R.layout.activity_subscribe);
  }
}
