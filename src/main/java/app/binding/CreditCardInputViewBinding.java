/*
 * Gives a card entry screen typed handles to its views: three EditText inputs, three
 * LinearLayouts, four TextViews, two Guidelines, two ImageViews, two plain Views, a
 * DoublePreventButton, a ScrollView and three ConstraintLayout sections. bind performs twenty-one
 * child lookups in a fixed order, casts the root part way through to get containerLayout, and
 * passes all twenty-three references to the private constructor. A missing child ends the sequence
 * with a NullPointerException that names its id. A child of the wrong class, or a root that is not
 * a ConstraintLayout, ends it with ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * View binding for the credit card input layout.
 */
public final class CreditCardInputViewBinding implements ViewBinding {
  /**
   * Instances exist only through bind, which throws rather than build a partial binding, so every
   * field below holds a non-null view. The root is private and reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * about3dSecure is the first lookup, so its id is the one reported when the root holds none of
   * this screen's views.
   */
  @NonNull
  public final TextView about3dSecure;

  /**
   * dallaNor and dallaNorLayout come from neighbouring lookups. The EditText is checked before its
   * LinearLayout, so if both are missing only dallaNorEditText is named.
   */
  @NonNull
  public final EditText dallaNor;

  @NonNull
  public final LinearLayout dallaNorLayout;

  @NonNull
  public final EditText expirationDateInput;

  @NonNull
  public final TextView expirationDateHint;

  @NonNull
  public final LinearLayout expirationDateLayout;

  /**
   * Guideline is a ConstraintLayout helper view, so it is found like any other child even though
   * it draws nothing.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * Both CheckBox fields are typed ImageView, so a real CheckBox under these ids fails the cast in
   * bind.
   */
  @NonNull
  public final ImageView isSaveCheckBox;

  /**
   * marginBottom and padding are plain View, so any view class binds under their ids; bind checks
   * only that each is present.
   */
  @NonNull
  public final View marginBottom;

  @NonNull
  public final View padding;

  /**
   * This is the root itself cast to ConstraintLayout, not a child lookup, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * saveButton must be a DoublePreventButton or a subclass in the layout; a plain Button there
   * fails the cast in bind.
   */
  @NonNull
  public final DoublePreventButton saveButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView securityCodeHint;

  /**
   * securityCodeInput, expirationDateInput and dallaNor are all EditText, so a layout that swaps
   * two of their ids still binds without any error.
   */
  @NonNull
  public final EditText securityCodeInput;

  @NonNull
  public final LinearLayout securityCodeLayout;

  @NonNull
  public final TextView securityText;

  /**
   * settingCardSaveLayout, settingPaymentLayout and settingSaveLayout have the same
   * ConstraintLayout type as the root. Each comes from its own child lookup, though, so each is a
   * descendant and never the root.
   */
  @NonNull
  public final ConstraintLayout settingCardSaveLayout;

  @NonNull
  public final ImageView settingPaymentCheckBox;

  @NonNull
  public final ConstraintLayout settingPaymentLayout;

  @NonNull
  public final ConstraintLayout settingSaveLayout;

