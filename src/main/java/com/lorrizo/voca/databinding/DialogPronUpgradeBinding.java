/*
 * Gives typed access to the two text views of the dialog_pron_upgrade layout, a confirm action and
 * a later action, plus static helpers that inflate or attach to it. The layout declares no
 * variables, so the class has no setter or getter and no view-model field. Every helper passes
 * R.layout.dialog_pron_upgrade to the ViewDataBinding machinery.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Binding for the dialog_pron_upgrade layout. It declares no variables.
 */
public abstract class DialogPronUpgradeBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor; the subclass takes it from array slot 1.
   */
  @NonNull
  public final AppCompatTextView tvUpgradeConfirm;

  /**
   * Assigned once in the constructor; the subclass takes it from array slot 2.
   */
  @NonNull
  public final AppCompatTextView tvUpgradeLater;

  /**
   * The subclass passes both views already cast, in the order confirm then later.
   */
  public DialogPronUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView tvUpgradeConfirm, AppCompatTextView tvUpgradeLater) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvUpgradeConfirm = tvUpgradeConfirm;
    this.tvUpgradeLater = tvUpgradeLater;
  }

  @NonNull
  public static DialogPronUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, a non-null root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPronUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root element's layout_* attributes are not applied against
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPronUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the layout id fixed to dialog_pron_upgrade.
    return ViewDataBinding.<DialogPronUpgradeBinding>inflateInternal(inflater, R.layout.dialog_pron_upgrade, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DialogPronUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument overload with a null root and attachToRoot false.
    return ViewDataBinding.<DialogPronUpgradeBinding>inflateInternal(inflater, R.layout.dialog_pron_upgrade, null, false, component);
  }

  public static DialogPronUpgradeBinding bind(@NonNull View view) {
    // Attaches to a dialog_pron_upgrade root that is already inflated, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPronUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_pron_upgrade layout, because the lookup goes by layout
    // id before the cast.
    return (DialogPronUpgradeBinding)bind(component, view, R.layout.dialog_pron_upgrade);
  }
}
