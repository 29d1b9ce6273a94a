/*
 * Holds typed references to the views of the view_subs_guide layout: btnGO, three guidelines, the
 * viewFreeTry and viewReminder constraint layouts, and the plain viewIconBg view. The static bind
 * and inflate methods create an instance for that layout id. The overloads without a component
 * supply DataBindingUtil's default component, and the component overloads call ViewDataBinding and
 * cast the result to this type. The constructor stores the views a subclass resolved into public
 * final fields.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewSubsGuideBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnGO;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineTop10;

  @NonNull
  public final Guideline guidelineTop85;

  @NonNull
  public final ConstraintLayout viewFreeTry;

  @NonNull
  public final View viewIconBg;

  @NonNull
  public final ConstraintLayout viewReminder;

  /**
   * Three Guideline parameters sit next to each other, so a caller that passes them in the wrong
   * order still compiles but binds guidelineTop, guidelineTop10 and guidelineTop85 to the wrong
   * views.
   */
  public ViewSubsGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnGO, Guideline guidelineTop, Guideline guidelineTop10,
      Guideline guidelineTop85, ConstraintLayout viewFreeTry, View viewIconBg,
      ConstraintLayout viewReminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGO = btnGO;
    this.guidelineTop = guidelineTop;
    this.guidelineTop10 = guidelineTop10;
    this.guidelineTop85 = guidelineTop85;
    this.viewFreeTry = viewFreeTry;
    this.viewIconBg = viewIconBg;
    this.viewReminder = viewReminder;
  }

  /**
   * Expects the root of view_subs_guide; that layout id decides which binding is built around the
   * view.
   */
  public static ViewSubsGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false the view is inflated with root's layout params but not added, and root
   * may be null.
   */
  public static ViewSubsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSubsGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind creates the binding for R.layout.view_subs_guide, which the cast
    // narrows.
    return (ViewSubsGuideBinding)bind(component, view, R.layout.view_subs_guide);
  }

  @Deprecated
  public static ViewSubsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewSubsGuideBinding)inflateInternal(inflater, R.layout.view_subs_guide, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent; the caller must add the root view to the hierarchy itself.
   */
  public static ViewSubsGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSubsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as inflate(inflater, null, false, component).
    return (ViewSubsGuideBinding)inflateInternal(inflater, R.layout.view_subs_guide, null, false, component);
  }
}
