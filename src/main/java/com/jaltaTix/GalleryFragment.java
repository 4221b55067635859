/*
 * Shows a three-column grid of images for one module level and starts the Slider activity when an
 * image is tapped. onCreateView reads the arguments and either goes back, when readArguments
 * returns 0, or calls loadContent, which checks the network and asks BizDataLoader for level rows.
 * The server reply arrives in onServerMessage, is moved to the UI thread by dispatchServerData and
 * reaches getJSON. getJSON parses the rows into levels, and bindGallery then filters them, builds
 * the image-name array and attaches the adapter. The levels list and the galleryImages array share
 * indexes, which the click handler relies on.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.GalleryAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.galvotec.BizDataLoader;
import com.paptap.pt393041.R;

import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BaseFragment implements ApiTask.ApiCallback {
	GalleryAdapter adapter;
	/**
	 * Image file names sent to Slider; after bindGallery, entry i belongs to levels.get(i) because
	 * both keep the same order.
	 */
	String[] galleryImages;
	ArrayList<PTBizLevelData> levels = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.frame_gallery, container, false);
		// The host Activity comes from the inflated view's context and is used below for the
		// database helper, network checks and toasts.
		hostActivity = (Activity) rootView.getContext();
		layoutInflater = inflater;

		databaseHelper = new DatabaseHelper(hostActivity);

		// A result of 0 makes the fragment go back without building the screen; any other value
		// initialises the screen and starts loading.
		int action = readArguments();
		if (action == 0) {
			((BizBaseActivity) getActivity()).handleBack(true);
		}
		else {
			initScreen();
			loadContent();
		}
		

		return rootView;
	}

	/**
	 * Sets the title, then either reports that there is no network and goes back, or sends an
	 * asynchronous request whose reply comes through onServerMessage. Any exception raised while
	 * checking or requesting shows a communication error and also goes back.
	 */
	private void loadContent() {
		setScreenTitle(label);
		try {
			if (!AppUtils.isNetworkAvailable((Context) hostActivity)) {
				AppUtils.showToast(hostActivity,
						(ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.menu_label_230), "error");
				((BizBaseActivity) getActivity()).dismissProgress();
				((BizBaseActivity) getActivity()).handleBack(true);
			}
			else {
				BizDataLoader.requestLevelData(this, bizId, modId, levelNo, parentId, true, getClass().getSimpleName());
			}
		}
		catch (Exception e) {
			AppUtils.showToast(hostActivity,
					(ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.comunication_error), "error");
			((BizBaseActivity) getActivity()).dismissProgress();
			((BizBaseActivity) getActivity()).handleBack(true);
		}
	}

	/**
	 * Keeps only levels that have an icon file name, joins those names with commas, splits them
	 * back into an array and builds the grid. For example, icons "a.jpg", "", "no_icon_levels.png"
	 * and "b.jpg" give the string "a.jpg,b.jpg", the array {a.jpg, b.jpg} and two levels in the
	 * same order. If no level has an image, no adapter is set, but the progress indicator is still
	 * dismissed.
	 */
	private void bindGallery() {
		// Getting the list of images
		String imageString = "";
		StringBuilder sb = new StringBuilder();
		// delim is empty before the first name and a comma afterwards, so the joined string never
		// starts with a comma.
		String delim = "";
		ArrayList<PTBizLevelData> noImagelist = new ArrayList<>();
		levels = BizDataLoader.filterLevels(levels, modId, levelNo, parentId);
		for (PTBizLevelData level : levels) {
			String fileName = level.getLdIcon();

			// Add all photos in server to be loaded, bypassing non photos
			if (!fileName.equals("no_icon_levels.png") && !fileName.equals("")) {
				sb.append(String.format("%s%s", delim, fileName));
				delim = ",";
			} else {
				noImagelist.add(level);
			}
		}

		// Levels are removed only after the loop, because removing them inside the for-each loop
		// would throw ConcurrentModificationException.
		for (PTBizLevelData level : noImagelist) {
			levels.remove(level);
		}

		if (levels.size() > 0) {
			// Only load Images with names available
			imageString = sb.toString();

			// Set image array in the Account data
			String[] galleryImages = imageString.split(",");
			// The array is stored in the shared account data and read back, so galleryImages holds
			// what DataManager returns.
			DataManager.accountInfo.setGalleryImages(galleryImages);
			this.galleryImages = DataManager.accountInfo.getGalleryImages();

			// Prepare the grid view
			RecyclerView recyclerView = rootView.findViewById(R.id.gridview);
			adapter = new GalleryAdapter(getActivity(), levels,
					R.layout.layout_grid_image,
					new GalleryAdapter.GalleryItemClickListener() {
						// The tapped level's index in levels is the slider position, and it
						// matches the image index because bindGallery kept both in the same order.
						@Override
						public void onClick(PTBizLevelData level) {
							// Open image slider
							openSlider(levels.indexOf(level));
						}
					}, new GalleryAdapter.GalleryItemSelectListener() {
						@Override
						public void onSelect(PTBizLevelData level) {
							// No selection needed, do nothing
						}
					});
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
			recyclerView.setAdapter(adapter);
		}
		((BizBaseActivity) getActivity()).dismissProgress();
	}

	/**
	 * Starts Slider with the whole image list and the index to show first, using request code 1.
	 */
	private void openSlider(int position) {
		Intent intent = new Intent(hostActivity, Slider.class);
		intent.putExtra("galleryImages", galleryImages);
		intent.putExtra("galleryPosition", position);
		startActivityForResult(intent, 1);

	}

	@Override
	public void getJSON(int requestCode, String result) {
		// Only request 301 is handled. On a JSON error the method shows a message, goes back and
		// returns before bindGallery can run.
		if (requestCode == 301) {
			try {
				JSONObject jSon = new JSONObject(result);
				JSONObject resData = jSon.getJSONObject("responseData");
				// Replaces levels with the parsed rows; bindGallery filters them again before
				// using them.
				levels = BizDataLoader.parseLevelRows(resData, false, modId, levelNo, parentId);

			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.comunication_error),
						"error");
				((BizBaseActivity) getActivity()).dismissProgress();
				((BizBaseActivity) getActivity()).handleBack(true);
				return;
			}
			bindGallery();
		}
	}

	@Override
	public void onServerMessage(JSONObject jsonObject) {

		try {
			// Check if this is a server request
			JSONObject json;
			// Messages of any type other than serverRequest are ignored. A responseCode of 1 hands
			// the whole message to dispatchServerData; any other code shows a communication error
			// and hides progress. Both paths run through runOnUiThread because they touch views
			// and toasts.
			if (jsonObject.getString("type").equals("serverRequest")) {
				json = jsonObject.getJSONObject("server_data");
				if (json.getInt("responseCode") == 1) {
					hostActivity.runOnUiThread(() -> dispatchServerData(jsonObject));

				} else {

					hostActivity.runOnUiThread(() -> {
						AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
								getResources().getString(R.string.comunication_error),
								"error");
						((BizBaseActivity) getActivity()).dismissProgress();
					});
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Reads caller.requestCode and the server_data value as a string, then passes both to getJSON,
	 * which parses that string again. When server_data is a JSON object, getString returns its
	 * JSON text.
	 */
	private void dispatchServerData(JSONObject jsonObject) {
		try {
			JSONObject caller = jsonObject.getJSONObject("caller");
			int requestCode = caller
					.getInt("requestCode");
			String result = jsonObject.getString("server_data");

			getJSON(requestCode, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