  /**
   * Private so bind's checks cannot be skipped. Many neighbouring parameters share a type (three
   * EditText, four ConstraintLayout), so a swapped argument in bind would still compile.
   */
  private CreditCardInputViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about3dSecure,
      @NonNull EditText dallaNor, @NonNull LinearLayout dallaNorLayout,
      @NonNull EditText expirationDateInput, @NonNull TextView expirationDateHint,
      @NonNull LinearLayout expirationDateLayout, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView isSaveCheckBox,
      @NonNull View marginBottom, @NonNull View padding, @NonNull ConstraintLayout containerLayout,
      @NonNull DoublePreventButton saveButton, @NonNull ScrollView scrollView,
      @NonNull TextView securityCodeHint, @NonNull EditText securityCodeInput,
      @NonNull LinearLayout securityCodeLayout, @NonNull TextView securityText,
      @NonNull ConstraintLayout settingCardSaveLayout, @NonNull ImageView settingPaymentCheckBox,
      @NonNull ConstraintLayout settingPaymentLayout, @NonNull ConstraintLayout settingSaveLayout) {
    this.rootView = rootView;
    this.about3dSecure = about3dSecure;
    this.dallaNor = dallaNor;
    this.dallaNorLayout = dallaNorLayout;
    this.expirationDateInput = expirationDateInput;
    this.expirationDateHint = expirationDateHint;
    this.expirationDateLayout = expirationDateLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.isSaveCheckBox = isSaveCheckBox;
    this.marginBottom = marginBottom;
    this.padding = padding;
    this.containerLayout = containerLayout;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.securityCodeHint = securityCodeHint;
    this.securityCodeInput = securityCodeInput;
    this.securityCodeLayout = securityCodeLayout;
    this.securityText = securityText;
    this.settingCardSaveLayout = settingCardSaveLayout;
    this.settingPaymentCheckBox = settingPaymentCheckBox;
    this.settingPaymentLayout = settingPaymentLayout;
    this.settingSaveLayout = settingSaveLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardInputViewBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after an early break it still holds the id of the view that
    // was not found.
    int id;
    // A break skips the return and falls through to the exception. Lookups run in this order, so
    // when several views are absent only the first is reported.
    missingId: {
      id = R.id.about3dSecure;
      TextView about3dSecure = ViewBindings.findChildViewById(rootView, id);
      if (about3dSecure == null) {
        break missingId;
      }

      // The layout id is dallaNorEditText but the field is dallaNor. Renaming the id
      // in the layout must be matched here.
      id = R.id.dallaNorEditText;
      EditText dallaNor = ViewBindings.findChildViewById(rootView, id);
      if (dallaNor == null) {
        break missingId;
      }

      id = R.id.dallaNorLayout;
      LinearLayout dallaNorLayout = ViewBindings.findChildViewById(rootView, id);
      if (dallaNorLayout == null) {
        break missingId;
      }

      // The id expirationDateEditText feeds the field expirationDateInput. A rename on either side
      // must be made in both places.
      id = R.id.expirationDateEditText;
      EditText expirationDateInput = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateInput == null) {
        break missingId;
      }

      id = R.id.expirationDateHint;
      TextView expirationDateHint = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateHint == null) {
        break missingId;
      }

      id = R.id.expirationDateLayout;
      LinearLayout expirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateLayout == null) {
        break missingId;
      }

      // guidelineEnd is looked up before guidelineStart, so if both are absent the message names
      // guidelineEnd.
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.isSaveCheckBox;
      ImageView isSaveCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (isSaveCheckBox == null) {
        break missingId;
      }

      // The layout id is spelled margin_bottom while the field is marginBottom.
      id = R.id.margin_bottom;
      View marginBottom = ViewBindings.findChildViewById(rootView, id);
      if (marginBottom == null) {
        break missingId;
      }

      id = R.id.padding;
      View padding = ViewBindings.findChildViewById(rootView, id);
      if (padding == null) {
        break missingId;
      }

      // The root needs no null check. A root that is not a ConstraintLayout fails here with
      // ClassCastException, even though every lookup before it succeeded.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // The root cast has already run at this point. So a missing saveButton, or any later view,
      // is reported only when the root is a ConstraintLayout; with any other root type the cast
      // above throws first.
      id = R.id.saveButton;
      DoublePreventButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The layout id securityCodeEditHint feeds the field securityCodeHint.
      id = R.id.securityCodeEditHint;
      TextView securityCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeHint == null) {
        break missingId;
      }

      // The id securityCodeEditText feeds the field securityCodeInput, the same EditText and Input
      // split used for the expiration date.
      id = R.id.securityCodeEditText;
      EditText securityCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeInput == null) {
        break missingId;
      }

      id = R.id.securityCodeLayout;
      LinearLayout securityCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeLayout == null) {
        break missingId;
      }

      id = R.id.securityText;
      TextView securityText = ViewBindings.findChildViewById(rootView, id);
      if (securityText == null) {
        break missingId;
      }

      // The three setting sections are checked last, so their absence is reported only when every
      // earlier view, including the save button, is present.
      id = R.id.settingCardSaveLayout;
      ConstraintLayout settingCardSaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingCardSaveLayout == null) {
        break missingId;
      }

      id = R.id.settingPaymentCheckBox;
      ImageView settingPaymentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (settingPaymentCheckBox == null) {
        break missingId;
      }

      id = R.id.settingPaymentLayout;
      ConstraintLayout settingPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingPaymentLayout == null) {
        break missingId;
      }

      // settingSaveLayout is the final lookup. Reaching the return below means all twenty-one
      // children were found and the root cast succeeded.
      id = R.id.settingSaveLayout;
      ConstraintLayout settingSaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingSaveLayout == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameters one to one. Adding or removing a view
      // means changing the field, the parameter, the lookup and this call together, in the same
      // position.
      return new CreditCardInputViewBinding((ConstraintLayout) rootView, about3dSecure,
          dallaNor, dallaNorLayout, expirationDateInput, expirationDateHint,
          expirationDateLayout, guidelineEnd, guidelineStart, isSaveCheckBox, marginBottom, padding,
          containerLayout, saveButton, scrollView, securityCodeHint, securityCodeInput,
          securityCodeLayout, securityText, settingCardSaveLayout, settingPaymentCheckBox,
          settingPaymentLayout, settingSaveLayout);
    }
    // This is reached only through a break. getResourceName gives the package:id/name form, so the
    // message shows the layout id, not the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
