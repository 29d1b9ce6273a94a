package app.subscribe

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

object PriceFormat {

    val HUNDRED = BigDecimal(100)

    /**
     * Format a yuan amount for UI: integral values drop the trailing `.00`
     * (`218.00` → `"218"`) while fractional values are shown in full
     * (`9.51` → `"9.51"`).
     */
    fun formatAmount(yuan: BigDecimal): String {
        // A zero is rebuilt at scale 0 so 0.00 always prints "0".
        val stripped = if (yuan.signum() == 0) {
            BigDecimal(BigInteger.ZERO, 0)
        } else {
            yuan.stripTrailingZeros()
        }
        // Scale at most 0 means integral; toPlainString avoids exponent form, e.g. 220.00 strips
        // to 2.2E+2 and prints "220", while 9.50 keeps "9.50".
        return if (stripped.scale() <= 0) stripped.toPlainString() else yuan.toPlainString()
    }

    /** Convenience: format from cents (exact divide, two-decimal scale). */
    fun formatCents(cents: Long): String =
        formatAmount(BigDecimal(cents).divide(HUNDRED, 2, RoundingMode.UNNECESSARY))
}
