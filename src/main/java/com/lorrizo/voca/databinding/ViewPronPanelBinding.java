/*
 * Declares the typed references for the pronunciation panel layout and the static entry points
 * that yield a binding for it. The references include three nested ItemPronSubScoreBinding
 * instances for the sub-scores. All inflate overloads end in ViewDataBinding.inflateInternal and
 * all bind overloads end in ViewDataBinding.bind, each with the view_pron_panel layout id. The
 * library then selects the concrete subclass that resolves the eighteen final fields. Overloads
 * without a component pass DataBindingUtil's default component. The nested sub-scores are whole
 * bindings rather than plain views, so their own views are reached through them.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.module.call.pronunciation.PronunciationPillView;
import com.lorrizo.voca.module.call.pronunciation.PronunciationRetryView;

public abstract class ViewPronPanelBinding extends ViewDataBinding {
  @NonNull
  public final PronunciationRetryView btnSentenceRetry;

  @NonNull
  public final ImageView ivPanelLoading;

  @NonNull
  public final FrameLayout layoutTotalBar;

  @NonNull
  public final LinearLayout layoutWords;

  /**
   * The layout root, exposed directly rather than through a private field.
   */
  @NonNull
  public final FrameLayout panelRoot;

  @NonNull
  public final PronunciationPillView pillSentenceStandard;

  @NonNull
  public final PronunciationPillView pillSentenceYours;

  @NonNull
  public final NestedScrollView scrollContent;

  /**
   * Bindings of included layouts; the subclass links them so their rebinds and lifecycle owner
   * follow this binding.
   */
  @NonNull
  public final ItemPronSubScoreBinding subFluency;

  @NonNull
  public final ItemPronSubScoreBinding subPronunciation;

  @NonNull
  public final ItemPronSubScoreBinding subRhythm;

  @NonNull
  public final TextView tvSentence;

  @NonNull
  public final TextView tvTotalScore;

  @NonNull
  public final TextView tvWordsEmpty;

  @NonNull
  public final TextView tvWordsTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vHandle;

  @NonNull
  public final View vTotalCursor;

  /**
   * The subclass passes 3 for _localFieldCount, one per included binding it observes. Each
   * reference is stored as passed.
   */
  public ViewPronPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PronunciationRetryView btnSentenceRetry, ImageView ivPanelLoading,
      FrameLayout layoutTotalBar, LinearLayout layoutWords, FrameLayout panelRoot,
      PronunciationPillView pillSentenceStandard, PronunciationPillView pillSentenceYours,
      NestedScrollView scrollContent, ItemPronSubScoreBinding subFluency,
      ItemPronSubScoreBinding subPronunciation, ItemPronSubScoreBinding subRhythm,
      TextView tvSentence, TextView tvTotalScore, TextView tvWordsEmpty, TextView tvWordsTitle,
      View vDivider, View vHandle, View vTotalCursor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSentenceRetry = btnSentenceRetry;
    this.ivPanelLoading = ivPanelLoading;
    this.layoutTotalBar = layoutTotalBar;
    this.layoutWords = layoutWords;
    this.panelRoot = panelRoot;
    this.pillSentenceStandard = pillSentenceStandard;
    this.pillSentenceYours = pillSentenceYours;
    this.scrollContent = scrollContent;
    this.subFluency = subFluency;
    this.subPronunciation = subPronunciation;
    this.subRhythm = subRhythm;
    this.tvSentence = tvSentence;
    this.tvTotalScore = tvTotalScore;
    this.tvWordsEmpty = tvWordsEmpty;
    this.tvWordsTitle = tvWordsTitle;
    this.vDivider = vDivider;
    this.vHandle = vHandle;
    this.vTotalCursor = vTotalCursor;
  }

  @NonNull
  public static ViewPronPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewPronPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component; attachToParent true adds the panel root to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPronPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent,
        @NonNull Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_pron_panel, parent, attachToParent, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ViewPronPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflated with no parent, so the caller attaches getRoot() itself.
    return ViewDataBinding.<ViewPronPanelBinding>inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_pron_panel, null, false, bindingComponent);
  }

  public static ViewPronPanelBinding bind(@NonNull View view) {
    // Binds an already inflated view_pron_panel root, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPronPanelBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ViewPronPanelBinding)bind(bindingComponent, view, com.lorrizo.voca.cn.R.layout.view_pron_panel);
  }
}
