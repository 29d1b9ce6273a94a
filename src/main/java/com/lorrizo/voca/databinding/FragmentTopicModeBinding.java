/*
 * Holds typed references to the views of the fragment_topic_mode layout and to a TopicModeVM
 * variable, and offers static inflate and bind methods that build an instance from that layout
 * through ViewDataBinding. The constructor stores each located view in a final field, and
 * viewUnitHeader is a nested binding of an included layout. Only the view model changes
 * afterwards, through the abstract setViewModel.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.home.TopicModeVM;
import com.lorrizo.voca.widgets.LoadFailedView;
import com.lorrizo.voca.widgets.TabSwipeForwardLayout;

public abstract class FragmentTopicModeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnCustomEntry;

  /**
   * Exposed with its custom TabSwipeForwardLayout type, so that type's own methods can be called
   * without a cast.
   */
  @NonNull
  public final TabSwipeForwardLayout rootLayout;

  /**
   * rvPath and rvSkeleton are separate lists, and each needs its own adapter set by the owning
   * code.
   */
  @NonNull
  public final RecyclerView rvPath;

  @NonNull
  public final RecyclerView rvSkeleton;

  @NonNull
  public final AppCompatTextView tvCustomEntryTitle;

  /**
   * Kept as the custom LoadFailedView type rather than a plain View, so its own methods are
   * directly reachable.
   */
  @NonNull
  public final LoadFailedView viewLoadFailed;

  /**
   * A nested binding for an included layout, so the header's views are reached through this object
   * and not through fields of this class.
   */
  @NonNull
  public final ViewHomeUnitStickyHeaderBinding viewUnitHeader;

  /**
   * Starts as null and is written only by the subclass's setViewModel.
   */
  @Bindable
  protected TopicModeVM mViewModel;

  /**
   * The subclass must pass views in this parameter order, since each one is assigned by position.
   */
  public FragmentTopicModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnCustomEntry, TabSwipeForwardLayout rootLayout, RecyclerView rvPath,
      RecyclerView rvSkeleton, AppCompatTextView tvCustomEntryTitle, LoadFailedView viewLoadFailed,
      ViewHomeUnitStickyHeaderBinding viewUnitHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCustomEntry = btnCustomEntry;
    this.rootLayout = rootLayout;
    this.rvPath = rvPath;
    this.rvSkeleton = rvSkeleton;
    this.tvCustomEntryTitle = tvCustomEntryTitle;
    this.viewLoadFailed = viewLoadFailed;
    this.viewUnitHeader = viewUnitHeader;
  }

  /**
   * Accepts null; rebinding on change is left to the subclass.
   */
  public abstract void setViewModel(@Nullable TopicModeVM viewModel);

  @Nullable
  public TopicModeVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTopicModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with the default component, no parent and attachToRoot false, so the caller must
    // attach the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTopicModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTopicModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both four-argument and two-argument forms pass R.layout.fragment_topic_mode to
    // inflateInternal.
    return ViewDataBinding.<FragmentTopicModeBinding>inflateInternal(inflater, R.layout.fragment_topic_mode, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentTopicModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTopicModeBinding>inflateInternal(inflater, R.layout.fragment_topic_mode, null, false, component);
  }

  public static FragmentTopicModeBinding bind(@NonNull View view) {
    // Binds an existing view from fragment_topic_mode instead of inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopicModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the base bind returning the binding for R.layout.fragment_topic_mode.
    return (FragmentTopicModeBinding)bind(component, view, R.layout.fragment_topic_mode);
  }
}
