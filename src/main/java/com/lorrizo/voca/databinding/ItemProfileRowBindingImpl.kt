/*
 * Binds eleven nullable row properties onto the six views of a profile row: a title, a value, an
 * icon, two colors, two bold flags, three visibility flags and a click listener. Each setter
 * stores its value, ORs its own bit into mDirtyFlags, notifies its property id and requests a
 * rebind. executeBindings later takes a snapshot of the bits and clears them under the lock, then
 * writes only the views whose inputs changed. Bit 0x800 stands for everything, so invalidateAll
 * makes every view update. A null visibility flag counts as shown, and a null color falls back to
 * the white color resource.
 */
package com.lorrizo.voca.databinding

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.ImageViewBindingAdapter
import androidx.databinding.adapters.TextViewBindingAdapter
import com.lorrizo.voca.cn.R

/**
 * Row binding that pushes the stored m* properties into the views only when a dirty bit says they
 * changed.
 */
class ItemProfileRowBindingImpl : ItemProfileRowBinding {

    /**
     * Set of properties changed since the last executeBindings: 0x1 through 0x400 are one bit per
     * setter, and 0x800 means all of them. Every read and write holds the lock on this instance.
     * It starts as -1, all bits set, until the constructor's invalidateAll replaces it with 2048
     * (0x800).
     */
    private var mDirtyFlags: Long = -1

    /**
     * mapBindings walks the root view and returns an array of six view slots, which the private
     * constructor then reads. Both lookup tables passed here are null.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
        sIncludes, sViewsWithIds
    ))
    /**
     * Casts each array slot to the view type the superclass expects; slot 0 is the
     * ConstraintLayout root.
     */
    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(bindingComponent, root, 0
        , bindings[5]  as View
        , bindings[4]  as androidx.appcompat.widget.AppCompatImageView
        , bindings[1]  as androidx.appcompat.widget.AppCompatImageView
        , bindings[0]  as androidx.constraintlayout.widget.ConstraintLayout
        , bindings[2]  as androidx.appcompat.widget.AppCompatTextView
        , bindings[3]  as androidx.appcompat.widget.AppCompatTextView
    ) {

        // Clears every bound view's tag before setRootTag attaches this binding to the root.
        this.divider.setTag(null)
        this.imgArrow.setTag(null)
        this.imgIcon.setTag(null)
        this.root.setTag(null)
        this.txtTitle.setTag(null)
        this.txtValue.setTag(null)
        setRootTag(root)
        // Marks everything dirty, so the first executeBindings fills every view even if no setter
        // has been called yet.
        invalidateAll()
    }

