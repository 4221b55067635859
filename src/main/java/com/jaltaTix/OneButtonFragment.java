/*
 * Builds a single large themed button screen from the first button configuration in the account
 * data. onCreateView loads the button's SVG icon and two captions; if readArguments reports a
 * non-zero value, initButtons styles the button and wires its listeners, otherwise the host
 * activity is asked to go back. applyTextColors runs last and swaps the captions when the
 * ActionMenuHandler reports a claimable coupon. The same coupon check decides, at tap time, which
 * selector the click dispatches. Every colour is derived from theme colour 1 of the current
 * business session.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.global.ActionMenuHandler;
import com.paptap.pt393041.R;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

public class OneButtonFragment extends BaseFragment {

    ViewGroup container;
    TextView centerText, bottomText;
    /**
     * Taken from the first entry of the account's button list. The click handler reads this field
     * again at tap time, so it uses the configuration loaded by the latest onCreateView.
     */
    OneButtonConfigurationData buttonConfig;
    ImageLoader imageLoader;
    boolean initialized = false;
    /**
     * Requires DataManager.accountInfo to hold at least one button, and that first one must be a
     * OneButtonConfigurationData, or the get(0) or the cast fails. The captions set here may be
     * replaced by applyTextColors at the end.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.one_button_layout, container,
                false);
        // The host activity is taken from the inflated view's context, which the cast assumes is
        // an Activity.
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        this.container = container;

        databaseHelper = new DatabaseHelper(hostActivity);
        imageLoader = new ImageLoader(getActivity());

        final ImageView imageView = (ImageView) rootView.findViewById(R.id.imagePlaceholder);

        String theme_name = DataManager.bizSession.getThemeObject().getTarget().getBizThemeName();

        this.buttonConfig = (OneButtonConfigurationData) DataManager.accountInfo.getButtons().get(0);

        String subDir = buttonConfig.getImageName();

        if (imageView != null) {
            // Builds "<themeUrl>/templates/<themeName>/<imageName>" from the stored themeUrl
            // preference. The image is cached under "theme/<themeName>", drawn with theme colour 1
            // and sized 60 by 60.
            String imageURL = String.format("%s/templates/%s/%s", AppUtils.getPreference("themeUrl", getActivity()), theme_name, subDir);
            String subFolder = String.format("theme/%s", theme_name);
            imageLoader.loadSvg(imageURL, subDir, imageView, subFolder, DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1(), 60, 60);

        }
        centerText = (TextView) rootView.findViewById(R.id.centerText);
        centerText.setText(buttonConfig.getCenterText());
        // The centre caption uses the contrast colour computed from theme colour 1, while the
        // bottom caption below uses colour 1 itself.
        centerText.setTextColor(Color.parseColor(AppUtils.toContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1())));

        bottomText = (TextView) rootView.findViewById(R.id.bottomText);
        bottomText.setText(buttonConfig.getBottomText());
        bottomText.setTextColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));

        setBackButtonVisible(false);


        // A zero result skips all button styling and listeners and asks the activity to handle
        // back navigation. applyTextColors still runs after either branch.
        if (readArguments() != 0) {
            initScreen();
            initButtons();
        } else {
            ((BizBaseActivity) getActivity()).handleBack(true);
        }

        applyTextColors();

        return rootView;
    }


    /**
     * Settings are applied and the screen refreshed before the listeners are bound.
     * bindButtonListeners ends by dismissing the activity's progress indicator.
     */
    private void initButtons() {
        applySettings(DataManager.accountInfo.getLayoutSettings());
        refreshScreen();
        bindButtonListeners();
    }


    public void bindButtonListeners() {
        // With null positions, LinearGradient spreads the three colours evenly from top to bottom.
        // The outer ring therefore stays at 98% brightness through the upper half and darkens to
        // 80% at the bottom edge. The factory rebuilds the shader for each new size.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                        new int[]{
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.98f),
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.98f),
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.80f)
                        },
                        null, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new OvalShape());
        paint.setShaderFactory(shaderFactory);

        LinearLayout baseButton = (LinearLayout) rootView.findViewById(R.id.baseButton);

        AppUtils.setBackground(baseButton, paint);

        // The background of this view must already be a GradientDrawable from the layout,
        // otherwise the cast fails. It is recoloured to flat theme colour 1.
        LinearLayout baseButtonPixel = (LinearLayout) rootView.findViewById(R.id.baseButtonpixel);
        GradientDrawable gd = (GradientDrawable) baseButtonPixel.getBackground();
        gd.setColor(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()));

        // Mirror of the outer gradient, going from 80% at the top up to 98%, so the inner disc
        // shades the opposite way to the ring around it.
        ShapeDrawable.ShaderFactory shaderFactory3 = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                        new int[]{
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.80f),
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.98f),
                                AppUtils.adjustBrightness(Color.parseColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1()), 0.98f)

                        },
                        null, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };

        PaintDrawable paint1 = new PaintDrawable();
        paint1.setShape(new OvalShape());
        paint1.setShaderFactory(shaderFactory3);

        LinearLayout baseButtonInner = (LinearLayout) rootView.findViewById(R.id.baseButtonInner);
        AppUtils.setBackground(baseButtonInner, paint1);
        LinearLayout baseButtonInnerFill = (LinearLayout) rootView.findViewById(R.id.baseButtonInnerFill);
        // Only this innermost view is sized to getButtonSize() and receives the touch and click
        // listeners.
        AppUtils.setViewSize(baseButtonInnerFill, getButtonSize());

        // Shrink the button slightly while it is pressed
        baseButtonInnerFill.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ScaleAnimation scaleAnimation;
                    // Pivots at the view's centre and shrinks to 97% in 70 ms. fillAfter keeps the
                    // view shrunk while the finger stays down.
                    scaleAnimation = new ScaleAnimation(1.0f, 0.97f, 1.0f, 0.97f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(70);
                    AnimationSet animation = new AnimationSet(false);
                    animation.setFillAfter(true);
                    animation.setFillEnabled(true);
                    animation.addAnimation(scaleAnimation);
                    view.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ScaleAnimation scaleAnimation;
                    // A 1.0-to-1.0 animation replaces the held 97% state, so the button returns to
                    // full size on release.
                    scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100);
                    AnimationSet animation = new AnimationSet(false);
                    animation.setFillAfter(true);
                    animation.setFillEnabled(true);
                    animation.addAnimation(scaleAnimation);
                    view.startAnimation(animation);
                }
                // The event is not consumed, so the view still delivers the click to the listener
                // below.
                return false;
            }
        });

        baseButtonInnerFill.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two selectors are read: the regular selector is used when a coupon is
                        // claimable, and the action selector otherwise.
                        String selector = "";
                        selector = buttonConfig.getRegularSelector();
                        String actionSelector = buttonConfig.getActionSeclector();
                        ActionMenuHandler actionMenuHandler = new ActionMenuHandler(getActivity(), buttonConfig);
                        // With a claimable coupon, an action selector of "addAppointment" opens
                        // the personal zone first. Failing that, a regular selector of
                        // "openModule" opens the module with the button's entity id, and any other
                        // regular selector is dispatched. Exceptions from dispatching are printed,
                        // and the tap then has no further effect.
                        if (actionMenuHandler.hasClaimableCoupon()) {
                            if (buttonConfig.getActionSeclector().equals("addAppointment")) {
                                BizBaseActivity a1 = ((BizBaseActivity) getActivity());
                                a1.openPersonalZone(v);

                            } else if (selector.equals("openModule")) {
                                openModule(buttonConfig.getEntityId());
                            } else {
                                try {
                                    actionMenuHandler.dispatchAction(selector);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                actionMenuHandler.dispatchAction(actionSelector);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    /**
     * This handler is built with the fragment as an extra argument, unlike the one in the click
     * listener. When a coupon is claimable, both captions switch to the regular title and text and
     * take the contrast colour. The bottom caption therefore loses its colour-1 tint.
     */
    private void applyTextColors() {
        final ActionMenuHandler actionMenuHandler = new ActionMenuHandler(getActivity(), buttonConfig, this);
        if (actionMenuHandler.hasClaimableCoupon()) {
            bottomText.setText(buttonConfig.getRegularText());
            bottomText.setTextColor(Color.parseColor(AppUtils.toContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1())));
            centerText.setText(buttonConfig.getRegularTitle());
            centerText.setTextColor(Color.parseColor(AppUtils.toContrastColor(DataManager.bizSession.getThemeObject().getTarget().getBizThemeColor1())));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume, not only at creation.
        refreshScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
