/*
 * Holds typed references to the nine views with ids in the activity_register layout and a
 * RegisterVM slot, plus static helpers that inflate or attach to that layout.
 * ActivityRegisterBindingImpl implements the abstract setViewModel: it stores the model, marks
 * itself dirty and notifies property listeners, while getViewModel returns the protected field.
 * Every factory ends in inflateInternal or bind with R.layout.activity_register. The object
 * returned is therefore whichever subclass the binding machinery pairs with that id.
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
 * Binding for activity_register: phone field, next and WeChat buttons, consent check and text, login link.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {

  /**
   * Each view field is assigned once in the constructor from the array that the subclass maps.
   * btnWechat is typed as a text view, not a button.
   */
  public final androidx.appcompat.widget.AppCompatImageView btnClose;
  public final androidx.appcompat.widget.AppCompatTextView tvTitle;
  public final androidx.appcompat.widget.AppCompatEditText etPhone;
  public final androidx.appcompat.widget.AppCompatImageView ivClearPhone;
  public final androidx.appcompat.widget.AppCompatButton btnNext;
  public final androidx.appcompat.widget.AppCompatTextView btnWechat;
  public final androidx.appcompat.widget.AppCompatCheckBox cbConsent;
  public final androidx.appcompat.widget.AppCompatTextView tvConsent;
  public final androidx.appcompat.widget.AppCompatTextView tvGoLogin;

  /**
   * Null until setViewModel stores a model. The subclass writes it and getViewModel reads it.
   */
  @Bindable
  protected com.lorrizo.voca.module.register.RegisterVM mViewModel;

  /**
   * Parameter order must match the subclass's casts, which pass slots 1 to 9 in this order, from
   * btnClose through tvGoLogin.
   */
  public ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnClose,
      androidx.appcompat.widget.AppCompatTextView tvTitle,
      androidx.appcompat.widget.AppCompatEditText etPhone,
      androidx.appcompat.widget.AppCompatImageView ivClearPhone,
      androidx.appcompat.widget.AppCompatButton btnNext,
      androidx.appcompat.widget.AppCompatTextView btnWechat,
      androidx.appcompat.widget.AppCompatCheckBox cbConsent,
      androidx.appcompat.widget.AppCompatTextView tvConsent,
      androidx.appcompat.widget.AppCompatTextView tvGoLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.tvTitle = tvTitle;
    this.etPhone = etPhone;
    this.ivClearPhone = ivClearPhone;
    this.btnNext = btnNext;
    this.btnWechat = btnWechat;
    this.cbConsent = cbConsent;
    this.tvConsent = tvConsent;
    this.tvGoLogin = tvGoLogin;
  }

  public abstract void setViewModel(@Nullable com.lorrizo.voca.module.register.RegisterVM viewModel);

  @Nullable
  public com.lorrizo.voca.module.register.RegisterVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a non-null root and attachToRoot false, root only supplies layout params and the view
    // is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload funnels here, so the layout id is fixed to activity_register.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Attaches to an already inflated activity_register root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_register layout. The result is cast to this type
    // because the lookup goes by layout id.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
