/*
 * Presents a pop-up panel whose header shows a module icon and name taken from the intent's
 * "extras" bundle, over a shadow that fades in, and hosts fragments in mainLayout. On API 21 and
 * up the window enters through a DrawerTransition that is reversed when the panel closes; older
 * devices use slide animations instead. The first fragment is pushed onto the back stack, so back
 * presses pop inner fragments until only that one remains and then close the panel with
 * RESULT_CANCELED. The close button goes through the same back handling.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.PTBizThemeObject;
import com.global.ActionMenuHandler;
import com.global.DrawerTransition;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;
import devTools.ImageLoader;

public class PersonalZonePopUpActivity extends BizBaseActivity implements View.OnClickListener, Animation.AnimationListener
{

	DrawerTransition enterTransition;
	ConstraintLayout roundedLayout;
	ImageView shadowView;
	ImageView closeButton;
	ConstraintLayout topContainer;
	ImageView moduleImage;
	TextView moduleLabel;
	
	/**
	 * Pixel values are converted from dp once, when the instance is constructed; transitionDelay
	 * is passed to the enter transition.
	 */
	final int transitionDelay = AppUtils.dpToPx(15);
	final int topInset = AppUtils.dpToPx(78);
	final int sideInset = AppUtils.dpToPx(14);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    if (Build.VERSION.SDK_INT >= 21)
	    {
	    	// Window features must be requested before setContentView, which is why this happens
	    	// first.
	    	getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
	     	// The instance is kept in a field so onBackPressed can reverse it on close.
	     	enterTransition = new DrawerTransition(2000, transitionDelay, false);
	     	getWindow().setEnterTransition(enterTransition);
	    }
        setContentView(R.layout.activity_personal_zone_pop_up);

		// The "extras" bundle and its imageName are required; a missing imageName makes the equals
		// call below throw.
		Bundle bundleExtras = getIntent().getBundleExtra("extras");


		moduleImage = (ImageView) findViewById(R.id.moduleImage);
		String imageName = bundleExtras.getString("imageName");




		// Three fixed names map to bundled drawables. gold_cup is tinted with the customer's
		// membership colour; coins and bell use theme colour 3. Any other name is treated as an
		// SVG file in the theme templates and drawn at 40 by 40.
		if (imageName.equals("gold_cup"))
		{
			Picasso.with(this).load(R.drawable.gold_cup).into(moduleImage);
			AppUtils.tintImage(moduleImage,Color.parseColor(((MembershipObject)DataManager.customer.getMembership().getTarget()).getMembershipColor()));

		}
        else if(imageName.equals("coins"))
        {
            moduleImage.setImageResource(R.drawable.ic_coins);
            AppUtils.tintImage(moduleImage,Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			moduleImage.getLayoutParams().height = AppUtils.dpToPx(37);
        }
		else if(imageName.equals("bell"))
		{
			moduleImage.setImageResource(R.drawable.ic_notifications);
			AppUtils.tintImage(moduleImage,Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
		}
		else
		{
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.loadSvg(String.format("%s/templates/%s/%s",AppUtils.getPreference("themeUrl",this),((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName(),imageName),imageName,moduleImage,String.format("theme/%s",((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(),40,40);
		}


        moduleLabel = (TextView) findViewById(R.id.moduleLabel);
		moduleLabel.setText(bundleExtras.getString("biz_mod_mod_name"));
		moduleLabel.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		topContainer = (ConstraintLayout) findViewById(R.id.topContainer);

		roundedLayout = (ConstraintLayout) findViewById(R.id.roundedLayout);
		// The rounded panel's background is recoloured in place with theme colour 1 using
		// SRC_ATOP.
		roundedLayout.getBackground().setColorFilter(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), PorterDuff.Mode.SRC_ATOP);
		closeButton = (ImageView) findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(this);
		AppUtils.tintImage(closeButton,Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		shadowView = (ImageView) findViewById(R.id.shadow);

		setupAnimations();

        // replace=true takes the add branch in showFragmentWithTarget, so the first fragment goes
        // in without a slide animation and becomes back-stack entry 1.
        showFragment(getIntent().getBundleExtra("extras"),true,true, true);

    }

    @Override
    public void onBackPressed() {
       // The threshold is 1, not 0, because the first fragment is itself on the back stack;
       // popping it would leave an empty panel.
       if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        else
       {
           if (Build.VERSION.SDK_INT >= 21) {
               // The transition is reversed before finishAfterTransition so that the exit plays
               // the enter animation backwards.
               enterTransition.setReverse(true);
               setResult(RESULT_CANCELED);
               finishAfterTransition();
           } else {
               setResult(RESULT_CANCELED);
               finish();
               // The override is applied after finish() so the closing activity slides down while
               // the one beneath stays put.
               overridePendingTransition(R.anim.stay,R.anim.slide_out_down);
           }
       }
    }

    /**
     * The shadow's alpha range; fillAfter in setupAnimations keeps it at maxAlpha once the fade is
     * done.
     */
    final float maxAlpha = 0.3f;
	final float minAlpha = 0.05f;
    boolean animating=false;
    boolean animationToggled = false;

    /**
     * The shadow behind the panel fades in from minAlpha to maxAlpha while the panel enters;
     * this activity is told when the fade ends.
     */
    private void setupAnimations() {
        AlphaAnimation fade = new AlphaAnimation(minAlpha, maxAlpha);
        fade.setDuration(500);
        fade.setFillAfter(true);
        fade.setAnimationListener(this);
        animating = true;
        shadowView.startAnimation(fade);
    }

    @Override
	public void onAnimationEnd(Animation animation) {
		// The flag flips on every end; after the single fade started in onCreate it reads true.
		animating = false;
		animationToggled = !animationToggled;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

    public void showFragment(Bundle extras, boolean replace, boolean recreate, boolean addToBackStack)
    {
        showFragmentWithTarget(extras,replace,recreate,addToBackStack, null);
    }

    // An existing fragment with the same tag is popped back to unless recreate is set
    public void showFragmentWithTarget(Bundle extras, boolean replace, boolean recreate, boolean addToBackStack, Fragment target)
    {
        // ms_view_type is used for three things: it picks the fragment class, it is the fragment's
        // tag, and it is the back-stack entry name.
        String viewType = extras.getString("ms_view_type");
        fragmentManager = getSupportFragmentManager();
        // A new fragment is built when none has this tag or when recreate is set; otherwise the
        // existing one is brought back to the top.
        if(fragmentManager.findFragmentByTag(viewType) == null || recreate) {
            try {
                fragmentTransaction = fragmentManager.beginTransaction();
                Fragment frag = ActionMenuHandler.createFragment(viewType);
                frag.setArguments(extras);
                // When replace is true the fragment is added on top without an animation; when
                // false it replaces the current content with slide-in and slide-out animations for
                // both directions.
                if (replace) {
                    fragmentTransaction.add(R.id.mainLayout, frag, viewType);
                }
                else{
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,R.anim.slide_in_left,R.anim.slide_out_right);

                    fragmentTransaction.replace(R.id.mainLayout, frag, viewType);
                }
                if(addToBackStack)
                    fragmentTransaction.addToBackStack(viewType);
                if(target != null)
                {
                    // The target gets request code 1 so the new fragment can report back to it.
                    frag.setTargetFragment(target, 1);
                }
                fragmentTransaction.commit();}
            catch (Exception ex)
            { //if a transaction error occurs.
                Log.e("PersonalZonePopUp", "Could not show fragment " + viewType, ex);
            }
        }
        else
        {
            // Flag 0 pops every entry above the one named viewType and leaves that entry on top.
            fragmentManager.popBackStack(viewType, 0);
        }
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeBtn)
		{
			onBackPressed();
		}

	}

}
