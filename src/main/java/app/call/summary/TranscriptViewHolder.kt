package app.call.summary

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrizo.voca.cn.R

class TranscriptViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both transcript layouts must contain a txtMessage TextView.
     */
    val message: TextView = view.findViewById(R.id.txtMessage)
}
