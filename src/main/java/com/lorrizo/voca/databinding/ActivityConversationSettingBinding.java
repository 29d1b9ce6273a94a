/*
 * Gives typed access to the views of the conversation-settings layout, so callers use fields such
 * as rvVoices or switchNewCall instead of looking views up by id. A concrete subclass maps the
 * inflated tree and passes each view to the constructor, which stores it once in a final field.
 * The inflate and bind factories select R.layout.activity_conversation_setting. They differ only
 * in whether a new tree is inflated or an existing one is wrapped, and in which component is
 * passed.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.DesignSwitch;

public abstract class ActivityConversationSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardNewCall;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final RecyclerView rvVoices;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final DesignSwitch switchNewCall;

  @NonNull
  public final AppCompatTextView txtSave;

  @NonNull
  public final AppCompatTextView txtSpeedHint;

  @NonNull
  public final AppCompatTextView txtSpeedSection;

  @NonNull
  public final AppCompatTextView txtSubtitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtVoiceHint;

  @NonNull
  public final AppCompatTextView txtVoiceSection;

  /**
   * Holds the binding object of the included slider layout rather than a view, so the slider's own
   * views are reached through it.
   */
  @NonNull
  public final ViewSpeedSliderBinding viewSpeedSlider;

  /**
   * _localFieldCount sizes the base class's table of observed objects. The subclass passes 1
   * because it observes viewSpeedSlider.
   */
  public ActivityConversationSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout cardNewCall, AppCompatImageView imgBack,
      RecyclerView rvVoices, NestedScrollView scrollContent, DesignSwitch switchNewCall,
      AppCompatTextView txtSave, AppCompatTextView txtSpeedHint, AppCompatTextView txtSpeedSection,
      AppCompatTextView txtSubtitle, AppCompatTextView txtTitle, AppCompatTextView txtVoiceHint,
      AppCompatTextView txtVoiceSection, ViewSpeedSliderBinding viewSpeedSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNewCall = cardNewCall;
    this.imgBack = imgBack;
    this.rvVoices = rvVoices;
    this.scrollContent = scrollContent;
    this.switchNewCall = switchNewCall;
    this.txtSave = txtSave;
    this.txtSpeedHint = txtSpeedHint;
    this.txtSpeedSection = txtSpeedSection;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
    this.txtVoiceHint = txtVoiceHint;
    this.txtVoiceSection = txtVoiceSection;
    this.viewSpeedSlider = viewSpeedSlider;
  }

  @NonNull
  public static ActivityConversationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The shorter overloads fill in whatever component DataBindingUtil holds as default, then
    // funnel into the form that takes a component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityConversationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; otherwise root only supplies
    // layout parameters for the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConversationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConversationSettingBinding>inflateInternal(inflater, R.layout.activity_conversation_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityConversationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the tree comes back detached, and the layout_ attributes on its top
    // element are ignored.
    return ViewDataBinding.<ActivityConversationSettingBinding>inflateInternal(inflater, R.layout.activity_conversation_setting, null, false, component);
  }

  public static ActivityConversationSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new tree.
   */
  @Deprecated
  public static ActivityConversationSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the base lookup returning a binding of this class for the given layout
    // id.
    return (ActivityConversationSettingBinding)bind(component, view, R.layout.activity_conversation_setting);
  }
}
