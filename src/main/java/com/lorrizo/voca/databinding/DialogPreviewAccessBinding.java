/*
 * Data-binding class for the dialog_preview_access layout, holding its code input and its cancel
 * and confirm texts. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout's id, and bind attaches to a view inflated earlier. Overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for the dialog_preview_access layout. It declares no variables, so there is no setter
 * and no getter.
 */
public abstract class DialogPreviewAccessBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  /**
   * The three views come from the inflated layout and are set once here; _localFieldCount passes
   * unchanged to ViewDataBinding.
   */
  public DialogPreviewAccessBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText etCode, AppCompatTextView tvCancel, AppCompatTextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCode = etCode;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static DialogPreviewAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form, supplying the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPreviewAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, this leads to the two-argument form below, which inflates detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPreviewAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies its
    // layout params.
    return ViewDataBinding.<DialogPreviewAccessBinding>inflateInternal(inflater, R.layout.dialog_preview_access, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogPreviewAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root view detached and without parent
    // layout params.
    return ViewDataBinding.<DialogPreviewAccessBinding>inflateInternal(inflater, R.layout.dialog_preview_access, null, false, component);
  }

  public static DialogPreviewAccessBinding bind(@NonNull View view) {
    // Same as the deprecated overload below, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPreviewAccessBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_preview_access layout; the result is cast
    // to this binding type.
    return (DialogPreviewAccessBinding)bind(component, view, R.layout.dialog_preview_access);
  }
}
