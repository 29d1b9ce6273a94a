/*
 * Holds the views of one task card, looked up by id once when the holder is built, so that each
 * bind in the adapter reuses them without further findViewById calls.
 */
package avatar.task

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.topic.DispatchLambda
import com.lorrizo.voca.cn.R

/**
 * RecyclerView.ViewHolder for an avatar task card.
 */
internal class AvatarTaskViewHolder(view: View, onCtaClick: DispatchLambda) : RecyclerView.ViewHolder(view) {
    /**
     * The callback is stored with its parameter types star-projected as Function2, so code reading
     * this field cannot invoke it with typed arguments without a cast.
     */
    val ctaClickListener: Function2<*, *, *> = onCtaClick
    val cardRoot: View = view.findViewById(R.id.cardRoot)
    val header: TextView = view.findViewById(R.id.txtCardHeader)
    val statusBadge: TextView = view.findViewById(R.id.txtStatusBadge)
    val statusIcon: ImageView = view.findViewById(R.id.imgStatusBadge)
    val cardIcon: ImageView = view.findViewById(R.id.imgCardIcon)
    val title: TextView = view.findViewById(R.id.txtCardTitle)
    val description: TextView = view.findViewById(R.id.txtCardDescription)
    val ctaButton: TextView = view.findViewById(R.id.btnCardCta)
    val ctaButton2: TextView = view.findViewById(R.id.btnCardCta2)
}
