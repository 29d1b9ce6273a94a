/*
 * Picks the binding class for an inflated layout, and answers lookups of layout ids by tag and of
 * binding variable names by id. A static table, filled when the class loads, maps each registered
 * layout resource id to a local code from 1 to 63. getDataBinder reads that code, checks that the
 * root view's tag names the same layout, and then constructs the matching binding. Tag-to-id and
 * id-to-name lookups go through the LayoutIdMap and BindingKeys tables. collectDependencies
 * supplies one more mapper, from the base adapters library, for layouts this class does not know.
 */
package com.lorrizo.voca;

import app.fragment.util.FragmentUtils;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.BindingKeys;
import app.binding.LayoutIdMap;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.databinding.ActivityActivitiesBindingImpl;
import com.lorrizo.voca.databinding.ActivityAutoRenewManageBindingImpl;
import com.lorrizo.voca.databinding.ActivityCallBindingImpl;
import com.lorrizo.voca.databinding.ActivityCallStartBindingImpl;
import com.lorrizo.voca.databinding.ActivityCallSummaryBindingImpl;
import com.lorrizo.voca.databinding.ActivityConversationSettingBindingImpl;
import com.lorrizo.voca.databinding.ActivityCustomCallSetupBindingImpl;
import com.lorrizo.voca.databinding.ActivityCustomTopicCreateBindingImpl;
import com.lorrizo.voca.databinding.ActivityGuideBindingImpl;
import com.lorrizo.voca.databinding.ActivityLanguageLevelBindingImpl;
import com.lorrizo.voca.databinding.ActivityLearningLanguageBindingImpl;
import com.lorrizo.voca.databinding.ActivityLegalDocBindingImpl;
import com.lorrizo.voca.databinding.ActivityLoginBindingImpl;
import com.lorrizo.voca.databinding.ActivityMainBindingImpl;
import com.lorrizo.voca.databinding.ActivityPrepPhraseBindingImpl;
import com.lorrizo.voca.databinding.ActivityQuestionBindingImpl;
import com.lorrizo.voca.databinding.ActivityRecordDetailBindingImpl;
import com.lorrizo.voca.databinding.ActivityRegisterBindingImpl;
import com.lorrizo.voca.databinding.ActivityStreakBindingImpl;
import com.lorrizo.voca.databinding.ActivitySubscribeBindingImpl;
import com.lorrizo.voca.databinding.ActivityTopicChatBindingImpl;
import com.lorrizo.voca.databinding.ActivityTopicDetailBindingImpl;
import com.lorrizo.voca.databinding.ActivityVerifyCodeBindingImpl;
import com.lorrizo.voca.databinding.DialogAutoRenewCancelBindingImpl;
import com.lorrizo.voca.databinding.DialogCallExitConfirmBindingImpl;
import com.lorrizo.voca.databinding.DialogPreviewAccessBindingImpl;
import com.lorrizo.voca.databinding.DialogPronUpgradeBindingImpl;
import com.lorrizo.voca.databinding.DialogTopicFinishedBindingImpl;
import com.lorrizo.voca.databinding.DialogTrialExpiredBindingImpl;
import com.lorrizo.voca.databinding.FragmentChatBindingImpl;
import com.lorrizo.voca.databinding.FragmentChatCustomBindingImpl;
import com.lorrizo.voca.databinding.FragmentChatTopicBindingImpl;
import com.lorrizo.voca.databinding.FragmentHomeBindingImpl;
import com.lorrizo.voca.databinding.FragmentProfileBindingImpl;
import com.lorrizo.voca.databinding.FragmentProgressBindingImpl;
import com.lorrizo.voca.databinding.FragmentTopicModeBindingImpl;
import com.lorrizo.voca.databinding.FragmentWordBindingImpl;
import com.lorrizo.voca.databinding.ItemProfileRowBindingImpl;
import com.lorrizo.voca.databinding.ItemPronSubScoreBindingImpl;
import com.lorrizo.voca.databinding.ItemPronWordCardBindingImpl;
import com.lorrizo.voca.databinding.OverlayCallGuideBindingImpl;
import com.lorrizo.voca.databinding.PageCollectListBindingImpl;
import com.lorrizo.voca.databinding.SheetAvatarCallSettingsBindingImpl;
import com.lorrizo.voca.databinding.SheetAvatarWordDetailBindingImpl;
import com.lorrizo.voca.databinding.SheetCallSettingsBindingImpl;
import com.lorrizo.voca.databinding.SheetCallWordDetailBindingImpl;
import com.lorrizo.voca.databinding.SheetPrivacyConsentBindingImpl;
import com.lorrizo.voca.databinding.SheetPurchaseConsentBindingImpl;
import com.lorrizo.voca.databinding.SheetWordDetailBindingImpl;
import com.lorrizo.voca.databinding.ViewCallKeyboardBarBindingImpl;
import com.lorrizo.voca.databinding.ViewCallStartBindingImpl;
import com.lorrizo.voca.databinding.ViewHomeUnitStickyHeaderBindingImpl;
import com.lorrizo.voca.databinding.ViewLoadFailedBindingImpl;
import com.lorrizo.voca.databinding.ViewOneTimeOfferBindingImpl;
import com.lorrizo.voca.databinding.ViewPhraseEntryBindingImpl;
import com.lorrizo.voca.databinding.ViewProfilePremiumBindingImpl;
import com.lorrizo.voca.databinding.ViewPronPanelBindingImpl;
import com.lorrizo.voca.databinding.ViewQuestProgressBindingImpl;
import com.lorrizo.voca.databinding.ViewQuestResultBindingImpl;
import com.lorrizo.voca.databinding.ViewSpeedSliderBindingImpl;
import com.lorrizo.voca.databinding.ViewSubsGuideBindingImpl;
import com.lorrizo.voca.databinding.ViewSubsItemBindingImpl;
import com.lorrizo.voca.databinding.ViewSubsStartBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every method reads only the static layoutCodes table or the two lookup
 * tables, so any number of instances share the same data. The table is complete once class
 * initialisation finishes, which is before any method here can run.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  

  /**
   * Local codes start at 1, not 0, because SparseIntArray.get returns 0 for an id it does not
   * hold. getDataBinder treats 0 as "not one of these layouts", so a layout given code 0 could
   * never be reached.
   */
  private static final int LAYOUT_ACTIVITYACTIVITIES = 1;

  private static final int LAYOUT_ACTIVITYAUTORENEWMANAGE = 2;

  private static final int LAYOUT_ACTIVITYCALL = 3;

  private static final int LAYOUT_ACTIVITYCALLSTART = 4;

  private static final int LAYOUT_ACTIVITYCALLSUMMARY = 5;

  private static final int LAYOUT_ACTIVITYCONVERSATIONSETTING = 6;

  private static final int LAYOUT_ACTIVITYCUSTOMCALLSETUP = 7;

  private static final int LAYOUT_ACTIVITYCUSTOMTOPICCREATE = 8;

  private static final int LAYOUT_ACTIVITYGUIDE = 9;

  private static final int LAYOUT_ACTIVITYLANGUAGELEVEL = 10;

  private static final int LAYOUT_ACTIVITYLEARNINGLANGUAGE = 11;

  private static final int LAYOUT_ACTIVITYLEGALDOC = 12;

  private static final int LAYOUT_ACTIVITYLOGIN = 13;

  private static final int LAYOUT_ACTIVITYMAIN = 14;

  private static final int LAYOUT_ACTIVITYPREPPHRASE = 15;

  private static final int LAYOUT_ACTIVITYQUESTION = 16;

  private static final int LAYOUT_ACTIVITYRECORDDETAIL = 17;

  private static final int LAYOUT_ACTIVITYREGISTER = 18;

  private static final int LAYOUT_ACTIVITYSTREAK = 19;

  private static final int LAYOUT_ACTIVITYSUBSCRIBE = 20;

  private static final int LAYOUT_ACTIVITYTOPICCHAT = 21;

  private static final int LAYOUT_ACTIVITYTOPICDETAIL = 22;

  private static final int LAYOUT_ACTIVITYVERIFYCODE = 23;

  /**
   * Codes 24 to 29 are the dialog layouts. Codes are numbered in alphabetical order of layout
   * name. Inside this file a code is only compared with the switch cases, so each constant, its
   * put and its case must stay in step.
   */
  private static final int LAYOUT_DIALOGAUTORENEWCANCEL = 24;

  private static final int LAYOUT_DIALOGCALLEXITCONFIRM = 25;

  private static final int LAYOUT_DIALOGPREVIEWACCESS = 26;

  private static final int LAYOUT_DIALOGPRONUPGRADE = 27;

  private static final int LAYOUT_DIALOGTOPICFINISHED = 28;

  private static final int LAYOUT_DIALOGTRIALEXPIRED = 29;

  /**
   * Codes 30 to 37 are the fragment layouts. They continue the same sequence with no gaps, which
   * is what lets the switch cover every value 1 to 63.
   */
  private static final int LAYOUT_FRAGMENTCHAT = 30;

  private static final int LAYOUT_FRAGMENTCHATCUSTOM = 31;

  private static final int LAYOUT_FRAGMENTCHATTOPIC = 32;

  private static final int LAYOUT_FRAGMENTHOME = 33;

  private static final int LAYOUT_FRAGMENTPROFILE = 34;

  private static final int LAYOUT_FRAGMENTPROGRESS = 35;

  private static final int LAYOUT_FRAGMENTTOPICMODE = 36;

  private static final int LAYOUT_FRAGMENTWORD = 37;

  /**
   * Codes 38 to 40 are list item layouts. They go through the same tag check as full screens.
   */
  private static final int LAYOUT_ITEMPROFILEROW = 38;

  private static final int LAYOUT_ITEMPRONSUBSCORE = 39;

  private static final int LAYOUT_ITEMPRONWORDCARD = 40;

  /**
   * Codes 41 and 42 are the single overlay and page layouts. They sit between the item and sheet
   * groups by alphabetical order.
   */
  private static final int LAYOUT_OVERLAYCALLGUIDE = 41;

  private static final int LAYOUT_PAGECOLLECTLIST = 42;

  /**
   * Codes 43 to 49 are the sheet layouts.
   */
  private static final int LAYOUT_SHEETAVATARCALLSETTINGS = 43;

  private static final int LAYOUT_SHEETAVATARWORDDETAIL = 44;

  private static final int LAYOUT_SHEETCALLSETTINGS = 45;

  private static final int LAYOUT_SHEETCALLWORDDETAIL = 46;

  private static final int LAYOUT_SHEETPRIVACYCONSENT = 47;

  private static final int LAYOUT_SHEETPURCHASECONSENT = 48;

  private static final int LAYOUT_SHEETWORDDETAIL = 49;

  /**
   * Codes 50 to 63 are the view layouts, the last group in the sequence.
   */
  private static final int LAYOUT_VIEWCALLKEYBOARDBAR = 50;

  private static final int LAYOUT_VIEWCALLSTART = 51;

  private static final int LAYOUT_VIEWHOMEUNITSTICKYHEADER = 52;

  private static final int LAYOUT_VIEWLOADFAILED = 53;

  private static final int LAYOUT_VIEWONETIMEOFFER = 54;

  private static final int LAYOUT_VIEWPHRASEENTRY = 55;

  private static final int LAYOUT_VIEWPROFILEPREMIUM = 56;

  private static final int LAYOUT_VIEWPRONPANEL = 57;

  private static final int LAYOUT_VIEWQUESTPROGRESS = 58;

  private static final int LAYOUT_VIEWQUESTRESULT = 59;

  private static final int LAYOUT_VIEWSPEEDSLIDER = 60;

  private static final int LAYOUT_VIEWSUBSGUIDE = 61;

  private static final int LAYOUT_VIEWSUBSITEM = 62;

  /**
   * 63 is both the highest code and the number of entries, which matches the initial capacity
   * given to layoutCodes. A new layout would take code 64 and needs its own put and switch case.
   */
  private static final int LAYOUT_VIEWSUBSSTART = 63;

  // Maps layout resource ids to the local codes used in getDataBinder
  public static final SparseIntArray layoutCodes = new SparseIntArray(63);

  static {
    // Runs once during class initialisation. Keys are R.layout resource ids and values are the
    // codes above. For example, layoutCodes.get(R.layout.activity_activities) yields 1, and any id
    // not put here yields 0.
    layoutCodes.put(R.layout.activity_activities, LAYOUT_ACTIVITYACTIVITIES);
    // The order of the puts does not affect lookups, because SparseIntArray keeps its keys sorted.
    // The order here only mirrors the constants.
    layoutCodes.put(R.layout.activity_auto_renew_manage, LAYOUT_ACTIVITYAUTORENEWMANAGE);
    layoutCodes.put(R.layout.activity_call, LAYOUT_ACTIVITYCALL);
    layoutCodes.put(R.layout.activity_call_start, LAYOUT_ACTIVITYCALLSTART);
    layoutCodes.put(R.layout.activity_call_summary, LAYOUT_ACTIVITYCALLSUMMARY);
    layoutCodes.put(R.layout.activity_conversation_setting, LAYOUT_ACTIVITYCONVERSATIONSETTING);
    layoutCodes.put(R.layout.activity_custom_call_setup, LAYOUT_ACTIVITYCUSTOMCALLSETUP);
    layoutCodes.put(R.layout.activity_custom_topic_create, LAYOUT_ACTIVITYCUSTOMTOPICCREATE);
    layoutCodes.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    layoutCodes.put(R.layout.activity_language_level, LAYOUT_ACTIVITYLANGUAGELEVEL);
    layoutCodes.put(R.layout.activity_learning_language, LAYOUT_ACTIVITYLEARNINGLANGUAGE);
    layoutCodes.put(R.layout.activity_legal_doc, LAYOUT_ACTIVITYLEGALDOC);
    layoutCodes.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    // Worked example: layoutCodes.get(R.layout.activity_main) returns 14, which selects the case
    // that builds ActivityMainBindingImpl.
    layoutCodes.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutCodes.put(R.layout.activity_prep_phrase, LAYOUT_ACTIVITYPREPPHRASE);
    layoutCodes.put(R.layout.activity_question, LAYOUT_ACTIVITYQUESTION);
    layoutCodes.put(R.layout.activity_record_detail, LAYOUT_ACTIVITYRECORDDETAIL);
    layoutCodes.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    layoutCodes.put(R.layout.activity_streak, LAYOUT_ACTIVITYSTREAK);
    layoutCodes.put(R.layout.activity_subscribe, LAYOUT_ACTIVITYSUBSCRIBE);
    layoutCodes.put(R.layout.activity_topic_chat, LAYOUT_ACTIVITYTOPICCHAT);
    layoutCodes.put(R.layout.activity_topic_detail, LAYOUT_ACTIVITYTOPICDETAIL);
    layoutCodes.put(R.layout.activity_verify_code, LAYOUT_ACTIVITYVERIFYCODE);
    layoutCodes.put(R.layout.dialog_auto_renew_cancel, LAYOUT_DIALOGAUTORENEWCANCEL);
    layoutCodes.put(R.layout.dialog_call_exit_confirm, LAYOUT_DIALOGCALLEXITCONFIRM);
    layoutCodes.put(R.layout.dialog_preview_access, LAYOUT_DIALOGPREVIEWACCESS);
    layoutCodes.put(R.layout.dialog_pron_upgrade, LAYOUT_DIALOGPRONUPGRADE);
    layoutCodes.put(R.layout.dialog_topic_finished, LAYOUT_DIALOGTOPICFINISHED);
    layoutCodes.put(R.layout.dialog_trial_expired, LAYOUT_DIALOGTRIALEXPIRED);
    // Each put pairs one layout with one code. A layout with a switch case but no put here would
    // never be reached, because its id would still read as 0.
    layoutCodes.put(R.layout.fragment_chat, LAYOUT_FRAGMENTCHAT);
    layoutCodes.put(R.layout.fragment_chat_custom, LAYOUT_FRAGMENTCHATCUSTOM);
    layoutCodes.put(R.layout.fragment_chat_topic, LAYOUT_FRAGMENTCHATTOPIC);
    layoutCodes.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    layoutCodes.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    layoutCodes.put(R.layout.fragment_progress, LAYOUT_FRAGMENTPROGRESS);
    layoutCodes.put(R.layout.fragment_topic_mode, LAYOUT_FRAGMENTTOPICMODE);
    layoutCodes.put(R.layout.fragment_word, LAYOUT_FRAGMENTWORD);
    layoutCodes.put(R.layout.item_profile_row, LAYOUT_ITEMPROFILEROW);
    layoutCodes.put(R.layout.item_pron_sub_score, LAYOUT_ITEMPRONSUBSCORE);
    layoutCodes.put(R.layout.item_pron_word_card, LAYOUT_ITEMPRONWORDCARD);
    layoutCodes.put(R.layout.overlay_call_guide, LAYOUT_OVERLAYCALLGUIDE);
    layoutCodes.put(R.layout.page_collect_list, LAYOUT_PAGECOLLECTLIST);
    layoutCodes.put(R.layout.sheet_avatar_call_settings, LAYOUT_SHEETAVATARCALLSETTINGS);
    layoutCodes.put(R.layout.sheet_avatar_word_detail, LAYOUT_SHEETAVATARWORDDETAIL);
    layoutCodes.put(R.layout.sheet_call_settings, LAYOUT_SHEETCALLSETTINGS);
    layoutCodes.put(R.layout.sheet_call_word_detail, LAYOUT_SHEETCALLWORDDETAIL);
    layoutCodes.put(R.layout.sheet_privacy_consent, LAYOUT_SHEETPRIVACYCONSENT);
    layoutCodes.put(R.layout.sheet_purchase_consent, LAYOUT_SHEETPURCHASECONSENT);
    layoutCodes.put(R.layout.sheet_word_detail, LAYOUT_SHEETWORDDETAIL);
    layoutCodes.put(R.layout.view_call_keyboard_bar, LAYOUT_VIEWCALLKEYBOARDBAR);
    layoutCodes.put(R.layout.view_call_start, LAYOUT_VIEWCALLSTART);
    layoutCodes.put(R.layout.view_home_unit_sticky_header, LAYOUT_VIEWHOMEUNITSTICKYHEADER);
    layoutCodes.put(R.layout.view_load_failed, LAYOUT_VIEWLOADFAILED);
    layoutCodes.put(R.layout.view_one_time_offer, LAYOUT_VIEWONETIMEOFFER);
    layoutCodes.put(R.layout.view_phrase_entry, LAYOUT_VIEWPHRASEENTRY);
    layoutCodes.put(R.layout.view_profile_premium, LAYOUT_VIEWPROFILEPREMIUM);
    layoutCodes.put(R.layout.view_pron_panel, LAYOUT_VIEWPRONPANEL);
    layoutCodes.put(R.layout.view_quest_progress, LAYOUT_VIEWQUESTPROGRESS);
    layoutCodes.put(R.layout.view_quest_result, LAYOUT_VIEWQUESTRESULT);
    layoutCodes.put(R.layout.view_speed_slider, LAYOUT_VIEWSPEEDSLIDER);
    layoutCodes.put(R.layout.view_subs_guide, LAYOUT_VIEWSUBSGUIDE);
    layoutCodes.put(R.layout.view_subs_item, LAYOUT_VIEWSUBSITEM);
    // This last put brings the table to 63 entries, equal to the capacity passed to the
    // SparseIntArray, so filling it needs no growth.
    layoutCodes.put(R.layout.view_subs_start, LAYOUT_VIEWSUBSSTART);
  }

  /**
   * Builds the binding for a single root view. It looks up the local code for layoutId, requires a
   * tag on the view, and constructs the binding only when the tag names the expected layout. For
   * an id not in layoutCodes it returns null. For a registered id it either returns a new binding
   * or throws, since each code 1 to 63 has its own case.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layoutId, such as one from another module, reads as 0 here. The whole block
    // is then skipped and the method returns null without touching view.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // view is only dereferenced inside this branch, so it must be non-null whenever layoutId is
      // registered. For unregistered ids it is never read.
      final Object tag = view.getTag();
      // A view without a tag can't be matched to any layout string. The method fails with a
      // RuntimeException instead of returning null, so it is never confused with the
      // unregistered-id case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layoutCodes only holds the values 1 to 63, and each has a case below, so no positive code
      // falls through to the final return. Each case compares the tag with one string and either
      // constructs the binding or throws.
      switch(localizedLayoutId) {
        // Worked example: R.layout.activity_activities gives code 1, so a view tagged exactly
        // layout/activity_activities_0 yields an ActivityActivitiesBindingImpl built from
        // component and view.
        case  LAYOUT_ACTIVITYACTIVITIES: {
          // The string literal is the receiver of equals, so a tag of any type can be tested. A
          // non-String tag, or a String with another name or suffix, compares false and falls
          // through to the throw.
          if ("layout/activity_activities_0".equals(tag)) {
            return new ActivityActivitiesBindingImpl(component, view);
          }
          // The message is whatever FragmentUtils.concatObject builds from the tag and this text.
          // The tag object itself is passed, not its string form.
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_activities is invalid. Received: "));
        }
        // Mismatch example: a view tagged layout/activity_call_0 but looked up with
        // R.layout.activity_auto_renew_manage reaches this case and throws. The tag must name the
        // same layout that the id selected.
        case  LAYOUT_ACTIVITYAUTORENEWMANAGE: {
          if ("layout/activity_auto_renew_manage_0".equals(tag)) {
            return new ActivityAutoRenewManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_auto_renew_manage is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCALL: {
          if ("layout/activity_call_0".equals(tag)) {
            return new ActivityCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_call is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCALLSTART: {
          if ("layout/activity_call_start_0".equals(tag)) {
            return new ActivityCallStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_call_start is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCALLSUMMARY: {
          if ("layout/activity_call_summary_0".equals(tag)) {
            return new ActivityCallSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_call_summary is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCONVERSATIONSETTING: {
          if ("layout/activity_conversation_setting_0".equals(tag)) {
            return new ActivityConversationSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_conversation_setting is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCUSTOMCALLSETUP: {
          if ("layout/activity_custom_call_setup_0".equals(tag)) {
            return new ActivityCustomCallSetupBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_custom_call_setup is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYCUSTOMTOPICCREATE: {
          if ("layout/activity_custom_topic_create_0".equals(tag)) {
            return new ActivityCustomTopicCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_custom_topic_create is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_guide is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYLANGUAGELEVEL: {
          if ("layout/activity_language_level_0".equals(tag)) {
            return new ActivityLanguageLevelBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_language_level is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYLEARNINGLANGUAGE: {
          if ("layout/activity_learning_language_0".equals(tag)) {
            return new ActivityLearningLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_learning_language is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYLEGALDOC: {
          if ("layout/activity_legal_doc_0".equals(tag)) {
            return new ActivityLegalDocBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_legal_doc is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_login is invalid. Received: "));
        }
        // Like every case, this constructs a new binding on each call. Nothing caches bindings, so
        // two calls for the same view give two distinct objects.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_main is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYPREPPHRASE: {
          if ("layout/activity_prep_phrase_0".equals(tag)) {
            return new ActivityPrepPhraseBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_prep_phrase is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYQUESTION: {
          if ("layout/activity_question_0".equals(tag)) {
            return new ActivityQuestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_question is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYRECORDDETAIL: {
          if ("layout/activity_record_detail_0".equals(tag)) {
            return new ActivityRecordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_record_detail is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_register is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYSTREAK: {
          if ("layout/activity_streak_0".equals(tag)) {
            return new ActivityStreakBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_streak is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYSUBSCRIBE: {
          if ("layout/activity_subscribe_0".equals(tag)) {
            return new ActivitySubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_subscribe is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYTOPICCHAT: {
          if ("layout/activity_topic_chat_0".equals(tag)) {
            return new ActivityTopicChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_topic_chat is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYTOPICDETAIL: {
          if ("layout/activity_topic_detail_0".equals(tag)) {
            return new ActivityTopicDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_topic_detail is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYVERIFYCODE: {
          if ("layout/activity_verify_code_0".equals(tag)) {
            return new ActivityVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for activity_verify_code is invalid. Received: "));
        }
        case  LAYOUT_DIALOGAUTORENEWCANCEL: {
          if ("layout/dialog_auto_renew_cancel_0".equals(tag)) {
            return new DialogAutoRenewCancelBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_auto_renew_cancel is invalid. Received: "));
        }
        // Tags are compared exactly and case-sensitively, so a tag such as
        // layout/dialog_call_exit_confirm_1 also fails here and throws.
        case  LAYOUT_DIALOGCALLEXITCONFIRM: {
          if ("layout/dialog_call_exit_confirm_0".equals(tag)) {
            return new DialogCallExitConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_call_exit_confirm is invalid. Received: "));
        }
        case  LAYOUT_DIALOGPREVIEWACCESS: {
          if ("layout/dialog_preview_access_0".equals(tag)) {
            return new DialogPreviewAccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_preview_access is invalid. Received: "));
        }
        case  LAYOUT_DIALOGPRONUPGRADE: {
          if ("layout/dialog_pron_upgrade_0".equals(tag)) {
            return new DialogPronUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_pron_upgrade is invalid. Received: "));
        }
        case  LAYOUT_DIALOGTOPICFINISHED: {
          if ("layout/dialog_topic_finished_0".equals(tag)) {
            return new DialogTopicFinishedBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_topic_finished is invalid. Received: "));
        }
        case  LAYOUT_DIALOGTRIALEXPIRED: {
          if ("layout/dialog_trial_expired_0".equals(tag)) {
            return new DialogTrialExpiredBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for dialog_trial_expired is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTCHAT: {
          if ("layout/fragment_chat_0".equals(tag)) {
            return new FragmentChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_chat is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTCHATCUSTOM: {
          if ("layout/fragment_chat_custom_0".equals(tag)) {
            return new FragmentChatCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_chat_custom is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTCHATTOPIC: {
          if ("layout/fragment_chat_topic_0".equals(tag)) {
            return new FragmentChatTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_chat_topic is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_home is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_profile is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTPROGRESS: {
          if ("layout/fragment_progress_0".equals(tag)) {
            return new FragmentProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_progress is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTTOPICMODE: {
          if ("layout/fragment_topic_mode_0".equals(tag)) {
            return new FragmentTopicModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_topic_mode is invalid. Received: "));
        }
        case  LAYOUT_FRAGMENTWORD: {
          if ("layout/fragment_word_0".equals(tag)) {
            return new FragmentWordBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for fragment_word is invalid. Received: "));
        }
        case  LAYOUT_ITEMPROFILEROW: {
          if ("layout/item_profile_row_0".equals(tag)) {
            return new ItemProfileRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for item_profile_row is invalid. Received: "));
        }
        case  LAYOUT_ITEMPRONSUBSCORE: {
          if ("layout/item_pron_sub_score_0".equals(tag)) {
            return new ItemPronSubScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for item_pron_sub_score is invalid. Received: "));
        }
        case  LAYOUT_ITEMPRONWORDCARD: {
          if ("layout/item_pron_word_card_0".equals(tag)) {
            return new ItemPronWordCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for item_pron_word_card is invalid. Received: "));
        }
        case  LAYOUT_OVERLAYCALLGUIDE: {
          if ("layout/overlay_call_guide_0".equals(tag)) {
            return new OverlayCallGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for overlay_call_guide is invalid. Received: "));
        }
        // component is passed straight to the constructor and is never checked in this method.
        // Whether a null component is accepted depends on the binding class.
        case  LAYOUT_PAGECOLLECTLIST: {
          if ("layout/page_collect_list_0".equals(tag)) {
            return new PageCollectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for page_collect_list is invalid. Received: "));
        }
        case  LAYOUT_SHEETAVATARCALLSETTINGS: {
          if ("layout/sheet_avatar_call_settings_0".equals(tag)) {
            return new SheetAvatarCallSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_avatar_call_settings is invalid. Received: "));
        }
        case  LAYOUT_SHEETAVATARWORDDETAIL: {
          if ("layout/sheet_avatar_word_detail_0".equals(tag)) {
            return new SheetAvatarWordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_avatar_word_detail is invalid. Received: "));
        }
        case  LAYOUT_SHEETCALLSETTINGS: {
          if ("layout/sheet_call_settings_0".equals(tag)) {
            return new SheetCallSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_call_settings is invalid. Received: "));
        }
        case  LAYOUT_SHEETCALLWORDDETAIL: {
          if ("layout/sheet_call_word_detail_0".equals(tag)) {
            return new SheetCallWordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_call_word_detail is invalid. Received: "));
        }
        case  LAYOUT_SHEETPRIVACYCONSENT: {
          if ("layout/sheet_privacy_consent_0".equals(tag)) {
            return new SheetPrivacyConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_privacy_consent is invalid. Received: "));
        }
        case  LAYOUT_SHEETPURCHASECONSENT: {
          if ("layout/sheet_purchase_consent_0".equals(tag)) {
            return new SheetPurchaseConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_purchase_consent is invalid. Received: "));
        }
        case  LAYOUT_SHEETWORDDETAIL: {
          if ("layout/sheet_word_detail_0".equals(tag)) {
            return new SheetWordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for sheet_word_detail is invalid. Received: "));
        }
        case  LAYOUT_VIEWCALLKEYBOARDBAR: {
          if ("layout/view_call_keyboard_bar_0".equals(tag)) {
            return new ViewCallKeyboardBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_call_keyboard_bar is invalid. Received: "));
        }
        case  LAYOUT_VIEWCALLSTART: {
          if ("layout/view_call_start_0".equals(tag)) {
            return new ViewCallStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_call_start is invalid. Received: "));
        }
        case  LAYOUT_VIEWHOMEUNITSTICKYHEADER: {
          if ("layout/view_home_unit_sticky_header_0".equals(tag)) {
            return new ViewHomeUnitStickyHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_home_unit_sticky_header is invalid. Received: "));
        }
        case  LAYOUT_VIEWLOADFAILED: {
          if ("layout/view_load_failed_0".equals(tag)) {
            return new ViewLoadFailedBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_load_failed is invalid. Received: "));
        }
        case  LAYOUT_VIEWONETIMEOFFER: {
          if ("layout/view_one_time_offer_0".equals(tag)) {
            return new ViewOneTimeOfferBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_one_time_offer is invalid. Received: "));
        }
        case  LAYOUT_VIEWPHRASEENTRY: {
          if ("layout/view_phrase_entry_0".equals(tag)) {
            return new ViewPhraseEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_phrase_entry is invalid. Received: "));
        }
        case  LAYOUT_VIEWPROFILEPREMIUM: {
          if ("layout/view_profile_premium_0".equals(tag)) {
            return new ViewProfilePremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_profile_premium is invalid. Received: "));
        }
        case  LAYOUT_VIEWPRONPANEL: {
          if ("layout/view_pron_panel_0".equals(tag)) {
            return new ViewPronPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_pron_panel is invalid. Received: "));
        }
        case  LAYOUT_VIEWQUESTPROGRESS: {
          if ("layout/view_quest_progress_0".equals(tag)) {
            return new ViewQuestProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_quest_progress is invalid. Received: "));
        }
        case  LAYOUT_VIEWQUESTRESULT: {
          if ("layout/view_quest_result_0".equals(tag)) {
            return new ViewQuestResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_quest_result is invalid. Received: "));
        }
        case  LAYOUT_VIEWSPEEDSLIDER: {
          if ("layout/view_speed_slider_0".equals(tag)) {
            return new ViewSpeedSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_speed_slider is invalid. Received: "));
        }
        case  LAYOUT_VIEWSUBSGUIDE: {
          if ("layout/view_subs_guide_0".equals(tag)) {
            return new ViewSubsGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_subs_guide is invalid. Received: "));
        }
        case  LAYOUT_VIEWSUBSITEM: {
          if ("layout/view_subs_item_0".equals(tag)) {
            return new ViewSubsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_subs_item is invalid. Received: "));
        }
        // Code 63 is the last case. A code added to the static block without a case here would
        // fall out of the switch to the final return null, unlike every current code.
        case  LAYOUT_VIEWSUBSSTART: {
          if ("layout/view_subs_start_0".equals(tag)) {
            return new ViewSubsStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException(FragmentUtils.concatObject(tag, "The tag for view_subs_start is invalid. Received: "));
        }
      }
    }
    // Reached only when layoutId is not in layoutCodes, since every registered code returns or
    // throws inside the switch.
    return null;
  }

  /**
   * Variant for a layout whose inflation produced several root views. It returns null for a null
   * or empty array and for an unregistered id. For a registered id it checks only that the first
   * view has a tag, throwing if not, and otherwise still returns null, because no case here builds
   * a binding from several views.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This test comes first so views[0] below is never read from a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other elements of views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload never returns a binding.
    return null;
  }

  /**
   * Turns a root view's tag string into a layout resource id through LayoutIdMap.layoutIds. It
   * returns 0 for a null tag or for a tag the map does not hold, the same not-found value that
   * layoutCodes gives for unknown ids.
   */
  @Override
  public final int getLayoutId(String tag) {
    // Checking for null first means the map is never queried with a null key.
    if (tag == null) {
      return 0;
    }
    // The stored value is cast to Integer, so a value of another type under a tag would raise
    // ClassCastException here.
    Integer tmpVal = (Integer) LayoutIdMap.layoutIds.get(tag);
    // The Integer is unboxed only after the null test, so a missing tag gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding variable id to its name through BindingKeys.keys, casting the value to
   * String. The result for an id the table lacks is whatever BindingKeys.keys.get returns, passed
   * through unchanged.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    return (String) BindingKeys.keys.get(localId);
  }

  /**
   * Supplies the other mappers to try for layouts this one does not know. The null that
   * getDataBinder returns for unregistered ids leaves such a layout free to be tried against them.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Only the adapters library brings a mapper: com.android.appfw and com.lorrizo.request are built
    // into this module, and the adapter helper library binds no layouts of its own.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new adapters mapper instance is created on every call. The list's initial capacity of 1
    // fits exactly this one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The list is returned directly and is not wrapped, so a caller can modify it, but each call
    // builds its own list.
    return result;
  }
}
