/*
 * Shows the customer's personal-zone documents as a list of themed cards and opens each document
 * by type when tapped. onCreateView starts from the documents cached by DocumentManager; when the
 * device is online and that cache is empty, fetchDocuments requests them with request code 1006. A
 * successful reply goes from onServerResponse through dispatchResponse to getJSON, which parses
 * and saves the list and calls showDocuments. showDocuments rebuilds the container with one card
 * per document, and each card's tag holds its list index. Tapping a pdf, exl or doc card opens a
 * local copy or downloads it with request code 88; getJSON then stores the path using the
 * selectedDocument and selectedIndex fields set by the tap.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTDocumentObject;
import com.galvotec.CustomerApi;
import com.galvotec.CustomerDataUtils;
import com.galvotec.DocumentManager;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import java.util.ArrayList;
import java.util.HashMap;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.FileDownloadTask;
import devTools.ImageLoader;
import devTools.BackgroundTask;
import devTools.ApiTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsFragment extends BaseFragment implements FileDownloadTask.FileDownloadListener, devTools.ApiRequest.JsonResponseListener, devTools.ApiTask.ApiCallback {


	/**
	 * Assigned only in showDocuments; addDocumentView skips attaching its card while this is null,
	 * but addDocument uses it directly, so showDocuments must have run first.
	 */
	LinearLayout documentsContainer;
	/**
	 * Kept in the same order as the cards in documentsContainer, because each card's tag is used
	 * as an index into this list.
	 */
	ArrayList<PTDocumentObject> documents = new ArrayList<PTDocumentObject>();
	ImageLoader imageLoader;

	BackgroundTask requestTask = null;
	/**
	 * Refreshed from the customer's picture in showDocuments; while null, user-uploaded cards load
	 * no avatar.
	 */
	String avatarUrl;
	/**
	 * Stays -1 until a card is tapped; the download callback writes the local path into the entry
	 * at this index.
	 */
	int selectedIndex = -1;
	/**
	 * The last tapped document, whose id and type the download result and openDownloadedFile use.
	 */
	PTDocumentObject selectedDocument = new PTDocumentObject();

	RecyclerView documentList;
	final int startIndex = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;

		rootView = inflater.inflate(R.layout.tab_documents, container, false);

		this.rootView = rootView;

		// The host activity is taken from the inflated view's context, and the later theme, toast
		// and progress calls go through it.
		hostActivity = (Activity) rootView.getContext();
		layoutInflater = inflater;

		databaseHelper = new DatabaseHelper(hostActivity);
		imageLoader = new ImageLoader(hostActivity);


		screenMode = config.AppSettings.ScreenMode.TAB;
		setHeaderVisible(false);

		documentList = (RecyclerView) rootView.findViewById(R.id.listBtnList);

		// Online, a cached list is shown as is, and a fetch starts only when nothing is cached;
		// offline, the cache is shown even when empty, which yields the empty-list message.
		if (AppUtils.isNetworkAvailable()) {
			initScreen();
			documents = DocumentManager.getDocuments();
			if(documents.size() == 0){
				fetchDocuments();
			}else{
				showDocuments();
			}
		} else {
			documents = DocumentManager.getDocuments();
			showDocuments();
		}
		return rootView;
	}

	private void fetchDocuments() {
		// The result arrives asynchronously in onServerResponse; the loading indicator is hidden
		// in getJSON or in the error branch there.
		showLoading("");
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("lastmessageid", "0");
		args.put("lastpushid", "0");
		args.put("lastreminderid", "0");
		// Request code 1006 routes the reply to the list-parsing branch of getJSON.
		CustomerDataUtils.fetchPersonalZoneById(this, "documents", args, 1006, false,getClass().getSimpleName());
	}

	private void showDocuments() {

		documentsContainer = (LinearLayout) rootView.findViewById(R.id.tabDocumentsContent);
		// Clearing first lets this method run again, from onResume or getJSON, without duplicating
		// cards.
		documentsContainer.removeAllViews();
		View view = null;

		if (documents == null){
			documents = DocumentManager.getDocuments();
		}

		ImageView fabIcon = (ImageView) getActivity().findViewById(R.id.floatingButtonIcon);
		// Loads the theme's add-document SVG into the floating button at 50 by 50, tinted with the
		// theme's first color.
		imageLoader.loadSvg(String.format("%s/templates/%s/adddoc.svg", AppUtils.getPreference("themeUrl", hostActivity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), "adddoc.svg", fabIcon, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()), AppUtils.normalizeColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor1()), 50, 50);

		fabIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!AppUtils.isNetworkAvailable(hostActivity)) {
					AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
					return;
				}

				// Customers without a customer object for this business get the membership alert
				// instead of the upload screen.
				if (!CustomerApi.hasCustomerObject(DataManager.bizSession.getBizid())) {
					((BizBaseActivity) getActivity()).showMembershipAlert();
				} else {
					((BizBaseActivity) getActivity()).activityRequestCode = 0;
					Bundle args = new Bundle();
					args.putString("ms_view_type", "Add_Document");
					args.putString("modID", "12");
					args.putString("biz_id", DataManager.bizSession.getBizid());
					args.putString("biz_num_mod", bizNumMod);
					args.putString("biz_mod_mod_name", getResources().getString(R.string.send_file));
					args.putBoolean("fromPersonalZone", true);

					((PersonalZonePopUpActivity)getActivity()).showFragment(args, false, true, true);
				}
			}
		});
		// The floating button is shown only while online, since its click handler rejects offline
		// use.
		if(AppUtils.isNetworkAvailable()){
			getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
		}else{
			getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
		}

		// Any failure reading the customer picture is ignored and leaves avatarUrl at its previous
		// value.
		try{
			avatarUrl = DataManager.customer.getCustPic();
		}catch(Exception e){}

		// An empty list shows a single message view; addDocument removes it when the first
		// document arrives.
		if (documents.size() == 0) {
			view = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
			TextView emptyView = (TextView)view.findViewById(R.id.textEmptyMessage);
			emptyView.setText(getResources().getString(R.string.no_documents));
			emptyView.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

			documentsContainer.addView(view);
		} else {
			// Passing -1 appends each card, so the child at position k shows documents.get(k) and
			// carries tag k.
			for (int i = 0; i < documents.size(); i++) {
				addDocumentView(i, -1);
			}
		}
		((BizBaseActivity) getActivity()).dismissProgress();
	}



	/**
	 * i is the document's index in the list, and index is the container position to insert at, or
	 * -1 to append.
	 */
	private void addDocumentView(final int i, int index) {
		View view = hostActivity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_document_layout), null);
		TextView documentTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtFileName = (TextView) view.findViewById(R.id.txtFileName);
		TextView txtDate = (TextView) view.findViewById(R.id.txtReceived);

		ImageView documentIcon = (ImageView) view.findViewById(R.id.icon);
		ImageView adminImage = (ImageView) view.findViewById(R.id.adminImage);
		ImageView userImage = (ImageView) view.findViewById(R.id.userImage);
		ImageView documentState = (ImageView) view.findViewById(R.id.docStatus);

		CardView card_view = (CardView) view.findViewById(R.id.card_view);
		card_view.setBackgroundColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
		card_view.setTag(i);
		card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppUtils.isNetworkAvailable()) {
					// The index is read from the tag at click time rather than captured from i, so
					// the renumbering in addDocument takes effect.
					int index = (Integer) view.getTag();
					selectedDocument = documents.get(index);
					selectedIndex = index;

					// Takes the text after the last slash, so a URL ending in
					// "files/My%20Report.pdf" yields "My%20Report.pdf"; a URL with no slash yields
					// the whole URL.
					String filename = documents.get(index).getUrl().substring(documents.get(index).getUrl().lastIndexOf('/') + 1, documents.get(index).getUrl().length());

					switch (documents.get(index).getType()) {
						case "pdf":
						case "exl":
						case "doc":

							if (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
								String localPath = String.format("%s/%s", AppUtils.getDownloadDir(), filename);
								// A download runs when no local path is stored or no file exists
								// under that name in the download directory; otherwise the stored
								// path is opened.
								if (documents.get(index).getLocalPath().equals("") || !AppUtils.fileExists(localPath)) {
									if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
										try{
											((BizBaseActivity) getActivity()).showProgress(getResources().getString(R.string.downloading));
											// Request code 88 makes the download callback reach
											// the first branch of getJSON.
											FileDownloadTask downloadTask = new FileDownloadTask(88, DocumentsFragment.this, PaptapApplication.getAppContext());
											downloadTask.execute(documents.get(index).getUrl(), localPath);
										}catch(Exception e){
											((BizBaseActivity) getActivity()).dismissProgress();
										}
									} else{
										AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
								}
								} else{
									openDownloadedFile(documents.get(index).getLocalPath());
								}
							} else {
								// This tap ends after the permission request and the toast; the
								// document opens only on a later tap once permission is granted.
								DocumentsFragment.this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
								Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
							}
							break;
						// Images open in the Slider activity as a one-image gallery starting at
						// position 0.
						case "img":
							if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
								String[] imagesList = {documents.get(index).getUrl()};

								Intent imageIntent = new Intent(hostActivity, Slider.class);
								imageIntent.putExtra("galleryImages", imagesList);
								imageIntent.putExtra("galleryPosition", 0);
								startActivityForResult(imageIntent, 1);
							} else {
								AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");

							}
							break;
						// Info documents open module 12 at level 2, with the document's external
						// id as the parent.
						case "info":
							if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
								Bundle infoArgs = new Bundle();
								infoArgs.putString("biz_id", DataManager.bizSession.getBizid());
								infoArgs.putString("biz_num_mod", "1");
								infoArgs.putString("modID", "12");
								infoArgs.putString("biz_mod_mod_name", documents.get(index).getTitle());
								infoArgs.putString("ms_level_no", "2");
								infoArgs.putString("md_parent", documents.get(index).getExternalId());
								infoArgs.putString("ms_view_type", documents.get(index).getView());
								infoArgs.putString("fromMenu", "0");
								infoArgs.putString("row_id", "0");
								infoArgs.putBoolean("fromPersonalZone", true);

								((PersonalZonePopUpActivity)getActivity()).showFragment(infoArgs, false, true, true);
							}else{
								AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
							}
							break;
						// Form documents open module 32, passing the external id as the row and
						// the form id as the form data id.
						case "form":
							if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
								Bundle formArgs = new Bundle();
								formArgs.putString("biz_id", DataManager.bizSession.getBizid());
								formArgs.putString("biz_num_mod", "1");
								formArgs.putString("modID", "32");
								formArgs.putString("biz_mod_mod_name", documents.get(index).getTitle());
								formArgs.putString("ms_view_type", documents.get(index).getView());
								formArgs.putString("fromMenu", "0");
								formArgs.putString("row_id", documents.get(index).getExternalId());
								formArgs.putString("form_data_id", documents.get(index).getFormId());

								formArgs.putBoolean("fromPersonalZone", true);

								((PersonalZonePopUpActivity)getActivity()).showFragment(formArgs, false, true, true);
							} else{
								AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
							}
							break;
						// Any other type is handed to the system as a view intent on its URL.
						default:
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(index).getUrl()));
							startActivity(intent);
							break;

					}
				}else{
					AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
				}
			}
		});


		// Stays 0 for unknown types, and also when getIdentifier finds no drawable of that name;
		// the icon is then left unchanged.
		int documentIconId = 0;

		String filename = documents.get(i).getUrl().substring(documents.get(i).getUrl().lastIndexOf('/') + 1, documents.get(i).getUrl().length());
		switch(documents.get(i).getType()){
			case "pdf":
				documentIconId = getResources().getIdentifier("pdf_file", "drawable", getActivity().getPackageName());
				break;
			case "exl":
				documentIconId = getResources().getIdentifier("xls_file", "drawable", getActivity().getPackageName());
				break;
			case "doc":
				documentIconId = getResources().getIdentifier("doc_file", "drawable", getActivity().getPackageName());
				break;
			case "img":
				documentIconId = getResources().getIdentifier("img_file", "drawable", getActivity().getPackageName());
				break;
			case "info":
				documentIconId = getResources().getIdentifier("info_file", "drawable", getActivity().getPackageName());
				break;
			case "form":
				documentIconId = getResources().getIdentifier("form_file", "drawable", getActivity().getPackageName());
				break;
			default:

		}

		if(documentIconId != 0){
			documentIcon.setBackgroundResource(documentIconId);
		}
		documentTitle.setText(documents.get(i).getTitle());
		documentTitle.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		// Only encoded spaces are decoded for display; other percent escapes stay as they are.
		txtFileName.setText(filename.replace("%20", " "));
		txtFileName.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
		String date = "";

		// An empty string means the date is absent: a receive date takes precedence, then a send
		// date, and only then the created date with the created icon.
		if(!documents.get(i).getReceiveDate().equals("")){
			AppUtils.tintImage(documentState, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			date = String.format("%s: %s, %s",getResources().getString(R.string.received), AppUtils.formatDate(documents.get(i).getReceiveDate()), AppUtils.formatTime(documents.get(i).getReceiveDate()));
		}else if(!documents.get(i).getSendDate().equals("")) {
			AppUtils.tintImageWithAlpha(documentState, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 0.4f);
			date = String.format("%s: %s, %s",getResources().getString(R.string.sent), AppUtils.formatDate(documents.get(i).getSendDate()), AppUtils.formatTime(documents.get(i).getSendDate()));
		}else{
			documentState.setImageResource(R.drawable.created);
			AppUtils.tintImageWithAlpha(documentState, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()), 0.4f);
			date = String.format("%s: %s, %s",getResources().getString(R.string.created), AppUtils.formatDate(documents.get(i).getCreateDate()), AppUtils.formatTime(documents.get(i).getCreateDate()));
		}

		txtDate.setText(date);
		txtDate.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		// A non-negative index inserts the card at that position, as addDocument does with 0.
		if (documentsContainer != null) {
			if (index != -1) {
				documentsContainer.addView(view, index);
			} else {
				documentsContainer.addView(view);
			}
		}

		// User uploads show the customer's avatar and hide the business icon; other uploads hide
		// the status icon and the user avatar and show the business icon.
		if (documents.get(i).getUploadedBy().equals("user")) {
			if (avatarUrl != null ) {
				imageLoader.loadImage(DataManager.customer.getCustPic(), hostActivity, userImage, String.format("customers/%s", DataManager.bizSession.getBizid()), 30, 30, R.drawable.avatar);

				// Pictures from the default avatar set are tinted with the theme color; a custom
				// picture has any earlier filter cleared.
				if(DataManager.customer.getCustPic().contains("bbassets/avatars/avatar_")){
					AppUtils.tintImage(userImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
				}else{
					userImage.setColorFilter(null);
				}

			}
			adminImage.setVisibility(View.GONE);
		} else {
			documentState.setVisibility(View.GONE);
			imageLoader.loadImage(DataManager.bizSession.getBizIcon(), hostActivity, adminImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 30, 30, R.drawable.avatar);
			view.findViewById(R.id.userImageWrapper).setVisibility(View.GONE);
		}

	}

	/**
	 * Prepends a document and its card so list order and card order stay aligned.
	 */
	public void addDocument(PTDocumentObject doc) {
		if(documents.size() == 0){
			// With no documents the container holds only the empty message, which must go before
			// the first real card.
			documentsContainer.removeAllViews();
		}
		documents.add(0, doc);
		addDocumentView(0, 0);
		// Cards after the new one shift down by one, so their tags are rewritten: with three old
		// cards tagged 0, 1 and 2, they now sit at 1, 2 and 3 and get those tags.
		for (int k = 1; k < documentsContainer.getChildCount(); k++) {
			documentsContainer.getChildAt(k).findViewById(R.id.card_view).setTag(k);
		}
	}


	private void openDownloadedFile(String path){
		// A failed download reaches here as an empty path, since getJSON turns a null result into
		// an empty string.
		if(path == null || path.isEmpty()){
			AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");

		}else {
			DocumentManager.openFile(path, selectedDocument.getType(), getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		if(AppUtils.isNetworkAvailable()){
			getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
		}

		// A request code of 1 redraws the list from the current in-memory documents, and the code
		// is reset so the redraw happens once.
		if(((BizBaseActivity)getActivity()).activityRequestCode == 1){
			showDocuments();
			((BizBaseActivity)getActivity()).activityRequestCode = 0;
		}
	}

	@Override
	public void getJSON(int requestCode, String json) {

		// For code 88 the json argument is the downloaded file's local path, not JSON.
		if(requestCode == 88){

			if(json == null){
				json = "";
			}

			DatabaseHelper dh = new DatabaseHelper(PaptapApplication.getAppContext());
			// Single quotes are doubled so the path stays inside the SQL string literal.
			dh.executeSql(String.format("update tbl_documents set do_local_path='%s' where do_id=%s", json.replace("'", "''"), selectedDocument.getId()));

			// Storing the path in memory as well lets the next tap on this document open the file
			// without downloading again.
			documents.get(selectedIndex).setLocalPath(json);

			((BizBaseActivity) getActivity()).dismissProgress();
			openDownloadedFile(json);
		}

		if(requestCode == 1006){
			try {
				JSONObject response = new JSONObject(json);
				JSONObject responseData = response.getJSONObject("responseData");
				JSONArray documents = responseData.getJSONArray("documents");

				// The parsed list replaces the field, and showDocuments then draws it.
				this.documents = DocumentManager.parseAndSaveDocuments(documents, null);
				showDocuments();
				hideLoading();
			}catch (JSONException e){
				e.printStackTrace();
				hideLoading();
				AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
				// After a parse error the list shown is whatever the field already holds.
				showDocuments();
			}
		}
	}


	@Override
	public void onServerResponse(JSONObject response) {
		try {
			// Replies of any other type are ignored.
			if (response.getString("type").equals("serverRequest")) {

				JSONObject server_data = response.getJSONObject("server_data");

				// A response code of 1 counts as success; the UI work for both outcomes is posted
				// to the main thread.
				if (server_data.getInt("responseCode") == 1) {
					hostActivity.runOnUiThread(() -> dispatchResponse(response));
				} else {
					hostActivity.runOnUiThread(() -> {
						hideLoading();
						AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
					});
				}
			}
		} catch (JSONException e) {
			// On malformed responses the progress dialog is dismissed and the screen navigates
			// back; failures in those two calls are swallowed.
			AppUtils.showToast(hostActivity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
			try{
				((BizBaseActivity) getActivity()).dismissProgress();
				((BizBaseActivity) getActivity()).handleBack(true);
			}catch (Exception e2){}
			e.printStackTrace();
		}
	}

	private void dispatchResponse(JSONObject result)
	{
		try {
			// The request code comes from the caller object, and server_data is passed on as text,
			// which getJSON parses again for code 1006.
			getJSON(result.getJSONObject("caller").getInt("requestCode"), result.getString("server_data"));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The floating button is hidden whenever the fragment pauses; onResume shows it again only
		// when online.
		getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
