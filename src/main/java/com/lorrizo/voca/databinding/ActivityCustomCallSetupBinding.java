/*
 * Gives typed access to the views of the custom call setup layout and carries one bindable
 * property, the CustomCallSetupVM view model. A concrete subclass fills every final view field
 * through the constructor. The view model is held separately in mViewModel, written only through
 * the abstract setViewModel and read back by getViewModel. The inflate and bind factories select
 * R.layout.activity_custom_call_setup and differ in whether a new tree is inflated or an existing
 * one wrapped, and in which component is passed.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.home.custom.CustomCallSetupVM;

public abstract class ActivityCustomCallSetupBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnClassic;

  @NonNull
  public final AppCompatTextView btnPartner;

  @NonNull
  public final AppCompatTextView btnRandom;

  /**
   * Top view of the layout, which the subclass fills from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout customRoot;

  /**
   * Typed only as View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View dividerAiRole;

  @NonNull
  public final View dividerUserRole;

  /**
   * Each of the four edit fields etAiRole, etCourse, etScenario and etUserRole has an ivClear
   * image view field beside it. This class attaches no listeners to either.
   */
  @NonNull
  public final AppCompatEditText etAiRole;

  @NonNull
  public final AppCompatEditText etCourse;

  @NonNull
  public final AppCompatEditText etScenario;

  @NonNull
  public final AppCompatEditText etUserRole;

  @NonNull
  public final FrameLayout formCourse;

  @NonNull
  public final ConstraintLayout formScenario;

  @NonNull
  public final AppCompatImageView imgAvatarBadge;

  @NonNull
  public final AppCompatImageView ivClearAiRole;

  @NonNull
  public final AppCompatImageView ivClearCourse;

  @NonNull
  public final AppCompatImageView ivClearScenario;

  @NonNull
  public final AppCompatImageView ivClearUserRole;

  @NonNull
  public final AppCompatImageView ivScenarioIcon;

  @NonNull
  public final AppCompatImageView ivUserRoleIcon;

  /**
   * Held as a LinearLayout, so callers can add or remove child views on it directly.
   */
  @NonNull
  public final LinearLayout recentContainer;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final AppCompatTextView tvAiRoleIcon;

  @NonNull
  public final AppCompatTextView tvRecentEmpty;

  @NonNull
  public final AppCompatTextView tvRecentTitle;

  @NonNull
  public final AppCompatTextView tvSectionLabel;

  @NonNull
  public final AppCompatTextView tvTitle;

  @Bindable
  protected CustomCallSetupVM mViewModel;

  /**
   * _localFieldCount sizes the base class's table of observed objects. The subclass passes 0
   * because it observes nothing.
   */
  public ActivityCustomCallSetupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bottomBar, AppCompatImageView btnBack,
      AppCompatTextView btnClassic, AppCompatTextView btnPartner, AppCompatTextView btnRandom,
      ConstraintLayout customRoot, View dividerAiRole, View dividerUserRole,
      AppCompatEditText etAiRole, AppCompatEditText etCourse, AppCompatEditText etScenario,
      AppCompatEditText etUserRole, FrameLayout formCourse, ConstraintLayout formScenario,
      AppCompatImageView imgAvatarBadge, AppCompatImageView ivClearAiRole,
      AppCompatImageView ivClearCourse, AppCompatImageView ivClearScenario,
      AppCompatImageView ivClearUserRole, AppCompatImageView ivScenarioIcon,
      AppCompatImageView ivUserRoleIcon, LinearLayout recentContainer, NestedScrollView scrollContent,
      AppCompatTextView tvAiRoleIcon, AppCompatTextView tvRecentEmpty,
      AppCompatTextView tvRecentTitle, AppCompatTextView tvSectionLabel,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnClassic = btnClassic;
    this.btnPartner = btnPartner;
    this.btnRandom = btnRandom;
    this.customRoot = customRoot;
    this.dividerAiRole = dividerAiRole;
    this.dividerUserRole = dividerUserRole;
    this.etAiRole = etAiRole;
    this.etCourse = etCourse;
    this.etScenario = etScenario;
    this.etUserRole = etUserRole;
    this.formCourse = formCourse;
    this.formScenario = formScenario;
    this.imgAvatarBadge = imgAvatarBadge;
    this.ivClearAiRole = ivClearAiRole;
    this.ivClearCourse = ivClearCourse;
    this.ivClearScenario = ivClearScenario;
    this.ivClearUserRole = ivClearUserRole;
    this.ivScenarioIcon = ivScenarioIcon;
    this.ivUserRoleIcon = ivUserRoleIcon;
    this.recentContainer = recentContainer;
    this.scrollContent = scrollContent;
    this.tvAiRoleIcon = tvAiRoleIcon;
    this.tvRecentEmpty = tvRecentEmpty;
    this.tvRecentTitle = tvRecentTitle;
    this.tvSectionLabel = tvSectionLabel;
    this.tvTitle = tvTitle;
  }

  /**
   * The subclass implements this by storing the value only, so the call refreshes no view.
   */
  public abstract void setViewModel(@Nullable CustomCallSetupVM viewModel);

  /**
   * Returns null before any setViewModel call, or after null was passed to it.
   */
  @Nullable
  public CustomCallSetupVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCustomCallSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in DataBindingUtil's default component and continues in the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustomCallSetupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when it is false, root only
    // supplies the top view's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomCallSetupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomCallSetupBinding>inflateInternal(inflater, R.layout.activity_custom_call_setup, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustomCallSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent returns a detached tree, and the layout_ attributes on its top element are
    // ignored.
    return ViewDataBinding.<ActivityCustomCallSetupBinding>inflateInternal(inflater, R.layout.activity_custom_call_setup, null, false, component);
  }

  public static ActivityCustomCallSetupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomCallSetupBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated view; the cast relies on the base lookup returning a binding of
    // this class for the layout id.
    return (ActivityCustomCallSetupBinding)bind(component, view, R.layout.activity_custom_call_setup);
  }
}
