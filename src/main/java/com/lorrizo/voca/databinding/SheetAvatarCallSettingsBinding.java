/*
 * Exposes the seven id-bearing views of the sheet_avatar_call_settings layout as final typed
 * fields: one TextView and six LinearLayouts. Inflate overloads end in inflateInternal with
 * R.layout.sheet_avatar_call_settings, and bind overloads end in the inherited bind with that id.
 * Overloads without a component take it from DataBindingUtil.getDefaultComponent().
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class SheetAvatarCallSettingsBinding extends ViewDataBinding {
  /**
   * Unlike the other btn fields, which are LinearLayouts, this one is a TextView.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final LinearLayout btnSpeakDirect;

  @NonNull
  public final LinearLayout btnSpeakHold;

  @NonNull
  public final LinearLayout btnSubtitleBubble;

  @NonNull
  public final LinearLayout btnSubtitleList;

  @NonNull
  public final LinearLayout cardSpeakMode;

  @NonNull
  public final LinearLayout cardSubtitle;

  /**
   * Stores each view unchanged. Six parameters are LinearLayouts, so argument order must match the
   * subclass's casts, or fields would hold the wrong container without any compile error.
   */
  public SheetAvatarCallSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnSave, LinearLayout btnSpeakDirect,
      LinearLayout btnSpeakHold, LinearLayout btnSubtitleBubble, LinearLayout btnSubtitleList,
      LinearLayout cardSpeakMode, LinearLayout cardSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.btnSpeakDirect = btnSpeakDirect;
    this.btnSpeakHold = btnSpeakHold;
    this.btnSubtitleBubble = btnSubtitleBubble;
    this.btnSubtitleList = btnSubtitleList;
    this.cardSpeakMode = cardSpeakMode;
    this.cardSubtitle = cardSubtitle;
  }

  /**
   * A null default component is passed on as null. attachToRoot decides whether root receives the
   * tree or only lends layout params.
   */
  @NonNull
  public static SheetAvatarCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static SheetAvatarCallSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a sheet_avatar_call_settings inflation for the cast to this type
   * to hold.
   */
  @NonNull
  public static SheetAvatarCallSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetAvatarCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SheetAvatarCallSettingsBinding>inflateInternal(inflater, R.layout.sheet_avatar_call_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SheetAvatarCallSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SheetAvatarCallSettingsBinding>inflateInternal(inflater, R.layout.sheet_avatar_call_settings, null, false, component);
  }

  /**
   * Narrows the general binding returned for this layout id to SheetAvatarCallSettingsBinding.
   */
  @Deprecated
  @NonNull
  public static SheetAvatarCallSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SheetAvatarCallSettingsBinding)bind(component, view, R.layout.sheet_avatar_call_settings);
  }
}
