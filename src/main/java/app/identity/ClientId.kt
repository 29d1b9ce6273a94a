package app.identity

import android.content.Context
import com.lorrizo.helper.utils.AppTokenProvider

/** The id that subscription/status is asked with: the same app token as the app's other status calls. */
fun resolveClientId(context: Context): String = AppTokenProvider.getToken(context)
