/*
 * Binds the call screen's views to a CallVM. Changes reach the binding in two ways: onFieldChange
 * records a LiveData change, and setViewModel swaps the view model. Each sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings then takes and clears those bits under a lock and
 * re-reads only the LiveData values whose bits are set. It turns them into an icon, two texts and
 * several visibilities, and some of these combine keyboard mode, hold mode, AI speaking, opening
 * greeting and opening completed. Two click listeners send taps back to the view model, and the
 * included keyboard bar binding is invalidated, given the lifecycle owner and executed together
 * with this one.
 */
package com.lorrizo.voca.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.call.CallVM;

import androidx.appcompat.content.res.AppCompatResources;

import com.lorrizo.voca.generated.callback.OnClickListener;

/**
 * Acts as its own click receiver: both OnClickListener instances call back into
 * _internalCallbackOnClick with their numeric id.
 */
public class ActivityCallBindingImpl extends ActivityCallBinding implements OnClickListener.Listener {

    /**
     * Describes the one included layout: the view in slot 1 hosts the keyboard bar layout, whose
     * binding lands in slot 11 of the 32-slot bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 12 to 31 for views found by id. Slots 0 to 10 are views found by
     * binding tag, and slot 11 is the included binding.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Listener built with id 2. It is attached to imgMicroState, and _internalCallbackOnClick
     * routes it to onChangeMicroState.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Listener built with id 1. It is attached to txtInterrupt and routed to interruptAi.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * Pending-change bits. Bits 0x1 to 0x800 stand for local field ids 0 to 11 (bit = 1 << id),
     * 0x1000 for a new view model and 0x2000 for a full rebind. Higher bits are only ever ORed
     * into executeBindings' local copy. Starting at -1, with every bit set, makes
     * hasPendingBindings report true until the constructor's invalidateAll narrows it to 0x2000.
     */
    private long mDirtyFlags = -1L;

    static {
        // The 32 here must match the 32 passed to mapBindings and the highest slot the constructor
        // casts, which is 31.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(1, new String[]{"view_call_keyboard_bar"}, new int[]{11}, new int[]{R.layout.view_call_keyboard_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.glTop10, 12);
        sViewsWithIds.put(R.id.barrierTopChrome, 13);
        sViewsWithIds.put(R.id.imgAIVoice, 14);
        sViewsWithIds.put(R.id.imgPrompt, 15);
        sViewsWithIds.put(R.id.spinnerPrompt, 16);
        sViewsWithIds.put(R.id.holdStatusBlock, 17);
        sViewsWithIds.put(R.id.txtHoldHint, 18);
        sViewsWithIds.put(R.id.holdWaveform, 19);
        sViewsWithIds.put(R.id.barrierHoldHint, 20);
        sViewsWithIds.put(R.id.bottomTextBlock, 21);
        sViewsWithIds.put(R.id.txtAIRights, 22);
        sViewsWithIds.put(R.id.imgCallClose, 23);
        sViewsWithIds.put(R.id.imgCallSettings, 24);
        sViewsWithIds.put(R.id.chatFrame, 25);
        sViewsWithIds.put(R.id.rvChat, 26);
        sViewsWithIds.put(R.id.vTopMask, 27);
        sViewsWithIds.put(R.id.viewPromptBox, 28);
        sViewsWithIds.put(R.id.txtPromptContent, 29);
        sViewsWithIds.put(R.id.txtPromptLabel, 30);
        sViewsWithIds.put(R.id.callGuideOverlay, 31);
    }

