/*
 * Declares the binding type for sheet_purchase_consent, which holds the agree button and the
 * consent text view as final fields that the generated Impl fills through the constructor. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the layout id, and every bind
 * overload ends in ViewDataBinding.bind. The overloads without a component pass DataBindingUtil's
 * default one.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for the sheet_purchase_consent layout. It declares no variables, so there is no setter
 * and no getter.
 */
public abstract class SheetPurchaseConsentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnAgree;

  @NonNull
  public final AppCompatTextView tvConsentDesc;

  /**
   * _localFieldCount is the number of observed fields; the Impl passes 0.
   */
  public SheetPurchaseConsentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnAgree, AppCompatTextView tvConsentDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAgree = btnAgree;
    this.tvConsentDesc = tvConsentDesc;
  }

  @NonNull
  public static SheetPurchaseConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view is returned
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetPurchaseConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root element's layout_ attributes have nothing to resolve
    // against.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetPurchaseConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the data binding mapper which binding class to create for the inflated
    // view.
    return ViewDataBinding.<SheetPurchaseConsentBinding>inflateInternal(inflater, R.layout.sheet_purchase_consent, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SheetPurchaseConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SheetPurchaseConsentBinding>inflateInternal(inflater, R.layout.sheet_purchase_consent, null, false, component);
  }

  public static SheetPurchaseConsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetPurchaseConsentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated sheet_purchase_consent layout; the result is cast
    // to this binding type.
    return (SheetPurchaseConsentBinding)bind(component, view, R.layout.sheet_purchase_consent);
  }
}
