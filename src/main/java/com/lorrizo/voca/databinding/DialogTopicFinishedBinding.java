/*
 * Gives typed access to the dialog_topic_finished layout: a continue text view and three firework
 * image views, with no variables and therefore no setter or getter. Static helpers inflate the
 * layout or attach to a root that is already inflated. Every inflate overload ends in
 * inflateInternal and every bind overload in bind, each with R.layout.dialog_topic_finished, so
 * the result is the subclass the binding machinery pairs with that layout.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.lorrizo.voca.cn.R;

/**
 * Binding of dialog_topic_finished: three fireworks and the continue button; it has no variables.
 */
public abstract class DialogTopicFinishedBinding extends ViewDataBinding {
  /**
   * The continue action, typed as a text view, not a button; it is assigned once in the
   * constructor.
   */
  @NonNull
  public final AppCompatTextView btnFinishContinue;

  /**
   * The three firework views are separate fields, so each one can be animated or hidden on its
   * own.
   */
  @NonNull
  public final AppCompatImageView viewTopFirework;

  @NonNull
  public final AppCompatImageView viewTopFirework2;

  @NonNull
  public final AppCompatImageView viewTopFirework3;

  /**
   * The constructor is protected, so only subclasses or classes in this package can create the
   * binding directly. Everyone else goes through inflate or bind.
   */
  protected DialogTopicFinishedBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView btnFinishContinue, AppCompatImageView viewTopFirework, AppCompatImageView viewTopFirework2, AppCompatImageView viewTopFirework3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFinishContinue = btnFinishContinue;
    this.viewTopFirework = viewTopFirework;
    this.viewTopFirework2 = viewTopFirework2;
    this.viewTopFirework3 = viewTopFirework3;
  }

  @NonNull
  public static DialogTopicFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, a non-null root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTopicFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, with the layout id fixed to dialog_topic_finished.
    return ViewDataBinding.<DialogTopicFinishedBinding>inflateInternal(inflater, R.layout.dialog_topic_finished, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTopicFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTopicFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument overload with a null root and attachToRoot false.
    return ViewDataBinding.<DialogTopicFinishedBinding>inflateInternal(inflater, R.layout.dialog_topic_finished, null, false, component);
  }

  public static DialogTopicFinishedBinding bind(@NonNull View view) {
    // Attaches to a dialog_topic_finished root that is already inflated, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTopicFinishedBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by layout id, so the view must be the root of this layout for the cast
    // to hold.
    return (DialogTopicFinishedBinding)bind(component, view, R.layout.dialog_topic_finished);
  }
}
