package com.lorrizo.voca.model.conversation

import com.lorrizo.voca.cn.R
import kotlin.math.abs

/**
 * Shared playback-speed model for conversations.
 *
 * Conteúdo: valores fixos de speed, com rótulo e formatação para a UI.
 */
enum class ConversationSpeed(val value: Double, val labelRes: Int) {
    X0_5(0.5, R.string.speed_label_slowest),
    X0_75(0.75, R.string.speed_label_slow),
    X1_0(1.0, R.string.speed_label_normal),
    X1_25(1.25, R.string.speed_label_fast_lite),
    X1_5(1.5, R.string.speed_label_fast),
    X1_75(1.75, R.string.speed_label_faster),
    X2_0(2.0, R.string.speed_label_fastest);

    /**
     * Whole values print as "1.0x" and "2.0x", and the others print as-is, so 0.75 gives "0.75x".
     */
    val display: String
        get() = if (value % 1.0 == 0.0) {
            // Inteiros ficam no formato 1.0x / 2.0x para leitura consistente.
            "${value.toLong()}.0x"
        } else {
            "${value}x"
        }

    companion object {
        // Fallback seguro para normal quando índice vem inválido.
        fun fromIndex(index: Int): ConversationSpeed {
            // The index follows declaration order, so reordering the entries changes what stored
            // indices map to.
            return entries.getOrNull(index) ?: X1_0
        }

        // Normaliza valor livre para a opção fixa mais próxima da lista.
        fun match(rawValue: Double): ConversationSpeed {
            if (rawValue <= 0) return X1_0
            // Ties go to the first entry, so 0.625 maps to X0_5. Anything above 2.0 maps to X2_0.
            return entries.minByOrNull { abs(it.value - rawValue) } ?: X1_0
        }
    }
}