    /**
     * Returns true while a setter or invalidateAll has left any bit that executeBindings has not
     * consumed.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false;
    }

    /**
     * Overwrites rather than ORs, because 0x800 already makes every group mask in executeBindings
     * match.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2048
        }
        requestRebind()
    }

    /**
     * None of the bound variables is observable, so a field change never calls for a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Routes a generic variable id to its typed setter. Each id is the same one that setter passes
     * to notifyPropertyChanged. An unknown id returns false so the caller knows nothing was set. A
     * value of the wrong type throws ClassCastException at the cast.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (5 == variableId) {
            setShowValue(variable as Boolean?)
        }
        else if (3 == variableId) {
            setShowArrow(variable as Boolean?)
        }
        else if (10 == variableId) {
            setValueBold(variable as Boolean?)
        }
        else if (7 == variableId) {
            setTitleBold(variable as Boolean?)
        }
        else if (11 == variableId) {
            setValueColor(variable as Int?)
        }
        else if (1 == variableId) {
            setIcon(variable as Drawable?)
        }
        else if (9 == variableId) {
            setValue(variable as String?)
        }
        else if (4 == variableId) {
            setShowDivider(variable as Boolean?)
        }
        else if (6 == variableId) {
            setTitle(variable as String?)
        }
        else if (2 == variableId) {
            setOnClick(variable as View.OnClickListener?)
        }
        else if (8 == variableId) {
            setTitleColor(variable as Int?)
        }
        else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * All eleven setters share one pattern: store the field, set one dirty bit, notify the id,
     * then schedule a rebind. For example, setShowValue sets bit 0x1 and notifies id 5.
     */
    override fun setShowValue(ShowValue: Boolean?) {
        this.mShowValue = ShowValue
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1
        }
        notifyPropertyChanged(5)
        super.requestRebind()
    }
    override fun setShowArrow(ShowArrow: Boolean?) {
        this.mShowArrow = ShowArrow
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2
        }
        notifyPropertyChanged(3)
        super.requestRebind()
    }
    override fun setValueBold(ValueBold: Boolean?) {
        this.mValueBold = ValueBold
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x4
        }
        notifyPropertyChanged(10)
        super.requestRebind()
    }
    override fun setTitleBold(TitleBold: Boolean?) {
        this.mTitleBold = TitleBold
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8
        }
        notifyPropertyChanged(7)
        super.requestRebind()
    }
    override fun setValueColor(ValueColor: Int?) {
        this.mValueColor = ValueColor
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x10
        }
        notifyPropertyChanged(11)
        super.requestRebind()
    }
    override fun setIcon(Icon: Drawable?) {
        this.mIcon = Icon
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x20
        }
        notifyPropertyChanged(1)
        super.requestRebind()
    }
    override fun setValue(Value: String?) {
        this.mValue = Value
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x40
        }
        notifyPropertyChanged(9)
        super.requestRebind()
    }
    override fun setShowDivider(ShowDivider: Boolean?) {
        this.mShowDivider = ShowDivider
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x80
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }
    override fun setTitle(Title: String?) {
        this.mTitle = Title
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x100
        }
        notifyPropertyChanged(6)
        super.requestRebind()
    }
    override fun setOnClick(OnClick: View.OnClickListener?) {
        this.mOnClick = OnClick
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x200
        }
        notifyPropertyChanged(2)
        super.requestRebind()
    }
    override fun setTitleColor(TitleColor: Int?) {
        this.mTitleColor = TitleColor
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x400
        }
        notifyPropertyChanged(8)
        super.requestRebind()
    }

    /**
     * Consumes the dirty bits and writes the views. For each input it first computes the value,
     * with defaults for nulls, and then writes only the views whose masks match.
     */
    public override fun executeBindings() {
        var bindingFlags: Long = 0
        // Copying and clearing in one locked step means a setter running during the view writes
        // sets a fresh bit, which the next pass picks up.
        synchronized(this) {
            bindingFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val ShowValue = mShowValue
        val ShowArrow = mShowArrow
        val ValueBold = mValueBold
        val TitleBold = mTitleBold
        val ValueColor = mValueColor
        val Icon = mIcon
        val Value = mValue
        val ShowDivider = mShowDivider
        val Title = mTitle
        val OnClick = mOnClick
        val TitleColor = mTitleColor

        // These defaults never reach a view unless their group is dirty, because the writes below
        // test the same masks.
        var txtValueVisibility = 0
        var imgArrowVisibility = 0
        var dividerVisibility = 0
        var txtValueMarginEnd = 0.0f
        var txtValueColor = 0
        var txtTitleColor = 0
        // Each group mask is the property's own bit plus 0x800. For example, 0x801 is ShowValue or
        // invalidate-all.
        val flagShowValue = bindingFlags and 0x801
        var showValuejavaLangObjectNull = false
        if (flagShowValue != 0L) {
            showValuejavaLangObjectNull = ShowValue != null
            if (flagShowValue != 0L) {
                if (showValuejavaLangObjectNull) {
                    bindingFlags = bindingFlags or 0x80000
                } else {
                    bindingFlags = bindingFlags or 0x40000
                }
            }
        }
        var ShowArrowJavaLangObjectNull = false
        val flagShowArrow = bindingFlags and 0x802
        if (flagShowArrow != 0L) {
            ShowArrowJavaLangObjectNull = ShowArrow != null
            if (flagShowArrow != 0L) {
                if (ShowArrowJavaLangObjectNull) {
                    bindingFlags = bindingFlags or 0x2000
                } else {
                    bindingFlags = bindingFlags or 0x1000
                }
            }
        }
        var valueColorJavaLangObjectNull = false
        val flagValueColor = bindingFlags and 0x810
        if (flagValueColor != 0L) {
            valueColorJavaLangObjectNull = ValueColor != null
            if (flagValueColor != 0L) {
                if (valueColorJavaLangObjectNull) {
                    bindingFlags = bindingFlags or 0x20000
                } else {
                    bindingFlags = bindingFlags or 0x10000
                }
            }
        }
        var showDividerJavaLangObjectNull = false
        val flagShowDivider = bindingFlags and 0x880
        if (flagShowDivider != 0L) {
            showDividerJavaLangObjectNull = ShowDivider != null
            if (flagShowDivider != 0L) {
                if (showDividerJavaLangObjectNull) {
                    bindingFlags = bindingFlags or 0x2000000
                } else {
                    bindingFlags = bindingFlags or 0x1000000
                }
            }
        }
        var titleColorJavaLangObjectNull = false
        // 0xC00 is the TitleColor bit 0x400 plus the invalidate-all bit 0x800.
        val flagTitleColor = bindingFlags and 0xC00
        if (flagTitleColor != 0L) {
            titleColorJavaLangObjectNull = TitleColor != null
            if (flagTitleColor != 0L) {
                if (titleColorJavaLangObjectNull) {
                    bindingFlags = bindingFlags or 0x8000000
                } else {
                    bindingFlags = bindingFlags or 0x4000000
                }
            }
        }
        // Worked case: after only setShowArrow(false), bindingFlags is 0x2 and flagShowArrow is
        // 0x2. The arrow becomes GONE and the value's end margin comes from dp_14. Every other
        // mask yields 0, so those views are left untouched.
        if (flagShowArrow != 0L) {
            // A missing value counts as "show"
            val showArrowValue = ViewDataBinding.safeUnbox(if (ShowArrowJavaLangObjectNull) ShowArrow!! else true)
            if (flagShowArrow != 0L) {
                if (showArrowValue) {
                    bindingFlags = bindingFlags or 0x208000
                } else {
                    bindingFlags = bindingFlags or 0x104000
                }
            }
            imgArrowVisibility = if (showArrowValue) View.VISIBLE else View.GONE
            // getDimension returns a float in pixels, which is cut to an Int when the margin is
            // applied.
            txtValueMarginEnd = if (showArrowValue) {
                this.txtValue.getResources().getDimension(R.dimen.dp_00)
            } else {
                this.txtValue.getResources().getDimension(R.dimen.dp_14)
            }
        }
        // A null ValueColor falls back to R.color.white, read through the value view's resources.
        if (flagValueColor != 0L) {
            txtValueColor = ViewDataBinding.safeUnbox(
                if (valueColorJavaLangObjectNull) ValueColor!!
                else ViewDataBinding.getColorFromResource(this.txtValue, R.color.white)
            )
        }
        if (flagShowValue != 0L) {
            // A null ShowValue counts as visible, the same default as ShowArrow and ShowDivider.
            val showValueValue = ViewDataBinding.safeUnbox(if (showValuejavaLangObjectNull) ShowValue!! else true)
            if (flagShowValue != 0L) {
                if (showValueValue) {
                    bindingFlags = bindingFlags or 0x800000
                } else {
                    bindingFlags = bindingFlags or 0x400000
                }
            }
            txtValueVisibility = if (showValueValue) View.VISIBLE else View.GONE
        }
        if (flagShowDivider != 0L) {
            val showDividerValue = ViewDataBinding.safeUnbox(if (showDividerJavaLangObjectNull) ShowDivider!! else true)
            if (flagShowDivider != 0L) {
                if (showDividerValue) {
                    bindingFlags = bindingFlags or 0x20000000
                } else {
                    bindingFlags = bindingFlags or 0x10000000
                }
            }
            dividerVisibility = if (showDividerValue) View.VISIBLE else View.GONE
        }
        // A null TitleColor also falls back to R.color.white, read through the title view.
        if (flagTitleColor != 0L) {
            txtTitleColor = ViewDataBinding.safeUnbox(
                if (titleColorJavaLangObjectNull) TitleColor!!
                else ViewDataBinding.getColorFromResource(this.txtTitle, R.color.white)
            )
        }

        // From here on the code only writes views, each guarded by its property's mask, so
        // unchanged views keep their current state.
        if ((bindingFlags and 0x880) != 0L) {
            this.divider.setVisibility(dividerVisibility)
        }
        if ((bindingFlags and 0x802) != 0L) {
            this.imgArrow.setVisibility(imgArrowVisibility)
            // Value text end margin depends on whether the arrow is shown
            val txtValue: View = this.txtValue
            val layoutParams = txtValue.getLayoutParams()
            // If the value view's layout params carry no margins, the margin update is skipped and
            // only the arrow's visibility changes.
            val params = layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.setMarginEnd(txtValueMarginEnd.toInt())
                // Setting the params again makes the view lay out anew, so the new end margin
                // takes effect.
                txtValue.setLayoutParams(params)
            }
        }
        if ((bindingFlags and 0x820) != 0L) {
            // Icon
            ImageViewBindingAdapter.setImageDrawable(this.imgIcon, Icon)
        }
        // A null listener removes any listener set by an earlier pass.
        if ((bindingFlags and 0xA00) != 0L) {
            // OnClick
            this.root.setOnClickListener(OnClick)
        }
        if ((bindingFlags and 0x900) != 0L) {
            // Title
            TextViewBindingAdapter.setText(this.txtTitle, Title)
        }
        if ((flagTitleColor) != 0L) {
            // TitleColor
            this.txtTitle.setTextColor(txtTitleColor)
        }
        // Typeface.create keeps the current font family and changes only the style. A null or
        // false TitleBold gives NORMAL.
        if ((bindingFlags and 0x808) != 0L) {
            // TitleBold
            this.txtTitle.setTypeface(Typeface.create(this.txtTitle.getTypeface(), if (TitleBold == true) Typeface.BOLD else Typeface.NORMAL))
        }
        if ((bindingFlags and 0x840) != 0L) {
            // Value
            TextViewBindingAdapter.setText(this.txtValue, Value)
        }
        if ((bindingFlags and 0x810) != 0L) {
            // ValueColor
            this.txtValue.setTextColor(txtValueColor)
        }
        if ((bindingFlags and 0x801) != 0L) {
            // ShowValue
            this.txtValue.setVisibility(txtValueVisibility)
        }
        // Same rule as the title: only an explicit true makes the value text bold.
        if ((bindingFlags and 0x804) != 0L) {
            // ValueBold
            this.txtValue.setTypeface(Typeface.create(this.txtValue.getTypeface(), if (ValueBold == true) Typeface.BOLD else Typeface.NORMAL))
        }

    }

    companion object {

        /**
         * Both are null, which tells mapBindings there are no included layouts and no extra views
         * found by id.
         */
        private val sIncludes: androidx.databinding.ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: android.util.SparseIntArray? = null
    }
}
