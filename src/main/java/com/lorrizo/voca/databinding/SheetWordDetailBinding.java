/*
 * Exposes the thirteen id-bearing views of sheet_word_detail as final fields: the word with its
 * speaker frame, icon and spinner, the pronunciation and native text, and the example label, card,
 * sentence, translation and second speaker frame, icon and spinner. Every static factory funnels
 * into inflateInternal or the protected bind, fixed to R.layout.sheet_word_detail, with the
 * default binding component filled in where the caller passes none, and the subclass hands the
 * views in through the constructor.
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
 * Base binding for sheet_word_detail: the word, its speaker, pronunciation, explanation and the example card.
 */
public abstract class SheetWordDetailBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.LinearLayout cardExample;

  @NonNull
  public final android.widget.FrameLayout flExampleSpeaker;

  @NonNull
  public final android.widget.FrameLayout flWordSpeaker;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivExampleSpeaker;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivWordSpeaker;

  /**
   * Each speaker has its frame, icon and ProgressBar as separate fields, so callers can switch the
   * icon and the spinner independently.
   */
  @NonNull
  public final android.widget.ProgressBar spinnerExampleSpeaker;

  @NonNull
  public final android.widget.ProgressBar spinnerWordSpeaker;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvExampleLabel;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvExampleSentence;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvExampleTranslation;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvNative;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvPronunciation;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvWord;

  /**
   * Parameters arrive in alphabetical field order; the subclass must pass each slot to the
   * parameter of matching name, since two FrameLayouts, two image views, two ProgressBars and six
   * text views share types and a swap would still compile.
   */
  public SheetWordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout cardExample,
      android.widget.FrameLayout flExampleSpeaker,
      android.widget.FrameLayout flWordSpeaker,
      androidx.appcompat.widget.AppCompatImageView ivExampleSpeaker,
      androidx.appcompat.widget.AppCompatImageView ivWordSpeaker,
      android.widget.ProgressBar spinnerExampleSpeaker,
      android.widget.ProgressBar spinnerWordSpeaker,
      androidx.appcompat.widget.AppCompatTextView tvExampleLabel,
      androidx.appcompat.widget.AppCompatTextView tvExampleSentence,
      androidx.appcompat.widget.AppCompatTextView tvExampleTranslation,
      androidx.appcompat.widget.AppCompatTextView tvNative,
      androidx.appcompat.widget.AppCompatTextView tvPronunciation,
      androidx.appcompat.widget.AppCompatTextView tvWord) {
    // _localFieldCount is the number of observable fields the binding watches; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardExample = cardExample;
    this.flExampleSpeaker = flExampleSpeaker;
    this.flWordSpeaker = flWordSpeaker;
    this.ivExampleSpeaker = ivExampleSpeaker;
    this.ivWordSpeaker = ivWordSpeaker;
    this.spinnerExampleSpeaker = spinnerExampleSpeaker;
    this.spinnerWordSpeaker = spinnerWordSpeaker;
    this.tvExampleLabel = tvExampleLabel;
    this.tvExampleSentence = tvExampleSentence;
    this.tvExampleTranslation = tvExampleTranslation;
    this.tvNative = tvNative;
    this.tvPronunciation = tvPronunciation;
    this.tvWord = tvWord;
  }

  @NonNull
  public static SheetWordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a null root there is no parent to add the tree to, whatever attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetWordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetWordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SheetWordDetailBinding>inflateInternal(inflater, R.layout.sheet_word_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SheetWordDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned root
    // view.
    return ViewDataBinding.<SheetWordDetailBinding>inflateInternal(inflater, R.layout.sheet_word_detail, null, false, component);
  }

  @NonNull
  public static SheetWordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SheetWordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout is looked up by its fixed id, so view must be the root of a sheet_word_detail
    // tree for the cast to hold.
    return (SheetWordDetailBinding)bind(component, view, R.layout.sheet_word_detail);
  }
}
