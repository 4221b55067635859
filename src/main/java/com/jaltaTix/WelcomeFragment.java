/*
 * Builds the welcome screen from business data cached in preferences. onCreateView inflates the
 * layout, may open the credentials dialog while registering, hides the top navigation bar and
 * marks the host as opened from welcome. Then, if "biz_partial_data" is non-empty, it parses that
 * JSON and applies the background image, theme colors, name, logo and click handlers. onResume
 * enters inner-screen mode for layout type "1", and onStop undoes what this fragment hid and
 * restores the open top bar height.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import io.intercom.com.bumptech.glide.Glide;

import org.json.JSONObject;

public class WelcomeFragment extends BaseFragment {

    private View welcomeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        welcomeView = (View)inflater.inflate(R.layout.frame_welcome, container, false);
        // initScreen runs after welcomeView is inflated.
        initScreen();

        hostActivity = getActivity();
        setScrollOffset(0);

        // While registering, the credentials dialog opens over the welcome screen as soon as it is
        // built.
        if (((BizBaseActivity)hostActivity).registering) {
            ((BizBaseActivity) hostActivity).showCredentialsDialog(false, false, true);
        } else {
            if (((BizBaseActivity) hostActivity).registering)
                ((BizBaseActivity) hostActivity).showCredentialsDialog(true);
        }
        getActivity().findViewById(R.id.topNavigationBar).setVisibility(View.GONE);

        ((BizBaseActivity)hostActivity).openedFromWelcome = true;
        // With no cached business data the layout is returned unthemed, with no click handlers
        // attached.
        if (!AppUtils.getPreference("biz_partial_data").isEmpty()) {
            try {
                final JSONObject obj = new JSONObject(AppUtils.getPreference("biz_partial_data"));

                if (!AppUtils.getPreference("biz_theme").equals("")) {
                    // Both addresses are "<themeUrl>/templates/<biz_theme>/new_background" with a
                    // .jpg or .gif ending; for theme "t" the JPG path ends in
                    // "/templates/t/new_background.jpg".
                    String urlJPG = String.format("%s/templates/%s/new_background.jpg", AppUtils.getPreference("themeUrl"), AppUtils.getPreference("biz_theme"));
                    String urlGIF = String.format("%s/templates/%s/new_background.gif", AppUtils.getPreference("themeUrl"), AppUtils.getPreference("biz_theme"));
                    // The animated GIF is loaded with Glide only when live backgrounds are allowed
                    // and the preference is "1"; otherwise Picasso loads the JPG. Each branch
                    // checks only the view it loads into, yet also hides the other one.
                    if (AppUtils.canShowLiveBackground() && AppUtils.getPreference("biz_theme_live_background").equals("1")) {
                        if (welcomeView.findViewById(R.id.img_splashGif)!=null) {
                            Glide.with(this)
                                    .load(urlGIF)
                                    .into(((ImageView) welcomeView.findViewById(R.id.img_splashGif)));

                            welcomeView.findViewById(R.id.img_splash).setVisibility(View.GONE);
                            welcomeView.findViewById(R.id.img_splashGif).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (welcomeView.findViewById(R.id.img_splash)!=null) {
                            Picasso.with(getActivity()).load(urlJPG).into((ImageView)welcomeView.findViewById(R.id.img_splash));

                            welcomeView.findViewById(R.id.img_splashGif).setVisibility(View.GONE);
                            welcomeView.findViewById(R.id.img_splash).setVisibility(View.VISIBLE);
                        }
                    }
                }

                View gradientView = (View)welcomeView.findViewById(R.id.gradientViewWelcome);
                if (gradientView != null)	{
                    // The gradient runs top to bottom, from color value 0, which is fully
                    // transparent, to theme color 1.
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[] {00000000, Color.parseColor(obj.getString("biz_theme_color1"))});
                    gradient.setCornerRadius(0f);
                    AppUtils.setBackground(gradientView, gradient);
                }

                // Theme color 1 fills the background, color 2 colors the main texts, and color 3
                // colors the links; each comes from the cached JSON.
                View bg = ((View)welcomeView.findViewById(R.id.welcomeBackground));
                bg.setBackgroundColor(Color.parseColor(obj.getString("biz_theme_color1")));
                ((TextView)welcomeView.findViewById(R.id.welcomeHeader)).setTextColor(Color.parseColor(obj.getString("biz_theme_color2")));
                ((TextView)welcomeView.findViewById(R.id.welcomeAppName)).setTextColor(Color.parseColor(obj.getString("biz_theme_color2")));
                ((TextView)welcomeView.findViewById(R.id.welcomeText1)).setTextColor(Color.parseColor(obj.getString("biz_theme_color2")));
                ((TextView)welcomeView.findViewById(R.id.welcomeText2)).setTextColor(Color.parseColor(obj.getString("biz_theme_color2")));
                ((TextView)welcomeView.findViewById(R.id.welcomeAlreadyMember)).setTextColor(Color.parseColor(obj.getString("biz_theme_color3")));
                ((TextView)welcomeView.findViewById(R.id.welcomeNoText1)).setTextColor(AppUtils.getFadedColor(obj.getString("biz_theme_color2")));
                ((TextView)welcomeView.findViewById(R.id.welcomeNoText2)).setTextColor(Color.parseColor(obj.getString("biz_theme_color3")));
                TextView btnPrivacy = ((TextView)welcomeView.findViewById(R.id.btnPrivacyPolicy));
                btnPrivacy.setPaintFlags(btnPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                TextView btnOk = ((TextView)welcomeView.findViewById(R.id.btn_ok_register));;
                // Missing keys or unparsable colors throw here or above, and the catch skips every
                // later step, including the visibility change and click handlers.
                btnOk.setTextColor(Color.parseColor(AppUtils.pickColor(obj.getString("biz_theme_color1"),false,obj.getString("biz_theme_color1"),obj.getString("biz_theme_color2"))));
                GradientDrawable drawable = (GradientDrawable) btnOk.getBackground();
                // Fill and 1 px stroke share theme color 5, so the border blends into the button.
                drawable.setColor(Color.parseColor(obj.getString("biz_theme_color5")));
                drawable.setStroke(1, Color.parseColor(obj.getString("biz_theme_color5")));

                btnPrivacy.setTextColor(Color.parseColor(obj.getString("biz_theme_color3")));
                // The lambda hands the underlined TextView to the host's openPrivacyPolicy.
                btnPrivacy.setOnClickListener(linkClick -> onPrivacyPolicyClick(btnPrivacy, linkClick));

                welcomeView.findViewById(R.id.welcomeScroll).setVisibility(View.VISIBLE);

                // The host activity must implement View.OnClickListener; it receives clicks from
                // these three views.
                btnOk.setOnClickListener((BizBaseActivity)getActivity());
                welcomeView.findViewById(R.id.welcomeAlreadyMember).setOnClickListener((BizBaseActivity)getActivity());
                welcomeView.findViewById(R.id.welcomeNoText2).setOnClickListener((BizBaseActivity)getActivity());

                ((TextView)welcomeView.findViewById(R.id.welcomeAppName)).setText(obj.getString("biz_short_name"));
                Picasso.with(getActivity()).load(obj.getString("biz_logo")).into(((ImageView)welcomeView.findViewById(R.id.imageMainLogo)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return welcomeView;
    }

    private void onPrivacyPolicyClick(TextView btnPrivacy, View v) {
        ((BizBaseActivity) getActivity()).openPrivacyPolicy(btnPrivacy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this screen re-enters inner-screen mode and resets
        // the scroll offset.
        if (((BizBaseActivity) hostActivity).layoutType.equals("1"))
            enterInnerScreen();
        setScrollOffset(0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onCreateView and onResume hid: the top bar, the list and chart views, and
        // the inner-screen mode for layout type "1". The top bar height is set to the open
        // dimension.
        getActivity().findViewById(R.id.topNavigationBar).setVisibility(View.VISIBLE);
        if (((BizBaseActivity) getActivity()).layoutType.equals("1"))
            exitInnerScreen();
        View topList = getActivity().findViewById(R.id.topLayoutList);
        if (topList!=null) topList.setVisibility(View.VISIBLE);
        View layoutImgChart = getActivity().findViewById(R.id.layoutImgChart);
        if (layoutImgChart!=null) layoutImgChart.setVisibility(View.VISIBLE);
        setTopBarHeight(Math.round(getResources().getDimension(R.dimen.topbar_height_open)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
