/*
 * Runs a two-stage phone registration: the user enters a name and number, checks the agreement
 * box, and then enters the code sent by SMS. onCreate tints the fields with the business theme
 * color and builds one verify listener, which is attached to the action button only while the box
 * is checked. submitRegistration branches on the shared verificationStage field. Stage 1 sends the
 * number through CustomerApi.validatePhoneNumber and starts the SMS retriever, and stage 2 sends
 * the code through validatePhoneCode. The callbacks showCodeStep and backToPhoneStep switch the
 * stage and the visible panel, and finishVerification shows the result; a received SMS can fill in
 * the code and press verify by itself.
 */
package com.jaltaTix;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.CustomerApi;
import com.global.SmsReceiver;
import com.lamudi.phonefield.PhoneEditText;
import com.paptap.pt393041.R;
import devTools.AppUtils;
import devTools.ApiRequest;

public class ClientRegistrationActivity extends BizBaseActivity {

    /**
     * Root container and the two stage panels; showCodeStep and backToPhoneStep collapse one panel
     * and expand the other.
     */
    ConstraintLayout mainContainer2, validateCodeContainer, validatePhoneNumberContainer;
    final public static String TAG2 = "ClientRegistrationActivity";

	/* Activity Overrides */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_registration);
        mainContainer2 = findViewById(R.id.container_main);
        validateCodeContainer = mainContainer2.findViewById(R.id.validateCodeContainer);
        validatePhoneNumberContainer = mainContainer2.findViewById(R.id.validatePhoneNumberContainer);
        // Pans the window instead of resizing it when the keyboard opens, so the form keeps its
        // size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView btnPrivacyPopup = (TextView) findViewById(R.id.privacyPolicyBtn);
        btnPrivacyPopup.setPaintFlags(btnPrivacyPopup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        CheckBox checker = (CheckBox) findViewById(R.id.agreeCheckBox);
        TextView points = (TextView) findViewById(R.id.custPoints);
        // Replaces the #number# token in the string resource with the welcome grant from the
        // session.
        points.setText(getString(R.string.points_number).replace("#number#", DataManager.bizSession.getBizWelcomGrant()));
        // Set true here, so stage 2 always passes true for the openedFromWelcome || newVisitor
        // argument of validatePhoneCode.
        openedFromWelcome = true;
        final TextView editTextName = (TextView) findViewById(R.id.editFullName);
        // Uses theme color 2 of the session, or the fixed fallback color string when there is no
        // session; this color tints every input underline below.
        int primaryColor = Color.parseColor(DataManager.bizSession != null ? ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2() : "#00a8c4");
        editTextName.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        editTextName.setPadding(0, 0, 0, 30);

        final EditText editTextValidationCode = (EditText) findViewById(R.id.validationCodeValue);
        editTextValidationCode.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        editTextValidationCode.setHintTextColor(AppUtils.colorWithAlpha("#FFFFFF", "33"));
        editTextValidationCode.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        // The phone widget is used as a container: child 0 is the country Spinner and child 1 the
        // number EditText (edpromotion), and the number is always read from that child.
        PhoneEditText editTextPhone = (PhoneEditText) findViewById(R.id.editMobileNumber);
        Spinner phoneSpinner = (Spinner) editTextPhone.getChildAt(0);
        EditText edpromotion = (EditText) editTextPhone.getChildAt(1);
        edpromotion.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));

        editTextPhone.setPadding(0, 0, 0, 0);

        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Set default country nama iso from using telephony manager.

        if (manager != null)
            editTextPhone.setDefaultCountry(manager.getNetworkCountryIso());
        // The number field spans the full width with no margins, at 16sp, with a faint white hint.
        LinearLayout.LayoutParams newParamsEdit = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        newParamsEdit.setMargins(0, 0, 0, 0);
        edpromotion.setLayoutParams(newParamsEdit);
        edpromotion.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        edpromotion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edpromotion.setHint(R.string.phone_number);
        edpromotion.setHintTextColor(AppUtils.colorWithAlpha("#FFFFFF", "33"));

        // The country spinner is fixed at 82dp wide.
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(82),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        newParamsEdit.setMargins(0, 0, 0, 0);
        phoneSpinner.setLayoutParams(newParams);

        TextView skipButton = (TextView) findViewById(R.id.skipButton);
        // Tints the skip link with the same theme-or-fallback color and underlines it.
        skipButton.setTextColor(Color.parseColor(DataManager.bizSession != null ? ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2() : "#00a8c4"));
        skipButton.setPaintFlags(btnPrivacyPopup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping fetches the client record at once, with getJSON as the callback and the
                // class simple name as the caller tag.
                showProgress("");
                CustomerApi.getClient(ClientRegistrationActivity.this::getJSON, DataManager.bizSession.getBizid(), ClientRegistrationActivity.this.getClass().getSimpleName(), false);
            }
        });

        final TextView actionButton = (TextView) findViewById(R.id.verifyButton);
        actionButton.setText(getResources().getString(R.string.menu_label_410));
        // Retrieve previous entered name and phone number if any and clear temp fields for next usage.
        if (!pendingPhone.equals("") && pendingPhone != null) {
            // pendingPhone and pendingName hold what was typed before the privacy policy opened.
            // They are restored once and then cleared, so a later build of the screen starts
            // empty.
            edpromotion.setText(pendingPhone);
            pendingPhone = "";
        }

        if (!pendingName.equals("") && pendingName != null) {
            editTextName.setText(pendingName);
            pendingName = "";
        }

        // Saves the current field values before opening the policy, so they can be restored
        // afterwards.
        btnPrivacyPopup.setOnClickListener(view -> openPrivacyAfterTransition(edpromotion, editTextName,view));

        // Kept in the shared verifyClickListener so the checkbox can attach and detach it, and so
        // the SMS path can invoke it directly.
        verifyClickListener = view ->
                submitRegistration(edpromotion, editTextName, phoneSpinner, editTextValidationCode,view);
        // The button starts faded and without a listener, so verify does nothing until the
        // agreement box is checked; the background must be a GradientDrawable for this cast.
        GradientDrawable bgShape = (GradientDrawable) actionButton.getBackground();
        bgShape.setColor(AppUtils.getFadedColor(DataManager.bizSession != null ? ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2() : "#00a8c4"));
        actionButton.setOnClickListener(null);
        checker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives full theme color plus the verify listener; unchecked goes back to
                // the faded color and no listener.
                if (isChecked) {
                    bgShape.setColor(Color.parseColor(DataManager.bizSession != null ? ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2() : "#00a8c4"));
                    actionButton.setOnClickListener(verifyClickListener);
                } else {
                    bgShape.setColor(AppUtils.getFadedColor(DataManager.bizSession != null ? ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2() : "#00a8c4"));
                    actionButton.setOnClickListener(null);
                }
            }
        });

    }

    /**
     * Stores the trimmed phone and name in pendingPhone and pendingName, which onCreate reads
     * back, then opens the privacy policy.
     */
    private void openPrivacyAfterTransition(EditText editTextPhone, TextView editTextName, View v) {
        pendingPhone = editTextPhone.getText().toString().trim();
        pendingName = editTextName.getText().toString().trim();
        openPrivacyPolicy(v);
    }

    /**
     * Does nothing but show an error toast when there is no network. Otherwise, stage 1 validates
     * and submits the phone number, and stage 2 submits the typed code; each stage only starts an
     * asynchronous call and shows progress.
     */
    private void submitRegistration(EditText editTextPhone, TextView editTextName, Spinner phoneSpinner, EditText editTextValidationCode, View nextButton) {
        if (AppUtils.isNetworkAvailable(this)) {
            if (verificationStage == 1) {

                enteredPhone = editTextPhone.getText().toString().trim();
                enteredName = editTextName.getText().toString().trim();
                // The country code is the value of getDialCode() on the selected Country item, turned into a
                // string.
                countryCode = "" + ((com.lamudi.phonefield.Country) phoneSpinner.getItemAtPosition(phoneSpinner.getSelectedItemPosition())).getDialCode();
                // The raw number is saved as a preference before the format check, so it is stored
                // even when the check fails.
                AppUtils.setPreference("tempPhoneNumber", enteredPhone, (Context) this);

                // Check if phone is OK
                if (enteredPhone.isEmpty() || !Patterns.PHONE.matcher(editTextPhone.getText()).matches()) {
                    // Empty input, or text that Patterns.PHONE does not match, gets a toast and no
                    // request.
                    Toast.makeText(this, getResources().getString(R.string.menu_label_254), Toast.LENGTH_LONG).show();
                } else {
                    // Close keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    AppUtils.hideKeyboard(imm, editTextPhone.getWindowToken());
                    // Hides the privacy section once a valid number is submitted.
                    findViewById(R.id.privacyWrapper).setVisibility(View.GONE);
                    // The retriever is started before the validation request goes out, so the
                    // listener is waiting when the code message arrives.
                    startSmsRetriever();
                    // This stage sends the biz_id string resource, while stage 2 prefers the
                    // session business id and falls back to that resource.
                    CustomerApi.validatePhoneNumber(this, getString(R.string.biz_id), editTextName.getText().toString().trim(), enteredPhone, countryCode, true, getClass().getSimpleName());
                    showProgress("");
                }
            }

            if (verificationStage == 2) {
                showProgress("");
                // The code is sent exactly as typed, without trimming.
                String pinCode = editTextValidationCode.getText().toString();
                CustomerApi.validatePhoneCode(this, DataManager.bizSession != null ? DataManager.bizSession.getBizid() : getString(R.string.biz_id), pinCode, openedFromWelcome || newVisitor, false, false, getClass().getSimpleName());
                // Close keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                AppUtils.hideKeyboard(imm, editTextPhone.getWindowToken());
            }

        } else
            AppUtils.showToast(ClientRegistrationActivity.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
    }

	/* Public Methods */

    @Override
    public void getJSON(int resultCode, String jsonData) {
        // Used as the callback for CustomerApi.getClient in this class and only delegates to the
        // base class.
        super.getJSON(resultCode, jsonData);
    }

    @Override
    public void finishVerification() {

        // Only the string "1" in responseCode counts as success; any other value dismisses the
        // progress indicator and shows an error toast.
        if (responseCode.equals("1")) {

            dismissProgress();
            // Records that credentials should be shown and which number was validated.
            AppUtils.setPreference("showCredentials", "1", this);
            AppUtils.setPreference("validPhoneNumber", enteredPhone, this);

            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            // Inflated against the content root without attaching, so its layout params apply; it
            // is added to the root only after it is wired.
            final View dialogView = getLayoutInflater().inflate(R.layout.two_button_dialog, root, false);
            final View mainAlert = dialogView.findViewById(R.id.mainAlert);
            final TransitionDrawable transition = (TransitionDrawable) dialogView.getBackground();
            TextView text = (TextView) dialogView.findViewById(R.id.mainMessage);
            // Each "!" in the default greeting becomes ", " so the name can follow. Existing
            // customers instead get another message and a visible details line.
            String defaultMessage = getResources().getString(R.string.menu_label_318).replace("!", ", ");
            if (existingCustomer) {
                defaultMessage = getResources().getString(R.string.menu_label_416);
                TextView details = (TextView) dialogView.findViewById(R.id.textDoneDetails);
                details.setText(getResources().getString(R.string.menu_label_417));
                dialogView.findViewById(R.id.textDoneDetails).setVisibility(View.VISIBLE);
            } else
                dialogView.findViewById(R.id.textDoneDetails).setVisibility(View.GONE);
            // With message M and a name field holding N this produces "M N!".
            text.setText(String.format("%s %s!", defaultMessage, ((TextView) findViewById(R.id.editFullName)).getText()));

            // Only the secondary button is shown, labeled as done.
            dialogView.findViewById(R.id.actionButton).setVisibility(View.GONE);
            TextView tv = (TextView) dialogView.findViewById(R.id.secenderyButton);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.done_label));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reverses the 500 ms background fade and slides the alert up by 1000 px. Only
                    // when the slide ends are the request state reset and the client fetched, so
                    // the fetch never starts mid-animation.
                    transition.reverseTransition(500);
                    mainAlert.animate().translationY(-1000).setDuration(500).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showProgress("");
                            ApiRequest.reset();
                            CustomerApi.getClient(ClientRegistrationActivity.this::getJSON, DataManager.bizSession.getBizid(), ClientRegistrationActivity.this.getClass().getSimpleName(), false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    });

                }
            });

            // The dialog is added first; then the background fades in and the alert slides to
            // translationY 0, both over 500 ms.
            root.addView(dialogView);

            transition.startTransition(500);
            mainAlert.animate().translationY(0).setDuration(500);
        } else {
            dismissProgress();
            Toast.makeText(getBaseContext(), getResources().getString(R.string.menu_label_420), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showCodeStep() {

        // Called once the phone number is accepted: stage 2 makes the next verify click send the
        // code, and the code panel replaces the phone panel.
        verificationStage = 2;
        AppUtils.collapse(validatePhoneNumberContainer);
        AppUtils.expand(validateCodeContainer);
        TextView titleText = ((TextView) findViewById(R.id.validationCodeLabel));
        titleText.setText(getResources().getString(R.string.menu_label_414));
        EditText editText = ((EditText) findViewById(R.id.validationCodeValue));
        editText.setVisibility(View.VISIBLE);
        editText.setText("");
        editText.setHint("######");
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the focused code field; this is skipped when the service is
        // unavailable.
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void backToPhoneStep() {

        // Returns to stage 1 and swaps the panels back, and clears the code field so a stale code
        // is not resubmitted.
        verificationStage = 1;
        AppUtils.collapse(validateCodeContainer);
        AppUtils.expand(validatePhoneNumberContainer);
        TextView titleText = ((TextView) findViewById(R.id.validationCodeLabel));
        titleText.setText(getResources().getString(R.string.menu_label_414));
        EditText et = ((EditText) findViewById(R.id.validationCodeValue));
        et.setVisibility(View.VISIBLE);
        et.setText("");
        et.setHint("######");


    }

    @Override
    public void startSmsRetriever() {
        // Looked up before the task starts so the success callback can pass the field to
        // startSmsListener.
        EditText editText = ((EditText) findViewById(R.id.validationCodeValue));

        // Asks Google Play services SmsRetriever to watch for the next matching SMS. On success a
        // listener is installed; on failure the error is only logged, and the code must be typed.
        final com.google.android.gms.tasks.Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(ClientRegistrationActivity.this).startSmsRetriever();
        task.addOnSuccessListener(v -> {

            startSmsListener(editText, v);

        });

        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Fail to start API, handle failure.
                Log.e("fail", "onFailure: ", e);
            }
        });


    }

    private void startSmsListener(EditText editText, Void v) {
        // The listener clears itself on the first message, so each call handles at most one SMS.
        SmsReceiver.setListener(new SmsReceiver.SmsListener() {
            @Override
            public void onSmsReceived(String message) {
                SmsReceiver.clearListener();

                // Waits 1.8 s before filling the code field.
                new Handler().postDelayed(() -> fillCode(message, editText), 1800);
            }

            // Takes the six characters after the last ": " as the code, then presses verify.
            private void fillCode(String s, EditText editText) {

                // Example: "Your code: 123456" gives lastIndexOf(": ") = 9, so substring(11, 17) =
                // "123456". With no ": ", or fewer than six characters after it, the field is left
                // for the code to be typed by hand.
                int start = s.lastIndexOf(": ");
                if (start < 0 || s.length() < start + 8) return;
                String code = s.substring(start + 2, start + 8);
                editText.setText(code);
                TextView view = findViewById(R.id.verifyButton);
                // Presses verify 0.5 s after filling by calling verifyClickListener directly, so
                // this does not depend on the button currently having a listener.
                new Handler().postDelayed(() -> clickVerify(view), 500);
            }

            private void clickVerify(TextView view) {

                verifyClickListener.onClick(view);
            }
        });
    }

    // Blocks the back action on this activity.
    @Override
    public void onBackPressed() {
    }
}
