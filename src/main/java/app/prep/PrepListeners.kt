package app.prep

import android.view.View
import com.lorrizo.voca.module.prep.PrepCardAdapter

/** A card button (by [code]) clicked on the card with the given index. */
class PrepActionListener(private val adapter: PrepCardAdapter, private val code: Int) : (Int) -> Unit {
    override fun invoke(index: Int) {
        when (code) {
            0 -> adapter.onBigButtonClick?.invoke(index)
            1, 2 -> adapter.onRestartClick?.invoke(index)
            3 -> adapter.onPlayExampleClick?.invoke(index)
            4 -> adapter.onPlayMineClick?.invoke(index)
            else -> adapter.onCollectClick?.invoke(index)
        }
    }
}

/** Code 0: the done page's finish button; any other: "tap to continue". */
class PrepClickListener(private val adapter: PrepCardAdapter, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (code == 0) adapter.onCloseClick?.invoke() else adapter.onContinueClick?.invoke()
    }
}
