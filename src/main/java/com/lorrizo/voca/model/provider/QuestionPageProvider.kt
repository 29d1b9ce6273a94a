/*
 * Builds the ordered list of onboarding question pages and holds the language option tables that
 * those pages and other callers read. build creates each QuestPage through the private page
 * helper, filling it with OptionItem rows from optEmoji, optRadio and optLevel, each of which sets
 * the row's item type number. It then reorders the list: the learning-language page is put first
 * and, for one store brand, the help-improve page is slotted in. The two language tables are
 * read-only vals on the object, shared by build, buildLearningLanguageOptions and the three key
 * lookups, which scan the tables in order and fall back to an empty string or to the key itself.
 */
package com.lorrizo.voca.model.provider

import android.content.Context
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.OptionItem
import com.lorrizo.voca.model.vo.OptionLayout
import com.lorrizo.voca.model.vo.QuestPage
import app.store.PronunciationCallback
import app.store.StoreRatingLauncher

/**
 * Singleton holding no mutable state, so each build call starts from scratch and the lookup
 * functions can be called at any time.
 */
object QuestionPageProvider {

    /**
     * Eight target-language choices with Chinese display names, all at item type 3.
     * getLanguageFlagByKey consults this table first, so a key present in both tables, such as es,
     * takes its flag from here.
     */
    private val learningLanguageOptions = listOf(
        optEmoji(3,"en", "英语", "🇺🇸"),
        optEmoji(3,"ja", "日语", "🇯🇵"),
        optEmoji(3,"ko", "韩语", "🇰🇷"),
        optEmoji(3,"es", "西班牙语", "🇪🇸"),
        optEmoji(3,"fr", "法语", "🇫🇷"),
        optEmoji(3,"de", "德语", "🇩🇪"),
        optEmoji(3,"ru", "俄语", "🇷🇺"),
        optEmoji(3,"pt-PT", "葡萄牙语", "🇵🇹")
    )

