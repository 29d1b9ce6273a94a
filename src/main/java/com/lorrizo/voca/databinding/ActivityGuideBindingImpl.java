/*
 * Connects the guide layout to a GuideVM: it shows the view model's version LiveData in tvVersion
 * and routes btnGO clicks to the view model's onGoClick. Three dirty bits drive updates: 0x1 when
 * the version LiveData changes, 0x2 when a new view model is set, and 0x4 from invalidateAll.
 * executeBindings snapshots and clears these bits, then refreshes only the views whose mask
 * matches. Local field slot 0 holds the LiveData subscription, which is how onFieldChange learns
 * of version changes.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

public class ActivityGuideBindingImpl extends ActivityGuideBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views without a binding expression are listed; btnGO, root and tvVersion fill slots
        // 2, 0 and 1 through their tags.
        sViewsWithIds.put(R.id.viewPager2, 3);
        sViewsWithIds.put(R.id.viewIndicator, 4);
        sViewsWithIds.put(R.id.tvGoLogin, 5);
    }
    // listeners
    private OnClickListenerImpl mViewModelOnGoClickAndroidViewViewOnClickListener;

    public ActivityGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves slot 0 for the observed version LiveData.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (me.relex.circleindicator.CircleIndicator3) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        this.btnGO.setTag(null);
        this.root.setTag(null);
        this.tvVersion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, which both masks in executeBindings contain, forcing the text and
                // the listener to refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.guide.GuideVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.lorrizo.voca.module.guide.GuideVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Raises 0x2, notifies observers of property 12, then schedules a rebind; both the 0x7
            // and 0x6 masks include 0x2, so text and listener update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the version LiveData registered in executeBindings; no other slot
                // exists, so any other id returns false.
                return onChangeViewModelVersionCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVersionCode(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVersionCode, int fieldId) {
        // When fieldId is 0, bit 0x1 is raised and true is returned so the base class schedules a
        // rebind. That bit refreshes only tvVersion; for example, 0x1 & 0x6 is 0, so the listener
        // is left alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a change arriving mid-execution
            // sets a fresh bit and is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelVersionCodeGetValue = null;
        com.lorrizo.voca.module.guide.GuideVM viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelVersionCode = null;
        OnClickListenerImpl viewModelOnGoClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.versionCode
                    viewModelVersionCode = viewModel.getVersionCode();
                }
                // Points slot 0 at the current LiveData, dropping any earlier one; with a null
                // view model it passes null and nothing stays observed.
                updateLiveDataRegistration(0, viewModelVersionCode);


                if (viewModelVersionCode != null) {
                    // read viewModel.versionCode.getValue()
                    viewModelVersionCodeGetValue = viewModelVersionCode.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // When viewModel is null, this block is skipped and the listener stays null, which
                // clears btnGO's click handler below.
                if (viewModel != null) {
                    // read viewModel::onGoClick
                    viewModelOnGoClickAndroidViewViewOnClickListener = (((mViewModelOnGoClickAndroidViewViewOnClickListener == null) ? (mViewModelOnGoClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnGoClickAndroidViewViewOnClickListener).setValue(viewModel));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnGO.setOnClickListener(viewModelOnGoClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // When the view model or its LiveData is missing, the text is set from null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVersion, viewModelVersionCodeGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.lorrizo.voca.module.guide.GuideVM value;
        public OnClickListenerImpl setValue(com.lorrizo.voca.module.guide.GuideVM value) {
            this.value = value;
            // Returns null instead of a listener that has no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the view model; setValue always runs before this listener
            // is attached.
            this.value.onGoClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.versionCode
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
