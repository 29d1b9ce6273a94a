/*
 * Declares typed references to the views of the view_call_start layout, plus static factories that
 * either inflate that layout or wrap a view already inflated from it. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.view_call_start. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The fields
 * are final and set once by the constructor, which a concrete subclass calls with the views it has
 * located. The included phrase entry section is held as its own ViewPhraseEntryBinding rather than
 * as a view.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewCallStartBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnAvatarMode;

  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final FrameLayout flState;

  @NonNull
  public final Guideline glBottomCenter;

  @NonNull
  public final Guideline glHalfWidth;

  @NonNull
  public final AppCompatImageView imgAvatarBadge;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final AppCompatTextView txtAIContent;

  @NonNull
  public final AppCompatButton txtCompleted;

  @NonNull
  public final AppCompatTextView txtEmoji;

  @NonNull
  public final AppCompatTextView txtIncomplete;

  @NonNull
  public final AppCompatTextView txtLessonContent;

  @NonNull
  public final AppCompatTextView txtLessonOverview;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtScenarioContent;

  @NonNull
  public final AppCompatTextView txtSubAIRole;

  @NonNull
  public final AppCompatTextView txtSubScenario;

  @NonNull
  public final AppCompatTextView txtSubYourRole;

  @NonNull
  public final AppCompatTextView txtWithAvatar;

  @NonNull
  public final AppCompatTextView txtYourContent;

  /**
   * This is the binding object of the included phrase entry layout, not a view. Its own fields
   * reach the views inside that section.
   */
  @NonNull
  public final ViewPhraseEntryBinding viewPhraseEntry;

  @NonNull
  public final ConstraintLayout viewRolePlayInfo;

  @NonNull
  public final ConstraintLayout viewTutorInfo;

  /**
   * Stores each argument unchanged, in the order the subclass passes them. _localFieldCount goes
   * to ViewDataBinding, which sizes its table of observed fields with it, so a subclass that
   * observes the included binding passes 1.
   */
  public ViewCallStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnAvatarMode, AppCompatButton btnStart, FrameLayout flState,
      Guideline glBottomCenter, Guideline glHalfWidth, AppCompatImageView imgAvatarBadge,
      AppCompatImageView imgBack, AppCompatTextView txtAIContent, AppCompatButton txtCompleted,
      AppCompatTextView txtEmoji, AppCompatTextView txtIncomplete,
      AppCompatTextView txtLessonContent, AppCompatTextView txtLessonOverview,
      AppCompatTextView txtName, AppCompatTextView txtScenarioContent,
      AppCompatTextView txtSubAIRole, AppCompatTextView txtSubScenario,
      AppCompatTextView txtSubYourRole, AppCompatTextView txtWithAvatar,
      AppCompatTextView txtYourContent, ViewPhraseEntryBinding viewPhraseEntry,
      ConstraintLayout viewRolePlayInfo, ConstraintLayout viewTutorInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAvatarMode = btnAvatarMode;
    this.btnStart = btnStart;
    this.flState = flState;
    this.glBottomCenter = glBottomCenter;
    this.glHalfWidth = glHalfWidth;
    this.imgAvatarBadge = imgAvatarBadge;
    this.imgBack = imgBack;
    this.txtAIContent = txtAIContent;
    this.txtCompleted = txtCompleted;
    this.txtEmoji = txtEmoji;
    this.txtIncomplete = txtIncomplete;
    this.txtLessonContent = txtLessonContent;
    this.txtLessonOverview = txtLessonOverview;
    this.txtName = txtName;
    this.txtScenarioContent = txtScenarioContent;
    this.txtSubAIRole = txtSubAIRole;
    this.txtSubScenario = txtSubScenario;
    this.txtSubYourRole = txtSubYourRole;
    this.txtWithAvatar = txtWithAvatar;
    this.txtYourContent = txtYourContent;
    this.viewPhraseEntry = viewPhraseEntry;
    this.viewRolePlayInfo = viewRolePlayInfo;
    this.viewTutorInfo = viewTutorInfo;
  }

  @NonNull
  public static ViewCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated hierarchy is added to root. With false, root, when
    // non-null, only supplies the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewCallStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view is left detached and gets no layout params from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.view_call_start and returns the binding made for it. component is handed
    // to that binding for binding adapter lookup and may be null.
    return ViewDataBinding.<ViewCallStartBinding>inflateInternal(inflater, R.layout.view_call_start, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewCallStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ViewCallStartBinding>inflateInternal(inflater, R.layout.view_call_start, null, false, component);
  }

  public static ViewCallStartBinding bind(@NonNull View view) {
    // Wraps a view already inflated from view_call_start, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewCallStartBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view_call_start hierarchy for the cast to this type to hold.
    return (ViewCallStartBinding)bind(component, view, R.layout.view_call_start);
  }
}
