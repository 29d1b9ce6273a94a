/*
 * Binds the topic mode fragment layout to a TopicModeVM and to one nested sticky-header binding.
 * The static tables tell mapBindings which slot of a seven-element array each view fills: slot 0
 * is the root, slot 1 is the included header and slots 2 to 6 are the id-tagged views. The private
 * constructor hands those slots to the parent, registers the header as a contained binding, tags
 * the root and then calls invalidateAll. invalidateAll marks this binding dirty and invalidates
 * the header as well. executeBindings clears the local flags and then runs the header's bindings.
 */
package com.lorrizo.voca.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.voca.widgets.TabSwipeForwardLayout;

public class FragmentTopicModeBindingImpl extends FragmentTopicModeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The index 0 passed to setIncludes is the root view that holds the include, so the header
        // binding nested under it takes slot 1 of the seven.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"view_home_unit_sticky_header"},
            new int[] {1},
            new int[] {com.lorrizo.voca.cn.R.layout.view_home_unit_sticky_header});
        // mapBindings places each view found with these ids into the given slot, which is why the
        // constructor below can cast bindings[2] to bindings[6] directly.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.rvPath, 2);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.rvSkeleton, 3);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.btnCustomEntry, 4);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.tvCustomEntryTitle, 5);
        sViewsWithIds.put(com.lorrizo.voca.cn.R.id.viewLoadFailed, 6);
    }

    public FragmentTopicModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 must match the IncludedLayouts size, or the include and id slots would not
        // fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentTopicModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0, which onFieldChange treats as the
        // header binding.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[4]
            , (TabSwipeForwardLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.lorrizo.voca.widgets.LoadFailedView) bindings[6]
            , (ViewHomeUnitStickyHeaderBinding) bindings[1]
            );
        // Drops the tag that mapBindings used to locate the root layout view.
        this.rootLayout.setTag(null);
        // Registering the header ties it to this binding, so it is carried along when this binding
        // executes.
        setContainedBinding(this.viewUnitHeader);
        // Lets the binding be found again later from the root view.
        setRootTag(root);
        // Runs last because invalidateAll touches viewUnitHeader, which the super call has only
        // just assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 requests a full rebind; bit 0x1 is the one that header changes set.
                mDirtyFlags = 0x4L;
        }
        // The header keeps its own flags, so it is invalidated separately.
        viewUnitHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The binding is pending if its own flags are set or if the nested header still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewUnitHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the id of the viewModel variable
        if (12 == variableId) {
            setViewModel((com.lorrizo.voca.module.home.TopicModeVM) variable);
        }
        else {
            // Any id other than the view model id is rejected with false, so the caller can tell
            // the variable is not in this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lorrizo.voca.module.home.TopicModeVM ViewModel) {
        // Stores the model only, without setting a dirty bit or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the header binding, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewUnitHeader((ViewHomeUnitStickyHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewUnitHeader(ViewHomeUnitStickyHeaderBinding ViewUnitHeader, int fieldId) {
        // Field id 0 means the whole header object changed, which sets bit 0x1; finer field ids
        // are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header is given the same owner, so its observations follow the fragment's lifecycle
        // too.
        viewUnitHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the work runs, so a change that arrives
            // meanwhile sets a fresh bit.
            mDirtyFlags = 0;
        }
        // The header is executed from here, so its pending bindings are applied along with this
        // one.
        executeBindingsOn(viewUnitHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
