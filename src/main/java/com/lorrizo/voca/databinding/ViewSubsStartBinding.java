/*
 * Abstract binding type for the subscription start layout. It holds eleven final references: three
 * check images, six text views arranged as title and info pairs for practice, immersive and
 * learning path, the pro title, and the unlock container. The concrete subclass supplies all of
 * them in one constructor call. The public bind and inflate helpers fill in the default binding
 * component and forward to deprecated overloads, which pass R.layout.view_subs_start to the
 * library, so the library creates the concrete instance.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;

public abstract class ViewSubsStartBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imgCheck01;

    @NonNull
    public final AppCompatImageView imgCheck02;

    @NonNull
    public final AppCompatImageView imgCheck03;

    @NonNull
    public final AppCompatTextView txtImmersive;

    @NonNull
    public final AppCompatTextView txtImmersiveInfo;

    @NonNull
    public final AppCompatTextView txtLearningPath;

    @NonNull
    public final AppCompatTextView txtLearningPathInfo;

    @NonNull
    public final AppCompatTextView txtPractice;

    @NonNull
    public final AppCompatTextView txtPracticeInfo;

    @NonNull
    public final AppCompatTextView txtProTitle;

    @NonNull
    public final ConstraintLayout viewUnlockPro;

    /**
     * Parameters are in a fixed order that the subclass must match argument for argument. Two
     * views of the same type in swapped positions would still compile but would be wired to the
     * wrong fields.
     */
    public ViewSubsStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
          AppCompatImageView imgCheck01, AppCompatImageView imgCheck02,
          AppCompatImageView imgCheck03, AppCompatTextView txtImmersive,
          AppCompatTextView txtImmersiveInfo, AppCompatTextView txtLearningPath,
          AppCompatTextView txtLearningPathInfo, AppCompatTextView txtPractice,
          AppCompatTextView txtPracticeInfo, AppCompatTextView txtProTitle,
          ConstraintLayout viewUnlockPro) {
        // The super call has to come first. The fields are then each assigned exactly once from
        // the arguments.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCheck01 = imgCheck01;
        this.imgCheck02 = imgCheck02;
        this.imgCheck03 = imgCheck03;
        this.txtImmersive = txtImmersive;
        this.txtImmersiveInfo = txtImmersiveInfo;
        this.txtLearningPath = txtLearningPath;
        this.txtLearningPathInfo = txtLearningPathInfo;
        this.txtPractice = txtPractice;
        this.txtPracticeInfo = txtPracticeInfo;
        this.txtProTitle = txtProTitle;
        this.viewUnlockPro = viewUnlockPro;
    }

    @NonNull
    public static ViewSubsStartBinding bind(@NonNull View view) {
        // This forwards to the deprecated two-argument bind, which casts the library's result to
        // this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ViewSubsStartBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot) {
        // The caller's root and attach choice pass straight through. Attaching is left to the
        // inflater and is not done here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ViewSubsStartBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument overload, which inflates with a null parent and
        // attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewSubsStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null root means the layout's own root parameters are not resolved against any parent.
        return ViewDataBinding.<ViewSubsStartBinding>inflateInternal(inflater, R.layout.view_subs_start, null, false, bindingComponent);
    }

    @Deprecated
    public static ViewSubsStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The layout id is fixed here, so every inflate path produces a view_subs_start tree.
        return ViewDataBinding.<ViewSubsStartBinding>inflateInternal(inflater, R.layout.view_subs_start, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ViewSubsStartBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view passed in must be the root of a view_subs_start layout for the cast to hold.
        return (ViewSubsStartBinding)bind(bindingComponent, view, R.layout.view_subs_start);
    }
}
