/*
 * A typed handle for the word fragment layout: its eleven id-tagged views are exposed as final
 * fields, and it holds a bindable WordVM that a subclass sets. The static inflate and bind methods
 * all reach ViewDataBinding with R.layout.fragment_word. The overloads without a component fill in
 * DataBindingUtil's default component, so callers normally use those.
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
import androidx.viewpager2.widget.ViewPager2;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.word.WordVM;
import com.lorrizo.voca.widgets.StreakBadgeView;

/**
 * The parent of FragmentWordBindingImpl, which supplies the view model setter and the binding
 * behaviour.
 */
public abstract class FragmentWordBinding extends ViewDataBinding {
  @NonNull

  public final LinearLayout layoutEditActions;

  @NonNull

  public final LinearLayout layoutSegment;

  @NonNull

  public final AppCompatTextView pillPhrase;

  @NonNull

  public final AppCompatTextView pillWord;

  @NonNull

  public final StreakBadgeView streakBadge;

  @NonNull

  public final AppCompatTextView txtDelete;

  @NonNull

  public final AppCompatTextView txtDone;

  @NonNull

  public final AppCompatTextView txtEdit;

  @NonNull

  public final AppCompatTextView txtInfo;

  @NonNull

  public final AppCompatTextView txtTitle;

  @NonNull

  public final ViewPager2 vpCollect;

  @Bindable
  protected WordVM mViewModel;

  /**
   * The subclass passes views it has already cast from the mapped slot array, along with the
   * number of observable fields it tracks.
   */
  public FragmentWordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutEditActions, LinearLayout layoutSegment, AppCompatTextView pillPhrase,
      AppCompatTextView pillWord, StreakBadgeView streakBadge, AppCompatTextView txtDelete,
      AppCompatTextView txtDone, AppCompatTextView txtEdit, AppCompatTextView txtInfo,
      AppCompatTextView txtTitle, ViewPager2 vpCollect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutEditActions = layoutEditActions;
    this.layoutSegment = layoutSegment;
    this.pillPhrase = pillPhrase;
    this.pillWord = pillWord;
    this.streakBadge = streakBadge;
    this.txtDelete = txtDelete;
    this.txtDone = txtDone;
    this.txtEdit = txtEdit;
    this.txtInfo = txtInfo;
    this.txtTitle = txtTitle;
    this.vpCollect = vpCollect;
  }

  /**
   * Left abstract so the subclass decides what storing the model means for its dirty flags.
   */
  public abstract void setViewModel(@Nullable WordVM viewModel);

  @Nullable
  public WordVM getViewModel() {
    return mViewModel;
  }

  /**
   * The parent is used for layout parameters, and the view is only added to it when attachToRoot
   * is true.
   */
  @NonNull
  public static FragmentWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_word and returns the binding subclass for that layout,
    // cast to this type.
    return ViewDataBinding.<FragmentWordBinding>inflateInternal(inflater, R.layout.fragment_word, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root is left detached.
    return ViewDataBinding.<FragmentWordBinding>inflateInternal(inflater, R.layout.fragment_word, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWordBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against fragment_word's layout id; the cast assumes the view was inflated from that
    // layout.
    return (FragmentWordBinding)bind(component, view, R.layout.fragment_word);
  }
}