    /**
     * Collects the layout's views into a 32-slot array through mapBindings, using the include and
     * id tables above, then hands the array to the private constructor that casts each slot into
     * its field.
     */
    public ActivityCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    private ActivityCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the count of local observable ids, 0 to 11, that onFieldChange switches on and
        // updateLiveDataRegistration uses. The casts below must follow the order of the parent
        // constructor's parameters.
        super(bindingComponent, root, 12
                , (androidx.constraintlayout.widget.Barrier) bindings[20]
                , (androidx.constraintlayout.widget.Barrier) bindings[13]
                , (android.widget.LinearLayout) bindings[21]
                , (com.lorrizo.voca.module.call.guide.CallGuideOverlay) bindings[31]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[25]
                , (androidx.constraintlayout.widget.Guideline) bindings[12]
                , (android.widget.LinearLayout) bindings[17]
                , (com.lorrizo.voca.module.call.holdtalk.HoldWaveformView) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
                , (com.lorrizo.voca.module.call.holdtalk.PushToTalkButton) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[26]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.FrameLayout) bindings[16]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (android.view.View) bindings[27]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (com.lorrizo.voca.widgets.AudioWaveformView) bindings[2]
                , (com.lorrizo.voca.databinding.ViewCallKeyboardBarBinding) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
        );
        // Clears the binding tags that mapBindings read from the tagged views in slots 0 to 10.
        this.callRoot.setTag(null);
        this.imgKeyboard.setTag(null);
        this.imgMicroState.setTag(null);
        this.pushToTalkButton.setTag(null);
        this.slotPrompt.setTag(null);
        this.txtFinishPractice.setTag(null);
        this.txtInterrupt.setTag(null);
        this.txtTimeLeft.setTag(null);
        this.txtTimeProgress.setTag(null);
        this.viewAICall.setTag(null);
        this.viewAudioWave.setTag(null);
        // Marks the keyboard bar binding as contained in this one, so a rebind it requests is
        // forwarded to this binding.
        setContainedBinding(this.viewKeyboardBar);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Ids 1 and 2 are the sourceId values _internalCallbackOnClick switches on. The listeners
        // reach the views only in a pass where bit 0x2000 is set.
        mCallback6 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 2);
        // Sets 0x2000 and schedules the first pass, which attaches the click listeners and
        // evaluates every expression, even with no view model yet. For example, a null view model
        // gives the disabled microphone icon and a GONE txtTimeLeft.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are read under the same lock that guards every write to mDirtyFlags. The
        // keyboard bar keeps its own state, so it is asked separately.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewKeyboardBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x2000 is part of every mask that tests stored bits, so
            // this bit alone makes the next pass recompute and reapply every view. It is also the
            // only bit that reattaches the click listeners.
            mDirtyFlags = 8192L;
        }
        // Invalidates the included keyboard bar as well, so its views are rebound in the same
        // cycle.
        viewKeyboardBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 12 is the view model's variable id, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id returns false, telling the caller this layout has no
        // such variable.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.call.CallVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, or 4 for the keyboard
        // bar. Each handler sets bit 1 << id and returns true so a rebind is requested; an unknown
        // id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMicroEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelHoldModeActive((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelTimeLeftVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelHasOpeningCompleted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4:
                // Id 4 belongs to the keyboard bar binding, not to a LiveData. No
                // updateLiveDataRegistration call in executeBindings uses slot 4.
                return onChangeViewKeyboardBar((com.lorrizo.voca.databinding.ViewCallKeyboardBarBinding) object, fieldId);
            case 5:
                return onChangeViewModelProgressCompleted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6:
                return onChangeViewModelTimeProgressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7:
                return onChangeViewModelAiSpeaking((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8:
                return onChangeViewModelKeyboardMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9:
                return onChangeViewModelInterruptVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10:
                return onChangeViewModelOpeningGreeting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11:
                return onChangeViewModelTimeLeftText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMicroEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMicroEnable, int fieldId) {
        // A LiveData change arrives with fieldId 0. Any other fieldId is ignored and returns
        // false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 falls only in masks 0x3fef and 0x3001, so a microphone-enable change
                // recomputes just the microphone icon.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHoldModeActive(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHoldModeActive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 is tested by 0x3102 and 0x358a. A hold-mode change therefore recomputes
                // the microphone and push-to-talk visibilities and the audio-wave visibility.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTimeLeftVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelTimeLeftVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHasOpeningCompleted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasOpeningCompleted, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x8 lies only in 0x358a, so opening completion affects just the audio-wave
                // visibility.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewKeyboardBar(com.lorrizo.voca.databinding.ViewCallKeyboardBarBinding ViewKeyboardBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x10 sits outside 0x3fef. The keyboard bar's own views are refreshed by
                // executeBindingsOn at the end of each pass.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelProgressCompleted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelProgressCompleted, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTimeProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTimeProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAiSpeaking(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelAiSpeaking, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x80 lies in 0x358a, so AI speaking feeds only the audio-wave rule.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelKeyboardMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelKeyboardMode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x100 appears in 0x3100, 0x3102, 0x3300 and 0x358a. Keyboard mode therefore
                // touches the keyboard icon and prompt slot, the microphone, push-to-talk,
                // interrupt and audio-wave visibilities.
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelInterruptVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelInterruptVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelOpeningGreeting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelOpeningGreeting, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x400 lies in 0x358a, so the opening greeting feeds only the audio-wave
                // rule.
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTimeLeftText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTimeLeftText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.call.CallVM ViewModel) {
        // The field is written before the lock. Bit 0x1000 is in every stored-bit mask, so the
        // next pass re-reads each LiveData from the new view model and moves each registration
        // onto it.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        // Announces that variable 12 changed to anyone listening on this binding, then schedules a
        // pass.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Hands the same owner to the keyboard bar so its LiveData observation follows this
        // screen's lifecycle.
        this.viewKeyboardBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step. A change that lands while this pass runs
        // sets fresh bits and requests another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CallVM viewModel = mViewModel;
        Drawable viewModelMicroEnableDrawable;
        LiveData<Boolean> viewModelHoldModeActive;
        Boolean viewModelHoldModeActiveGetValue;
        boolean viewModelHoldModeActiveBoolean;
        int txtTimeLeftVisibility;
        int txtTimeProgressVisibility;
        int txtFinishPracticeVisibility;
        String viewModelTimeProgressTextGetValue;
        LiveData<Boolean> viewModelKeyboardMode;
        Boolean viewModelKeyboardModeGetValue;
        boolean viewModelKeyboardModeBoolean;
        int keyboardModeVisibility;
        boolean viewModelInterruptVisibleBoolean;
        String viewModelTimeLeftTextGetValue;

        // 0x3fef covers every stored bit except 0x10. When none of them is set, every local takes
        // a neutral default in the else branch, and each setter below skips because its mask is a
        // subset of 0x3fef.
        if ((dirtyFlags & 0x3fefL) != 0) {
            // Each block below reads one LiveData and re-registers its slot, which drops the old
            // source when the view model changed or is null, then converts the value. safeUnbox
            // turns a null view model, a null LiveData or an unset value into false.
            if ((dirtyFlags & 0x3001L) != 0) {
                LiveData<Boolean> viewModelMicroEnable;
                if (viewModel != null) {
                    viewModelMicroEnable = viewModel.getMicroEnable();
                } else {
                    viewModelMicroEnable = null;
                }
                updateLiveDataRegistration(0, viewModelMicroEnable);
                boolean viewModelMicroEnableBoolean = ViewDataBinding.safeUnbox(viewModelMicroEnable != null
                        ? viewModelMicroEnable.getValue() : null);
                if ((dirtyFlags & 0x3001L) != 0) {
                    dirtyFlags |= viewModelMicroEnableBoolean ? 0x800000L : 0x400000L;
                }
                // True picks ic_micro_enable; false, including the case of no view model, picks
                // ic_micro_disable. The drawable is loaded through the image view's own context.
                viewModelMicroEnableDrawable = AppCompatResources.getDrawable(imgMicroState.getContext(), viewModelMicroEnableBoolean
                        ? R.drawable.ic_micro_enable : R.drawable.ic_micro_disable);
            } else {
                viewModelMicroEnableDrawable = null;
            }
            if ((dirtyFlags & 0x3102L) != 0) {
                if (viewModel != null) {
                    viewModelHoldModeActive = viewModel.getHoldModeActive();
                } else {
                    viewModelHoldModeActive = null;
                }
                // Hold mode is kept in locals, both the LiveData and its raw value, because it may
                // be read again further down when keyboard mode turns out to be false.
                updateLiveDataRegistration(1, viewModelHoldModeActive);
                if (viewModelHoldModeActive != null) {
                    viewModelHoldModeActiveGetValue = viewModelHoldModeActive.getValue();
                } else {
                    viewModelHoldModeActiveGetValue = null;
                }
                viewModelHoldModeActiveBoolean = ViewDataBinding.safeUnbox(viewModelHoldModeActiveGetValue);
                if ((dirtyFlags & 0x3102L) != 0) {
                    if (viewModelHoldModeActiveBoolean) {
                        // 0x20000000000 records that hold mode is true. It is tested later to
                        // recompute notKeyboardMode for the push-to-talk button.
                        dirtyFlags |= 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
            } else {
                viewModelHoldModeActive = null;
                viewModelHoldModeActiveGetValue = null;
                viewModelHoldModeActiveBoolean = false;
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                LiveData<Boolean> viewModelTimeLeftVisible;
                if (viewModel != null) {
                    viewModelTimeLeftVisible = viewModel.getTimeLeftVisible();
                } else {
                    viewModelTimeLeftVisible = null;
                }
                updateLiveDataRegistration(2, viewModelTimeLeftVisible);
                boolean viewModelTimeLeftVisibleBoolean = ViewDataBinding.safeUnbox(viewModelTimeLeftVisible != null
                        ? viewModelTimeLeftVisible.getValue() : null);
                if ((dirtyFlags & 0x3004L) != 0) {
                    dirtyFlags |= viewModelTimeLeftVisibleBoolean ? 0x80000000000L : 0x40000000000L;
                }
                // timeLeftVisible true gives VISIBLE; false or unset gives GONE.
                txtTimeLeftVisibility = viewModelTimeLeftVisibleBoolean ? View.VISIBLE : View.GONE;
            } else {
                // 0 equals View.VISIBLE but is never applied here, because the txtTimeLeft
                // visibility setter is guarded by the same 0x3004 mask. The same holds for the
                // other 0 defaults.
                txtTimeLeftVisibility = 0;
            }
            if ((dirtyFlags & 0x3020L) != 0) {
                LiveData<Boolean> viewModelProgressCompleted;
                if (viewModel != null) {
                    viewModelProgressCompleted = viewModel.getProgressCompleted();
                } else {
                    viewModelProgressCompleted = null;
                }
                updateLiveDataRegistration(5, viewModelProgressCompleted);
                boolean viewModelProgressCompletedBoolean = ViewDataBinding.safeUnbox(viewModelProgressCompleted != null
                        ? viewModelProgressCompleted.getValue() : null);
                if ((dirtyFlags & 0x3020L) != 0) {
                    dirtyFlags |= viewModelProgressCompletedBoolean ? 0x800200000L : 0x400100000L;
                }
                // Completion swaps the two views. True shows txtFinishPractice and hides
                // txtTimeProgress; false or unset does the reverse.
                txtTimeProgressVisibility = viewModelProgressCompletedBoolean ? View.GONE : View.VISIBLE;
                txtFinishPracticeVisibility = viewModelProgressCompletedBoolean ? View.VISIBLE : View.GONE;
            } else {
                txtTimeProgressVisibility = 0;
                txtFinishPracticeVisibility = 0;
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                LiveData<String> viewModelTimeProgressText;
                if (viewModel != null) {
                    viewModelTimeProgressText = viewModel.getTimeProgressText();
                } else {
                    viewModelTimeProgressText = null;
                }
                updateLiveDataRegistration(6, viewModelTimeProgressText);
                if (viewModelTimeProgressText != null) {
                    viewModelTimeProgressTextGetValue = viewModelTimeProgressText.getValue();
                } else {
                    viewModelTimeProgressTextGetValue = null;
                }
            } else {
                viewModelTimeProgressTextGetValue = null;
            }
            // 0x358a gathers every input of the audio-wave rule: hold, opening completed, AI
            // speaking, keyboard mode and opening greeting. Keyboard mode, the first term of that
            // OR chain, is therefore read whenever any of them changes.
            if ((dirtyFlags & 0x358aL) != 0) {
                if (viewModel != null) {
                    viewModelKeyboardMode = viewModel.getKeyboardMode();
                } else {
                    viewModelKeyboardMode = null;
                }
                updateLiveDataRegistration(8, viewModelKeyboardMode);
                if (viewModelKeyboardMode != null) {
                    viewModelKeyboardModeGetValue = viewModelKeyboardMode.getValue();
                } else {
                    viewModelKeyboardModeGetValue = null;
                }
                viewModelKeyboardModeBoolean = ViewDataBinding.safeUnbox(viewModelKeyboardModeGetValue);
                if ((dirtyFlags & 0x358aL) != 0) {
                    if (viewModelKeyboardModeBoolean) {
                        // 0x80000 and 0x40000 record keyboard mode as true or false. 0x40000 later
                        // triggers reading hold mode, the next term of keyboardOrHold.
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x3100L) != 0) {
                    if (viewModelKeyboardModeBoolean) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                // The keyboard icon and prompt slot are hidden while keyboard mode is on and shown
                // otherwise. Without 0x3100 the value stays VISIBLE, but then the setter guarded
                // by 0x3100 does not run.
                if ((dirtyFlags & 0x3100L) != 0 && viewModelKeyboardModeBoolean) {
                    keyboardModeVisibility = View.GONE;
                } else {
                    keyboardModeVisibility = View.VISIBLE;
                }
            } else {
                viewModelKeyboardMode = null;
                viewModelKeyboardModeGetValue = null;
                keyboardModeVisibility = 0;
                viewModelKeyboardModeBoolean = false;
            }
            if ((dirtyFlags & 0x3300L) != 0) {
                LiveData<Boolean> viewModelInterruptVisible;
                if (viewModel != null) {
                    viewModelInterruptVisible = viewModel.getInterruptVisible();
                } else {
                    viewModelInterruptVisible = null;
                }
                updateLiveDataRegistration(9, viewModelInterruptVisible);
                viewModelInterruptVisibleBoolean = ViewDataBinding.safeUnbox(viewModelInterruptVisible != null
                        ? viewModelInterruptVisible.getValue() : null);
                if ((dirtyFlags & 0x3300L) != 0) {
                    if (viewModelInterruptVisibleBoolean) {
                        // 0x2000000000 records that the interrupt is visible. Only then does the
                        // interrupt rule need keyboard mode, which the block after this one reads.
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
            } else {
                viewModelInterruptVisibleBoolean = false;
            }
            if ((dirtyFlags & 0x3800L) != 0) {
                LiveData<String> viewModelTimeLeftText;
                if (viewModel != null) {
                    viewModelTimeLeftText = viewModel.getTimeLeftText();
                } else {
                    viewModelTimeLeftText = null;
                }
                updateLiveDataRegistration(11, viewModelTimeLeftText);
                if (viewModelTimeLeftText != null) {
                    viewModelTimeLeftTextGetValue = viewModelTimeLeftText.getValue();
                } else {
                    viewModelTimeLeftTextGetValue = null;
                }
            } else {
                viewModelTimeLeftTextGetValue = null;
            }
        } else {
            viewModelTimeLeftTextGetValue = null;
            viewModelMicroEnableDrawable = null;
            viewModelHoldModeActive = null;
            viewModelTimeProgressTextGetValue = null;
            viewModelKeyboardMode = null;
            viewModelKeyboardModeGetValue = null;
            viewModelHoldModeActiveGetValue = null;
            viewModelInterruptVisibleBoolean = false;
            txtTimeLeftVisibility = 0;
            txtTimeProgressVisibility = 0;
            txtFinishPracticeVisibility = 0;
            keyboardModeVisibility = 0;
            viewModelHoldModeActiveBoolean = false;
            viewModelKeyboardModeBoolean = false;
        }

        // read !viewModel.getKeyboardMode() when the interrupt button may be shown
        boolean notKeyboardMode;
        if ((dirtyFlags & 0x2000000000L) != 0) {
            if (viewModel != null) {
                viewModelKeyboardMode = viewModel.getKeyboardMode();
            }
            // Slot 8 is registered again with the same keyboard-mode LiveData the earlier block
            // used, so observation stays on one source.
            updateLiveDataRegistration(8, viewModelKeyboardMode);
            viewModelKeyboardModeBoolean = ViewDataBinding.safeUnbox(viewModelKeyboardMode != null
                    ? viewModelKeyboardMode.getValue() : viewModelKeyboardModeGetValue);
            if ((dirtyFlags & 0x358aL) != 0) {
                if (viewModelKeyboardModeBoolean) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x3100L) != 0) {
                if (viewModelKeyboardModeBoolean) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            notKeyboardMode = !viewModelKeyboardModeBoolean;
        } else {
            notKeyboardMode = false;
        }

        // viewModel.getInterruptVisible() && !viewModel.getKeyboardMode() ? View.VISIBLE : View.GONE
        int txtInterruptVisibility;
        if ((dirtyFlags & 0x3300L) != 0) {
            boolean interruptShown;
            // For example, interrupt visible with keyboard mode off gives interruptShown true and
            // VISIBLE. The interrupt hidden, or keyboard mode on, gives GONE.
            if (viewModelInterruptVisibleBoolean) {
                interruptShown = notKeyboardMode;
            } else {
                interruptShown = false;
            }
            if ((dirtyFlags & 0x3300L) != 0) {
                dirtyFlags |= interruptShown ? 0x2000000L : 0x1000000L;
            }
            if (!interruptShown) {
                txtInterruptVisibility = View.GONE;
            } else {
                txtInterruptVisibility = View.VISIBLE;
            }
        } else {
            txtInterruptVisibility = 0;
        }

        // 0x40000 means keyboard mode is false, so keyboardOrHold depends on hold mode. Hold mode
        // is read here because the earlier hold block skips when only AI speaking or an opening
        // value changed.
        if ((dirtyFlags & 0x40000L) != 0) {
            if (viewModel != null) {
                viewModelHoldModeActive = viewModel.getHoldModeActive();
            }
            updateLiveDataRegistration(1, viewModelHoldModeActive);
            viewModelHoldModeActiveBoolean = ViewDataBinding.safeUnbox(viewModelHoldModeActive != null
                    ? viewModelHoldModeActive.getValue() : viewModelHoldModeActiveGetValue);
            if ((dirtyFlags & 0x3102L) != 0) {
                if (viewModelHoldModeActiveBoolean) {
                    dirtyFlags |= 0x20000000000L;
                } else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
        }

        // viewModel.getKeyboardMode() || viewModel.getHoldModeActive()
        boolean keyboardOrHold;
        int imgMicroStateVisibility;
        if ((dirtyFlags & 0x358aL) != 0) {
            // Keyboard mode short-circuits: when it is true, hold mode is not consulted.
            if (viewModelKeyboardModeBoolean) {
                keyboardOrHold = true;
            } else {
                keyboardOrHold = viewModelHoldModeActiveBoolean;
            }
            if ((dirtyFlags & 0x358aL) != 0) {
                if (keyboardOrHold) {
                    // 0x4000 means neither keyboard nor hold mode is on. It is the signal to read
                    // AI speaking, the next term of the chain.
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3102L) != 0) {
                dirtyFlags |= keyboardOrHold ? 0x200000000L : 0x100000000L;
            }
            // The microphone toggle hides whenever keyboard or hold mode is on. For example,
            // keyboard off with hold on gives GONE, and both off gives VISIBLE.
            imgMicroStateVisibility = (dirtyFlags & 0x3102L) != 0 && keyboardOrHold ? View.GONE : View.VISIBLE;
        } else {
            imgMicroStateVisibility = 0;
            keyboardOrHold = false;
        }

        // When hold mode is true, notKeyboardMode is recomputed here. The interrupt block sets it
        // only when the interrupt is visible and otherwise leaves it false.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            notKeyboardMode = !viewModelKeyboardModeBoolean;
        }

        // keyboardOrHold || viewModel.getAiSpeaking()
        boolean aiSpeakingOrBusy;
        // AI speaking is read only when keyboardOrHold is false. A true keyboardOrHold already
        // decides the OR and is folded in just below.
        if ((dirtyFlags & 0x4000L) != 0) {
            LiveData<Boolean> viewModelAiSpeaking;
            if (viewModel != null) {
                viewModelAiSpeaking = viewModel.getAiSpeaking();
            } else {
                viewModelAiSpeaking = null;
            }
            updateLiveDataRegistration(7, viewModelAiSpeaking);
            aiSpeakingOrBusy = ViewDataBinding.safeUnbox(viewModelAiSpeaking != null
                    ? viewModelAiSpeaking.getValue() : null);
        } else {
            aiSpeakingOrBusy = false;
        }
        if ((dirtyFlags & 0x358aL) != 0) {
            if (keyboardOrHold) {
                aiSpeakingOrBusy = true;
            }
            if ((dirtyFlags & 0x358aL) != 0) {
                dirtyFlags |= aiSpeakingOrBusy ? 0x20000L : 0x10000L;
            }
        } else {
            aiSpeakingOrBusy = false;
        }

        // viewModel.getHoldModeActive() && !viewModel.getKeyboardMode() ? View.VISIBLE : View.GONE
        int pushToTalkButtonVisibility;
        // Push-to-talk shows only with hold mode on and keyboard mode off. Hold on with keyboard
        // off gives VISIBLE, hold on with keyboard on gives GONE, and hold off always gives GONE.
        if ((dirtyFlags & 0x3102L) != 0) {
            if (!viewModelHoldModeActiveBoolean) {
                notKeyboardMode = false;
            }
            if ((dirtyFlags & 0x3102L) != 0) {
                dirtyFlags |= notKeyboardMode ? 0x20000000L : 0x10000000L;
            }
            if (!notKeyboardMode) {
                pushToTalkButtonVisibility = View.GONE;
            } else {
                pushToTalkButtonVisibility = View.VISIBLE;
            }
        } else {
            pushToTalkButtonVisibility = 0;
        }

        // aiSpeakingOrBusy || viewModel.getOpeningGreeting()
        boolean openingGreetingOrBusy;
        // 0x10000 means keyboard mode, hold mode and AI speaking are all false, so the opening
        // greeting decides the next term.
        if ((dirtyFlags & 0x10000L) != 0) {
            LiveData<Boolean> viewModelOpeningGreeting;
            if (viewModel != null) {
                viewModelOpeningGreeting = viewModel.getOpeningGreeting();
            } else {
                viewModelOpeningGreeting = null;
            }
            updateLiveDataRegistration(10, viewModelOpeningGreeting);
            openingGreetingOrBusy = ViewDataBinding.safeUnbox(viewModelOpeningGreeting != null
                    ? viewModelOpeningGreeting.getValue() : null);
        } else {
            openingGreetingOrBusy = false;
        }
        if ((dirtyFlags & 0x358aL) != 0) {
            if (aiSpeakingOrBusy) {
                openingGreetingOrBusy = true;
            }
            if ((dirtyFlags & 0x358aL) != 0) {
                dirtyFlags |= openingGreetingOrBusy ? 0x8000000000L : 0x4000000000L;
            }
        } else {
            openingGreetingOrBusy = false;
        }

        // openingGreetingOrBusy || !viewModel.getHasOpeningCompleted()
        boolean audioWaveHidden;
        boolean openingNotCompleted;
        // 0x4000000000 means every earlier term is false, so opening completion decides the wave.
        // audioWaveHidden starts at true and is replaced below only in that case.
        if ((dirtyFlags & 0x4000000000L) != 0) {
            LiveData<Boolean> viewModelHasOpeningCompleted;
            if (viewModel != null) {
                viewModelHasOpeningCompleted = viewModel.getHasOpeningCompleted();
            } else {
                viewModelHasOpeningCompleted = null;
            }
            updateLiveDataRegistration(3, viewModelHasOpeningCompleted);
            boolean viewModelHasOpeningCompletedBoolean = ViewDataBinding.safeUnbox(viewModelHasOpeningCompleted != null
                    ? viewModelHasOpeningCompleted.getValue() : null);
            audioWaveHidden = true;
            openingNotCompleted = !viewModelHasOpeningCompletedBoolean;
        } else {
            audioWaveHidden = true;
            openingNotCompleted = false;
        }
        int viewAudioWaveVisibility;
        if ((dirtyFlags & 0x358aL) != 0) {
            if (!openingGreetingOrBusy) {
                audioWaveHidden = openingNotCompleted;
            }
            if ((dirtyFlags & 0x358aL) != 0) {
                dirtyFlags |= audioWaveHidden ? 0x8000000L : 0x4000000L;
            }
            // For example, all four busy values false with the opening completed gives VISIBLE.
            // Any busy value true, or the opening not completed, gives GONE.
            viewAudioWaveVisibility = audioWaveHidden ? View.GONE : View.VISIBLE;
        } else {
            viewAudioWaveVisibility = 0;
        }

        if ((dirtyFlags & 0x3100L) != 0) {
            this.imgKeyboard.setVisibility(keyboardModeVisibility);
            this.slotPrompt.setVisibility(keyboardModeVisibility);
        }
        // Listeners are attached only on a full rebind (0x2000), which the constructor's
        // invalidateAll sets for the first pass.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.imgMicroState.setOnClickListener(mCallback7);
            this.txtInterrupt.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imgMicroState, viewModelMicroEnableDrawable);
        }
        // Both views share the hold and keyboard mask because both visibilities derive from those
        // two values.
        if ((dirtyFlags & 0x3102L) != 0) {
            this.imgMicroState.setVisibility(imgMicroStateVisibility);
            this.pushToTalkButton.setVisibility(pushToTalkButtonVisibility);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            this.txtFinishPractice.setVisibility(txtFinishPracticeVisibility);
            this.txtTimeProgress.setVisibility(txtTimeProgressVisibility);
        }
        if ((dirtyFlags & 0x3300L) != 0) {
            this.txtInterrupt.setVisibility(txtInterruptVisibility);
        }
        if ((dirtyFlags & 0x3800L) != 0) {
            // TextViewBindingAdapter.setText compares with the current text first, so an unchanged
            // string leaves the view alone.
            TextViewBindingAdapter.setText(this.txtTimeLeft, viewModelTimeLeftTextGetValue);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            this.txtTimeLeft.setVisibility(txtTimeLeftVisibility);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            TextViewBindingAdapter.setText(this.txtTimeProgress, viewModelTimeProgressTextGetValue);
        }
        if ((dirtyFlags & 0x358aL) != 0) {
            this.viewAudioWave.setVisibility(viewAudioWaveVisibility);
        }
        // The keyboard bar's pending changes run at the end of every pass, after this layout's own
        // views are set.
        executeBindingsOn(viewKeyboardBar);
    }

    // callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each listener was built with: 1 for txtInterrupt, 2 for
        // imgMicroState. With no view model set, the tap is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.lorrizo.voca.module.call.CallVM viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null ? viewModel.interruptAi() : null
                if (viewModelJavaLangObjectNull) {

                    // Asks the view model to interrupt the AI. The button is visible only while
                    // interruptVisible is true and keyboard mode is off.
                    viewModel.interruptAi();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.lorrizo.voca.module.call.CallVM viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null ? viewModel.onChangeMicroState() : null
                if (viewModelJavaLangObjectNull) {

                    // Hands the microphone toggle to the view model. The icon follows microEnable
                    // on the next pass.
                    viewModel.onChangeMicroState();
                }
                break;
            }
        }
    }

}
