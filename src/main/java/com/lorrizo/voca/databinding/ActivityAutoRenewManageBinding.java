/*
 * Abstract view binding for the activity_auto_renew_manage layout, holding twenty-two final view
 * fields and a bindable AutoRenewVM. The fields cover action buttons, a close icon, a plan card,
 * three state containers, text labels, a divider, a loading overlay and a LoadFailedView. The
 * static bind and inflate overloads without a component forward to the deprecated ones with
 * DataBindingUtil.getDefaultComponent(). Those call ViewDataBinding.bind or inflateInternal with
 * R.layout.activity_auto_renew_manage and cast the result. A subclass locates every view, passes
 * them to the constructor and implements setViewModel.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.subscribe.AutoRenewVM;
import com.lorrizo.voca.widgets.LoadFailedView;

public abstract class ActivityAutoRenewManageBinding extends ViewDataBinding {
    /**
     * View references are set once in the constructor and never reassigned, so they stay valid for
     * the binding's lifetime.
     */
    public final AppCompatTextView btnCancelRenew;
    public final AppCompatTextView btnGoSubscribe;
    public final AppCompatTextView btnReopen;
    public final LinearLayout cardPlan;
    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    public final View dividerAmount;
    public final AppCompatImageView imgClose;
    public final LinearLayout layoutContent;
    public final LinearLayout layoutStateActive;
    public final LinearLayout layoutStateCanceled;
    public final LinearLayout layoutStateEmpty;
    public final FrameLayout loadingOverlay;
    public final LinearLayout rowAgreement;
    public final LinearLayout rowDeductAmount;
    public final AppCompatTextView txtBadge;
    public final AppCompatTextView txtCanceledNote;
    public final AppCompatTextView txtDeductAmount;
    public final AppCompatTextView txtNextDeductTime;
    public final AppCompatTextView txtOpenTime;
    public final AppCompatTextView txtPlanName;
    public final AppCompatTextView txtTitle;
    public final AppCompatTextView txtValidUntil;

    @Bindable
    protected AutoRenewVM mViewModel;
    /**
     * The only field typed with a widget class from the app's own widgets package.
     */
    public final LoadFailedView viewLoadFailed;

    public static ActivityAutoRenewManageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAutoRenewManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAutoRenewManageBinding bind(View view, Object component) {
        // The cast assumes the binding returned for this view and layout is an
        // ActivityAutoRenewManageBinding.
        return (ActivityAutoRenewManageBinding) ViewDataBinding.bind(component, view, R.layout.activity_auto_renew_manage);
    }

    @Deprecated
    public static ActivityAutoRenewManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityAutoRenewManageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auto_renew_manage, root, attachToRoot, component);
    }

    public static ActivityAutoRenewManageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAutoRenewManageBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must attach the returned
        // root itself.
        return (ActivityAutoRenewManageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_auto_renew_manage, null, false, component);
    }

    /**
     * Parameters follow the alphabetical field order, with viewLoadFailed last. Many share a type,
     * such as thirteen AppCompatTextView and six LinearLayout, so two swapped arguments still
     * compile but wire the wrong views.
     */
    public ActivityAutoRenewManageBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView btnCancelRenew, AppCompatTextView btnGoSubscribe, AppCompatTextView btnReopen, LinearLayout cardPlan, View dividerAmount, AppCompatImageView imgClose, LinearLayout layoutContent, LinearLayout layoutStateActive, LinearLayout layoutStateCanceled, LinearLayout layoutStateEmpty, FrameLayout loadingOverlay, LinearLayout rowAgreement, LinearLayout rowDeductAmount, AppCompatTextView txtBadge, AppCompatTextView txtCanceledNote, AppCompatTextView txtDeductAmount, AppCompatTextView txtNextDeductTime, AppCompatTextView txtOpenTime, AppCompatTextView txtPlanName, AppCompatTextView txtTitle, AppCompatTextView txtValidUntil, LoadFailedView viewLoadFailed) {
        super(bindingComponent, root, localFieldCount);
        this.btnCancelRenew = btnCancelRenew;
        this.btnGoSubscribe = btnGoSubscribe;
        this.btnReopen = btnReopen;
        this.cardPlan = cardPlan;
        this.dividerAmount = dividerAmount;
        this.imgClose = imgClose;
        this.layoutContent = layoutContent;
        this.layoutStateActive = layoutStateActive;
        this.layoutStateCanceled = layoutStateCanceled;
        this.layoutStateEmpty = layoutStateEmpty;
        this.loadingOverlay = loadingOverlay;
        this.rowAgreement = rowAgreement;
        this.rowDeductAmount = rowDeductAmount;
        this.txtBadge = txtBadge;
        this.txtCanceledNote = txtCanceledNote;
        this.txtDeductAmount = txtDeductAmount;
        this.txtNextDeductTime = txtNextDeductTime;
        this.txtOpenTime = txtOpenTime;
        this.txtPlanName = txtPlanName;
        this.txtTitle = txtTitle;
        this.txtValidUntil = txtValidUntil;
        this.viewLoadFailed = viewLoadFailed;
    }

    public AutoRenewVM getViewModel() {
        return this.mViewModel;
    }

    /**
     * Each implementation decides whether storing the model marks bindings dirty or schedules a
     * rebind.
     */
    public abstract void setViewModel(AutoRenewVM viewModel);
}