    /**
     * Native-language table with English display names. It is read only by getLanguageFlagByKey as
     * a fallback and by getNativeLanguageTextByKey, and build never puts it on a page. Lookups
     * return the first entry whose key matches, so a later row with an already-used key would
     * never be found.
     */
    private val nativeLanguageOptions = listOf(
        optEmoji(3, "it", "Italian", "🇮🇹"),
        optEmoji(3, "pt-BR", "Portuguese (Brazilian)", "🇧🇷"),
        optEmoji(3, "es", "Spanish", "🇪🇸"),
        optEmoji(3, "ko", "Korean", "🇰🇷"),
        optEmoji(3, "ja", "Japanese", "🇯🇵"),
        optEmoji(3, "tr", "Turkish", "🇹🇷"),
        optEmoji(3, "en", "English", "🇺🇸"),
        optEmoji(3, "fr", "French", "🇫🇷"),
        optEmoji(3, "de", "German", "🇩🇪"),
        optEmoji(3, "zh-CN", "Simplified Chinese", "🇨🇳"),
        optEmoji(3, "zh-TW", "Traditional Chinese", "🇨🇳"),
        optEmoji(3, "ar", "Arabic", "🇸🇦"),
        optEmoji(3, "vi", "Vietnamese", "🇻🇳"),
        optEmoji(3, "pl", "Polish", "🇵🇱"),
        optEmoji(3, "hi", "Hindi", "🇮🇳"),
        optEmoji(3, "id", "Indonesian", "🇮🇩"),
        optEmoji(3, "bn", "Bengali", "🇧🇩"),
        optEmoji(3, "ru", "Russian", "🇷🇺"),
        optEmoji(3, "pt-PT", "Portuguese (European)", "🇵🇹"),
        optEmoji(3, "ur", "Urdu", "🇵🇰"),
        optEmoji(3, "sw", "Swahili", "🇹🇿"),
        optEmoji(3, "mr", "Marathi", "🇮🇳"),
        optEmoji(3, "te", "Telugu", "🇮🇳"),
        optEmoji(3, "ta", "Tamil", "🇮🇳"),
        optEmoji(3, "fa", "Persian (Farsi)", "🇮🇷"),
        optEmoji(3, "uk", "Ukrainian", "🇺🇦"),
        optEmoji(3, "ms", "Malay", "🇲🇾"),
        optEmoji(3, "ha", "Hausa", "🇳🇬"),
        optEmoji(3, "th", "Thai", "🇹🇭"),
        optEmoji(3, "gu", "Gujarati", "🇮🇳"),
        optEmoji(3, "kn", "Kannada", "🇮🇳"),
        optEmoji(3, "my", "Burmese", "🇲🇲"),
        optEmoji(3, "pa", "Punjabi", "🇵🇰"),
        optEmoji(3, "jv", "Javanese", "🇮🇩"),
        optEmoji(3, "su", "Sundanese", "🇮🇩"),
        optEmoji(3, "el", "Greek", "🇬🇷"),
        optEmoji(3, "he", "Hebrew", "🇮🇱"),
        optEmoji(3, "am", "Amharic", "🇪🇹"),
        optEmoji(3, "ro", "Romanian", "🇷🇴"),
        optEmoji(3, "nl", "Dutch", "🇳🇱"),
        optEmoji(3, "cs", "Czech", "🇨🇿"),
        optEmoji(3, "hu", "Hungarian", "🇭🇺"),
        optEmoji(3, "ps", "Pashto", "🇦🇫"),
        optEmoji(3, "sr", "Serbian", "🇷🇸"),
        optEmoji(3, "si", "Sinhala", "🇱🇰"),
        optEmoji(3, "km", "Khmer", "🇰🇭"),
        optEmoji(3, "ne", "Nepali", "🇳🇵"),
        optEmoji(3, "az", "Azerbaijani", "🇦🇿"),
        optEmoji(3, "be", "Belarusian", "🇧🇾"),
        optEmoji(3, "bg", "Bulgarian", "🇧🇬"),
        optEmoji(3, "sk", "Slovak", "🇸🇰"),
        optEmoji(3, "sl", "Slovenian", "🇸🇮"),
        optEmoji(3, "sq", "Albanian", "🇦🇱"),
        optEmoji(3, "mk", "Macedonian", "🇲🇰"),
        optEmoji(3, "ka", "Georgian", "🇬🇪"),
        optEmoji(3, "hy", "Armenian", "🇦🇲"),
        optEmoji(3, "eu", "Basque", "🇪🇸"),
        optEmoji(3, "cy", "Welsh", "\uD83C\uDFF4"),
        optEmoji(3, "ga", "Irish", "🇮🇪"),
        optEmoji(3, "gd", "Scottish Gaelic", "\uD83C\uDFF4"),
        optEmoji(3, "co", "Corsican", "🇫🇷"),
        optEmoji(3, "mt", "Maltese", "🇲🇹"),
        optEmoji(3, "haw", "Hawaiian", "🇺🇸"),
        optEmoji(3, "mi", "Maori", "🇳🇿"),
        optEmoji(3, "ty", "Tahitian", "🇵🇫"),
        optEmoji(3, "sm", "Samoan", "🇼🇸"),
        optEmoji(3, "to", "Tongan", "🇹🇴"),
        optEmoji(3, "fj", "Fijian", "🇫🇯"),
        optEmoji(3, "bi", "Bislama", "🇻🇺"),
        optEmoji(3, "tpi", "Tok Pisin", "🇵🇬"),
        optEmoji(3, "dz", "Dzongkha", "🇧🇹"),
        optEmoji(3, "lo", "Lao", "🇱🇦"),
        optEmoji(3, "bo", "Tibetan", "🇨🇳"),
        optEmoji(3, "ug", "Uyghur", "🇨🇳"),
        optEmoji(3, "mn", "Mongolian", "🇲🇳"),
        optEmoji(3, "tt", "Tatar", "🇷🇺"),
        optEmoji(3, "ce", "Chechen", "🇷🇺"),
        optEmoji(3, "sah", "Yakut", "🇷🇺"),
        optEmoji(3, "cv", "Chuvash", "🇷🇺"),
        optEmoji(3, "os", "Ossetian", "🇷🇺"),
        optEmoji(3, "iu", "Inuktitut", "🇨🇦"),
        optEmoji(3, "kl", "Greenlandic", "🇬🇱"),
        optEmoji(3, "yi", "Yiddish", "🇮🇱"),
        optEmoji(3, "scn", "Sicilian", "🇮🇹"),
        optEmoji(3, "ca", "Catalan", "🇪🇸"),
        optEmoji(3, "gl", "Galician", "🇪🇸"),
        optEmoji(3, "qu", "Quechua", "🇵🇪"),
        optEmoji(3, "ay", "Aymara", "🇧🇴"),
        optEmoji(3, "gn", "Guarani", "🇵🇾"),
        optEmoji(3, "arn", "Mapudungun", "🇨🇱"),
        optEmoji(3, "nah", "Nahuatl", "🇲🇽"),
        optEmoji(3, "yua", "Maya (Yucatec)", "🇲🇽"),
        optEmoji(3, "chr", "Cherokee", "🇺🇸"),
        optEmoji(3, "nv", "Navajo", "🇺🇸"),
        optEmoji(3, "ht", "Haitian Creole", "🇭🇹"),
        optEmoji(3, "pap", "Papiamento", "🇦🇼"),
        optEmoji(3, "zu", "Zulu", "🇿🇦"),
        optEmoji(3, "xh", "Xhosa", "🇿🇦"),
        optEmoji(3, "af", "Afrikaans", "🇿🇦"),
        optEmoji(3, "st", "Sesotho", "🇱🇸"),
        optEmoji(3, "tn", "Tswana", "🇧🇼"),
        optEmoji(3, "sn", "Shona", "🇿🇼")
    )

