/*
 * Holds typed references to the views of the fragment_profile layout and to a ProfileVM variable,
 * and offers static inflate and bind methods that build an instance from that layout. Each factory
 * path ends in ViewDataBinding with the layout id, and ViewDataBinding resolves the concrete
 * subclass that locates every view and passes it to the constructor here. View fields are final
 * and set once. The view model is the only state that changes afterwards: the abstract
 * setViewModel writes it and getViewModel reads it back. Each settings row is held as a nested
 * ItemProfileRowBinding rather than as a plain view.
 */
package com.lorrizo.voca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrizo.voca.cn.R;
import com.lorrizo.voca.module.profile.ProfileVM;
import com.lorrizo.voca.widgets.ProfilePremiumView;

/**
 * Abstract because the layout-specific subclass supplies setViewModel and the binding logic, while
 * this type only stores view references and provides the factory methods.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  /**
   * Like every view field here, this is assigned once in the constructor and never reassigned, so
   * a reference read after construction stays the same for the life of the binding.
   */
  @NonNull
  public final AppCompatTextView btnLoginCardRegister;

  /**
   * Each ItemProfileRowBinding field is the binding of an included row layout, so a row's inner
   * views are reached through that nested binding and not through fields of this class.
   */
  @NonNull
  public final ItemProfileRowBinding rowAdminCancelSubscription;

  @NonNull
  public final ItemProfileRowBinding rowAdminResetCallGuide;

  @NonNull
  public final ItemProfileRowBinding rowAdminResetPronQuota;

  @NonNull
  public final ItemProfileRowBinding rowAdminResetSubscription;

  @NonNull
  public final ItemProfileRowBinding rowAdminResetTrial;

  @NonNull
  public final ItemProfileRowBinding rowAdminWxSubForceDue;

  @NonNull
  public final ItemProfileRowBinding rowAdminWxSubSimulateFail;

  @NonNull
  public final ItemProfileRowBinding rowAutoRenew;

  @NonNull
  public final ItemProfileRowBinding rowConversationSetting;

  @NonNull
  public final ItemProfileRowBinding rowCreatorProgram;

  @NonNull
  public final ItemProfileRowBinding rowDeleteAccount;

  @NonNull
  public final ItemProfileRowBinding rowLearnLang;

  @NonNull
  public final ItemProfileRowBinding rowLevel;

  @NonNull
  public final ItemProfileRowBinding rowLoginAccount;

  @NonNull
  public final ItemProfileRowBinding rowLogout;

  @NonNull
  public final ItemProfileRowBinding rowLogoutAccount;

  @NonNull
  public final ItemProfileRowBinding rowMotivation;

  @NonNull
  public final ItemProfileRowBinding rowPrivacy;

  @NonNull
  public final ItemProfileRowBinding rowRateUs;

  @NonNull
  public final ItemProfileRowBinding rowSupportMail;

  @NonNull
  public final ItemProfileRowBinding rowTopics;

  @NonNull
  public final ItemProfileRowBinding rowTos;

  @NonNull
  public final ItemProfileRowBinding rowWechatSupport;

  /**
   * Exposed with its NestedScrollView type, so scrolling methods can be called on it without a
   * cast.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final AppCompatTextView txtAccount;

  @NonNull
  public final AppCompatTextView txtAppVersion;

  @NonNull
  public final AppCompatTextView txtCopyUid;

  @NonNull
  public final AppCompatTextView txtIcpRecord;

  @NonNull
  public final AppCompatTextView txtLegal;

  @NonNull
  public final AppCompatTextView txtLoginCardLogin;

  @NonNull
  public final AppCompatTextView txtLoginCardSubtitle;

  @NonNull
  public final AppCompatTextView txtLoginCardTitle;

  @NonNull
  public final AppCompatTextView txtPersonalArchive;

  @NonNull
  public final AppCompatTextView txtPersonalPlan;

  @NonNull
  public final AppCompatTextView txtSupport;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtUid;

  /**
   * The LinearLayout fields are exposed as plain containers, so code holding this binding can
   * change a whole group, such as its visibility, through one reference.
   */
  @NonNull
  public final LinearLayout viewAccount;

  @NonNull
  public final LinearLayout viewAdminDebug;

  @NonNull
  public final LinearLayout viewLegal;

  @NonNull
  public final LinearLayout viewLoginCard;

  @NonNull
  public final LinearLayout viewPersonalArchive;

  @NonNull
  public final LinearLayout viewPersonalPlan;

  /**
   * A custom widget type rather than a nested binding, so its inner views are not reachable
   * through fields here.
   */
  @NonNull
  public final ProfilePremiumView viewPremium;

  @NonNull
  public final LinearLayout viewSupport;

  @Bindable
  protected ProfileVM mViewModel;

  /**
   * After the three base arguments, the parameters come in alphabetical field order. A subclass
   * that passed views in a different order would store them in the wrong fields, because the
   * assignments below check nothing beyond the declared parameter types.
   */
  public FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnLoginCardRegister, ItemProfileRowBinding rowAdminCancelSubscription,
      ItemProfileRowBinding rowAdminResetCallGuide, ItemProfileRowBinding rowAdminResetPronQuota,
      ItemProfileRowBinding rowAdminResetSubscription, ItemProfileRowBinding rowAdminResetTrial,
      ItemProfileRowBinding rowAdminWxSubForceDue, ItemProfileRowBinding rowAdminWxSubSimulateFail,
      ItemProfileRowBinding rowAutoRenew, ItemProfileRowBinding rowConversationSetting,
      ItemProfileRowBinding rowCreatorProgram, ItemProfileRowBinding rowDeleteAccount,
      ItemProfileRowBinding rowLearnLang, ItemProfileRowBinding rowLevel,
      ItemProfileRowBinding rowLoginAccount, ItemProfileRowBinding rowLogout,
      ItemProfileRowBinding rowLogoutAccount, ItemProfileRowBinding rowMotivation,
      ItemProfileRowBinding rowPrivacy, ItemProfileRowBinding rowRateUs,
      ItemProfileRowBinding rowSupportMail, ItemProfileRowBinding rowTopics,
      ItemProfileRowBinding rowTos, ItemProfileRowBinding rowWechatSupport,
      NestedScrollView scrollContent, AppCompatTextView txtAccount, AppCompatTextView txtAppVersion,
      AppCompatTextView txtCopyUid, AppCompatTextView txtIcpRecord, AppCompatTextView txtLegal,
      AppCompatTextView txtLoginCardLogin, AppCompatTextView txtLoginCardSubtitle,
      AppCompatTextView txtLoginCardTitle, AppCompatTextView txtPersonalArchive,
      AppCompatTextView txtPersonalPlan, AppCompatTextView txtSupport, AppCompatTextView txtTitle,
      AppCompatTextView txtUid, LinearLayout viewAccount, LinearLayout viewAdminDebug,
      LinearLayout viewLegal, LinearLayout viewLoginCard, LinearLayout viewPersonalArchive,
      LinearLayout viewPersonalPlan, ProfilePremiumView viewPremium, LinearLayout viewSupport) {
    // _localFieldCount tells the base class how many observable local fields it must track for
    // change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginCardRegister = btnLoginCardRegister;
    this.rowAdminCancelSubscription = rowAdminCancelSubscription;
    this.rowAdminResetCallGuide = rowAdminResetCallGuide;
    this.rowAdminResetPronQuota = rowAdminResetPronQuota;
    this.rowAdminResetSubscription = rowAdminResetSubscription;
    this.rowAdminResetTrial = rowAdminResetTrial;
    this.rowAdminWxSubForceDue = rowAdminWxSubForceDue;
    this.rowAdminWxSubSimulateFail = rowAdminWxSubSimulateFail;
    this.rowAutoRenew = rowAutoRenew;
    this.rowConversationSetting = rowConversationSetting;
    this.rowCreatorProgram = rowCreatorProgram;
    this.rowDeleteAccount = rowDeleteAccount;
    this.rowLearnLang = rowLearnLang;
    this.rowLevel = rowLevel;
    this.rowLoginAccount = rowLoginAccount;
    this.rowLogout = rowLogout;
    this.rowLogoutAccount = rowLogoutAccount;
    this.rowMotivation = rowMotivation;
    this.rowPrivacy = rowPrivacy;
    this.rowRateUs = rowRateUs;
    this.rowSupportMail = rowSupportMail;
    this.rowTopics = rowTopics;
    this.rowTos = rowTos;
    this.rowWechatSupport = rowWechatSupport;
    this.scrollContent = scrollContent;
    this.txtAccount = txtAccount;
    this.txtAppVersion = txtAppVersion;
    this.txtCopyUid = txtCopyUid;
    this.txtIcpRecord = txtIcpRecord;
    this.txtLegal = txtLegal;
    this.txtLoginCardLogin = txtLoginCardLogin;
    this.txtLoginCardSubtitle = txtLoginCardSubtitle;
    this.txtLoginCardTitle = txtLoginCardTitle;
    this.txtPersonalArchive = txtPersonalArchive;
    this.txtPersonalPlan = txtPersonalPlan;
    this.txtSupport = txtSupport;
    this.txtTitle = txtTitle;
    this.txtUid = txtUid;
    this.viewAccount = viewAccount;
    this.viewAdminDebug = viewAdminDebug;
    this.viewLegal = viewLegal;
    this.viewLoginCard = viewLoginCard;
    this.viewPersonalArchive = viewPersonalArchive;
    this.viewPersonalPlan = viewPersonalPlan;
    this.viewPremium = viewPremium;
    this.viewSupport = viewSupport;
  }

  /**
   * Accepts null; whether storing the model also schedules a rebind is left to the subclass.
   */
  public abstract void setViewModel(@Nullable ProfileVM viewModel);

  @Nullable
  public ProfileVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here or in the next method, each passing R.layout.fragment_profile
    // to ViewDataBinding.inflateInternal.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root fixed to null and attachToRoot to false.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  public static FragmentProfileBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_profile instead of inflating a new one, using
    // the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind returning the binding that matches
    // R.layout.fragment_profile for this view.
    return (FragmentProfileBinding)bind(component, view, R.layout.fragment_profile);
  }
}
