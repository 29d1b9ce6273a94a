/*
 * Shows one word's details in a bottom sheet: the word, its explanation, pronunciation and an
 * optional example with translation, all read from the fragment's arguments, with blank fields
 * hidden. Two speaker buttons start text-to-speech playback through TtsApiPlayer. Each playback
 * reports its player state back, and that state switches its own button between the speaker icon
 * and a spinner. The companion functions take the sheet as a parameter and reach its private
 * binding and play methods. Every view update depends on _binding, which exists only between
 * onCreateView and onDestroyView.
 */
package com.lorrizo.voca.module.word

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import views.setAnimatedDrawable
import views.setStaticDrawable

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.startup.ClickDispatcher
import app.coroutines.WordDetailClickListener
import app.coroutines.WordDetailStateHandler
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetWordDetailBinding
import com.lorrizo.voca.model.manager.TtsApiPlayer

class WordDetailSheet : BottomSheetDialogFragment() {

    /**
     * Entry points for the listeners and state handlers; each takes the sheet explicitly instead
     * of capturing it.
     */
    companion object {
        /**
         * Keys must match the ones used to build this fragment's arguments bundle, or the fields
         * read as null.
         */
        private const val ARG_WORD = "arg_word"
        private const val ARG_EXPLANATION = "arg_explanation"
        private const val ARG_PRONUNCIATION = "arg_pronunciation"
        private const val ARG_EXAMPLE_SENTENCE = "arg_example_sentence"
        private const val ARG_EXAMPLE_TRANSLATION = "arg_example_translation"

        @JvmStatic
        fun onWordSpeakerClick(sheet: WordDetailSheet, word: String, v: View) = sheet.playWordVoice(word)

        /** 예문 전용 재생 버튼 (예문이 있을 때만 재생): WordDetailClickListener kind 0. */
        @JvmStatic
        fun onExampleSpeakerClick(hasExample: Boolean, sheet: WordDetailSheet, text: String?, v: View) {
            // The !! cannot fail when hasExample is true, because hasExample is only true for a
            // non-blank sentence.
            if (hasExample) sheet.playExampleVoice(text!!)
        }

        /** The word speaker's player states (WordDetailStateHandler kind 1). */
        @JvmStatic
        fun updateWordSpeakerState(sheet: WordDetailSheet, state: TtsApiPlayer.State): Any {
            // Returns without touching views when a state arrives after onDestroyView has cleared
            // the binding.
            val b = sheet._binding ?: return Unit
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    b.ivWordSpeaker.visibility = View.GONE
                    b.spinnerWordSpeaker.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.PLAYING -> {
                    b.spinnerWordSpeaker.visibility = View.GONE
                    b.ivWordSpeaker.visibility = View.VISIBLE
                    b.ivWordSpeaker.setAnimatedDrawable(R.drawable.avd_speaker_playing)
                }
                TtsApiPlayer.State.IDLE,
                TtsApiPlayer.State.ERROR -> {
                    b.spinnerWordSpeaker.visibility = View.GONE
                    b.ivWordSpeaker.visibility = View.VISIBLE
                    b.ivWordSpeaker.setStaticDrawable(R.drawable.ic_speaker)
                }
            }
            return Unit
        }

