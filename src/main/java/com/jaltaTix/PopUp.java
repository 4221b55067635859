/*
 * Shows a full-screen greeting pop-up. onCreate requests the greeting for the push id in md_parent
 * (request code 5), and getJSON passes the response's responseData to dispatchServerRequest. That
 * method inflates the layout named by view_android, loads the background image, and sets the three
 * texts, their colours and their fonts. The greeting stays invisible until font handling finishes
 * (fonts found locally, downloaded, or failed to download) or an error occurs, and then it fades
 * in and the progress indicator is dismissed.
 */
package com.jaltaTix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.FontDownloadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUp extends BizBaseActivity implements View.OnClickListener, FontDownloadTask.FontCallback, ApiTask.ApiCallback {
	private LayoutInflater inflater = null;
	View greetingView;
	/**
	 * The three greeting TextViews in the same order as font1 to font3; entries are removed as
	 * their fonts get applied.
	 */
	ArrayList<TextView> greetingTexts = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) PopUp.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		Bundle extras = this.getIntent().getExtras();
		String parentId = extras.getString("md_parent");
		bizId = extras.getString("biz_id");
		setContentView(R.layout.frame_greeting_full);
        // lay the content out behind the status bar
       
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        ImageView closeImage = (ImageView) findViewById(R.id.btnClosePopUp);
		closeImage.setOnClickListener(this);
		//send connection requests
		if (AppUtils.isNetworkAvailable(this)) {
			showProgress("");
			ApiTask task = new ApiTask(5, this,this);
			// The base URL and API version come from preferences. The biz id goes both into the
			// query string and as the task's second argument, and the reply comes back through
			// getJSON with code 5.
			task.execute(new String[]{String.format("%s/api%s/biz/getGreetingPush?bizid=%s&push_id=%s", AppUtils.getPreference("paptapUrl",this), AppUtils.getPreference("apiVer"), DataManager.bizSession.getBizid(), parentId), DataManager.bizSession.getBizid()});
		}
		else {
            dismissProgress();
            AppUtils.showToast(PopUp.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet),"error");
		}
	}
	
	private void dispatchServerRequest(JSONObject extras) {
		int layoutId;
		try {
			// The layout name is "frame_greeting_" plus view_android. getIdentifier returns 0 when
			// no such layout exists, and the resulting inflate failure is handled by the catch
			// below.
			layoutId = this.getResources().getIdentifier("frame_greeting_" + extras.getString("view_android"), "layout", PopUp.this.getPackageName());
			final RelativeLayout container = (RelativeLayout) findViewById(R.id.container_main);
			greetingView = inflater.inflate(layoutId, container, true);
			// The view is hidden until its fonts are settled, so it never shows in the wrong
			// typeface.
			greetingView.setAlpha(0);

			Target bg = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					container.setBackground(new BitmapDrawable(getResources(), bitmap));
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}
			};
			// Picasso keeps only a weak reference to a Target, which is why the tag below is
			// needed. On failure the container keeps its current background.
			Picasso.with(PopUp.this).load(extras.getString("background")).into(bg);
			// keep a strong reference to the target while the image loads
            container.setTag(bg);

			TextView greetings = (TextView) greetingView.findViewById(R.id.greatings);
			TextView mainText = (TextView) greetingView.findViewById(R.id.mainText);
			TextView signuture = (TextView) greetingView.findViewById(R.id.signuture);
			// The order here must match font1, font2, font3 and color1 to color3, because the font
			// loop below matches the two lists by index.
			greetingTexts.add(greetings);
			greetingTexts.add(mainText);
			greetingTexts.add(signuture);
			greetings.setText(extras.getString("greeting"));
			mainText.setText(extras.getString("main_text"));
			signuture.setText(extras.getString("signature"));
			// Color.parseColor throws on a bad colour string; the outer catch then shows the
			// greeting as far as it got.
			greetings.setTextColor(Color.parseColor(extras.getString("color1")));
			mainText.setTextColor(Color.parseColor(extras.getString("color2")));
			signuture.setTextColor(Color.parseColor(extras.getString("color3")));
			ArrayList<String> fonts = new ArrayList<String>();
			fonts.add(extras.getString("font1"));
		    fonts.add(extras.getString("font2"));
		    fonts.add(extras.getString("font3"));
		    // apply fonts found in the assets or already downloaded; the rest get downloaded
			List<String> assetFonts = Arrays.asList(getResources().getAssets().list("fonts"));
		    // fonts and greetingTexts are trimmed together at the same index, and index-- re-reads
		    // the slot the removal shifted. Example: "" (skipped), a font from the assets
		    // (applied), then a font that is neither in the assets nor stored locally. The first
		    // two are removed, leaving fonts holding only the third name and greetingTexts holding
		    // only the signature.
		    for(int index = 0; index < fonts.size(); index++) {
		    	String font = fonts.get(index);
		    	if (font.equals("")) {
		    		fonts.remove(index);
		    		greetingTexts.remove(index);
		    		index--;
		    	}
		    	else if (assetFonts.contains(font)) {
		    		greetingTexts.get(index).setTypeface(Typeface.createFromAsset(getAssets(), String.format("fonts/%s", font)));
		    		fonts.remove(index);
		    		greetingTexts.remove(index);
					index--;
		    	}
		    	else {
		    		String path = AppUtils.getFontPath(font);
					if (! path.equals("")) {
						greetingTexts.get(index).setTypeface(Typeface.createFromFile(path));
						fonts.remove(index);
						greetingTexts.remove(index);
						index--;
					}
		    	}
		    }
		    // Only fonts that are still unresolved are downloaded; onFontsLoaded applies them to
		    // the remaining TextViews, relying on the same order.
		    if (fonts.size() != 0 ) {
			   FontDownloadTask task = new FontDownloadTask(this);
			   task.execute(new ArrayList[]{fonts});
		    } else {
		    	greetingView.animate().alpha(1).setDuration(500);
				dismissProgress();
		    }
		} catch (Exception ex) {
			if (greetingView != null) {
				greetingView.animate().alpha(1).setDuration(500);
			}
			dismissProgress();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	public void onBackPressed() {
		finish();
        overridePendingTransition(R.anim.stay,R.anim.slide_out_down);
	}

	@Override
	public void getJSON(int requestCode, String result) {
		super.getJSON(requestCode, result);
				switch (requestCode) {
		    		case 5:
		    			JSONObject responseData = null;
						try {
							// If the reply is not valid JSON or has no responseData object, an
							// error toast is shown and the pop-up closes.
							responseData = new JSONObject(result).getJSONObject("responseData");
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgress();
							AppUtils.showToast(PopUp.this, (ViewGroup) findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error),"error");
							finish();
							overridePendingTransition(R.anim.stay,R.anim.slide_out_down);
							return;
						}
		    			dispatchServerRequest(responseData);
		    		break;
		    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnClosePopUp:
            finish();
            overridePendingTransition(R.anim.stay,R.anim.slide_out_down);
			break;
		}
	}

	@Override
	public void onFontsLoaded(ArrayList<Typeface> typefaces) {
		int len = typefaces.size();
		// Typefaces are applied by position to the TextViews still left in greetingTexts, which
		// assumes the callback returns them in the order requested.
		for (int index = 0; index < len; index++) {
			greetingTexts.get(index).setTypeface(typefaces.get(index));
		}
		greetingView.animate().alpha(1).setDuration(500);
		dismissProgress();
	}
	
	@Override
	public void onLoadFailed() {
		// If the download fails, the texts keep whatever typefaces they already have and the
		// greeting is shown anyway.
		greetingView.animate().alpha(1).setDuration(500);
		dismissProgress();
	}
	
}
