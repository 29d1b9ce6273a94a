/*
 * A typed handle for a profile row layout: it exposes six views as final fields and eleven
 * bindable values covering the icon, title and value text with their colour and bold flags, arrow,
 * divider and value visibility, and a click listener. Each value pairs an abstract setter,
 * implemented by the subclass, with a getter that returns the stored field. The static inflate and
 * bind methods load or attach R.layout.item_profile_row, using DataBindingUtil's default component
 * when none is given.
 */
package com.lorrizo.voca.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ItemProfileRowBinding extends ViewDataBinding {
  @NonNull

  public final View divider;

  @NonNull

  public final AppCompatImageView imgArrow;

  @NonNull

  public final AppCompatImageView imgIcon;

  /**
   * A ConstraintLayout view whose id is root, separate from the binding's own getRoot method.
   */
  @NonNull

  public final ConstraintLayout root;

  @NonNull

  public final AppCompatTextView txtTitle;

  @NonNull

  public final AppCompatTextView txtValue;

  /**
   * Each bindable value below holds whatever its setter last stored, and is null until it is set.
   */
  @Bindable
  protected Drawable mIcon;

  /**
   * Boxed Booleans let a flag stay null when unset, so binding expressions must allow for null.
   */
  @Bindable
  protected Boolean mShowArrow;

  @Bindable
  protected String mTitle;

  /**
   * A boxed Integer, so there is no colour value until setTitleColor is called.
   */
  @Bindable
  protected Integer mTitleColor;

  @Bindable
  protected Boolean mTitleBold;

  @Bindable
  protected String mValue;

  @Bindable
  protected Integer mValueColor;

  @Bindable
  protected Boolean mValueBold;

  @Bindable
  protected Boolean mShowDivider;

  @Bindable
  protected Boolean mShowValue;

  /**
   * The listener is stored like any other value and may be null.
   */
  @Bindable
  protected View.OnClickListener mOnClick;

  /**
   * The views arrive already cast from the subclass's slot array; the base only keeps references
   * to them.
   */
  public ItemProfileRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, AppCompatImageView imgArrow, AppCompatImageView imgIcon, ConstraintLayout root,
      AppCompatTextView txtTitle, AppCompatTextView txtValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.imgArrow = imgArrow;
    this.imgIcon = imgIcon;
    this.root = root;
    this.txtTitle = txtTitle;
    this.txtValue = txtValue;
  }

  /**
   * Every setter here is abstract, so the subclass controls how storing a value marks the row for
   * rebinding.
   */
  public abstract void setIcon(@Nullable Drawable icon);

  @Nullable
  public Drawable getIcon() {
    // Each getter returns the field directly, with no default applied to null.
    return mIcon;
  }

  public abstract void setShowArrow(@Nullable Boolean showArrow);

  @Nullable
  public Boolean getShowArrow() {
    return mShowArrow;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setTitleColor(@Nullable Integer titleColor);

  @Nullable
  public Integer getTitleColor() {
    return mTitleColor;
  }

  public abstract void setTitleBold(@Nullable Boolean titleBold);

  @Nullable
  public Boolean getTitleBold() {
    return mTitleBold;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  public abstract void setValueColor(@Nullable Integer valueColor);

  @Nullable
  public Integer getValueColor() {
    return mValueColor;
  }

  public abstract void setValueBold(@Nullable Boolean valueBold);

  @Nullable
  public Boolean getValueBold() {
    return mValueBold;
  }

  public abstract void setShowDivider(@Nullable Boolean showDivider);

  @Nullable
  public Boolean getShowDivider() {
    return mShowDivider;
  }

  public abstract void setShowValue(@Nullable Boolean showValue);

  @Nullable
  public Boolean getShowValue() {
    return mShowValue;
  }

  public abstract void setOnClick(@Nullable View.OnClickListener onClick);

  @Nullable
  public View.OnClickListener getOnClick() {
    return mOnClick;
  }

  @NonNull
  public static ItemProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProfileRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProfileRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_profile_row and returns the binding subclass registered for
    // it.
    return ViewDataBinding.<ItemProfileRowBinding>inflateInternal(inflater, R.layout.item_profile_row, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the row is left detached.
    return ViewDataBinding.<ItemProfileRowBinding>inflateInternal(inflater, R.layout.item_profile_row, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemProfileRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from item_profile_row.
    return (ItemProfileRowBinding)bind(component, view, R.layout.item_profile_row);
  }
}
