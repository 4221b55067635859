/*
 * Shows the admin sign-in screen and sends sign-in or password-reset requests to the server. The
 * screen offers an email/password form, a Facebook sign-in and, when the reseller id resource is
 * "0", a button to create a new app. Clicks go to onClick, which validates the input, shows the
 * loading indicator and calls login or requestPasswordReset. Those methods start an ApiTask whose
 * reply comes back through getJSON, keyed by the request code. On a login reply, getJSON saves the
 * credentials in preferences and passes the parsed JSON to the activity. The inherited admin
 * fields carry the email, password and login type from login to getJSON.
 */
package com.lormeDex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.Callback;
import com.global.FacebookLogin;
import com.global.LoginStateListener;
import com.paptap.pt393041.R;
import com.sromku.simple.fb.SimpleFacebook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import devTools.ApiTask;
import devTools.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.BounceEffectInterpolator;

/**
 * Acts as the click listener for its own buttons, as the Callback whose execute2 closes the panel,
 * and as the ApiTask callback.
 */
public class AdminLoginFragment extends BaseFormFragment implements
							View.OnClickListener, Callback, ApiTask.ApiCallback {

	EditText emailField;
	EditText passwordField;
	/**
	 * True only while the inner login panel is shown; hideLoginPanel acts only when it is true.
	 */
	boolean loginVisible=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// A reseller id of "0" selects the layout with the create-app, login, close and Facebook
		// buttons; any other value selects the reseller layout with a welcome text. Both layouts
		// must contain every view looked up after this if/else.
		if(getResources().getString(R.string.reseller_id).equals("0")) {

			rootView=inflater.inflate(R.layout.admin_preview_login_fregment, container, false);

			Picasso.with(getContext()).
				load("file:///android_asset/graphics/admin_icon.png").
								into((ImageView) rootView.findViewById(R.id.adminIconIn));

			((TextView) rootView.findViewById(R.id.bobileTextIn)).setTypeface(titleTypeface);

			rootView.findViewById(R.id.createAppButton).setOnClickListener(this);
			rootView.findViewById(R.id.loginButton).setOnClickListener(this);
			rootView.findViewById(R.id.closeIconWrapper).setOnClickListener(this);
			rootView.findViewById(R.id.loginWithFB).setOnClickListener(this);

			rootView.findViewById(R.id.loginButton).setBackgroundColor(getResources().getColor(R.color.adminBlueDark));

			AppUtils.tintImage((ImageView) rootView.findViewById(R.id.closeIcon),
					ContextCompat.getColor(getActivity(),R.color.adminBlue));

			final LinearLayout innerWrapper=(LinearLayout) rootView.findViewById(R.id.loginInnerWrapper);

			// Sets the loaded image as the inner panel's background only while the fragment is
			// still added, because getActivity is null once it is detached.
			Target wrapperTarget=new Target() {

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
					if(isAdded())
						innerWrapper.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
				}

				@Override
				public void onBitmapFailed(Drawable drawable) {}

				@Override
				public void onPrepareLoad(Drawable drawable) {}
			};

			Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back_category.jpg").into(wrapperTarget);

			// Picasso holds a Target only weakly, so storing it as the view's tag keeps it
			// reachable until the image arrives.
			innerWrapper.setTag(wrapperTarget);
		}
		else {

			rootView=inflater.inflate(R.layout.admin_preview_reseller_login, container, false);

			TextView welcomeText=(TextView) rootView.findViewById(R.id.welcome_text);

			welcomeText.setText(AppUtils.getPreference("welcome_text",getActivity()));
			welcomeText.setTypeface(titleTypeface);
		}

		TextView forgotBtn=(TextView) rootView.findViewById(R.id.adminForgotButton);

		// With single sign-on set to "1", the forgot-password link is hidden; the text and click
		// listener are still set.
		if(AppUtils.getPreference("appManagerSSO").equals("1"))
			forgotBtn.setVisibility(View.GONE);

		forgotBtn.setText(getResources().getString(R.string.menu_label_327));

		forgotBtn.setOnClickListener(this);

		super.onCreateView(inflater, container, savedInstanceState);

		// The background goes on the activity's fragment container, not on this fragment's own
		// view.
		final RelativeLayout containerLayout=(RelativeLayout) getActivity().findViewById(R.id.fragmentContainer);

		Target backgroundTarget=new Target() {

			@Override
			public void onPrepareLoad(Drawable drawable) {}

			@Override
			public void onBitmapFailed(Drawable drawable) {}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				if(isAdded())
					containerLayout.setBackground(new BitmapDrawable(getActivity().getResources(), bitmap));
			}
		};

		if(getResources().getString(R.string.reseller_id).equals("0"))
			Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back.jpg").into(backgroundTarget);
		else
			Picasso.with(getActivity()).load("file:///android_asset/graphics/admin_back_category.jpg").into(backgroundTarget);

		// Held as a tag for the same reason as wrapperTarget: Picasso would otherwise let the
		// Target be collected before it loads.
		containerLayout.setTag(backgroundTarget);

		// Sets up the SimpleFacebook instance with this activity before any Facebook sign-in
		// click.
		SimpleFacebook.getInstance(getActivity());

		final ImageView iconImg=(ImageView) rootView.findViewById(R.id.adminIcon);

		Picasso.with(getContext()).
			load("file:///android_asset/graphics/admin_icon.png").
							into(iconImg);

		TextView topText=(TextView) rootView.findViewById(R.id.bobileText);

		topText.setTypeface(titleTypeface);

		emailField=(EditText) rootView.findViewById(R.id.emailText);
		emailField.setHint(getResources().getString(R.string.menu_label_437));
		emailField.setTypeface(lightTypeface);

		// Prefills the email saved by the last login reply; an empty preference leaves the field
		// blank.
		if(!AppUtils.getPreference("AdminEmail",getActivity()).isEmpty())
			emailField.setText(AppUtils.getPreference("AdminEmail",getActivity()));

		passwordField=(EditText) rootView.findViewById(R.id.passwordText);

		// Only the value "0" gives the password hint. Any other value, including "1", asks for an
		// access code.
		if(AppUtils.getPreference("appManagerSSO").equals("0"))
			passwordField.setHint(getResources().getString(R.string.menu_label_438));
		else
			passwordField.setHint(getResources().getString(R.string.fill_access_code));

		passwordField.setTypeface(lightTypeface);

		TextView loginAppBtn=(TextView) rootView.findViewById(R.id.loginAppButton);

		loginAppBtn.setOnClickListener(this);

		rootView.findViewById(R.id.loginAppButton).setBackgroundColor(getResources().getColor(R.color.adminBlueDark));

		return rootView;
	}

	/**
	 * Opens the inner login panel: it marks it visible, darkens the status bar and plays a bounce
	 * animation on the panel.
	 */
	private void hideSectionIcons()
	{
		loginVisible=true;

		// setStatusBarColor exists only from API 21, so older devices keep their status bar
		// unchanged.
		if (Build.VERSION.SDK_INT >= 21) {

			Window window=getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.transparent80black));
		}

		rootView.findViewById(R.id.loginWrapper).setVisibility(View.VISIBLE);

		final LinearLayout mainWrapper=(LinearLayout) rootView.findViewById(R.id.loginInnerWrapper);

		Animation bounce=AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

		bounce.setInterpolator(new BounceEffectInterpolator(0.2, 10));

		mainWrapper.startAnimation(bounce);

	}

	/**
	 * Closes the panel and sets the status bar to a lighter tint. When justClose is true it also
	 * sets the activity's loginPanelClosed flag. It does nothing if the panel is not open.
	 */
	private void hideLoginPanel(boolean justClose)
	{
		if(loginVisible) {

			loginVisible=false;

			if (Build.VERSION.SDK_INT >= 21) {

				Window window=getActivity().getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.transparent10black));
			}

			rootView.findViewById(R.id.loginWrapper).setVisibility(View.GONE);

			if (justClose)
				((MyApp)getActivity()).loginPanelClosed=true;
		}
	}

	/**
	 * The type is "1" for the email form and "0" for a Facebook account.
	 */
	public void login(String email,String password,String type) {

		// These values must be stored before the request, because getJSON writes them to
		// preferences when the REQUEST_LOAD reply arrives.
		adminEmail=email;
		adminPassword=password;
		stringSlot6=type;

			// Without a network it hides the loading indicator that the caller showed and shows a
			// toast, so no request and no getJSON call follow.
			if(AppUtils.isNetworkAvailable(getContext())) {

				ApiTask loginXml=new ApiTask(REQUEST_LOAD, this, getContext());

				try {

					// the credentials travel in the request's body, not in its address
					loginXml.execute(String.format("%s/api/app_admin.php?action=login", AppUtils.getPreference("paptapUrl", getContext())), null,
										String.format("username=%s&password=%s&type=%s", URLEncoder.encode(adminEmail, "utf-8"), URLEncoder.encode(password, "utf-8"), type));

				} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				}

			} else {

				((MyApp)getActivity()).hideLoading();

				AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
	    				getResources().getString(R.string.no_internet), "error");

			}
	}

	/**
	 * Hides the loading indicator and shows the given text as an error toast.
	 */
	public void showError(String error) {

		((MyApp)getActivity()).hideLoading();

		AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
	    			error, "error");
	}

	/**
	 * Sends the trimmed email to the forgot-password endpoint. The request code
	 * REQUEST_CAMERA_PERMISSION is what getJSON uses to recognise this reply.
	 */
	public void requestPasswordReset(String email) {

			if(AppUtils.isNetworkAvailable(getContext())) {

				ApiTask fbPagesTask=new ApiTask(REQUEST_CAMERA_PERMISSION, this, getContext());

				try {

					fbPagesTask.execute(String.format("%s/api/forgot_password.php?username=%s&", AppUtils.getPreference("paptapUrl", getContext()), URLEncoder.encode(email, "utf-8")), null);

				} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				}

			} else {

				((MyApp)getActivity()).hideLoading();

				AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
	    				getResources().getString(R.string.no_internet), "error");
			}
	}

	/**
	 * Registers the listener before login3 starts the Facebook flow, so the result of that flow
	 * reaches it.
	 */
	public void loginWithFacebook() {

		FacebookLogin.setListener(new LoginStateListener() {

			@Override
			public void onStateChanged(boolean logged) {

				if(logged) {

					// A stored action of "login" continues with the server login using type "0".
					// Any other action hides the loading indicator and shows a message dialog. A
					// false logged state is ignored.
					if(FacebookLogin.store.getAction().equals("login"))
						AdminLoginFragment.this.login(FacebookLogin.store.getEmail(),FacebookLogin.store.getPassword(),"0");
					else {

						((MyApp)getActivity()).hideLoading();

						showMessageDialog(String.format("%s", getResources().getString(R.string.menu_label_441)));
					}
				}
			}
		});

		FacebookLogin.login3(getActivity());
	}

	/**
	 * Hides the soft keyboard first for any click. The separate ifs compare against distinct ids,
	 * so at most one branch runs.
	 */
	@Override
	public void onClick(View v) {

		((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Clears the shared form fields and sets the action to "register" before opening the first
		// registration fragment, so it starts empty.
		if(v.getId()==R.id.createAppButton) {

			adminEmail="";
			adminPassword="";
			stringSlot1="";
			stringSlot2="";
			stringSlot3="";
			stringSlot4="";
			stringSlot5="";
			adminAction="register";
			adminId="";
			stringSlot6="";
			stringSlot7="";
			stringSlot8="";
			stringSlot9="";

			AppUtils.trackEvent("create_app", "N/A", "User", "Click");

			((MyApp)getActivity()).openFragment("RegisterNameFragment", true,
										R.anim.slide_in_left_animation,
										R.anim.slide_out_right_animation,
										R.anim.slide_in_right_animation,
										R.anim.slide_out_left_animation);
		}

		if(v.getId()==R.id.loginButton) {

			hideSectionIcons();
		}

		if(v.getId()==R.id.closeIconWrapper) {

				hideLoginPanel(false);
		}

		// Sends the email field as it is, even when it is empty; the server's responseMessage is
		// shown as the result.
		if(v.getId()==R.id.adminForgotButton) {

			((MyApp)getActivity()).showLoading("");

			requestPasswordReset(emailField.getText().toString().trim());
		}

		if(v.getId()==R.id.loginAppButton) {

			// Both fields must be non-empty after trimming, and the email must pass isValidEmail,
			// before loading starts and login is called with type "1".
			if(emailField.getText().toString().trim().isEmpty() ||
					passwordField.getText().toString().trim().isEmpty())
				AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.all_fields_reqwired), "error");

			else {

				if(AppUtils.isValidEmail(emailField.getText().toString().trim()))
					{((MyApp)getActivity()).showLoading(""); login(emailField.getText().toString().trim(),
										 passwordField.getText().toString().trim(),"1");}

				else
					AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.wrong_mail_format), "error");
			}
		}

		if(v.getId()==R.id.loginWithFB) {

			((MyApp)getActivity()).showLoading("");

			loginWithFacebook();
		}
	}

	/**
	 * Hides the loading indicator for every reply, then handles the reply according to its request
	 * code.
	 */
	@Override
	public void getJSON(int loadType,String fbFeed) {

		((MyApp)getActivity()).hideLoading();

		if(loadType==REQUEST_COMM_ERROR) {

	    		AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id),
	    			getResources().getString(R.string.comunication_error), "error");
		}

		if(loadType==REQUEST_LOAD) {

			JSONObject loginModel=null;

			try
			{
			    	loginModel=new JSONObject(fbFeed);

			    // Any response value other than "0" closes the login panel. If parsing throws, the
			    // panel stays open and loginResponse becomes null.
			    if(!loginModel.getString("response").equals("0"))
					hideLoginPanel(false);
			}
			catch(JSONException je)
			{
				je.printStackTrace();
			}

			((MyApp)getActivity()).loginResponse=loginModel;

			// The credentials are saved for every parsed or unparsed login reply, before the
			// activity's handleLoginResponse looks at the result.
			AppUtils.setPreference("AdminEmail",adminEmail,getContext());
			AppUtils.setPreference("AdminPassword",adminPassword,getContext());
			AppUtils.setPreference("AdminLoginType",stringSlot6,getContext());

			((MyApp)getActivity()).handleLoginResponse();
		}

		// Reply to requestPasswordReset. It also replaces the activity's loginResponse with the
		// parsed reply, or with null.
		if(loadType==REQUEST_CAMERA_PERMISSION) {

			JSONObject verifyModel=null;

			try
			{
			    verifyModel=new JSONObject(fbFeed);
			}
			catch(JSONException je)
			{
				je.printStackTrace();
			}

			((MyApp)getActivity()).loginResponse=verifyModel;

			// Falls back to the communication-error text when the reply is not JSON or lacks
			// responseMessage; either way the text is shown as an error toast.
			String responseMessage=getResources().getString(R.string.comunication_error);
			if(verifyModel!=null)
			try {responseMessage=((MyApp)getActivity()).loginResponse.getString("responseMessage");}
			catch (JSONException e) {e.printStackTrace();}

	  		showError(responseMessage);
		}
	}

	/**
	 * Callback entry point that closes the panel and sets the activity's loginPanelClosed flag.
	 */
	@Override
	public void execute2() {

		hideLoginPanel(true);
	}

	/**
	 * Resumes and pauses the root view through AppUtils in step with the fragment's lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.resumeView(rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.pauseView(rootView);
	}
}
