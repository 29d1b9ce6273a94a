/*
 * Declares the typed view references for the phrase entry layout and the static entry points that
 * produce a binding for it. All inflate overloads end in ViewDataBinding.inflateInternal with the
 * view_phrase_entry layout id, and the bind overloads end in ViewDataBinding.bind with the same
 * id. The data binding library then picks the concrete subclass that fills the four final fields.
 * The short overloads only add DataBindingUtil's default component before delegating.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ViewPhraseEntryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgPhraseArrow;

  @NonNull
  public final AppCompatTextView txtPhraseEmoji;

  @NonNull
  public final AppCompatTextView txtPhraseEntry;

  @NonNull
  public final ConstraintLayout viewPhraseEntryRoot;

  /**
   * Receives views the subclass has already resolved and stores each reference as given.
   * _localFieldCount is the number of observables the subclass watches.
   */
  public ViewPhraseEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgPhraseArrow, AppCompatTextView txtPhraseEmoji,
      AppCompatTextView txtPhraseEntry, ConstraintLayout viewPhraseEntryRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgPhraseArrow = imgPhraseArrow;
    this.txtPhraseEmoji = txtPhraseEmoji;
    this.txtPhraseEntry = txtPhraseEntry;
    this.viewPhraseEntryRoot = viewPhraseEntryRoot;
  }

  @NonNull
  public static ViewPhraseEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so layout params from a parent are not
    // applied to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewPhraseEntryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPhraseEntryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent,
        @NonNull Object bindingComponent) {
    // When attachToParent is true the inflated root is added to parent; the returned binding still
    // belongs to the layout root.
    return ViewDataBinding.inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_phrase_entry, parent, attachToParent, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ViewPhraseEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ViewPhraseEntryBinding>inflateInternal(inflater, com.lorrizo.voca.cn.R.layout.view_phrase_entry, null, false, bindingComponent);
  }

  /**
   * Binds an already inflated view_phrase_entry root using the default component.
   */
  public static ViewPhraseEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPhraseEntryBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on the layout id resolving to a subclass of this type.
    return (ViewPhraseEntryBinding)bind(bindingComponent, view, com.lorrizo.voca.cn.R.layout.view_phrase_entry);
  }
}