        /** The example speaker's player states (WordDetailStateHandler kind 0). */
        @JvmStatic
        fun updateExampleSpeakerState(sheet: WordDetailSheet, state: TtsApiPlayer.State): Any {
            // Uses only the example's views, so word and example playback never change each
            // other's button.
            val b = sheet._binding ?: return Unit
            when (state) {
                TtsApiPlayer.State.LOADING -> {
                    b.ivExampleSpeaker.visibility = View.GONE
                    b.spinnerExampleSpeaker.visibility = View.VISIBLE
                }
                TtsApiPlayer.State.PLAYING -> {
                    b.spinnerExampleSpeaker.visibility = View.GONE
                    b.ivExampleSpeaker.visibility = View.VISIBLE
                    b.ivExampleSpeaker.setAnimatedDrawable(R.drawable.avd_speaker_playing)
                }
                TtsApiPlayer.State.IDLE,
                TtsApiPlayer.State.ERROR -> {
                    b.spinnerExampleSpeaker.visibility = View.GONE
                    b.ivExampleSpeaker.visibility = View.VISIBLE
                    b.ivExampleSpeaker.setStaticDrawable(R.drawable.ic_speaker)
                }
            }
            return Unit
        }
    }

    /**
     * Nullable backing field, so the view tree is not held after the view is destroyed.
     */
    private var _binding: SheetWordDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Passes false for attaching, since the fragment adds the returned root to the container
        // itself.
        _binding = SheetWordDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any playback still running when the view goes, before the binding is cleared.
        TtsApiPlayer.stop()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the sheet was shown without arguments; only the word gets a non-null default.
        val args = requireArguments()
        val word = args.getString(ARG_WORD).orEmpty()
        val explanation = args.getString(ARG_EXPLANATION)
        val pronunciation = args.getString(ARG_PRONUNCIATION)
        val exampleSentence = args.getString(ARG_EXAMPLE_SENTENCE)
        val exampleTranslation = args.getString(ARG_EXAMPLE_TRANSLATION)
        // Whitespace-only text counts as missing, for example "  " hides the whole example
        // section.
        val hasExample = !exampleSentence.isNullOrBlank()

        binding.tvWord.text = word

        // 설명 (없으면 숨김)
        binding.tvNative.text = explanation.orEmpty()
        // The text is still set when blank, but a whitespace-only explanation stays hidden.
        binding.tvNative.visibility = if (explanation.isNullOrBlank()) View.GONE else View.VISIBLE

        // 발음기호 (없으면 숨김)
        binding.tvPronunciation.text = pronunciation.orEmpty()
        binding.tvPronunciation.visibility = if (pronunciation.isNullOrBlank()) View.GONE else View.VISIBLE

        // 예문 섹션 (없으면 통째로 숨김)
        binding.tvExampleLabel.visibility = if (hasExample) View.VISIBLE else View.GONE
        binding.cardExample.visibility = if (hasExample) View.VISIBLE else View.GONE
        // The translation is only checked with an example present: sentence "Hi" with a null
        // translation shows the card but hides the translation line.
        if (hasExample) {
            binding.tvExampleSentence.text = exampleSentence
            // 번역은 없으면 그 줄만 숨김
            val hasTranslation = !exampleTranslation.isNullOrBlank()
            binding.tvExampleTranslation.text = exampleTranslation.orEmpty()
            binding.tvExampleTranslation.visibility =
                if (hasTranslation) View.VISIBLE else View.GONE
        }

        // 본문 발음 듣기: 로딩 중엔 아이콘을 숨기고 스피너, 재생 중엔 애니메이션 아이콘, 유휴/오류 시엔 정적 스피커 아이콘.
        binding.flWordSpeaker.setOnClickListener(ClickDispatcher(this, word, 2))

        // 예문 전용 재생 버튼 (예문이 있을 때만 재생)
        binding.flExampleSpeaker.setOnClickListener(WordDetailClickListener(hasExample, this, exampleSentence, 0))
    }

    /** 본문 단어 발음 재생. 상태 콜백으로 본문 아이콘/스피너만 갱신한다. */
    private fun playWordVoice(text: String) {
        // Kind 1 routes states to the word speaker, matching updateWordSpeakerState.
        val onState = WordDetailStateHandler(this, 1)
        // Runs in lifecycleScope, so the work is cancelled when the fragment's lifecycle is
        // destroyed.
        TtsApiPlayer.play(
            text = text,
            scope = lifecycleScope,
        ) { state -> onState(state) }
    }

    /** 예문 발음 재생. 상태 콜백으로 예문 아이콘/스피너만 갱신한다. */
    private fun playExampleVoice(text: String) {
        // Kind 0 routes states to the example speaker, matching updateExampleSpeakerState.
        val onState = WordDetailStateHandler(this, 0)
        TtsApiPlayer.play(
            text = text,
            scope = lifecycleScope,
        ) { state -> onState(state) }
    }

}
