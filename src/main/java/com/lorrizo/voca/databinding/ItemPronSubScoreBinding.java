/*
 * A typed handle for a pronunciation sub-score item: four views are exposed as final fields, and
 * the layout declares no bindable values. The static inflate and bind methods load or attach
 * R.layout.item_pron_sub_score, using the default component when none is passed.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ItemPronSubScoreBinding extends ViewDataBinding {
  @NonNull

  public final FrameLayout layoutSubBar;

  @NonNull

  public final TextView tvSubLabel;

  @NonNull

  public final TextView tvSubScore;

  @NonNull

  public final View vSubFill;

  /**
   * The views arrive already cast from the subclass's slot array and are kept as final fields.
   */
  public ItemPronSubScoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout layoutSubBar, TextView tvSubLabel, TextView tvSubScore, View vSubFill) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutSubBar = layoutSubBar;
    this.tvSubLabel = tvSubLabel;
    this.tvSubScore = tvSubScore;
    this.vSubFill = vSubFill;
  }

  @NonNull
  public static ItemPronSubScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPronSubScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPronSubScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPronSubScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_pron_sub_score and returns its binding subclass, cast to this type.
    return ViewDataBinding.<ItemPronSubScoreBinding>inflateInternal(inflater, R.layout.item_pron_sub_score, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemPronSubScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and no attaching.
    return ViewDataBinding.<ItemPronSubScoreBinding>inflateInternal(inflater, R.layout.item_pron_sub_score, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemPronSubScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_pron_sub_score.
    return (ItemPronSubScoreBinding)bind(component, view, R.layout.item_pron_sub_score);
  }
}
