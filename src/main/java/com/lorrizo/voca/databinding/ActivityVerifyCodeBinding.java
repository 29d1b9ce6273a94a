/*
 * Exposes the views of the verify-code activity layout as final fields, together with a
 * VerifyCodeVM reference that a subclass stores through setViewModel. The static inflate overloads
 * load R.layout.activity_verify_code; those without a component argument fill in DataBindingUtil's
 * default. bind wraps a view already inflated from that layout. Fields are assigned once, in the
 * order the constructor lists its parameters.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.register.VerifyCodeVM;

public abstract class ActivityVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatTextView btnSendCode;

  @NonNull
  public final LinearLayout codeContainer;

  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final ProgressBar pbNext;

  @NonNull
  public final AppCompatTextView tvPrompt;

  /**
   * Written only by the subclass setter. getViewModel returns null until that setter has been
   * called.
   */
  @Bindable
  protected VerifyCodeVM mViewModel;

  /**
   * _localFieldCount is forwarded to the base class; the subclass passes 0 because it observes no
   * fields.
   */
  public ActivityVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnBack, AppCompatButton btnNext, AppCompatTextView btnSendCode,
      LinearLayout codeContainer, AppCompatEditText etCode, ProgressBar pbNext,
      AppCompatTextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnSendCode = btnSendCode;
    this.codeContainer = codeContainer;
    this.etCode = etCode;
    this.pbNext = pbNext;
    this.tvPrompt = tvPrompt;
  }

  public abstract void setViewModel(@Nullable VerifyCodeVM viewModel);

  @Nullable
  public VerifyCodeVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the caller only chooses the parent and whether to
    // attach to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding inflateInternal builds. The type argument assumes that
    // binding is this class.
    return ViewDataBinding.<ActivityVerifyCodeBinding>inflateInternal(inflater, R.layout.activity_verify_code, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVerifyCodeBinding>inflateInternal(inflater, R.layout.activity_verify_code, null, false, component);
  }

  /**
   * The view must be the root of an activity_verify_code layout, since the result is cast to this
   * type.
   */
  public static ActivityVerifyCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerifyCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVerifyCodeBinding)bind(component, view, R.layout.activity_verify_code);
  }
}
