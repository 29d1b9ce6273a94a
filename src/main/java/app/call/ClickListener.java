/*
 * Serves as a single View.OnClickListener for many screens: the int kind chosen at construction
 * selects a branch, and target is cast to the type that branch expects. Most branches forward the
 * click and its view to a static handler on the target's class. A few act directly on the target:
 * invoking a stored callback, clearing an edit text, or toggling password masking. A kind that
 * does not match its target's type throws ClassCastException when clicked, not when built.
 */
package app.call;

import android.app.Dialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.topic.CorrectionTipPresenter;
import app.topic.TopicCallback;
import com.lorrizo.voca.module.avatar.call.AvatarCallGuideDialogFragment;
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView;
import com.lorrizo.voca.module.avatar.call.AvatarWordDetailSheet;
import com.lorrizo.voca.module.call.CallStartActivity;
import com.lorrizo.voca.module.call.CallWordDetailSheet;
import com.lorrizo.voca.module.chat.ChatCustomFragment;
import com.lorrizo.voca.module.chat.ChatFragment;
import com.lorrizo.voca.module.chat.ChatTopicListAdapter;
import com.lorrizo.voca.module.chat.TopicChatAdapter;
import com.lorrizo.voca.module.chat.TopicFinishedDialog;
import com.lorrizo.voca.module.guide.GuideActivity;
import com.lorrizo.voca.module.home.HomeFragment;
import com.lorrizo.voca.module.legal.LegalDocActivity;
import com.lorrizo.voca.module.profile.LanguageLevelActivity;
import com.lorrizo.voca.module.profile.LearningLanguageActivity;
import com.lorrizo.voca.module.progress.ActivitiesActivity;
import com.lorrizo.voca.module.question.action.ActionSelectImprove;
import com.lorrizo.voca.module.record.RecordDetailActivity;
import com.lorrizo.voca.module.update.ForceUpdateDialogFragment;
import com.lorrizo.voca.module.word.DeleteWordDialogFragment;
import com.lorrizo.voca.widgets.CorrectionTipPopupController;
import com.lorrizo.voca.widgets.InterruptHintDialogFragment;
import com.lorrizo.voca.widgets.QuestResultView;
import com.lorrizo.voca.widgets.RecordConsentDialogFragment;
import com.lorrizo.voca.widgets.SubsGuideView;
import app.function.VoidAction;

public final class ClickListener implements View.OnClickListener {
    /**
     * Selects the branch: 0 to 28 have their own cases, and any other value falls to the default.
     */
    public final int kind;
    /**
     * Cast on every click to the type that the kind's branch requires.
     */
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((Dialog) target).dismiss();
                break;
            case 1:
                ForceUpdateDialogFragment.onCloseClicked(
                        (ForceUpdateDialogFragment) target, view);
                break;
            case 2:
                DeleteWordDialogFragment.onCancelDeleteClicked(
                        (DeleteWordDialogFragment) target, view);
                break;
            case 3:
                ChatCustomFragment.retryLoad((ChatCustomFragment) target, view);
                break;
            case 4:
                ChatFragment.onRecordEntryClick((ChatFragment) target, view);
                break;
            case 5:
                // Only acts when the presenter has text to show. It schedules the show first, then
                // passes that same text to onShown. With null text the click is ignored.
                CorrectionTipPresenter correctionTipPresenter =
                        (CorrectionTipPresenter) target;
                String current = correctionTipPresenter.shownText;
                if (current != null) {
                    correctionTipPresenter.scheduleShow();
                    correctionTipPresenter.onShown.invoke(current);
                }
                break;
            case 6:
                // The adapter's listener is optional; without one the click does nothing.
                TopicCallback topicCallback = ((ChatTopicListAdapter) target).itemLongClickListener;
                if (topicCallback != null) {
                    topicCallback.invoke();
                }
                break;
            case 7:
                ((TopicChatAdapter) target).stateBinder.invoke();
                break;
            case 8:
                TopicFinishedDialog.onContinueClicked(
                        (TopicFinishedDialog) target, view);
                break;
            case 9:
                com.google.android.material.textfield.c_2 clearDelegate =
                        (com.google.android.material.textfield.c_2) target;
                // Only when the delegate has an edit text is its content cleared in place through
                // its Editable, followed by the delegate's p() call; otherwise nothing happens.
                EditText editText = clearDelegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.p();
                    break;
                } else {
                    break;
                }
            case 10:
                ((com.google.android.material.textfield.i_2) target).t();
                break;
            case 11:
                com.google.android.material.textfield.s_2 passwordDelegate =
                        (com.google.android.material.textfield.s_2) target;
                // Toggles masking: a field that currently uses PasswordTransformationMethod loses
                // it and shows plain text, and any other field is given it.
                TextView textView = passwordDelegate.f;
                if (textView != null) {
                    // Read before the swap so the cursor can be put back afterwards.
                    // getSelectionEnd returns -1 when there is no selection, which the later check
                    // skips.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordDelegate.f;
                    if (textView2 == null ||
                            !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordDelegate.f.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                    } else {
                        passwordDelegate.f.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.f.setSelection(selectionEnd);
                    }
                    passwordDelegate.p();
                    break;
                } else {
                    break;
                }
            case 12:
                CorrectionTipPopupController.handlePopupClick(
                        (CorrectionTipPopupController) target, view);
                break;
            case 13:
                InterruptHintDialogFragment.onHintClicked(
                        (InterruptHintDialogFragment) target, view);
                break;
            case 14:
                QuestResultView.onStartClicked((QuestResultView) target, view);
                break;
            case 15:
                RecordConsentDialogFragment.onDisagreeClick(
                        (RecordConsentDialogFragment) target, view);
                break;
            case 16:
                SubsGuideView.onGuideButtonClick((SubsGuideView) target, view);
                break;
            case 17:
                GuideActivity.onLoginButtonClick((GuideActivity) target, view);
                break;
            case 18:
                HomeFragment.onRecordEntryClick((HomeFragment) target, view);
                break;
            case 19:
                LegalDocActivity.onBackClick((LegalDocActivity) target, view);
                break;
            case 20:
                LanguageLevelActivity.onBackClick(
                        (LanguageLevelActivity) target, view);
                break;
            case 21:
                LearningLanguageActivity.onBackClick(
                        (LearningLanguageActivity) target, view);
                break;
            case 22:
                ActivitiesActivity.onBackClick((ActivitiesActivity) target, view);
                break;
            case 23:
                AvatarCallGuideDialogFragment.advanceFromClick(
                        (AvatarCallGuideDialogFragment) target, view);
                break;
            case 24:
                // The tag view's close callback is optional; a null callback makes the click a
                // no-op.
                VoidAction onCloseClick = ((AvatarTaskTagView) target).onCloseClick;
                if (onCloseClick != null) {
                    onCloseClick.invoke();
                    break;
                }
                break;
            case 25:
                AvatarWordDetailSheet.onBookmarkClick(
                        (AvatarWordDetailSheet) target, view);
                break;
            case 26:
                ActionSelectImprove.onContinueClick(
                        (ActionSelectImprove) target, view);
                break;
            case 27:
                CallStartActivity.onBackClicked((CallStartActivity) target, view);
                break;
            case 28:
                CallWordDetailSheet.onSaveClick((CallWordDetailSheet) target, view);
                break;
            default:
                // Any kind outside 0 to 28 lands here, so target must then be a
                // RecordDetailActivity.
                RecordDetailActivity.onBackClick((RecordDetailActivity) target, view);
        }
    }
}
