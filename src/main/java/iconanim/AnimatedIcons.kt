package iconanim

import android.graphics.drawable.Animatable
import android.widget.ImageView

/** Shows [res] on [icon] and starts it when it is animated (a speaker that plays). */
fun playAnimatedIcon(icon: ImageView, res: Int) {
    icon.setImageResource(res)
    (icon.drawable as? Animatable)?.start()
}

/** Stops any animation on [icon] and shows the still [res]. */
fun showIdleIcon(icon: ImageView, res: Int) {
    (icon.drawable as? Animatable)?.stop()
    icon.setImageResource(res)
}
