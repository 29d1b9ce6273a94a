/*
 * Exposes the views of the topic-detail activity layout as final fields, and holds a TopicDetailVM
 * reference that a subclass stores through setViewModel. Callers get an instance from a static
 * inflate method, which loads R.layout.activity_topic_detail, or from bind, for a view already
 * inflated from that layout. Every route ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that same layout id. The constructor receives each view already
 * resolved, so the fields are set once and never change.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.chat.TopicDetailVM;
import com.lorrizo.voca.widgets.LoadFailedView;

public abstract class ActivityTopicDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnStart;

  @NonNull
  public final AppCompatTextView labelGoal;

  @NonNull
  public final AppCompatTextView labelScenario;

  @NonNull
  public final AppCompatTextView labelTasks;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final LinearLayoutCompat tasksContainer;

  @NonNull
  public final AppCompatTextView tvEmoji;

  @NonNull
  public final AppCompatTextView tvGoal;

  @NonNull
  public final AppCompatTextView tvScenario;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final LoadFailedView viewLoadFailed;

  /**
   * This is the binding of an included layout, not a plain view, and its own fields reach the
   * included views. The subclass forwards invalidation, lifecycle and pending-binding checks to
   * it.
   */
  @NonNull
  public final ViewPhraseEntryBinding viewPhraseEntry;

  @Bindable
  protected TopicDetailVM mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass tracks. The view
   * arguments arrive in field order, so a subclass must pass them in exactly this order.
   */
  public ActivityTopicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnBack, AppCompatTextView btnStart, AppCompatTextView labelGoal,
      AppCompatTextView labelScenario, AppCompatTextView labelTasks, FrameLayout loadingOverlay,
      NestedScrollView scrollContent, LinearLayoutCompat tasksContainer, AppCompatTextView tvEmoji,
      AppCompatTextView tvGoal, AppCompatTextView tvScenario, AppCompatTextView tvTitle,
      LoadFailedView viewLoadFailed, ViewPhraseEntryBinding viewPhraseEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnStart = btnStart;
    this.labelGoal = labelGoal;
    this.labelScenario = labelScenario;
    this.labelTasks = labelTasks;
    this.loadingOverlay = loadingOverlay;
    this.scrollContent = scrollContent;
    this.tasksContainer = tasksContainer;
    this.tvEmoji = tvEmoji;
    this.tvGoal = tvGoal;
    this.tvScenario = tvScenario;
    this.tvTitle = tvTitle;
    this.viewLoadFailed = viewLoadFailed;
    this.viewPhraseEntry = viewPhraseEntry;
  }

  public abstract void setViewModel(@Nullable TopicDetailVM viewModel);

  @Nullable
  public TopicDetailVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component set on DataBindingUtil, so callers need not pass one. With
    // attachToRoot false, the caller adds the returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding chosen by the layout id. The type argument relies on that
    // layout producing this class.
    return ViewDataBinding.<ActivityTopicDetailBinding>inflateInternal(inflater, R.layout.activity_topic_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTopicDetailBinding>inflateInternal(inflater, R.layout.activity_topic_detail, null, false, component);
  }

  /**
   * For a view inflated elsewhere from activity_topic_detail. The view must come from that layout,
   * since the result is cast to this type.
   */
  public static ActivityTopicDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTopicDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTopicDetailBinding)bind(component, view, R.layout.activity_topic_detail);
  }
}
