/*
 * A typed handle for a pronunciation word card: five views are exposed as final fields, namely two
 * PronunciationPillView instances, a PronunciationWordRetryView and two TextViews, and the layout
 * has no bindable values. The static inflate and bind methods load or attach
 * R.layout.item_pron_word_card, filling in the default component when none is passed.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.call.pronunciation.PronunciationPillView;
import com.lorrizo.voca.module.call.pronunciation.PronunciationWordRetryView;

public abstract class ItemPronWordCardBinding extends ViewDataBinding {
  @NonNull

  public final PronunciationWordRetryView btnWordRetry;

  @NonNull

  public final PronunciationPillView pillWordStandard;

  @NonNull

  public final PronunciationPillView pillWordYours;

  @NonNull

  public final TextView tvWord;

  @NonNull

  public final TextView tvWordScore;

  /**
   * The views come in already cast by the subclass, in the same order as the fields below.
   */
  public ItemPronWordCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PronunciationWordRetryView btnWordRetry, PronunciationPillView pillWordStandard,
      PronunciationPillView pillWordYours, TextView tvWord, TextView tvWordScore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnWordRetry = btnWordRetry;
    this.pillWordStandard = pillWordStandard;
    this.pillWordYours = pillWordYours;
    this.tvWord = tvWord;
    this.tvWordScore = tvWordScore;
  }

  @NonNull
  public static ItemPronWordCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPronWordCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPronWordCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPronWordCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_pron_word_card and returns the binding subclass registered for it.
    return ViewDataBinding.<ItemPronWordCardBinding>inflateInternal(inflater, R.layout.item_pron_word_card, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemPronWordCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the card stays detached.
    return ViewDataBinding.<ItemPronWordCardBinding>inflateInternal(inflater, R.layout.item_pron_word_card, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemPronWordCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from item_pron_word_card.
    return (ItemPronWordCardBinding)bind(component, view, R.layout.item_pron_word_card);
  }
}
