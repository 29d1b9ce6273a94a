/*
 * Gives typed access to the 18 views of the sheet_call_word_detail layout, most of its text views
 * typed as AppCompatTextView and its two spinners as LoadingSpinnerView. Static inflate overloads
 * build the tree from R.layout.sheet_call_word_detail, and bind overloads wrap an already inflated
 * tree. Overloads lacking a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * ones. A subclass locates each view and passes it to the constructor, which keeps it in a final
 * NonNull field, so each of these views must exist in the layout.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.LoadingSpinnerView;

public abstract class SheetCallWordDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout btnSaveVocab;

  @NonNull
  public final ConstraintLayout cardExample;

  @NonNull
  public final FrameLayout flExampleSpeaker;

  @NonNull
  public final FrameLayout flWordSpeaker;

  @NonNull
  public final AppCompatImageView ivBookmark;

  @NonNull
  public final AppCompatImageView ivExampleSpeaker;

  @NonNull
  public final AppCompatImageView ivWordSpeaker;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final LoadingSpinnerView spinnerExampleSpeaker;

  @NonNull
  public final LoadingSpinnerView spinnerWordSpeaker;

  @NonNull
  public final AppCompatTextView tvExampleLabel;

  @NonNull
  public final AppCompatTextView tvExampleSentence;

  @NonNull
  public final AppCompatTextView tvExampleTranslation;

  @NonNull
  public final AppCompatTextView tvExplanation;

  @NonNull
  public final AppCompatTextView tvPronunciation;

  @NonNull
  public final AppCompatTextView tvSaveLabel;

  @NonNull
  public final AppCompatTextView tvWord;

  /**
   * The 18 view parameters must stay in the order the subclass casts them. btnSaveVocab comes
   * first here even though it is not first in the subclass's slot numbering, so order follows
   * these parameters and not slot numbers. _localFieldCount goes to the base class as the number
   * of observable fields to watch.
   */
  public SheetCallWordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnSaveVocab, ConstraintLayout cardExample, FrameLayout flExampleSpeaker,
      FrameLayout flWordSpeaker, AppCompatImageView ivBookmark, AppCompatImageView ivExampleSpeaker,
      AppCompatImageView ivWordSpeaker, LinearLayout layoutContent, FrameLayout layoutLoading,
      LoadingSpinnerView spinnerExampleSpeaker, LoadingSpinnerView spinnerWordSpeaker,
      AppCompatTextView tvExampleLabel, AppCompatTextView tvExampleSentence,
      AppCompatTextView tvExampleTranslation, AppCompatTextView tvExplanation,
      AppCompatTextView tvPronunciation, AppCompatTextView tvSaveLabel, AppCompatTextView tvWord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveVocab = btnSaveVocab;
    this.cardExample = cardExample;
    this.flExampleSpeaker = flExampleSpeaker;
    this.flWordSpeaker = flWordSpeaker;
    this.ivBookmark = ivBookmark;
    this.ivExampleSpeaker = ivExampleSpeaker;
    this.ivWordSpeaker = ivWordSpeaker;
    this.layoutContent = layoutContent;
    this.layoutLoading = layoutLoading;
    this.spinnerExampleSpeaker = spinnerExampleSpeaker;
    this.spinnerWordSpeaker = spinnerWordSpeaker;
    this.tvExampleLabel = tvExampleLabel;
    this.tvExampleSentence = tvExampleSentence;
    this.tvExampleTranslation = tvExampleTranslation;
    this.tvExplanation = tvExplanation;
    this.tvPronunciation = tvPronunciation;
    this.tvSaveLabel = tvSaveLabel;
    this.tvWord = tvWord;
  }

  @NonNull
  public static SheetCallWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplying root gives the tree parent layout params, and attachToRoot decides whether the
    // tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetCallWordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to place the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetCallWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sheet_call_word_detail and returns the binding that the library maps to
    // that layout id.
    return ViewDataBinding.<SheetCallWordDetailBinding>inflateInternal(inflater, R.layout.sheet_call_word_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SheetCallWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<SheetCallWordDetailBinding>inflateInternal(inflater, R.layout.sheet_call_word_detail, null, false, component);
  }

  @NonNull
  public static SheetCallWordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetCallWordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses the binding to build, so the view passed in should be the root of a
    // sheet_call_word_detail tree.
    return (SheetCallWordDetailBinding)bind(component, view, R.layout.sheet_call_word_detail);
  }
}
