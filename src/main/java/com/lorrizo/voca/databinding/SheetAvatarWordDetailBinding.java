/*
 * Gives typed, direct access to the views of the sheet_avatar_word_detail layout. The static
 * inflate overloads build the view tree through ViewDataBinding.inflateInternal, and the bind
 * overloads wrap a tree that was already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the variants that take one. A concrete subclass
 * finds each view in the tree and hands them to the constructor, which keeps them in final fields.
 * Every field is final and NonNull, so the layout must contain each of these views.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.ArcSpinnerView;

public abstract class SheetAvatarWordDetailBinding extends ViewDataBinding {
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
  public final ArcSpinnerView spinnerExampleSpeaker;

  @NonNull
  public final ArcSpinnerView spinnerWordSpeaker;

  @NonNull
  public final TextView tvExampleSentence;

  @NonNull
  public final TextView tvExampleTranslation;

  @NonNull
  public final TextView tvExplanation;

  @NonNull
  public final TextView tvPronunciation;

  @NonNull
  public final TextView tvWord;

  @NonNull
  public final View vDivider;

  /**
   * Parameter order is the contract with the subclass, which casts its binding array slots in
   * exactly this order. Swapping two views of the same type would still compile and would wire the
   * wrong view to a field. _localFieldCount tells the base class how many observable fields it
   * must track.
   */
  public SheetAvatarWordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardExample, FrameLayout flExampleSpeaker, FrameLayout flWordSpeaker,
      AppCompatImageView ivBookmark, AppCompatImageView ivExampleSpeaker,
      AppCompatImageView ivWordSpeaker, LinearLayout layoutContent, FrameLayout layoutLoading,
      ArcSpinnerView spinnerExampleSpeaker, ArcSpinnerView spinnerWordSpeaker,
      TextView tvExampleSentence, TextView tvExampleTranslation, TextView tvExplanation,
      TextView tvPronunciation, TextView tvWord, View vDivider) {
    super(_bindingComponent, _root, _localFieldCount);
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
    this.tvExampleSentence = tvExampleSentence;
    this.tvExampleTranslation = tvExampleTranslation;
    this.tvExplanation = tvExplanation;
    this.tvPronunciation = tvPronunciation;
    this.tvWord = tvWord;
    this.vDivider = vDivider;
  }

  @NonNull
  public static SheetAvatarWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated tree and, when attachToRoot is true, also
    // becomes its parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetAvatarWordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no parent layout params until the caller
    // adds it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetAvatarWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sheet_avatar_word_detail and returns the binding the library builds for
    // that layout id.
    return ViewDataBinding.<SheetAvatarWordDetailBinding>inflateInternal(inflater, R.layout.sheet_avatar_word_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SheetAvatarWordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attach, so the root view stays detached and the caller
    // must add it somewhere itself.
    return ViewDataBinding.<SheetAvatarWordDetailBinding>inflateInternal(inflater, R.layout.sheet_avatar_word_detail, null, false, component);
  }

  @NonNull
  public static SheetAvatarWordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetAvatarWordDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id decides which binding is built, so the view passed in should be the root of a
    // sheet_avatar_word_detail tree.
    return (SheetAvatarWordDetailBinding)bind(component, view, R.layout.sheet_avatar_word_detail);
  }
}
