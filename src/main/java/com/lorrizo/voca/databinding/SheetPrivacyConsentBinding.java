/*
 * Wraps the sheet_privacy_consent layout in a typed binding whose fields hold its description
 * text, agree button and decline text. Each inflate and bind entry point fills in the default
 * binding component when none is given and ends in a library call keyed on the fixed layout id,
 * which builds the concrete subclass and passes the three views back in through the constructor.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for sheet_privacy_consent with no variable: the description and the agree and decline buttons.
 */
public abstract class SheetPrivacyConsentBinding extends ViewDataBinding {

  public final androidx.appcompat.widget.AppCompatTextView tvDescription;
  public final androidx.appcompat.widget.AppCompatButton btnAgree;
  public final androidx.appcompat.widget.AppCompatTextView tvDecline;

  /**
   * Receives the three views from the subclass; the base constructor keeps the component, the root
   * and the count of observed local fields.
   */
  public SheetPrivacyConsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView tvDescription,
      androidx.appcompat.widget.AppCompatButton btnAgree,
      androidx.appcompat.widget.AppCompatTextView tvDecline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDescription = tvDescription;
    this.btnAgree = btnAgree;
    this.tvDecline = tvDecline;
  }

  @NonNull
  public static SheetPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SheetPrivacyConsentBinding>inflateInternal(inflater, R.layout.sheet_privacy_consent, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SheetPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes no parent and false, so the tree is inflated detached and layout_* attributes on its
    // root have no parent to resolve against.
    return ViewDataBinding.<SheetPrivacyConsentBinding>inflateInternal(inflater, R.layout.sheet_privacy_consent, null, false, component);
  }

  public static SheetPrivacyConsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SheetPrivacyConsentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when view is the root of a tree inflated from sheet_privacy_consent.
    return (SheetPrivacyConsentBinding)bind(component, view, R.layout.sheet_privacy_consent);
  }
}