    /**
     * Passes its arguments positionally to the QuestPage constructor, so this parameter order must
     * stay in step with that constructor's. The defaults describe a single-select list page
     * needing one choice, with no search and no options, which is what the permission page relies
     * on.
     */
    private fun page(
        id: String,
        type: Int,
        optionStyle: Int,
        title: String,
        subtitle: String? = null,
        multiSelect: Boolean = false,
        minSelect: Int = 1,
        showSearch: Boolean = false,
        optionLayout: OptionLayout = OptionLayout.LIST,
        options: List<OptionItem> = emptyList()
    ) = QuestPage(
        id,
        type,
        optionStyle,
        title,
        subtitle,
        multiSelect,
        minSelect,
        showSearch,
        optionLayout,
        options
    )

    /**
     * emoji is passed by name, so any OptionItem parameters between text and emoji keep their own
     * defaults.
     */
    private fun optEmoji(itemType: Int, key: String, text: String, emoji:String) =
        OptionItem(itemType, key, text, emoji = emoji)

    /**
     * Radio row fixed at item type 1 with no emoji, description or icon, used only by the q3
     * frequency page.
     */
    private fun optRadio(key: String, text: String) =
        OptionItem(1, key, text)

    /**
     * Level row fixed at item type 4, the same number as the level page's optionStyle. desc and
     * iconRes fill the fourth and fifth OptionItem positions.
     */
    private fun optLevel(key: String, text: String, desc: String, iconRes:Int) =
        OptionItem(4, key, text, desc, iconRes)

