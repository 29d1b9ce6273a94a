/*
 * Connects the profile screen's layout to a ProfileVM. A single mapping pass fills a 47-slot view
 * array, the superclass receives those views, and all 23 included item_profile_row bindings are
 * registered as children. Row content here is fixed resource text, icons and flags, and it is
 * written only when bit 24 of mDirtyFlags is set, which invalidateAll does. Five click listeners
 * carry ids 1 to 5 into _internalCallbackOnClick, which forwards each click to a ProfileVM method
 * read at click time. mDirtyFlags is the shared state and is touched only under
 * synchronized(this); executeBindings snapshots and clears it before applying changes and
 * cascading to the rows.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the callback Listener so that each of the five OnClickListener objects built in the
 * constructor can call back into this instance with its own fixed id.
 */
public class FragmentProfileBindingImpl extends FragmentProfileBinding implements com.lorrizo.voca.generated.callback.OnClickListener.Listener {

    /**
     * Describes, for each container slot, which item_profile_row layouts sit inside it and which
     * array slots their bindings occupy, so the mapping pass builds child bindings there instead
     * of plain views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Declared nullable, but both this and sIncludes are always assigned in the static block below
     * before any instance exists.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 47 to match the array that mapBindings fills: slot 0 is the root, slots 1–6 are
        // containers with includes, slots 7–29 are the 23 rows, and slots 30–46 are the views
        // listed in sViewsWithIds.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(47);
        // Container slot 1 holds a single row at slot 7. The six groups hold 1, 5, 5, 2, 3 and 7
        // rows, which totals 23, the same count passed to the superclass and covered by
        // onFieldChange.
        sIncludes.setIncludes(1, 
            new String[] {"item_profile_row"},
            new int[] {7},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row});
        // Slots 8 to 12 are consecutive, and each group continues the numbering where the previous
        // one stopped. Adding a row to a group therefore shifts every later slot, and the casts in
        // the private constructor must shift with it.
        sIncludes.setIncludes(2, 
            new String[] {"item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row"},
            new int[] {8, 9, 10, 11, 12},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row});
        sIncludes.setIncludes(3, 
            new String[] {"item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row"},
            new int[] {13, 14, 15, 16, 17},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row});
        // Two rows at slots 18 and 19; like every group, all entries use the same item_profile_row
        // layout and differ only by slot.
        sIncludes.setIncludes(4, 
            new String[] {"item_profile_row", "item_profile_row"},
            new int[] {18, 19},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row});
        // Three rows at slots 20–22.
        sIncludes.setIncludes(5, 
            new String[] {"item_profile_row", "item_profile_row", "item_profile_row"},
            new int[] {20, 21, 22},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row});
        // The largest group has seven rows at slots 23–29 and ends exactly where the id-mapped
        // views begin at slot 30.
        sIncludes.setIncludes(6, 
            new String[] {"item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row", "item_profile_row"},
            new int[] {23, 24, 25, 26, 27, 28, 29},
            new int[] {com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row, com.lorrizo.voca.cn.R.layout.item_profile_row});
        // Maps view ids to array slots for views the mapping pass must capture by id rather than
        // through a binding expression. The 17 entries cover slots 30 through 46 without gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtTitle, 30);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.scrollContent, 31);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.viewPremium, 32);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtPersonalArchive, 33);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.viewLoginCard, 34);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtLoginCardTitle, 35);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtLoginCardSubtitle, 36);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnLoginCardRegister, 37);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtLoginCardLogin, 38);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtPersonalPlan, 39);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtSupport, 40);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtLegal, 41);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtAccount, 42);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtAppVersion, 43);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtUid, 44);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtCopyUid, 45);
        // Slot 46 is the highest index used, which is why both the IncludedLayouts and the
        // mapBindings array size are 47.
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.txtIcpRecord, 46);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Public entry point. mapBindings walks root once, guided by sIncludes and sViewsWithIds, and
     * returns the 47-element array that the private constructor consumes.
     */
    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the superclass expects. If the inflated layout puts a
     * different view type in a slot, the cast throws ClassCastException here, before any binding
     * runs. The 23 passed to super is the number of observed local fields, matching ids 0–22 in
     * onFieldChange.
     */
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 23
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[25]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[29]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[28]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[23]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[24]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[26]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[27]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[17]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[12]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[15]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[22]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[8]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[9]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[7]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[20]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[21]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[10]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[19]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[16]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[13]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[11]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[18]
            , (com.lorrizo.voca.databinding.ItemProfileRowBinding) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[46]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[44]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (com.lorrizo.voca.widgets.ProfilePremiumView) bindings[32]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Slot 0 is the root ConstraintLayout, which is kept in a private field. Its tag is
        // cleared once mapping has located it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering each row as a contained binding links it to this one, so a rebind requested
        // by a row is routed through this binding. All 23 rows are registered, one for each local
        // field id.
        setContainedBinding(this.rowAdminCancelSubscription);
        setContainedBinding(this.rowAdminResetCallGuide);
        setContainedBinding(this.rowAdminResetPronQuota);
        setContainedBinding(this.rowAdminResetSubscription);
        setContainedBinding(this.rowAdminResetTrial);
        setContainedBinding(this.rowAdminWxSubForceDue);
        setContainedBinding(this.rowAdminWxSubSimulateFail);
        setContainedBinding(this.rowAutoRenew);
        setContainedBinding(this.rowConversationSetting);
        setContainedBinding(this.rowCreatorProgram);
        setContainedBinding(this.rowDeleteAccount);
        setContainedBinding(this.rowLearnLang);
        setContainedBinding(this.rowLevel);
        setContainedBinding(this.rowLoginAccount);
        setContainedBinding(this.rowLogout);
        setContainedBinding(this.rowLogoutAccount);
        setContainedBinding(this.rowMotivation);
        setContainedBinding(this.rowPrivacy);
        setContainedBinding(this.rowRateUs);
        setContainedBinding(this.rowSupportMail);
        setContainedBinding(this.rowTopics);
        setContainedBinding(this.rowTos);
        setContainedBinding(this.rowWechatSupport);
        // The six section views get the same tag clearing as the root.
        this.viewAccount.setTag(null);
        this.viewAdminDebug.setTag(null);
        this.viewLegal.setTag(null);
        this.viewPersonalArchive.setTag(null);
        this.viewPersonalPlan.setTag(null);
        this.viewSupport.setTag(null);
        // Stores this binding on the root view so that code holding only the root can look the
        // binding up again.
        setRootTag(root);
        // listeners
        mCallback2 = new com.lorrizo.voca.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.lorrizo.voca.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.lorrizo.voca.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.lorrizo.voca.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.lorrizo.voca.generated.callback.OnClickListener(this, 3);
        // Sets bit 24 and invalidates every row, so the first binding pass writes all fixed row
        // content. Without this call the rows would receive none of the titles, icons or listeners
        // set in executeBindings.
        invalidateAll();
    }

    /**
     * Assigns bit 24 on its own rather than OR-ing it in, so any pending row bits or view-model
     * bit 23 are dropped. Nothing is lost, because executeBindings tests only bit 24. Every row is
     * then invalidated, and requestRebind schedules the pass that applies it all.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000000 is 1 << 24, the bit that executeBindings checks before writing the
                // fixed content to every row.
                mDirtyFlags = 0x1000000L;
        }
        // Rows are visited in the same order used by hasPendingBindings, setLifecycleOwner and
        // executeBindings, starting with rowLoginAccount and ending with rowAdminResetCallGuide.
        rowLoginAccount.invalidateAll();
        rowLearnLang.invalidateAll();
        rowLevel.invalidateAll();
        rowMotivation.invalidateAll();
        rowTopics.invalidateAll();
        rowConversationSetting.invalidateAll();
        rowSupportMail.invalidateAll();
        rowWechatSupport.invalidateAll();
        rowCreatorProgram.invalidateAll();
        rowRateUs.invalidateAll();
        rowAutoRenew.invalidateAll();
        rowTos.invalidateAll();
        rowPrivacy.invalidateAll();
        rowLogout.invalidateAll();
        rowLogoutAccount.invalidateAll();
        rowDeleteAccount.invalidateAll();
        rowAdminResetSubscription.invalidateAll();
        rowAdminResetTrial.invalidateAll();
        rowAdminCancelSubscription.invalidateAll();
        rowAdminWxSubForceDue.invalidateAll();
        rowAdminWxSubSimulateFail.invalidateAll();
        rowAdminResetPronQuota.invalidateAll();
        rowAdminResetCallGuide.invalidateAll();
        // Called only after all rows are invalidated, so the scheduled pass sees their dirty state
        // as well as this binding's own.
        requestRebind();
    }

    /**
     * Returns true if this binding has any dirty bit or any row reports pending work, and stops at
     * the first true. Only the read of mDirtyFlags is done under the lock; the rows are polled
     * outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Rows are polled only after the own-flag check fails, so a dirty parent answers without
        // touching any row.
        if (rowLoginAccount.hasPendingBindings()) {
            return true;
        }
        if (rowLearnLang.hasPendingBindings()) {
            return true;
        }
        if (rowLevel.hasPendingBindings()) {
            return true;
        }
        if (rowMotivation.hasPendingBindings()) {
            return true;
        }
        if (rowTopics.hasPendingBindings()) {
            return true;
        }
        if (rowConversationSetting.hasPendingBindings()) {
            return true;
        }
        if (rowSupportMail.hasPendingBindings()) {
            return true;
        }
        if (rowWechatSupport.hasPendingBindings()) {
            return true;
        }
        if (rowCreatorProgram.hasPendingBindings()) {
            return true;
        }
        if (rowRateUs.hasPendingBindings()) {
            return true;
        }
        if (rowAutoRenew.hasPendingBindings()) {
            return true;
        }
        if (rowTos.hasPendingBindings()) {
            return true;
        }
        if (rowPrivacy.hasPendingBindings()) {
            return true;
        }
        if (rowLogout.hasPendingBindings()) {
            return true;
        }
        if (rowLogoutAccount.hasPendingBindings()) {
            return true;
        }
        if (rowDeleteAccount.hasPendingBindings()) {
            return true;
        }
        if (rowAdminResetSubscription.hasPendingBindings()) {
            return true;
        }
        if (rowAdminResetTrial.hasPendingBindings()) {
            return true;
        }
        if (rowAdminCancelSubscription.hasPendingBindings()) {
            return true;
        }
        if (rowAdminWxSubForceDue.hasPendingBindings()) {
            return true;
        }
        if (rowAdminWxSubSimulateFail.hasPendingBindings()) {
            return true;
        }
        if (rowAdminResetPronQuota.hasPendingBindings()) {
            return true;
        }
        if (rowAdminResetCallGuide.hasPendingBindings()) {
            return true;
        }
        // Reached only when mDirtyFlags is 0 and all 23 rows report no pending work.
        return false;
    }

    /**
     * Accepts only variable id 12, whose value is cast to ProfileVM. Any other id returns false
     * and the value is ignored. A null value passes the cast and clears the view model, while an
     * object of another type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.profile.ProfileVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.profile.ProfileVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        // Property listeners registered on this binding are told about id 12 immediately; the view
        // work waits for the rebind that the next line schedules.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Sets the owner on this binding first and then passes the same owner, including null, to all
     * 23 rows, so every row observes with the same lifecycle as the screen.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        rowLoginAccount.setLifecycleOwner(lifecycleOwner);
        rowLearnLang.setLifecycleOwner(lifecycleOwner);
        rowLevel.setLifecycleOwner(lifecycleOwner);
        rowMotivation.setLifecycleOwner(lifecycleOwner);
        rowTopics.setLifecycleOwner(lifecycleOwner);
        rowConversationSetting.setLifecycleOwner(lifecycleOwner);
        rowSupportMail.setLifecycleOwner(lifecycleOwner);
        rowWechatSupport.setLifecycleOwner(lifecycleOwner);
        rowCreatorProgram.setLifecycleOwner(lifecycleOwner);
        rowRateUs.setLifecycleOwner(lifecycleOwner);
        rowAutoRenew.setLifecycleOwner(lifecycleOwner);
        rowTos.setLifecycleOwner(lifecycleOwner);
        rowPrivacy.setLifecycleOwner(lifecycleOwner);
        rowLogout.setLifecycleOwner(lifecycleOwner);
        rowLogoutAccount.setLifecycleOwner(lifecycleOwner);
        rowDeleteAccount.setLifecycleOwner(lifecycleOwner);
        rowAdminResetSubscription.setLifecycleOwner(lifecycleOwner);
        rowAdminResetTrial.setLifecycleOwner(lifecycleOwner);
        rowAdminCancelSubscription.setLifecycleOwner(lifecycleOwner);
        rowAdminWxSubForceDue.setLifecycleOwner(lifecycleOwner);
        rowAdminWxSubSimulateFail.setLifecycleOwner(lifecycleOwner);
        rowAdminResetPronQuota.setLifecycleOwner(lifecycleOwner);
        rowAdminResetCallGuide.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId n names one row, and that row's handler sets bit 1 << n. For example, id 22
     * sets 0x400000 and id 3 sets 0x8. The ids follow the flag list at the bottom, not include
     * order, so rowLogout is id 0 although invalidateAll lists rowLoginAccount first. Ids outside
     * 0–22 fall through and return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRowLogout((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 1 :
                return onChangeRowConversationSetting((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 2 :
                return onChangeRowTopics((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 3 :
                return onChangeRowWechatSupport((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 4 :
                return onChangeRowAdminWxSubForceDue((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 5 :
                return onChangeRowCreatorProgram((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 6 :
                return onChangeRowLoginAccount((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 7 :
                return onChangeRowRateUs((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 8 :
                return onChangeRowAdminWxSubSimulateFail((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 9 :
                return onChangeRowAdminResetTrial((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 10 :
                return onChangeRowAdminResetPronQuota((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 11 :
                return onChangeRowAutoRenew((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 12 :
                return onChangeRowMotivation((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 13 :
                return onChangeRowTos((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 14 :
                return onChangeRowDeleteAccount((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 15 :
                return onChangeRowSupportMail((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 16 :
                return onChangeRowLearnLang((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 17 :
                return onChangeRowAdminResetCallGuide((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 18 :
                return onChangeRowLevel((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 19 :
                return onChangeRowAdminCancelSubscription((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 20 :
                return onChangeRowLogoutAccount((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 21 :
                return onChangeRowAdminResetSubscription((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
            case 22 :
                return onChangeRowPrivacy((com.lorrizo.voca.databinding.ItemProfileRowBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the row dirty; a change reported with any other field id returns false
     * and leaves mDirtyFlags untouched. The other 22 handlers repeat this pattern, each with its
     * own bit.
     */
    private boolean onChangeRowLogout(com.lorrizo.voca.databinding.ItemProfileRowBinding RowLogout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowConversationSetting(com.lorrizo.voca.databinding.ItemProfileRowBinding RowConversationSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowTopics(com.lorrizo.voca.databinding.ItemProfileRowBinding RowTopics, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowWechatSupport(com.lorrizo.voca.databinding.ItemProfileRowBinding RowWechatSupport, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminWxSubForceDue(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminWxSubForceDue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowCreatorProgram(com.lorrizo.voca.databinding.ItemProfileRowBinding RowCreatorProgram, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 6 sets 1 << 6 = 0x40. As with every row bit, executeBindings does not test it,
     * so its only visible effect is a nonzero mDirtyFlags for hasPendingBindings.
     */
    private boolean onChangeRowLoginAccount(com.lorrizo.voca.databinding.ItemProfileRowBinding RowLoginAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowRateUs(com.lorrizo.voca.databinding.ItemProfileRowBinding RowRateUs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminWxSubSimulateFail(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminWxSubSimulateFail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminResetTrial(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminResetTrial, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminResetPronQuota(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminResetPronQuota, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAutoRenew(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAutoRenew, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowMotivation(com.lorrizo.voca.databinding.ItemProfileRowBinding RowMotivation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowTos(com.lorrizo.voca.databinding.ItemProfileRowBinding RowTos, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowDeleteAccount(com.lorrizo.voca.databinding.ItemProfileRowBinding RowDeleteAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowSupportMail(com.lorrizo.voca.databinding.ItemProfileRowBinding RowSupportMail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowLearnLang(com.lorrizo.voca.databinding.ItemProfileRowBinding RowLearnLang, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminResetCallGuide(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminResetCallGuide, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowLevel(com.lorrizo.voca.databinding.ItemProfileRowBinding RowLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminCancelSubscription(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminCancelSubscription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowLogoutAccount(com.lorrizo.voca.databinding.ItemProfileRowBinding RowLogoutAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowAdminResetSubscription(com.lorrizo.voca.databinding.ItemProfileRowBinding RowAdminResetSubscription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 22 is the highest row bit. It sits directly below view-model bit 23 and refresh bit 24,
     * so all 25 flags fit in the long with room to spare.
     */
    private boolean onChangeRowPrivacy(com.lorrizo.voca.databinding.ItemProfileRowBinding RowPrivacy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies mDirtyFlags and zeroes it in one locked step, so a change that arrives while views
     * are being written sets a fresh bit for the next pass instead of being wiped. Only bit 24
     * leads to writes here; row bits and bit 23 lead to none. The rows' own bindings then run, so
     * the values just written reach their views in the same pass.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Drawables and strings are looked up through the root view's context and resources each
        // time this block runs, so they follow that view's current configuration.
        if ((dirtyFlags & 0x1000000L) != 0) {
                // All seven admin rows share the ic_remove_data icon, show an arrow and hide their
                // value while still being given an empty one.
                this.rowAdminCancelSubscription.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminCancelSubscription.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.cancel_subscription_action));
                // setTitleBold(true) and setValueBold(true) are applied to every one of the 23
                // rows in this block.
                this.rowAdminCancelSubscription.setTitleBold(true);
                this.rowAdminCancelSubscription.setValueBold(true);
                this.rowAdminCancelSubscription.setValue("");
                this.rowAdminCancelSubscription.setShowArrow(true);
                this.rowAdminCancelSubscription.setShowDivider(true);
                this.rowAdminCancelSubscription.setShowValue(false);
                this.rowAdminResetCallGuide.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminResetCallGuide.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_reset_call_guide));
                this.rowAdminResetCallGuide.setTitleBold(true);
                this.rowAdminResetCallGuide.setValueBold(true);
                this.rowAdminResetCallGuide.setValue("");
                this.rowAdminResetCallGuide.setShowArrow(true);
                // rowAdminResetCallGuide is the only admin row with its divider turned off.
                this.rowAdminResetCallGuide.setShowDivider(false);
                this.rowAdminResetCallGuide.setShowValue(false);
                this.rowAdminResetPronQuota.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminResetPronQuota.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_reset_pron_quota));
                this.rowAdminResetPronQuota.setTitleBold(true);
                this.rowAdminResetPronQuota.setValueBold(true);
                this.rowAdminResetPronQuota.setValue("");
                this.rowAdminResetPronQuota.setShowArrow(true);
                this.rowAdminResetPronQuota.setShowDivider(true);
                this.rowAdminResetPronQuota.setShowValue(false);
                this.rowAdminResetSubscription.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminResetSubscription.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_reset_subscription));
                this.rowAdminResetSubscription.setTitleBold(true);
                this.rowAdminResetSubscription.setValueBold(true);
                this.rowAdminResetSubscription.setValue("");
                this.rowAdminResetSubscription.setShowArrow(true);
                this.rowAdminResetSubscription.setShowDivider(true);
                this.rowAdminResetSubscription.setShowValue(false);
                this.rowAdminResetTrial.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminResetTrial.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_reset_trial));
                this.rowAdminResetTrial.setTitleBold(true);
                this.rowAdminResetTrial.setValueBold(true);
                this.rowAdminResetTrial.setValue("");
                this.rowAdminResetTrial.setShowArrow(true);
                this.rowAdminResetTrial.setShowDivider(true);
                this.rowAdminResetTrial.setShowValue(false);
                this.rowAdminWxSubForceDue.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminWxSubForceDue.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_wxsub_force_due));
                this.rowAdminWxSubForceDue.setTitleBold(true);
                this.rowAdminWxSubForceDue.setValueBold(true);
                this.rowAdminWxSubForceDue.setValue("");
                this.rowAdminWxSubForceDue.setShowArrow(true);
                this.rowAdminWxSubForceDue.setShowDivider(true);
                this.rowAdminWxSubForceDue.setShowValue(false);
                this.rowAdminWxSubSimulateFail.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowAdminWxSubSimulateFail.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.admin_wxsub_simulate_fail));
                this.rowAdminWxSubSimulateFail.setTitleBold(true);
                this.rowAdminWxSubSimulateFail.setValueBold(true);
                this.rowAdminWxSubSimulateFail.setValue("");
                this.rowAdminWxSubSimulateFail.setShowArrow(true);
                this.rowAdminWxSubSimulateFail.setShowDivider(true);
                this.rowAdminWxSubSimulateFail.setShowValue(false);
                this.rowAutoRenew.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_auto_renew));
                this.rowAutoRenew.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.auto_renew_manage));
                this.rowAutoRenew.setTitleBold(true);
                this.rowAutoRenew.setValueBold(true);
                this.rowAutoRenew.setValue("");
                this.rowAutoRenew.setShowArrow(true);
                // Rows with the divider off are rowAdminResetCallGuide, rowAutoRenew,
                // rowConversationSetting, rowDeleteAccount, rowLoginAccount, rowLogout and
                // rowPrivacy; every other row except rowRateUs turns it on.
                this.rowAutoRenew.setShowDivider(false);
                this.rowAutoRenew.setShowValue(false);
                this.rowConversationSetting.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_conversation));
                this.rowConversationSetting.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.conversation_setting_title));
                this.rowConversationSetting.setTitleBold(true);
                this.rowConversationSetting.setValueBold(true);
                this.rowConversationSetting.setValue("");
                this.rowConversationSetting.setShowArrow(true);
                this.rowConversationSetting.setShowDivider(false);
                // rowConversationSetting shows its value area but is given an empty string, so
                // that area starts blank.
                this.rowConversationSetting.setShowValue(true);
                this.rowCreatorProgram.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_creator));
                this.rowCreatorProgram.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.creator_program));
                this.rowCreatorProgram.setTitleBold(true);
                this.rowCreatorProgram.setValueBold(true);
                this.rowCreatorProgram.setValue("");
                // Clicks on this row go through listener id 3 to onCreatorProgramClick. Only five
                // rows receive a click listener from this binding.
                this.rowCreatorProgram.setOnClick(this.mCallback3);
                this.rowCreatorProgram.setShowArrow(true);
                this.rowCreatorProgram.setShowDivider(true);
                this.rowCreatorProgram.setShowValue(false);
                this.rowDeleteAccount.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_del_account));
                this.rowDeleteAccount.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.delete_account));
                this.rowDeleteAccount.setTitleBold(true);
                this.rowDeleteAccount.setValueBold(true);
                // A red title colour is applied only to rowDeleteAccount, rowLogout and
                // rowLogoutAccount; no other row gets setTitleColor from here.
                this.rowDeleteAccount.setTitleColor(androidx.databinding.ViewDataBinding.getColorFromResource(getRoot(), com.lorrizo.voca.cn.R.color.color_normal_red));
                this.rowDeleteAccount.setValue("");
                this.rowDeleteAccount.setShowArrow(true);
                this.rowDeleteAccount.setShowDivider(false);
                this.rowDeleteAccount.setShowValue(false);
                this.rowLearnLang.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_language));
                this.rowLearnLang.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.learning_lang));
                this.rowLearnLang.setTitleBold(true);
                this.rowLearnLang.setValueBold(true);
                // rowLearnLang and rowLevel each use their title string resource again as the
                // shown value.
                this.rowLearnLang.setValue(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.learning_lang));
                this.rowLearnLang.setShowArrow(true);
                this.rowLearnLang.setShowDivider(true);
                this.rowLearnLang.setShowValue(true);
                this.rowLevel.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_level));
                this.rowLevel.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.lang_level));
                this.rowLevel.setTitleBold(true);
                this.rowLevel.setValueBold(true);
                this.rowLevel.setValue(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.lang_level));
                this.rowLevel.setShowArrow(true);
                this.rowLevel.setShowDivider(true);
                this.rowLevel.setShowValue(true);
                // rowLoginAccount shows a value but no arrow, and the value starts empty.
                this.rowLoginAccount.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile));
                this.rowLoginAccount.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.login_account));
                this.rowLoginAccount.setTitleBold(true);
                this.rowLoginAccount.setValueBold(true);
                this.rowLoginAccount.setValue("");
                this.rowLoginAccount.setShowArrow(false);
                this.rowLoginAccount.setShowDivider(false);
                this.rowLoginAccount.setShowValue(true);
                this.rowLogout.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_remove_data));
                this.rowLogout.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.remove_data));
                this.rowLogout.setTitleBold(true);
                this.rowLogout.setValueBold(true);
                this.rowLogout.setTitleColor(androidx.databinding.ViewDataBinding.getColorFromResource(getRoot(), com.lorrizo.voca.cn.R.color.color_normal_red));
                this.rowLogout.setValue("");
                this.rowLogout.setShowArrow(true);
                this.rowLogout.setShowDivider(false);
                this.rowLogout.setShowValue(false);
                this.rowLogoutAccount.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_logout));
                this.rowLogoutAccount.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.logout));
                this.rowLogoutAccount.setTitleBold(true);
                this.rowLogoutAccount.setValueBold(true);
                this.rowLogoutAccount.setTitleColor(androidx.databinding.ViewDataBinding.getColorFromResource(getRoot(), com.lorrizo.voca.cn.R.color.color_normal_red));
                this.rowLogoutAccount.setValue("");
                this.rowLogoutAccount.setShowArrow(true);
                this.rowLogoutAccount.setShowDivider(true);
                this.rowLogoutAccount.setShowValue(false);
                // rowMotivation and rowTopics also show a value without an arrow, each using a
                // value string that differs from its title.
                this.rowMotivation.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_motivation));
                this.rowMotivation.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.goals));
                this.rowMotivation.setTitleBold(true);
                this.rowMotivation.setValueBold(true);
                this.rowMotivation.setValue(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.motivation));
                this.rowMotivation.setShowArrow(false);
                this.rowMotivation.setShowDivider(true);
                this.rowMotivation.setShowValue(true);
                this.rowPrivacy.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_pp));
                this.rowPrivacy.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.privacy_policy));
                this.rowPrivacy.setTitleBold(true);
                this.rowPrivacy.setValueBold(true);
                this.rowPrivacy.setValue("");
                this.rowPrivacy.setShowArrow(true);
                this.rowPrivacy.setShowDivider(false);
                this.rowPrivacy.setShowValue(false);
                // Listener id 5 sends clicks on this row to onPrivacyClick.
                this.rowPrivacy.setOnClick(this.mCallback5);
                // rowRateUs is the only row that never receives setShowDivider, so its divider
                // keeps whatever value the row binding already holds. It also gets no click
                // listener here.
                this.rowRateUs.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_rate));
                this.rowRateUs.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.rate_us));
                this.rowRateUs.setTitleBold(true);
                this.rowRateUs.setValueBold(true);
                this.rowRateUs.setValue("");
                this.rowRateUs.setShowArrow(true);
                this.rowRateUs.setShowValue(false);
                this.rowSupportMail.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_mail));
                this.rowSupportMail.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.support_mail));
                this.rowSupportMail.setTitleBold(true);
                this.rowSupportMail.setValueBold(true);
                this.rowSupportMail.setValue("");
                // Listener id 1 sends clicks on this row to onMailClick.
                this.rowSupportMail.setOnClick(this.mCallback1);
                this.rowSupportMail.setShowArrow(true);
                this.rowSupportMail.setShowDivider(true);
                this.rowSupportMail.setShowValue(false);
                this.rowTopics.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_topics));
                this.rowTopics.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.topic_preference));
                this.rowTopics.setTitleBold(true);
                this.rowTopics.setValueBold(true);
                this.rowTopics.setValue(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.large_topics));
                this.rowTopics.setShowArrow(false);
                this.rowTopics.setShowDivider(true);
                this.rowTopics.setShowValue(true);
                this.rowTos.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_tos));
                this.rowTos.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.term_of_service));
                this.rowTos.setTitleBold(true);
                this.rowTos.setValueBold(true);
                this.rowTos.setValue("");
                this.rowTos.setShowArrow(true);
                this.rowTos.setShowDivider(true);
                this.rowTos.setShowValue(false);
                // Listener id 4 sends clicks on this row to onTOSClick.
                this.rowTos.setOnClick(this.mCallback4);
                this.rowWechatSupport.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.lorrizo.voca.cn.R.drawable.ic_profile_wechat));
                this.rowWechatSupport.setTitle(getRoot().getResources().getString(com.lorrizo.voca.cn.R.string.add_wechat_support));
                this.rowWechatSupport.setTitleBold(true);
                this.rowWechatSupport.setValueBold(true);
                this.rowWechatSupport.setValue("");
                // Listener id 2 sends clicks on this row to onWechatSupportClick.
                this.rowWechatSupport.setOnClick(this.mCallback2);
                this.rowWechatSupport.setShowArrow(true);
                this.rowWechatSupport.setShowDivider(true);
                this.rowWechatSupport.setShowValue(false);
        }
        // Runs on every pass, not only when bit 24 was set, and comes after the flag block so the
        // rows apply the values just given to them.
        executeBindingsOn(rowLoginAccount);
        executeBindingsOn(rowLearnLang);
        executeBindingsOn(rowLevel);
        executeBindingsOn(rowMotivation);
        executeBindingsOn(rowTopics);
        executeBindingsOn(rowConversationSetting);
        executeBindingsOn(rowSupportMail);
        executeBindingsOn(rowWechatSupport);
        executeBindingsOn(rowCreatorProgram);
        executeBindingsOn(rowRateUs);
        executeBindingsOn(rowAutoRenew);
        executeBindingsOn(rowTos);
        executeBindingsOn(rowPrivacy);
        executeBindingsOn(rowLogout);
        executeBindingsOn(rowLogoutAccount);
        executeBindingsOn(rowDeleteAccount);
        executeBindingsOn(rowAdminResetSubscription);
        executeBindingsOn(rowAdminResetTrial);
        executeBindingsOn(rowAdminCancelSubscription);
        executeBindingsOn(rowAdminWxSubForceDue);
        executeBindingsOn(rowAdminWxSubSimulateFail);
        executeBindingsOn(rowAdminResetPronQuota);
        executeBindingsOn(rowAdminResetCallGuide);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Each branch copies mViewModel to a local once, so a setViewModel on another thread
            // between the null check and the call cannot swap in null. With no view model the
            // click is dropped. An id outside 1–5 matches no case and does nothing.
            case 2: {
                com.lorrizo.voca.module.profile.ProfileVM viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onWechatSupportClick();
                }
                break;
            }
            case 1: {
                com.lorrizo.voca.module.profile.ProfileVM viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onMailClick();
                }
                break;
            }
            case 5: {
                com.lorrizo.voca.module.profile.ProfileVM viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onPrivacyClick();
                }
                break;
            }
            case 4: {
                com.lorrizo.voca.module.profile.ProfileVM viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onTOSClick();
                }
                break;
            }
            case 3: {
                com.lorrizo.voca.module.profile.ProfileVM viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onCreatorProgramClick();
                }
                break;
            }
        }
    }
    // callbacks
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The five listeners are final and created once in the constructor, so every full refresh
     * hands the same listener objects to the same rows.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    /**
     * The all-ones start value is replaced by the constructor's invalidateAll with 0x1000000, so
     * the first pass sees bit 24 unless something sets other bits first.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rowLogout
        flag 1 (0x2L): rowConversationSetting
        flag 2 (0x4L): rowTopics
        flag 3 (0x8L): rowWechatSupport
        flag 4 (0x10L): rowAdminWxSubForceDue
        flag 5 (0x20L): rowCreatorProgram
        flag 6 (0x40L): rowLoginAccount
        flag 7 (0x80L): rowRateUs
        flag 8 (0x100L): rowAdminWxSubSimulateFail
        flag 9 (0x200L): rowAdminResetTrial
        flag 10 (0x400L): rowAdminResetPronQuota
        flag 11 (0x800L): rowAutoRenew
        flag 12 (0x1000L): rowMotivation
        flag 13 (0x2000L): rowTos
        flag 14 (0x4000L): rowDeleteAccount
        flag 15 (0x8000L): rowSupportMail
        flag 16 (0x10000L): rowLearnLang
        flag 17 (0x20000L): rowAdminResetCallGuide
        flag 18 (0x40000L): rowLevel
        flag 19 (0x80000L): rowAdminCancelSubscription
        flag 20 (0x100000L): rowLogoutAccount
        flag 21 (0x200000L): rowAdminResetSubscription
        flag 22 (0x400000L): rowPrivacy
        flag 23 (0x800000L): viewModel
        flag 24 (0x1000000L): null
    flag mapping end*/
}
