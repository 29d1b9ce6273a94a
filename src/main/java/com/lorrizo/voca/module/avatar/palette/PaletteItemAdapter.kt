/*
 * Binds one grid cell per PaletteItem and reports a tap on the cell through the db callback. Cells
 * are recycled, so each bind first resets the image, padding, scale type and rounded outline, then
 * applies setup for the entry's kind. Skin colours, and decorate entries without a drawable, yield
 * a hex colour: this becomes a rounded colour background, outlined in blue when selected. The
 * other kinds show an image on the standard cell background and get a 2dp inset when selected.
 */
package com.lorrizo.voca.module.avatar.palette

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import avatar.picker.BackgroundEntry
import avatar.picker.DecorateEntry
import avatar.picker.EmptyEntry
import avatar.picker.PaletteItem
import avatar.picker.RoundOutlineProvider
import avatar.picker.SkinColorEntry
import avatar.picker.VoiceEntry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.widgets.SquareFrameLayout

class PaletteItemAdapter(val db: (PaletteItem) -> Unit) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_avatar_palette) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are typed as Any, but each one must be a PaletteItem or this cast throws.
        val palette = item as PaletteItem
        val imgPalette = holder.getView<ImageView>(R.id.imgPalette)
        val imgCheck = holder.getView<ImageView>(R.id.imgCheck)
        val paletteRoot = holder.getView<SquareFrameLayout>(R.id.paletteRoot)
        val itemView = holder.itemView

        // Reset for recycling
        imgPalette.setImageDrawable(null)
        imgPalette.background = null
        imgPalette.setPadding(0, 0, 0, 0)
        imgPalette.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The outline and clipping are set again on every bind, and invalidateOutline makes the
        // view rebuild its outline.
        imgPalette.outlineProvider = RoundOutlineProvider(itemView.resources.displayMetrics.density)
        imgPalette.clipToOutline = true
        imgPalette.invalidateOutline()

        val density = itemView.resources.displayMetrics.density

        // Only colour swatches yield a non-null hex; the image branches set their own content and
        // yield null.
        val colorHex = when (palette) {
            is SkinColorEntry -> palette.hexColor
            is DecorateEntry -> {
                val hex = palette.colorHex
                val res = palette.drawableRes
                // A non-zero drawable takes priority over colorHex: if both are set, the icon
                // shows with 12dp padding and no colour is used.
                if (res != 0) {
                    paletteRoot.setBackgroundResource(R.drawable.bg_palette_cell)
                    val pad = (12 * density).toInt()
                    imgPalette.setPadding(pad, pad, pad, pad)
                    imgPalette.setImageResource(res)
                    null
                } else {
                    // A null or empty hex yields null, so the cell takes the inset branch below
                    // and shows no image.
                    hex?.takeIf { it.isNotEmpty() }
                }
            }

            is VoiceEntry -> {
                paletteRoot.setBackgroundResource(R.drawable.bg_palette_cell)
                // An iconRes of 0 leaves the image empty after the reset above.
                if (palette.iconRes != 0) imgPalette.setImageResource(palette.iconRes)
                null
            }

            is EmptyEntry -> {
                paletteRoot.setBackgroundResource(R.drawable.bg_palette_cell)
                imgPalette.setImageResource(R.drawable.ic_avatar_clothes_default)
                null
            }

            is BackgroundEntry -> {
                paletteRoot.setBackgroundResource(R.drawable.bg_palette_cell)
                // CENTER_CROP fills the square cell with the thumbnail; every other kind keeps
                // CENTER_INSIDE.
                imgPalette.scaleType = ImageView.ScaleType.CENTER_CROP
                imgPalette.setImageResource(palette.thumbRes)
                null
            }
        }

        itemView.isSelected = palette.isSelected
        imgCheck.visibility = if (palette.isSelected) View.VISIBLE else View.GONE

        if (colorHex != null) {
            val isSelected = palette.isSelected
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 10f * density
                // If the hex cannot be parsed, the swatch is drawn in gray instead of failing the
                // bind.
                val color = runCatching { Color.parseColor(colorHex) }.getOrDefault(Color.GRAY)
                setColor(color)
                // The selection stroke is 2dp wide, for example 6 px at density 3.
                if (isSelected) setStroke((2f * density).toInt(), 0xFF3C79FF.toInt())
            }
            paletteRoot.background = bg
            itemView.setPadding(0, 0, 0, 0)
        } else {
            // Selected cells without a colour get a 2dp inset; for example, at density 2.625 this
            // is 5.25, truncated to 5 px.
            val ip = ((if (palette.isSelected) 2f else 0f) * density).toInt()
            itemView.setPadding(ip, ip, ip, ip)
        }

        // A new listener is set on each bind, capturing the item now bound, so a recycled cell
        // reports its current entry.
        itemView.setOnClickListener { db.invoke(palette) }
    }
}
