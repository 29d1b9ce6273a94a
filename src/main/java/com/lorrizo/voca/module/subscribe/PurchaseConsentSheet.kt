/*
 * Shows a bottom sheet asking the user to accept purchase terms, with a description built from
 * string resources plus one or two bracketed document names, each coloured and made tappable
 * through LegalLinkSpan. The second, auto-renew document appears unless the arguments set
 * include_auto_renew to false. Tapping agree dismisses the sheet and then runs the onAgree
 * callback set by the caller.
 */
package com.lorrizo.voca.module.subscribe

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetPurchaseConsentBinding
import app.legal.LegalLinkSpan

class PurchaseConsentSheet : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView, so
     * binding throws if read outside that window.
     */
    private var _binding: SheetPurchaseConsentBinding? = null
    private val binding: SheetPurchaseConsentBinding
        get() = _binding!!

    /**
     * Kept only on this instance, not in arguments, so a recreated sheet has it null and the agree
     * button then only dismisses.
     */
    var onAgree: (() -> Unit)? = null

    /**
     * Falls back to true both when there are no arguments and when the key is absent.
     */
    private val includeAutoRenew: Boolean
        get() = arguments?.getBoolean(ARG_INCLUDE_AUTO_RENEW, true) ?: true

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SheetPurchaseConsentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvConsentDesc.text = buildDescriptionSpan()
        // Clickable spans only get taps with LinkMovementMethod, and the transparent highlight
        // stops the tapped link from being shaded.
        binding.tvConsentDesc.movementMethod = LinkMovementMethod.getInstance()
        binding.tvConsentDesc.highlightColor = Color.TRANSPARENT
        binding.btnAgree.setOnClickListener {
            // Dismissal comes first, so the callback runs after the sheet has started closing.
            dismiss()
            onAgree?.invoke()
        }
    }

    private fun buildDescriptionSpan(): SpannableString {
        val membershipName = getString(R.string.membership_agreement_cn)
        val autoRenewName = getString(R.string.auto_renew_agreement_cn)
        // Builds prefix + 《membership》 and, if enabled, 《auto-renew》, so applyLink can find each
        // bracketed name again.
        val text = buildString {
            append(getString(R.string.purchase_consent_prefix))
            append("《").append(membershipName).append("》")
            if (includeAutoRenew) {
                append("《").append(autoRenewName).append("》")
            }
        }
        val span = SpannableString(text)
        val linkColor = requireContext().getColor(R.color.color_blue_normal)
        applyLink(span, text, membershipName, linkColor, "https://app.example/legal/membership_agreement.html")
        if (includeAutoRenew) {
            applyLink(span, text, autoRenewName, linkColor, "https://app.example/legal/auto_renew_agreement.html")
        }
        return span
    }

    // Colours and links the bracketed document name inside the full text, if present.
    private fun applyLink(span: SpannableString, full: String, docName: String, color: Int, url: String) {
        val token = "《$docName》"
        // First match only; with a 10-character prefix and a 4-character name, the token spans 6
        // characters, from 10 to 16.
        val start = full.indexOf(token)
        // A name not found in the text gets no colour or link.
        if (start < 0) return
        val end = start + token.length
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(
            LegalLinkSpan(color, docName, 1, url),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    companion object {
        const val TAG = "PurchaseConsentSheet"
        private const val ARG_INCLUDE_AUTO_RENEW = "include_auto_renew"
    }
}
