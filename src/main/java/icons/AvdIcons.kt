package icons

import android.graphics.drawable.Animatable
import android.widget.ImageView

/** Speaker icons: an animated one while playing, a still one at rest. */
object AvdIcons {
    fun setPlaying(view: ImageView, resId: Int) {
        view.setImageResource(resId)
        (view.drawable as? Animatable)?.start()
    }

    fun setIdle(view: ImageView, resId: Int) {
        (view.drawable as? Animatable)?.stop()
        view.setImageResource(resId)
    }
}
