/*
 * Shows the up to five size-coded buttons (XS, S, M, L, XL) from the account's button list over a
 * radial glow, colours their text with the theme colour, grows each one into place with a scale
 * animation and routes a tap to a module or action. onCreateView captures the five layouts and
 * sets the shared fields, then either calls loadButtons, which applies the main module's settings
 * before setupButtons, or leaves through handleBack. setupButtons fills visibleButtons and the
 * text view fields, and updateButtonTexts reads both on every resume, so setupButtons must run
 * first. Each lookup of a button's configuration goes through findButtonData by size code.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.BizDataLoader;
import com.galvotec.CouponManager;
import com.galvotec.MeetingApi;
import com.global.ActionMenuHandler;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

public class BubbleButtonsFragment extends BaseFragment {
	devTools.ImageLoader bubbleAnimator;
	LinearLayout xsButtonLayout;
	LinearLayout smallButtonLayout;
	LinearLayout mediumButtonLayout;
	LinearLayout largeButtonLayout;
	LinearLayout xlButtonLayout;
	TextView xsButtonText;
	TextView smallButtonText;
	TextView mediumButtonText;
	TextView largeButtonText;
	TextView xlButtonText;
	TextView xlButtonBottomText;
	/**
	 * Layouts that have a configuration entry, in button-list order. A size listed twice adds the
	 * same layout twice, and both passes read the first entry of that size.
	 */
	ArrayList<LinearLayout> visibleButtons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.bubbles_layout, container, false);
		xsButtonLayout = (LinearLayout) view.findViewById(R.id.xsButton);
		smallButtonLayout = (LinearLayout) view.findViewById(R.id.smallButton);
		mediumButtonLayout = (LinearLayout) view.findViewById(R.id.mediumButton);
		largeButtonLayout = (LinearLayout) view.findViewById(R.id.largeButton);
		xlButtonLayout = (LinearLayout) view.findViewById(R.id.xlButton);

		// setupButtons finds mainShadow through rootView, so these shared fields must be set
		// before loadButtons runs.
		rootView = view;
		hostActivity = (Activity) view.getContext();
		layoutInflater = inflater;

        databaseHelper = new DatabaseHelper(hostActivity);
		bubbleAnimator = new ImageLoader(getActivity());

		// A result of zero skips building the buttons and asks the host activity to go back
		// instead.
		if (readArguments() != 0) {
			showLoading();
			loadButtons();
		} else {
			((BizBaseActivity) getActivity()).handleBack(true);
		}
		return view;
	}

    @Override
    public void onResume() {
		super.onResume();
		refreshScreen();
		updateButtonTexts();
	}

	/**
	 * Runs on each resume. For XL it shows the regular title and text while isActionAvailable is
	 * true, otherwise the plain ones, so XL can differ from what setupButtons first wrote. The
	 * other sizes always show their title. findButtonData is only asked for sizes already in
	 * visibleButtons, so it finds an entry here.
	 */
	private void updateButtonTexts() {
		for (LinearLayout button : visibleButtons) {
			if (button.equals(mediumButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("M");
				mediumButtonText.setText(data.getTitle());
			} else if (button.equals(largeButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("L");
				largeButtonText.setText(data.getTitle());
			} else if (button.equals(xlButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("XL");
				if(isActionAvailable(data)) {
					xlButtonText.setText(data.getRegularTitle());
					xlButtonBottomText.setText(data.getRegularText());
				} else {
					xlButtonText.setText(data.getTitle());
					xlButtonBottomText.setText(data.getText());
				}
			} else if (button.equals(smallButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("S");
				smallButtonText.setText(data.getTitle());
			} else if (button.equals(xsButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("XS");
				xsButtonText.setText(data.getTitle());
			}
		}
	}
	private void loadButtons(){
		applySettings(DataManager.accountInfo.getMainModule());
		setupButtons();
	}

	/**
	 * Builds the whole screen in one pass: picks the visible layouts, draws the glow, sets
	 * backgrounds and text colours, then for each visible layout sets its text, click handler and
	 * entry animation, and finally dismisses the progress shown by onCreateView.
	 */
	public void setupButtons() {
        visibleButtons = new ArrayList<>();

		for (int i = 0; i < DataManager.accountInfo.getButtons().size(); i++) {
			// Size codes other than the five listed fall through the switch and get no layout.
			switch (((OneButtonConfigurationData) DataManager.accountInfo.getButtons().get(i)).getSize()) {
				case "XS":
					visibleButtons.add(xsButtonLayout);
					break;
				case "S":
					visibleButtons.add(smallButtonLayout);
					break;
				case "M":
					visibleButtons.add(mediumButtonLayout);
					break;
				case "L":
					visibleButtons.add(largeButtonLayout);
					break;
				case "XL":
					visibleButtons.add(xlButtonLayout);
					break;
			}
		}

		// ARGB white whose alpha drops from E6 to B3 to 00, so the glow fades from nearly opaque
		// at the centre to fully transparent at the rim.
		int[] mColors = {
				android.graphics.Color.parseColor("#E6FFFFFF"),
				android.graphics.Color.parseColor("#B3FFFFFF"),
				android.graphics.Color.parseColor("#00FFFFFF")
		};

		// Colour stops along the radius: with a radius of 300 px the middle colour sits at 0.6 ×
		// 300 = 180 px from the centre.
		float[] mPositions = {
				0f,
				0.6f,
				1f
		};

		// The bitmap is 600 × 600 and the circle is centred at 300, 300 with radius 300, so the
		// gradient disc exactly fills it. CLAMP would repeat the transparent edge colour beyond
		// the radius.
		float level = 600;
		Bitmap bmp = Bitmap.createBitmap((int) level, (int) level, Bitmap.Config.ARGB_8888);

		RadialGradient gradient = new RadialGradient(level / 2, level / 2, level / 2, mColors, mPositions, Shader.TileMode.CLAMP);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(gradient);

		Canvas canvas = new Canvas(bmp);
		canvas.drawCircle(level / 2, level / 2, level / 2, paint);
		BitmapDrawable d = new BitmapDrawable(getResources(), bmp);

		LinearLayout mainShadow = (LinearLayout) rootView.findViewById(R.id.mainShadow);
		AppUtils.setBackground(mainShadow, d);

		// Color.parseColor throws IllegalArgumentException if the normalized theme colour is not
		// in a format it accepts.
		int color = Color.parseColor(AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()));

		// All five layouts get a background, including any that stay hidden.
		LinearLayout xsButtonBackground = (LinearLayout) xsButtonLayout.findViewById(R.id.xsButtonBackground);
		AppUtils.setBackground(xsButtonBackground, getButtonBackground());

		LinearLayout smallButtonBackground = (LinearLayout) smallButtonLayout.findViewById(R.id.smallButtonBackground);
		AppUtils.setBackground(smallButtonBackground, getButtonBackground());

		LinearLayout mediumButtonBackground = (LinearLayout) mediumButtonLayout.findViewById(R.id.mediumButtonBackground);
		AppUtils.setBackground(mediumButtonBackground, getButtonBackground());

		LinearLayout largeButtonBackground = (LinearLayout) largeButtonLayout.findViewById(R.id.largeButtonBackground);
		AppUtils.setBackground(largeButtonBackground, getButtonBackground());

		LinearLayout xlButtonBackground = (LinearLayout) xlButtonLayout.findViewById(R.id.xlButtonBackground);
		AppUtils.setBackground(xlButtonBackground, getButtonBackground());

		// The text views are looked up inside each layout here rather than in onCreateView, so
		// they stay null until setupButtons has run.
		xsButtonText = (TextView) xsButtonLayout.findViewById(R.id.xsButtonText);
		smallButtonText = (TextView) smallButtonLayout.findViewById(R.id.smallButtonText);
		mediumButtonText = (TextView) mediumButtonLayout.findViewById(R.id.mediumButtonText);
		largeButtonText = (TextView) largeButtonLayout.findViewById(R.id.largeButtonText);
		xlButtonText = (TextView) xlButtonLayout.findViewById(R.id.xlButtonText);
		xlButtonBottomText = (TextView) xlButtonLayout.findViewById(R.id.xlButtonBottomText);

		xsButtonText.setTextColor(color);
		smallButtonText.setTextColor(color);
		mediumButtonText.setTextColor(color);
		largeButtonText.setTextColor(color);
		xlButtonText.setTextColor(color);
		xlButtonBottomText.setTextColor(color);

		// Only listed layouts are made visible. The others keep the visibility the inflated layout
		// gave them.
		for (LinearLayout button : visibleButtons) {
			button.setVisibility(View.VISIBLE);
			if (button.equals(mediumButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("M");
				mediumButtonText.setText(data.getTitle());
			} else if (button.equals(largeButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("L");
				largeButtonText.setText(data.getTitle());
			} else if (button.equals(xlButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("XL");
				xlButtonText.setText(data.getTitle());
				xlButtonBottomText.setText(data.getText());
			} else if (button.equals(smallButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("S");
				smallButtonText.setText(data.getTitle());
			} else if (button.equals(xsButtonLayout)) {
				OneButtonConfigurationData data = findButtonData("XS");
				xsButtonText.setText(data.getTitle());
			}

			// getButtonFor returns the layout it is given, so the listener sits on the visible
			// layout itself, which lets getDataForView match the clicked view against the five
			// fields.
			LinearLayout dispatchButton = getButtonFor(button);
			assert dispatchButton != null;
			dispatchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh ActionMenuHandler is built for each tap and configured with the
					// tapped button's entry.
					final OneButtonConfigurationData data = getDataForView(v);
					ActionMenuHandler handler = new ActionMenuHandler(hostActivity, BubbleButtonsFragment.this);
					handler.setConfig(data);
					String value = data.getEntityType();
					// "function" and "module" are handled directly. Any other type only acts when
					// it is "engage".
					switch (value) {
						case "function":
							handler.setShareText(data.getRegularText());
							// When the handler does not take the selector itself, WebBrowser opens
							// module 35 and CustomForms opens module 32, both built from the
							// external id. Integer.parseInt throws NumberFormatException if that
							// id is not numeric.
							if (!handler.dispatchAction(data.getActionSeclector())) {
								if (data.getActionSeclector().equals("WebBrowser")) {
									PTBizModData moduleConf = new PTBizModData();
									moduleConf.setBizModId(Integer.parseInt(data.getExternalId()));
									moduleConf.setModId("35");
									moduleConf.setModName(data.getTitle());
									moduleConf.setActive(true);
									moduleConf.setModType(data.getActionSeclector());
									moduleConf.setItemId(Integer.parseInt(data.getExternalId()));
									handler.openModule(moduleConf, "0");
								} else if (data.getActionSeclector().equals("CustomForms")) {
									PTBizModData moduleConf = new PTBizModData();
									moduleConf.setBizModId(Integer.parseInt(data.getExternalId()));
									moduleConf.setModId("32");
									moduleConf.setModName(data.getTitle());
									moduleConf.setActive(true);
									moduleConf.setModType(data.getActionSeclector());
									handler.openModule(moduleConf, "0");
								}
							}
							break;
						case "module":
							// Entities 35 and 32 open through the handler with a module built from
							// the button's entry. Any other entity id goes through this fragment's
							// openModule with the external id.
							if(data.getEntityId().equals("35")||data.getEntityId().equals("32")) {
								PTBizModData moduleConf = new PTBizModData();
								moduleConf.setBizModId(Integer.parseInt(data.getExternalId()));
								moduleConf.setModId(data.getEntityId());
								moduleConf.setModName(data.getTitle());
								moduleConf.setActive(true);
								moduleConf.setModType(data.getActionSeclector());
								moduleConf.setItemId(Integer.parseInt(data.getExternalId()));
								handler.openModule(moduleConf, "0");
							} else {
								openModule(data.getEntityId(), false, data.getExternalId());
							}
							break;
						default:
							if (data.getEntityType().equals("engage")) {
								// When the action is available, addAppointment opens the calendar
								// pop-up and an openModule regular selector opens the account's
								// module with the entity id. When it is not available, the action
								// selector is dispatched instead.
								if (isActionAvailable(data)) {
									try {
										if (data.getActionSeclector().equals("addAppointment")) {
											BizDataLoader.findModule(DataManager.bizSession, "17");
											Intent intent = new Intent(getActivity(), PersonalZonePopUpActivity.class);
											Bundle extras = new Bundle();
											extras.putString("ms_view_type", "My_Calendar");
											extras.putString("biz_mod_mod_name", BizDataLoader.getZoneValue(DataManager.bizSession, "appointments"));
											extras.putString("imageName", "mod17.svg");
											intent.putExtra("extras", extras);

											// From API 21 the fragment starts the pop-up with a
											// scene transition, so the result returns to the
											// fragment. Below that the activity starts it and the
											// slide-up animation is applied by
											// overridePendingTransition.
											if (Build.VERSION.SDK_INT >= 21)
												startActivityForResult(intent, 0, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
											else {
												getActivity().startActivityForResult(intent, 0);
												getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
											}
										} else {
											if (data.getRegularSelector().equals("openModule")) {
												final PTBizModData item = DataManager.accountInfo.getModule(data.getEntityId());
												handler.openModule(item, "0");
												return;
											}
										}
									} catch (Exception ignored) {
										ignored.printStackTrace();
									}
									return;
								} else {
									try {
										handler.dispatchAction(data.getActionSeclector());
									} catch (Exception ignored) {
										ignored.printStackTrace();
									}
									return;
								}
							}
					}
				}
			});

			// Grows from 0.1 to full size on both axes around a pivot at 1.5 times the view's own
			// width and height, outside its bottom-right corner. For a 200 px wide button the
			// pivot is 300 px from its left edge.
			ScaleAnimation scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);

			// Different durations (S 2000, XS 2100, M 2300, L 2500, XL 2700 ms) make the buttons
			// settle one after another.
			if (button.equals(mediumButtonLayout))
				scale.setDuration(2300);
			else if (button.equals(largeButtonLayout))
				scale.setDuration(2500);
			else if (button.equals(xlButtonLayout))
				scale.setDuration(2700);
			else if (button.equals(smallButtonLayout))
				scale.setDuration(2000);
			else if (button.equals(xsButtonLayout))
				scale.setDuration(2100);

			// OvershootInterpolator carries the scale past 1.0 and back, giving a slight bounce at
			// the end.
			scale.setInterpolator(new OvershootInterpolator());
			button.startAnimation(scale);
			scale.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

        ((BizBaseActivity) getActivity()).dismissProgress();
	}

    /**
     * For claimCoupon: returns false when the business has no loyalty coupons. Otherwise it finds
     * the first parameter named record_id and returns whether that coupon is claimed, or false
     * when no such parameter exists; an entry that fails to parse is printed and skipped. With an
     * empty parameter list it falls through to false. For addMeeting it returns true only when at
     * least one meeting is loaded. Every other type gives false.
     */
    private boolean isActionAvailable(OneButtonConfigurationData data) {
        if (data.getType().equals("claimCoupon")) {
            if (CouponManager.getLoyaltyCoupons(DataManager.bizSession.getBizid()).size() == 0)
                return false;
            else if (data.getParams().size() > 0) {
                for (int i = 0; i < data.getParams().size(); i++) {
                    try {
                        if (((JSONObject) data.getParams().get(i)).getString("paramName").equals("record_id")) {
                            String id = ((JSONObject) data.getParams().get(i)).getString("paramValue");
                            ActionMenuHandler handler = new ActionMenuHandler(hostActivity, this);
                            if (handler.isCouponClaimed(DataManager.bizSession.getBizid(), id))
                                return true;
                            else
                                return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        } else if (data.getType().equals("addMeeting")) {
            if (MeetingApi.loadMeetings(DataManager.bizSession.getBizid()).size() == 0)
                return false;
            else
                return true;
        }

        return false;
    }
    /**
     * Returns the argument itself when it is one of the five layouts, otherwise null.
     */
    private LinearLayout getButtonFor(LinearLayout currButton) {
        if (currButton.equals(mediumButtonLayout))
            return mediumButtonLayout;
        else if (currButton.equals(largeButtonLayout))
            return largeButtonLayout;
        else if (currButton.equals(xlButtonLayout))
            return xlButtonLayout;
        else if (currButton.equals(smallButtonLayout))
            return smallButtonLayout;
        else if (currButton.equals(xsButtonLayout))
            return xsButtonLayout;
        return null;
    }

    /**
     * Maps a clicked view back to its configuration by the size its layout stands for, or null for
     * any other view.
     */
    private OneButtonConfigurationData getDataForView(View v) {
        if (v.equals(xsButtonLayout))
            return findButtonData("XS");
        else if (v.equals(smallButtonLayout))
            return findButtonData("S");
        else if (v.equals(mediumButtonLayout))
            return findButtonData("M");
        else if (v.equals(largeButtonLayout))
            return findButtonData("L");
        else if (v.equals(xlButtonLayout))
            return findButtonData("XL");
        return null;
    }

    /**
     * Linear scan of the account's buttons returning the first entry whose size equals the code,
     * or null when none matches.
     */
    private OneButtonConfigurationData findButtonData(String code) {
        for (int i = 0; i < DataManager.accountInfo.getButtons().size(); i++) {
            OneButtonConfigurationData data = (OneButtonConfigurationData) DataManager.accountInfo.getButtons().get(i);
            if (data.getSize().
                    equals(code)) {
                return data;
            }
        }

        return null;
    }
}
