/*
 * Gives typed access to the views of the custom topic creation layout and holds a
 * CustomTopicCreateVM view model as its one bindable property. A concrete subclass passes each
 * view to the constructor, which stores it in a final field. The view model lives in mViewModel,
 * written by the abstract setViewModel and read by getViewModel. The inflate and bind factories
 * select R.layout.activity_custom_topic_create and differ only in inflating versus wrapping, and
 * in the component passed.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.chat.CustomTopicCreateVM;

public abstract class ActivityCustomTopicCreateBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnStart;

  /**
   * Each of the three edit fields has an ivClear image view field beside it; this class attaches
   * no listeners to either.
   */
  @NonNull
  public final AppCompatEditText etAiRole;

  @NonNull
  public final AppCompatEditText etSituation;

  @NonNull
  public final AppCompatEditText etYourRole;

  @NonNull
  public final AppCompatImageView ivClearAiRole;

  @NonNull
  public final AppCompatImageView ivClearSituation;

  @NonNull
  public final AppCompatImageView ivClearYourRole;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  @Bindable
  protected CustomTopicCreateVM mViewModel;

  /**
   * _localFieldCount tells the base class how many objects the subclass observes.
   */
  public ActivityCustomTopicCreateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView btnBack, AppCompatTextView btnStart,
      AppCompatEditText etAiRole, AppCompatEditText etSituation, AppCompatEditText etYourRole,
      AppCompatImageView ivClearAiRole, AppCompatImageView ivClearSituation,
      AppCompatImageView ivClearYourRole, NestedScrollView scrollContent, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnStart = btnStart;
    this.etAiRole = etAiRole;
    this.etSituation = etSituation;
    this.etYourRole = etYourRole;
    this.ivClearAiRole = ivClearAiRole;
    this.ivClearSituation = ivClearSituation;
    this.ivClearYourRole = ivClearYourRole;
    this.scrollContent = scrollContent;
    this.tvTitle = tvTitle;
  }

  /**
   * Left to the subclass, which decides whether setting the model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable CustomTopicCreateVM viewModel);

  @Nullable
  public CustomTopicCreateVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCustomTopicCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component and continues in the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustomTopicCreateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the tree is added to root; when it is false, root only supplies
    // the top view's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomTopicCreateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomTopicCreateBinding>inflateInternal(inflater, R.layout.activity_custom_topic_create, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustomTopicCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent gives a detached tree, and the layout_ attributes on its top element are
    // ignored.
    return ViewDataBinding.<ActivityCustomTopicCreateBinding>inflateInternal(inflater, R.layout.activity_custom_topic_create, null, false, component);
  }

  public static ActivityCustomTopicCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomTopicCreateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated view; the cast relies on the base lookup returning a binding of
    // this class for this layout id.
    return (ActivityCustomTopicCreateBinding)bind(component, view, R.layout.activity_custom_topic_create);
  }
}