    /**
     * Returns a new mutable list on each call. Pages are appended in display order, then the
     * learning-language page goes to index 0 and the brand check may insert one more page. The
     * final order is learning_language, q1, q2, q3, permission, topics, optionally help_improve,
     * then level, so seven or eight pages in all.
     */
    fun build(
        context: Context,
        targetLanguageText: String?
    ): List<QuestPage> {

        // A null target language becomes an empty string, so the formatted titles of q1 and level
        // never receive null as their format argument.
        val lang = targetLanguageText.orEmpty()

        // Kept mutable so the learning-language and help-improve pages can be inserted at set
        // positions after the rest are appended.
        val pages = mutableListOf<QuestPage>()

        // Single-choice reason page whose title embeds the target language text. The English keys
        // such as travel or career identify each option, while the Chinese text is only for
        // display.
        pages += page(
            id = "q1",
            type = 1,
            optionStyle = 1,
            title = context.getString(R.string.title_reason, lang),
            subtitle = null,
            multiSelect = false,
            optionLayout = OptionLayout.LIST,
            options = listOf(
                optEmoji(1, "travel", "出国旅行或海外生活", "\u2708\uFE0F"),
                optEmoji(1, "career", "工作或职业发展需要", "💻"),
                optEmoji(1, "talk", "和外国人更顺畅地交流", "💬"),
                optEmoji(1, "improvement", "提升自己，拓展更多可能", "🌟"),
                optEmoji(1, "friends", "陪孩子一起学", "\uD83D\uDC76"),
                optEmoji(1, "other", "其他原因", "📖")
            )
        )

        // Multi-select goal page. minSelect keeps its default of 1, which matches the subtitle's
        // one-or-more wording.
        pages+=page(
            id = "q2",
            type = 1,
            optionStyle = 1,
            title = "你最想提升哪些方面？",
            subtitle = "选择 1 个或多个学习目标",
            multiSelect = true,
            optionLayout = OptionLayout.LIST,
            options = listOf(
                optEmoji(1, "pronunciation", "发音更标准", "\uD83D\uDC44"),
                optEmoji(1, "speaking", "开口说更自信", "\uD83D\uDDE3\uFE0F"),
                optEmoji(1, "phrases", "学会常用词汇和表达", "\uD83D\uDCAA"),
                optEmoji(1, "skills", "提升听力理解能力", "\uD83D\uDC42"),
                optEmoji(1, "other", "其他", "📖")
            )
        )

        // Single-choice frequency page built from optRadio rows instead of emoji rows.
        pages += page(
            id = "q3",
            type = 1,
            optionStyle = 1,
            title = context.getString(R.string.title_frequency),
            subtitle = "先选一个目标，更容易坚持下去哦！",
            multiSelect = false,
            optionLayout = OptionLayout.LIST,
            options = listOf(
                optRadio("daily", "每天花几分钟"),
                optRadio("3_week", "每周练几次"),
                optRadio("1_week", "每月练几次"),
                optRadio("sometimes", "以后再说")
            )
        )
        // Page of type 3 with optionStyle 0 and no options; it relies on page's defaults for every
        // argument after the subtitle.
        pages += page(
            id = "permission",
            type = 3,
            optionStyle = 0,
            title = "⏰ 太好了！",
            subtitle = "开启提醒，轻松坚持"
        )

        // Two-column grid of topic tiles with a lower bound of three selections. For example,
        // picking only Sports and Music gives a count of 2, which is below minSelect. The keys,
        // such as Sports and Social Media, are kept exactly as written here.
        pages += page(
            id = "topics",
            type = 1,
            optionStyle = 2,
            title = "你平时更感兴趣的\n话题是？",
            subtitle = "至少选择 3 个话题，我们会为你准备\n专属学习内容",
            multiSelect = true,
            minSelect = 3,
            showSearch = false,
            optionLayout = OptionLayout.GRID_2,
            options = listOf(
                optEmoji(2, "entertainment", "娱乐", "\uD83D\uDCFD\uFE0F"),
                optEmoji(2, "Sports", "运动", "\uD83C\uDFC0"),
                optEmoji(2, "Travel", "旅行", "✈\uFE0F"),
                optEmoji(2, "Cinema", "电影", "\uD83C\uDF7F"),
                optEmoji(2, "Business", "商务", "\uD83D\uDCBB"),
                optEmoji(2, "Dancing", "跳舞", "\uD83D\uDD7A"),
                optEmoji(2, "Socializing", "社交", "\uD83C\uDF78"),
                optEmoji(2, "Social Media", "社交媒体", "\uD83D\uDCF1"),
                optEmoji(2, "Culture", "文化", "\uD83C\uDFAD"),
                optEmoji(2, "Gardening", "园艺", "\uD83C\uDF33"),
                optEmoji(2, "Dating", "约会", "\uD83D\uDCE9"),
                optEmoji(2, "Yoga", "瑜伽", "\uD83E\uDDD8\u200D\u2642\uFE0F"),
                optEmoji(2, "Shopping", "购物", "\uD83D\uDECD\uFE0F"),
                optEmoji(2, "Photography", "摄影", "\uD83D\uDCF7"),
                optEmoji(2, "Food", "美食", "\uD83C\uDF54"),
                optEmoji(2, "Biking", "骑行", "\uD83D\uDEB4"),
                optEmoji(2, "Family", "家庭", "\uD83C\uDFE1"),
                optEmoji(2, "Handcraft", "手工", "\uD83E\uDDF6"),
                optEmoji(2, "Cooking", "烹饪", "\uD83C\uDF7D\uFE0F"),
                optEmoji(2, "Golf", "高尔夫", "\uD83C\uDFCC\uFE0F\u200D\u2642\uFE0F"),
                optEmoji(2, "Music", "音乐", "\uD83C\uDFB5"),
                optEmoji(2, "Tech", "科技", "\uD83E\uDDD1\u200D\uD83D\uDCBB"),
                optEmoji(2, "Traveling", "出行", "\uD83D\uDDFA\uFE0F"),
                optEmoji(2, "Interview", "面试","\uD83C\uDFA4"),
                optEmoji(2, "Art", "艺术", "\uD83C\uDFA8"),
                optEmoji(2, "Chatting", "聊天", "\uD83D\uDDE3\uFE0F"),
                optEmoji(2, "Gaming", "游戏", "\uD83C\uDFAE"),
                optEmoji(2, "Finance", "金融", "\uD83D\uDCB5")
            )
        )

        // Built on every call but added to pages only in the brand branch below. It has no options
        // and is the only page here with showSearch set to true.
        val helpImprovePage = page(
            id = "help_improve",
            type = 2,
            optionStyle = 3,
            title = "帮助我们进步",
            subtitle = "90% 的用户表示，Voca AI帮助他们更好\n地坚持学习",
            showSearch = true,
            optionLayout = OptionLayout.LIST,
            options = emptyList()
        )


        // Fills its rows from buildLevelOptions, so the page and other callers share one
        // definition of the levels. It must stay the last page appended, because the help-improve
        // insertion below counts on that.
        pages += page(
            id = "level",
            type = 1,
            optionStyle = 4,
            title = context.getString(R.string.title_rate, lang),
            optionLayout = OptionLayout.LIST,
            options = buildLevelOptions(context)
        )

        // Reuses the shared learningLanguageOptions list itself rather than building new rows.
        val learningLanguagePage = page(
            id = "learning_language",
            type = 1,
            optionStyle = 3,
            title = context.getString(R.string.title_learning_language),
            subtitle = context.getString(R.string.subtitle_learning_language),
            showSearch = false,
            optionLayout = OptionLayout.LIST,
            options = learningLanguageOptions
        )
        // Inserted only after all the other pages are appended, so it always ends up first and
        // every earlier page shifts down by one.
        pages.add(0, learningLanguagePage)

        // The help-improve page is only shown on OPPO builds, right before the level page
        if(StoreRatingLauncher.getStoreBrand()==PronunciationCallback.OPPO){
            // At this point pages.size - 1 is the index of the level page, so the insert pushes
            // level to the end. With seven pages, help_improve lands at index 6 and level moves to
            // index 7.
            pages.add(pages.size-1,helpImprovePage)
        }
        return pages
    }

