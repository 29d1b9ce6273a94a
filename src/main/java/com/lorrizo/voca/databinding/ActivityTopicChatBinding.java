/*
 * Holds the typed view references for the topic chat layout. It also provides the static entry
 * points that inflate R.layout.activity_topic_chat or bind an existing view of it. Each path
 * delegates to ViewDataBinding, which creates the concrete subclass. That subclass passes every
 * view into this constructor, which stores each one in a public final field. The class declares no
 * view model field or setter, so callers work with the screen only through these view fields.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.widgets.AudioWaveformView;
import com.lorrizo.voca.widgets.LoadFailedView;
import com.lorrizo.voca.widgets.RipplePulseView;

public abstract class ActivityTopicChatBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btnCancelRec;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView btnKeyboardIdle;

  @NonNull
  public final AppCompatImageView btnKeyboardRec;

  @NonNull
  public final AppCompatImageView btnMenu;

  @NonNull
  public final AppCompatImageView btnMicIdle;

  @NonNull
  public final AppCompatImageView btnMicKeyboard;

  @NonNull
  public final AppCompatImageView btnSendRec;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final FrameLayout groupSending;

  @NonNull
  public final ConstraintLayout inputArea;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final RecyclerView rvChat;

  /**
   * Declared as a plain View, so only the View API is available on it without a cast.
   */
  @NonNull
  public final View taskDivider;

  @NonNull
  public final View taskFlash;

  @NonNull
  public final LinearLayoutCompat taskPanel;

  @NonNull
  public final LinearLayoutCompat tasksContainer;

  @NonNull
  public final AppCompatTextView tvAiDisclaimer;

  @NonNull
  public final AppCompatTextView tvTaskSummary;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AudioWaveformView viewAudioWave;

  @NonNull
  public final LoadFailedView viewLoadFailed;

  @NonNull
  public final RipplePulseView viewSendRipple;

  /**
   * Parameters are in alphabetical order by field name. The subclass maps each one to its layout
   * slot.
   */
  public ActivityTopicChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnCancelRec, AppCompatImageView btnClose,
      AppCompatImageView btnKeyboardIdle, AppCompatImageView btnKeyboardRec,
      AppCompatImageView btnMenu, AppCompatImageView btnMicIdle,
      AppCompatImageView btnMicKeyboard, AppCompatImageView btnSendRec,
      AppCompatEditText etInput, FrameLayout groupSending, ConstraintLayout inputArea,
      FrameLayout loadingOverlay, RecyclerView rvChat, View taskDivider, View taskFlash,
      LinearLayoutCompat taskPanel, LinearLayoutCompat tasksContainer,
      AppCompatTextView tvAiDisclaimer, AppCompatTextView tvTaskSummary, AppCompatTextView tvTitle,
      AudioWaveformView viewAudioWave, LoadFailedView viewLoadFailed,
      RipplePulseView viewSendRipple) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Every view is stored as passed. All are marked @NonNull, so each must be present in the
    // inflated layout.
    this.btnCancelRec = btnCancelRec;
    this.btnClose = btnClose;
    this.btnKeyboardIdle = btnKeyboardIdle;
    this.btnKeyboardRec = btnKeyboardRec;
    this.btnMenu = btnMenu;
    this.btnMicIdle = btnMicIdle;
    this.btnMicKeyboard = btnMicKeyboard;
    this.btnSendRec = btnSendRec;
    this.etInput = etInput;
    this.groupSending = groupSending;
    this.inputArea = inputArea;
    this.loadingOverlay = loadingOverlay;
    this.rvChat = rvChat;
    this.taskDivider = taskDivider;
    this.taskFlash = taskFlash;
    this.taskPanel = taskPanel;
    this.tasksContainer = tasksContainer;
    this.tvAiDisclaimer = tvAiDisclaimer;
    this.tvTaskSummary = tvTaskSummary;
    this.tvTitle = tvTitle;
    this.viewAudioWave = viewAudioWave;
    this.viewLoadFailed = viewLoadFailed;
    this.viewSendRipple = viewSendRipple;
  }

  @NonNull
  public static ActivityTopicChatBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTopicChatBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent and no attachment; the caller adds the returned root wherever it is
    // needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTopicChatBinding bind(@NonNull View view) {
    // The view must come from R.layout.activity_topic_chat for the cast in the two-argument bind
    // to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityTopicChatBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates its binding. When attachToRoot is true, the
    // result is added to root.
    return ViewDataBinding.<ActivityTopicChatBinding>inflateInternal(inflater, R.layout.activity_topic_chat, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityTopicChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Does the same inflation with no parent and attachToRoot false.
    return ViewDataBinding.<ActivityTopicChatBinding>inflateInternal(inflater, R.layout.activity_topic_chat, null, false, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityTopicChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding found for the view is not an
    // ActivityTopicChatBinding.
    return (ActivityTopicChatBinding)bind(component, view, R.layout.activity_topic_chat);
  }
}
