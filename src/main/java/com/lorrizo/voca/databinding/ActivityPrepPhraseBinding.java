/*
 * Exposes activity_prep_phrase's close button, progress bar, card list and scroll-down button as
 * public fields; the layout has no variable. Static factories inflate the layout or wrap an
 * inflated view. Overloads without a component fill in DataBindingUtil.getDefaultComponent(), and
 * every inflate path ends in inflateInternal with R.layout.activity_prep_phrase.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

/**
 * Base binding for activity_prep_phrase: the close button, the progress bar, the card list and the scroll-down button.
 */
public abstract class ActivityPrepPhraseBinding extends ViewDataBinding {

  /**
   * The constructor takes the views in field order: btnPrepContinueDown, imgPrepClose,
   * prepProgress, then rvPrepCards. The implementation feeds slots 4, 1, 2 and 3, in that order.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView btnPrepContinueDown;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView imgPrepClose;

  @NonNull
  public final android.widget.ProgressBar prepProgress;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvPrepCards;

  public ActivityPrepPhraseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView btnPrepContinueDown,
      androidx.appcompat.widget.AppCompatImageView imgPrepClose,
      android.widget.ProgressBar prepProgress,
      androidx.recyclerview.widget.RecyclerView rvPrepCards) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrepContinueDown = btnPrepContinueDown;
    this.imgPrepClose = imgPrepClose;
    this.prepProgress = prepProgress;
    this.rvPrepCards = rvPrepCards;
  }

  @NonNull
  public static ActivityPrepPhraseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes root and attachToRoot on, with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPrepPhraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrepPhraseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrepPhraseBinding>inflateInternal(inflater, R.layout.activity_prep_phrase, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPrepPhraseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the root view is returned unattached.
    return ViewDataBinding.<ActivityPrepPhraseBinding>inflateInternal(inflater, R.layout.activity_prep_phrase, null, false, component);
  }

  @NonNull
  public static ActivityPrepPhraseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrepPhraseBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_prep_phrase, and the library's result is cast to this
    // type.
    return (ActivityPrepPhraseBinding)bind(component, view, R.layout.activity_prep_phrase);
  }
}