    /**
     * Returns the same stored list that build places on the learning-language page, not a new one.
     */
    fun buildLearningLanguageOptions(): List<OptionItem> = learningLanguageOptions

    /**
     * Six levels from A1 to C1, with the extra A02 key between A1 and A2 for the basic A2 label.
     * Labels and descriptions are resolved from string resources on each call, so they follow the
     * locale of the given context.
     */
    fun buildLevelOptions(context: Context): List<OptionItem> = listOf(
        optLevel(
            key = "A1",
            text = context.getString(R.string.level_label_a1),
            desc = context.getString(R.string.level_desc_a1),
            iconRes = R.drawable.ic_level0
        ),
        optLevel(
            key = "A02",
            text = context.getString(R.string.level_label_basic_a2),
            desc = context.getString(R.string.level_desc_basic_a2),
            iconRes = R.drawable.ic_level1
        ),
        optLevel(
            key = "A2",
            text = context.getString(R.string.level_label_advanced_a2),
            desc = context.getString(R.string.level_desc_advanced_a2),
            iconRes = R.drawable.ic_level2
        ),
        optLevel(
            key = "B1",
            text = context.getString(R.string.level_label_b1),
            desc = context.getString(R.string.level_desc_b1),
            iconRes = R.drawable.ic_level3
        ),
        optLevel(
            key = "B2",
            text = context.getString(R.string.level_label_b2),
            desc = context.getString(R.string.level_desc_b2),
            iconRes = R.drawable.ic_level_14_1
        ),
        optLevel(
            key = "C1",
            text = context.getString(R.string.level_label_c1),
            desc = context.getString(R.string.level_desc_c1),
            iconRes = R.drawable.ic_level4
        )
    )

    /**
     * Returns a flag emoji for a language key, searching the learning table before the native
     * table. For example, ja is found in the first search, while pt-BR exists only in the native
     * table and is found in the second; a key in neither table yields an empty string.
     */
    fun getLanguageFlagByKey(key: String): String {
        if (key.isBlank()) return ""
        // A matched learning entry whose emoji is null would also fall through to the native
        // search.
        val laning = learningLanguageOptions.find { it.key == key }?.emoji
        if (laning != null) {
            return laning
        }
        // Reached only when the learning table gave nothing, so native-only keys such as tr are
        // resolved here.
        val native = nativeLanguageOptions.find { it.key == key }?.emoji
        return native ?: ""
    }

    fun getLearningLanguageTextByKey(key: String): String {
        // Blank keys, including whitespace-only ones, return before any search. Unknown non-blank
        // keys instead come back unchanged.
        if (key.isBlank()) return ""
        // Searches only the learning table, so ja maps to its Chinese name while a native-only key
        // such as tr is returned as tr.
        return learningLanguageOptions.find { it.key == key }?.text ?: key
    }

    fun getNativeLanguageTextByKey(key: String): String {
        if (key.isBlank()) return ""
        // Same lookup against the native table, giving English names: zh-CN yields Simplified
        // Chinese, and an unlisted key such as xx comes back as xx.
        return nativeLanguageOptions.find { it.key == key }?.text ?: key
    }
}
