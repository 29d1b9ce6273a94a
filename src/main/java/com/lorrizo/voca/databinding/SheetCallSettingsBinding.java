/*
 * Gives typed access to the views of the sheet_call_settings layout, together with a
 * ViewSpeedSliderBinding held as a nested binding rather than as a View. The inflate overloads
 * build the tree from R.layout.sheet_call_settings, and the bind overloads wrap a tree inflated
 * elsewhere. Overloads without a component delegate to the deprecated ones using
 * DataBindingUtil.getDefaultComponent(). A subclass resolves every reference and passes it to the
 * constructor, which stores it in a final, NonNull field.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;

public abstract class SheetCallSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnModeDirect;

  @NonNull
  public final LinearLayout btnModeHold;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final LinearLayout cardConversation;

  @NonNull
  public final FrameLayout layoutSheetVoices;

  @NonNull
  public final RecyclerView rvSheetVoices;

  @NonNull
  public final TextView txtSheetSpeedHint;

  @NonNull
  public final TextView txtSheetVoiceHint;

  /**
   * Holds the included layout's binding instead of a View, so the slider's own views are reached
   * through this object's fields.
   */
  @NonNull
  public final ViewSpeedSliderBinding viewSheetSpeedSlider;

  @NonNull
  public final View viewSheetVoiceFade;

  /**
   * Arguments arrive in the order the subclass casts them from its binding array. The nested
   * binding is passed in the same way as the plain views.
   */
  public SheetCallSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnModeDirect, LinearLayout btnModeHold, TextView btnSave,
      LinearLayout cardConversation, FrameLayout layoutSheetVoices, RecyclerView rvSheetVoices,
      TextView txtSheetSpeedHint, TextView txtSheetVoiceHint, ViewSpeedSliderBinding viewSheetSpeedSlider,
      View viewSheetVoiceFade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnModeDirect = btnModeDirect;
    this.btnModeHold = btnModeHold;
    this.btnSave = btnSave;
    this.cardConversation = cardConversation;
    this.layoutSheetVoices = layoutSheetVoices;
    this.rvSheetVoices = rvSheetVoices;
    this.txtSheetSpeedHint = txtSheetSpeedHint;
    this.txtSheetVoiceHint = txtSheetVoiceHint;
    this.viewSheetSpeedSlider = viewSheetSpeedSlider;
    this.viewSheetVoiceFade = viewSheetVoiceFade;
  }

  @NonNull
  public static SheetCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root. Otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetCallSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sheet_call_settings and returns the binding the library creates for that
    // layout id.
    return ViewDataBinding.<SheetCallSettingsBinding>inflateInternal(inflater, R.layout.sheet_call_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SheetCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and false for attach.
    return ViewDataBinding.<SheetCallSettingsBinding>inflateInternal(inflater, R.layout.sheet_call_settings, null, false, component);
  }

  @NonNull
  public static SheetCallSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetCallSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Because the layout id selects the binding built, the view should be the root of a
    // sheet_call_settings tree.
    return (SheetCallSettingsBinding)bind(component, view, R.layout.sheet_call_settings);
  }
}
