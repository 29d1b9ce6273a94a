package app.systembar

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Lays an overlay dialog's window under a see-through status bar, as the call screen's own. */
object StatusBarUtils {
    /** [lightStatusBar] picks dark status bar icons, for light content behind them. */
    @JvmStatic
    fun configure(window: Window, lightStatusBar: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
    }
}
