/*
 * Builds a static map from layout tag strings of the form "layout/<name>_0" to their R.layout
 * resource ids, filled once when the class loads. The static block adds entries two at a time
 * through putPair and adds the last one directly. Callers look up by tag string and get a boxed
 * Integer back, or null for a tag that is not in the map.
 */
package app.binding;

import com.lorrizo.voca.cn.R;

import java.util.HashMap;

public abstract class LayoutIdMap {
    /**
     * The 63 passed here is a capacity hint, not a size limit. HashMap rounds it up to a table of
     * 64 with a resize threshold of 48, so adding all 63 entries (31 pairs plus one) triggers one
     * resize partway through the static block.
     */
    public static final HashMap layoutIds = new HashMap(63);

    static {
        // The argument order is first id, map, first tag, second id, second tag, so the map sits
        // between the two ids. To add a layout, keep the tag as "layout/" plus the layout name
        // plus "_0", and place the id before the map or as the fourth argument to match. Every tag
        // here is distinct, so no entry overwrites another; a repeated tag would keep only the
        // later id.
        putPair(R.layout.activity_activities, layoutIds, "layout/activity_activities_0", R.layout.activity_auto_renew_manage, "layout/activity_auto_renew_manage_0");
        putPair(R.layout.activity_call, layoutIds, "layout/activity_call_0", R.layout.activity_call_start, "layout/activity_call_start_0");
        putPair(R.layout.activity_call_summary, layoutIds, "layout/activity_call_summary_0", R.layout.activity_conversation_setting, "layout/activity_conversation_setting_0");
        putPair(R.layout.activity_custom_call_setup, layoutIds, "layout/activity_custom_call_setup_0", R.layout.activity_custom_topic_create, "layout/activity_custom_topic_create_0");
        putPair(R.layout.activity_guide, layoutIds, "layout/activity_guide_0", R.layout.activity_language_level, "layout/activity_language_level_0");
        putPair(R.layout.activity_learning_language, layoutIds, "layout/activity_learning_language_0", R.layout.activity_legal_doc, "layout/activity_legal_doc_0");
        putPair(R.layout.activity_login, layoutIds, "layout/activity_login_0", R.layout.activity_main, "layout/activity_main_0");
        putPair(R.layout.activity_prep_phrase, layoutIds, "layout/activity_prep_phrase_0", R.layout.activity_question, "layout/activity_question_0");
        putPair(R.layout.activity_record_detail, layoutIds, "layout/activity_record_detail_0", R.layout.activity_register, "layout/activity_register_0");
        putPair(R.layout.activity_streak, layoutIds, "layout/activity_streak_0", R.layout.activity_subscribe, "layout/activity_subscribe_0");
        putPair(R.layout.activity_topic_chat, layoutIds, "layout/activity_topic_chat_0", R.layout.activity_topic_detail, "layout/activity_topic_detail_0");
        putPair(R.layout.activity_verify_code, layoutIds, "layout/activity_verify_code_0", R.layout.dialog_auto_renew_cancel, "layout/dialog_auto_renew_cancel_0");
        putPair(R.layout.dialog_call_exit_confirm, layoutIds, "layout/dialog_call_exit_confirm_0", R.layout.dialog_preview_access, "layout/dialog_preview_access_0");
        putPair(R.layout.dialog_pron_upgrade, layoutIds, "layout/dialog_pron_upgrade_0", R.layout.dialog_topic_finished, "layout/dialog_topic_finished_0");
        putPair(R.layout.dialog_trial_expired, layoutIds, "layout/dialog_trial_expired_0", R.layout.fragment_chat, "layout/fragment_chat_0");
        putPair(R.layout.fragment_chat_custom, layoutIds, "layout/fragment_chat_custom_0", R.layout.fragment_chat_topic, "layout/fragment_chat_topic_0");
        putPair(R.layout.fragment_home, layoutIds, "layout/fragment_home_0", R.layout.fragment_profile, "layout/fragment_profile_0");
        putPair(R.layout.fragment_progress, layoutIds, "layout/fragment_progress_0", R.layout.fragment_topic_mode, "layout/fragment_topic_mode_0");
        putPair(R.layout.fragment_word, layoutIds, "layout/fragment_word_0", R.layout.item_profile_row, "layout/item_profile_row_0");
        putPair(R.layout.item_pron_sub_score, layoutIds, "layout/item_pron_sub_score_0", R.layout.item_pron_word_card, "layout/item_pron_word_card_0");
        putPair(R.layout.overlay_call_guide, layoutIds, "layout/overlay_call_guide_0", R.layout.page_collect_list, "layout/page_collect_list_0");
        putPair(R.layout.sheet_avatar_call_settings, layoutIds, "layout/sheet_avatar_call_settings_0", R.layout.sheet_avatar_word_detail, "layout/sheet_avatar_word_detail_0");
        putPair(R.layout.sheet_call_settings, layoutIds, "layout/sheet_call_settings_0", R.layout.sheet_call_word_detail, "layout/sheet_call_word_detail_0");
        putPair(R.layout.sheet_privacy_consent, layoutIds, "layout/sheet_privacy_consent_0", R.layout.sheet_purchase_consent, "layout/sheet_purchase_consent_0");
        putPair(R.layout.sheet_word_detail, layoutIds, "layout/sheet_word_detail_0", R.layout.view_call_keyboard_bar, "layout/view_call_keyboard_bar_0");
        putPair(R.layout.view_call_start, layoutIds, "layout/view_call_start_0", R.layout.view_home_unit_sticky_header, "layout/view_home_unit_sticky_header_0");
        putPair(R.layout.view_load_failed, layoutIds, "layout/view_load_failed_0", R.layout.view_one_time_offer, "layout/view_one_time_offer_0");
        putPair(R.layout.view_phrase_entry, layoutIds, "layout/view_phrase_entry_0", R.layout.view_profile_premium, "layout/view_profile_premium_0");
        putPair(R.layout.view_pron_panel, layoutIds, "layout/view_pron_panel_0", R.layout.view_quest_progress, "layout/view_quest_progress_0");
        putPair(R.layout.view_quest_result, layoutIds, "layout/view_quest_result_0", R.layout.view_speed_slider, "layout/view_speed_slider_0");
        putPair(R.layout.view_subs_guide, layoutIds, "layout/view_subs_guide_0", R.layout.view_subs_item, "layout/view_subs_item_0");
        // The list has an odd count, so the last layout goes in by itself instead of through
        // putPair.
        layoutIds.put("layout/view_subs_start_0", Integer.valueOf(R.layout.view_subs_start));
    }

    /**
     * Puts firstTag to firstId and then secondTag to secondId, boxing each id. If the two tags
     * were equal, the second put would replace the first. The map is written in place, and during
     * class loading the caller passes layoutIds.
     */
    private static void putPair(int firstId, HashMap map, String firstTag, int secondId, String secondTag) {
        map.put(firstTag, Integer.valueOf(firstId));
        map.put(secondTag, Integer.valueOf(secondId));
    }
}
