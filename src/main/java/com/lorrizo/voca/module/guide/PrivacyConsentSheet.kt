/*
 * Bottom sheet showing consent text in which three bracketed legal titles become coloured,
 * tappable links. Agreeing dismisses the sheet and then invokes the host's onAgree callback, while
 * declining only dismisses it. The view binding is held only between onCreateView and
 * onDestroyView.
 */
package com.lorrizo.voca.module.guide

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetPrivacyConsentBinding
import app.legal.LegalLinkSpan

class PrivacyConsentSheet : BottomSheetDialogFragment() {

    private var _binding: SheetPrivacyConsentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Kept only in this instance, not in arguments or saved state; when it is null, agreeing just
     * dismisses the sheet.
     */
    var onAgree: (() -> Unit)? = null

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SheetPrivacyConsentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ── 构建带样式的描述文本 ──────────────────────────────────────────
        binding.tvDescription.text = buildDescriptionSpan()
        // Without LinkMovementMethod the clickable spans would not receive taps.
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops a coloured block from appearing behind a link while it is
        // pressed.
        binding.tvDescription.highlightColor = Color.TRANSPARENT
        binding.tvDescription.setShadowLayer(20f, 0f, 0f, Color.TRANSPARENT)

        // ── 按钮事件 ──────────────────────────────────────────────────────
        binding.btnAgree.setOnClickListener {
            // Dismissing first means the sheet is already closing when the callback finishes the
            // host activity.
            dismiss()
            onAgree?.invoke()
        }
        // 拒绝：关闭弹窗
        binding.tvDecline.setOnClickListener {
            dismiss()
        }
    }

    private fun buildDescriptionSpan(): SpannableString {
        val fullText = getString(R.string.privacy_consent_desc)
        val spannable = SpannableString(fullText)
        val color = requireContext().getColor(R.color.color_blue_normal)

        // ── 用户协议 ──
        val tosLabel = getString(R.string.terms_of_service_cn)
        // The same string is passed as both the label to find and the link title.
        applyLink(spannable, fullText, tosLabel, color, getString(R.string.terms_of_service_cn), "https://docs.example/legal/terms_of_service.html")

        // ── 隐私政策 ──
        val ppLabel = getString(R.string.privacy_terms)
        applyLink(spannable, fullText, ppLabel, color, getString(R.string.privacy_terms), "https://docs.example/legal/privacy_policy.html")

        // ── 第三方个人信息共享清单 ──
        val tpsLabel = getString(R.string.third_party_sharing)
        applyLink(spannable, fullText, tpsLabel, color, getString(R.string.third_party_sharing), "https://docs.example/legal/third_party_sharing.html")

        return spannable
    }

    private fun applyLink(
        spannable: SpannableString,
        fullText: String,
        label: String,
        color: Int,
        title: String,
        url: String
    ) {
        // The label must appear wrapped in 《》 in the full text; for a label of 4 characters found
        // at index 10, start is 10 and end is 16, so the brackets are coloured too.
        val withBrackets = "《$label》"
        // indexOf matches only the first occurrence, so a repeated title gets just one link.
        val start = fullText.indexOf(withBrackets)
        // When the bracketed label is absent from the text, it is left unstyled and unlinked.
        if (start < 0) return
        val end = start + withBrackets.length
        spannable.setSpan(ForegroundColorSpan(color), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        // The click behaviour for the title and url belongs to LegalLinkSpan; this call only
        // covers the same range as the colour span.
        spannable.setSpan(
            LegalLinkSpan(color, title, 0, url),
            start, end, SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is destroyed before the fragment, so clearing the binding stops the fragment
        // from holding onto the old views.
        _binding = null
    }
}
