/*
 * Maps activity_question's views into the base binding. On each rebind it points the back button's
 * click and the quest progress view's all-done callback at the current QuestionVM. Setting the
 * model ORs in flag 0x1 and invalidateAll sets 0x2; executeBindings rewires when either bit is
 * set. The two listener objects are kept in fields and reused across passes, with setValue
 * retargeting them. A null model leaves both listeners null, so the views are cleared.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.cn.R;

/**
 * Binds the back button to the model's onBackClick and the quest progress view's all-done listener to its onAllDone.
 */
public class ActivityQuestionBindingImpl extends ActivityQuestionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only slots 3 to 5 come from ids. Slots 1 and 2, btnBack and viewQuestProgress, have no
        // entry here; they are the views with bound expressions and are matched by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewPager2, 3);
        sViewsWithIds.put(R.id.viewIndicator, 4);
        sViewsWithIds.put(R.id.viewQuestResult, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mViewModelOnBackClickAndroidViewViewOnClickListener;
    /**
     * The listener objects are created for the first non-null model and reused for every later
     * model, so a rebind does not allocate new instances.
     */
    private OnAllDoneListenerImpl mViewModelOnAllDoneListener;

    public ActivityQuestionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus views 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityQuestionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.lorrizo.voca.widgets.QuestProgressView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            , (me.relex.circleindicator.CircleIndicator3) bindings[4]
            , (com.lorrizo.voca.widgets.QuestResultView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags of the two bound views are cleared after mapping, the same as the root's.
        this.btnBack.setTag(null);
        this.viewQuestProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2 alone, which still passes the 0x3 test in executeBindings, so a full
                // pass rewires both listeners.
                mDirtyFlags = 0x2L;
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
        // 12 is the variable id that setViewModel notifies. Other ids return false, and a value
        // that is not a QuestionVM throws ClassCastException.
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.question.QuestionVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.lorrizo.voca.module.question.QuestionVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // For example, setting a model gives flags 0x1. Since 0x1 & 0x3 is nonzero, the next
            // pass rebinds the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass uses one instance even if
        // setViewModel runs meanwhile.
        com.lorrizo.voca.module.question.QuestionVM viewModel = mViewModel;
        OnClickListenerImpl viewModelOnBackClickAndroidViewViewOnClickListener = null;
        OnAllDoneListenerImpl viewModelOnAllDoneListener = null;

        // 0x3 covers both the model flag and the invalidateAll flag. With neither set, the views
        // are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model both locals stay null, so the views below receive null
                // listeners.
                if (viewModel != null) {
                    // read viewModel::onBackClick
                    viewModelOnBackClickAndroidViewViewOnClickListener = (((mViewModelOnBackClickAndroidViewViewOnClickListener == null) ? (mViewModelOnBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnBackClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onAllDone
                    viewModelOnAllDoneListener = (((mViewModelOnAllDoneListener == null) ? (mViewModelOnAllDoneListener = new OnAllDoneListenerImpl()) : mViewModelOnAllDoneListener).setValue(viewModel));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // This runs outside the model check, so a null model clears the click listener.
            this.btnBack.setOnClickListener(viewModelOnBackClickAndroidViewViewOnClickListener);
            // The progress view's listener is set through
            // QuestViewAdapter.bindQuestResultOnAllDone rather than a setter on the view, and that
            // method receives null when there is no model.
            com.lorrizo.voca.module.question.adapter.QuestViewAdapter.bindQuestResultOnAllDone(this.viewQuestProgress, viewModelOnAllDoneListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.lorrizo.voca.module.question.QuestionVM value;
        /**
         * Returns this when given a model and null otherwise, so the caller hands the view either
         * a live listener or none.
         */
        public OnClickListenerImpl setValue(com.lorrizo.voca.module.question.QuestionVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onBackClick on whatever model setValue last stored.
            this.value.onBackClick(arg0); 
        }
    }
    public static class OnAllDoneListenerImpl implements com.lorrizo.voca.widgets.QuestProgressView.OnAllDoneListener{
        private com.lorrizo.voca.module.question.QuestionVM value;
        /**
         * Same pattern as the click listener: it returns null for a null model, so executeBindings
         * passes no listener.
         */
        public OnAllDoneListenerImpl setValue(com.lorrizo.voca.module.question.QuestionVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onAllDone() {
            // Calls the model's onAllDone when the progress view reports all done.
            this.value.onAllDone(); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
