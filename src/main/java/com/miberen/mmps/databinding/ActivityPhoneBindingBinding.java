/*
 * Binds the views of the activity_phone_binding layout (phone number and verification code inputs,
 * a send-code text, an agreement row and a bind button under a toolbar) to typed final fields.
 * Both inflate overloads build the tree and pass its root to bind. bind checks each child in order
 * and builds the object only when all eight are present; otherwise it throws naming the first
 * missing ID.
 */
package com.miberen.mmps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miberen.mmps.R;

// 编译期自动生成 View Binding 代码：根据布局文件生成。
// 这个类一般由 ViewBinding/DataBinding 编译阶段生成，属于自动代码。
public final class ActivityPhoneBindingBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind casts the root to this type, so a different root
   * class ends in ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBind;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvSendCode;

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhoneBindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so no container layout params are applied
    // to the root.
    return inflate(inflater, null, false);
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhoneBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @SuppressWarnings("UnnecessaryLocalVariable")
    View root = inflater.inflate(R.layout.activity_phone_binding, parent, false);
    // Attaching is done separately after inflating, so attachToParent true with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Private, so bind is the only caller, and every view it passes has been checked for null. The
   * parameter order must match the argument list in bind, since several neighbouring parameters
   * share a type.
   */
  private ActivityPhoneBindingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBind,
      @NonNull EditText etPhoneNumber, @NonNull EditText etVerificationCode,
      @NonNull ImageView ivAgreement, @NonNull LinearLayout llAgreement,
      @NonNull Toolbar toolbar, @NonNull TextView tvAgreement, @NonNull TextView tvSendCode) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.etPhoneNumber = etPhoneNumber;
    this.etVerificationCode = etVerificationCode;
    this.ivAgreement = ivAgreement;
    this.llAgreement = llAgreement;
    this.toolbar = toolbar;
    this.tvAgreement = tvAgreement;
    this.tvSendCode = tvSendCode;
  }

  // 生成式代码：方法由 ViewBinding/DataBinding 自动实现。
  @NonNull
  public static ActivityPhoneBindingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id before searching, so a break leaves id set to the first
    // view not found; for example, a missing llAgreement exits after btnBind, both EditTexts and
    // ivAgreement with id = R.id.llAgreement.
    missingId: {
      id = R.id.btnBind;
      TextView btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etVerificationCode;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.ivAgreement;
      ImageView ivAgreement = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.llAgreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so no field of the new object is null.
      return new ActivityPhoneBindingBinding((LinearLayout) rootView, btnBind, etPhoneNumber,
          etVerificationCode, ivAgreement, llAgreement, toolbar, tvAgreement, tvSendCode);
    }
    // getResourceName converts the numeric ID into its resource name so that the error identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
