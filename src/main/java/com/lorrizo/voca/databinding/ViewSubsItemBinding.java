/*
 * Abstract binding type for the subscription item layout, which exposes its cost, name and
 * original-price text views as final fields. The concrete subclass fills these fields through the
 * constructor. Each non-deprecated bind or inflate helper supplies the library's default binding
 * component and forwards to a deprecated overload. That overload hands R.layout.view_subs_item to
 * the library, which builds the matching concrete binding.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewSubsItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView txtCost;

    @NonNull
    public final AppCompatTextView txtName;

    @NonNull
    public final AppCompatTextView txtOriginalPrice;

    /**
     * The subclass must pass the three views in this exact order, because the fields are final and
     * are assigned only here. The subclass passes 0 as the local field count.
     */
    public ViewSubsItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView txtCost,
          AppCompatTextView txtName, AppCompatTextView txtOriginalPrice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtCost = txtCost;
        this.txtName = txtName;
        this.txtOriginalPrice = txtOriginalPrice;
    }

    @NonNull
    public static ViewSubsItemBinding bind(@NonNull View view) {
        // The default component is looked up on every call and passed on to the two-argument bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ViewSubsItemBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot) {
        // The root and attachToRoot arguments go unchanged to the four-argument overload, which
        // passes them to inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ViewSubsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload inflates with no parent and never attaches: the two-argument overload
        // passes null and false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewSubsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout resource and returns the binding the library creates
        // for it, typed through the explicit type argument.
        return ViewDataBinding.<ViewSubsItemBinding>inflateInternal(inflater, R.layout.view_subs_item, null, false, bindingComponent);
    }

    @Deprecated
    public static ViewSubsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ViewSubsItemBinding>inflateInternal(inflater, R.layout.view_subs_item, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ViewSubsItemBinding bind(@NonNull View view,
          @Nullable Object bindingComponent) {
        // The result is cast to this type, so the view must be the root of a view_subs_item
        // layout.
        return (ViewSubsItemBinding)bind(bindingComponent, view, R.layout.view_subs_item);
    }
}
