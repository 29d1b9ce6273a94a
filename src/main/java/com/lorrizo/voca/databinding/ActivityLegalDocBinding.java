/*
 * Declares the legal-document screen's view handles and the static factories that inflate
 * R.layout.activity_legal_doc or bind to an existing view. Unlike the other bindings here, it
 * carries no view-model variable. Each factory ends in ViewDataBinding.inflateInternal or bind,
 * with DataBindingUtil's default component when none is passed.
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

public abstract class ActivityLegalDocBinding extends ViewDataBinding {

  /**
   * Final and set only in the constructor, so each binding keeps the same view instances.
   */
  public final androidx.appcompat.widget.AppCompatImageView btnBack;
  public final android.widget.FrameLayout topBar;
  public final androidx.appcompat.widget.AppCompatTextView tvTitle;
  public final android.webkit.WebView webView;

  public ActivityLegalDocBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnBack, android.widget.FrameLayout topBar,
      androidx.appcompat.widget.AppCompatTextView tvTitle, android.webkit.WebView webView) {
    // The base class uses _localFieldCount to size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.topBar = topBar;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @NonNull
  public static ActivityLegalDocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLegalDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component through to the deprecated overload that does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLegalDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the view is added to it only when attachToRoot is true.
    return ViewDataBinding.<ActivityLegalDocBinding>inflateInternal(inflater, R.layout.activity_legal_doc, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLegalDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLegalDocBinding>inflateInternal(inflater, R.layout.activity_legal_doc, null, false, component);
  }

  public static ActivityLegalDocBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLegalDocBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from activity_legal_doc.
    return (ActivityLegalDocBinding)bind(component, view, R.layout.activity_legal_doc);
  }
}
