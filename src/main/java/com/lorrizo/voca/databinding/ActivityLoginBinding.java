/*
 * Holds the nine views of activity_login as public fields, along with a LoginVM view model. Static
 * factories either inflate the layout or wrap a view that is already inflated. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.activity_login, and the
 * undeprecated ones pass DataBindingUtil.getDefaultComponent() as the component. bind checks
 * nothing itself and casts what the library returns. Setting the view model goes through the
 * abstract setViewModel, so the implementing class can mark itself dirty.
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

/**
 * Binding for activity_login: phone field, next and WeChat buttons, consent check and text, register link.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

  /**
   * Assigned once in the constructor from the mapped views. The fields are final, so the views
   * cannot be swapped later.
   */
  public final androidx.appcompat.widget.AppCompatImageView btnClose;
  public final androidx.appcompat.widget.AppCompatTextView tvTitle;
  public final androidx.appcompat.widget.AppCompatEditText etPhone;
  public final androidx.appcompat.widget.AppCompatImageView ivClearPhone;
  public final androidx.appcompat.widget.AppCompatButton btnNext;
  public final androidx.appcompat.widget.AppCompatTextView btnWechat;
  public final androidx.appcompat.widget.AppCompatCheckBox cbConsent;
  public final androidx.appcompat.widget.AppCompatTextView tvConsent;
  public final androidx.appcompat.widget.AppCompatTextView tvGoRegister;

  /**
   * Written only through setViewModel. getViewModel returns it as is, and it stays null until a
   * model is set.
   */
  @Bindable
  protected com.lorrizo.voca.module.register.LoginVM mViewModel;

  public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnClose,
      androidx.appcompat.widget.AppCompatTextView tvTitle,
      androidx.appcompat.widget.AppCompatEditText etPhone,
      androidx.appcompat.widget.AppCompatImageView ivClearPhone,
      androidx.appcompat.widget.AppCompatButton btnNext,
      androidx.appcompat.widget.AppCompatTextView btnWechat,
      androidx.appcompat.widget.AppCompatCheckBox cbConsent,
      androidx.appcompat.widget.AppCompatTextView tvConsent,
      androidx.appcompat.widget.AppCompatTextView tvGoRegister) {
    // _localFieldCount is the number of observable fields the implementation tracks; the login
    // implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.tvTitle = tvTitle;
    this.etPhone = etPhone;
    this.ivClearPhone = ivClearPhone;
    this.btnNext = btnNext;
    this.btnWechat = btnWechat;
    this.cbConsent = cbConsent;
    this.tvConsent = tvConsent;
    this.tvGoRegister = tvGoRegister;
  }

  /**
   * The implementation stores the model, sets its dirty flag and requests a rebind, so callers
   * should use this setter rather than write the field.
   */
  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.register.LoginVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.register.LoginVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves to the overload that takes a component, which inflates with no parent and does not
    // attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through to inflateInternal along with the layout
    // id.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned root view is not added to any
    // parent.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_login layout, and the library's result is cast to
    // this type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
