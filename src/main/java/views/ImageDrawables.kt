package views

import android.graphics.drawable.Animatable
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Shows the drawable and starts it when it animates (an animated vector, for example). */
fun ImageView.setAnimatedDrawable(@DrawableRes resId: Int) {
    setImageResource(resId)
    (drawable as? Animatable)?.start()
}

/** Stops a running animation and shows the still drawable. */
fun ImageView.setStaticDrawable(@DrawableRes resId: Int) {
    (drawable as? Animatable)?.stop()
    setImageResource(resId)
}
