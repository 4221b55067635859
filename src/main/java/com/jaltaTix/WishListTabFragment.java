/*
 * Shows the current business's wish list as up to four collapsible cards: products, news, coupons,
 * and a catch-all favorites card. onCreateView first reads the cached items for the session's
 * business id from the local object store. When the device is online and the cache is empty or
 * needsReload is set, it requests the list from the server instead. The reply reaches getJSON,
 * directly or through onServerAck and dispatchServerResponse, and is parsed on workerExecutor into
 * wishItems. showWishListSections then routes each item by module id to one of four add*Item
 * builders, whose rows offer details and delete actions, while onClick folds and unfolds each
 * card's list.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeto.RequestHandler;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.WishListObject;
import com.biz.dataManagement.WishListObjectProperties;
import com.galvotec.CustomerDataUtils;
import com.galvotec.WishListApi;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four arrow images, and as the JSON and server-ack
 * listener for the wish list request sent by requestWishList.
 */
public class WishListTabFragment extends BaseFragment implements View.OnClickListener, ApiRequest.JsonResponseListener, ApiTask.ApiCallback {


	/**
	 * maxSections is final with no initializer, so Java requires it to be assigned here.
	 */
	public WishListTabFragment() {
		maxSections = 2;
	}
 
	// UI Declarations
	RecyclerView wishRecyclerView;
    ImageLoader imageLoader;
    /**
     * Set from outside to force a server fetch on the next onCreateView even when cached items
     * exist; onCreateView clears it once the request is sent.
     */
    public boolean needsReload;

	LinearLayout productsList;
	LinearLayout newsList;
	LinearLayout couponsList;
	LinearLayout favoritesList;
	//UI Declarations End
	

	ArrayList<WishListObject> wishItems = new ArrayList<>();
	RequestHandler requestHandler = null;
	/**
	 * Single background thread passed to WishListApi.parseWishListAsync in getJSON; it is created
	 * once per fragment instance and shut down in onDestroy.
	 */
	private ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Each flag tracks whether one section's list is unfolded. All of them start true, so the
	 * first tap on an arrow collapses its list.
	 */
	boolean productsExpanded=true;
	boolean couponsExpanded=true;
	boolean newsExpanded=true;
	boolean favoritesExpanded=true;
	
	final int maxSections;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.tab_wish_list, container, false);
		// The inflated view's context is cast to Activity and kept as hostActivity, which the row
		// builders and dialogs below use for inflation, resources and results.
		hostActivity =  (Activity) rootView.getContext();
		layoutInflater = inflater;


		databaseHelper = new DatabaseHelper(hostActivity);

        imageLoader = new ImageLoader(hostActivity);
        screenMode = config.AppSettings.ScreenMode.DEFAULT;

		// This makes progress bar visible/invisible
		setLoading(false);

		wishRecyclerView = rootView.findViewById(R.id.listBtnList);
		// Loads the cached wish list from the local object store, keeping only the entries whose
		// bizId matches the session's business id, so the offline path has data to draw.
		wishItems = (ArrayList) PaptapApplication.getBoxStore().boxFor(WishListObject.class).query().equal(WishListObjectProperties.bizIdProperty,Integer.valueOf(DataManager.bizSession.getBizid())).build().find();
		// Offline, the cached items are rendered as they are; the row builders then grey out the
		// buttons instead of wiring them.
		if(AppUtils.isNetworkAvailable()){
			initScreen();
			// A server round trip happens only when there is nothing cached or a reload was
			// requested; otherwise the cache is drawn straight away and no request is sent.
			if(wishItems.size() == 0 || needsReload) {

				requestWishList();
				// Cleared right after sending, so a later onCreateView goes back to using the
				// cache unless the flag is set again.
				needsReload = false;
			} else {
				showWishListSections();
			}
		} else {
			showWishListSections();

		}
		return rootView;
	}
	private void requestWishList() {
		// The loading indicator shown here is hidden in getJSON on both its success and its
		// parse-error paths.
		showLoading("");
		HashMap<String, String> reqData = new HashMap<>();
		// All three last*id values are sent as 0. 1003 is the request code that getJSON matches
		// when the reply comes back.
		reqData.put("lastmessageid", "0");
		reqData.put("lastpushid","0");
		reqData.put("lastreminderid", "0");
		CustomerDataUtils.fetchPersonalZoneById(this,"wishlist",reqData,1003,false,this.getClass().getSimpleName());
	}
	private void showWishListSections(){
		String themeName = ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
		LinearLayout cardLayout = rootView.findViewById(R.id.tabWishListContent);
		// The empty-state view is tagged so that a later call can find it and remove it before
		// redrawing; without this step, repeated renders would stack several placeholders.
		View previousEmpty = cardLayout.findViewWithTag("wishListEmpty");
		if (previousEmpty != null) {
			cardLayout.removeView(previousEmpty);
		}

		// With no items at all, only the placeholder message is added, and the four cards are left
		// untouched.
		if(wishItems.size() == 0){
			LayoutInflater inflater = hostActivity.getLayoutInflater();
			Resources res = getResources();
			View cardView = inflater.inflate(res.getLayout(R.layout.personal_zone_empty_layout), null);
			cardView.setTag("wishListEmpty");
			TextView message = cardView.findViewById(R.id.textEmptyMessage);
			message.setText(getResources().getString(R.string.no_wish_list));
			message.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			cardLayout.addView(cardView);

		} else {
			// Each of the four cards gets the same treatment: theme background and title colours,
			// a cleared list, and a tinted arrow that toggles the list through onClick.
			CardView productsCard = cardLayout.findViewById(R.id.cardProducts);
			productsCard.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
			TextView txt = cardLayout.findViewById(R.id.txtCardTitle);
			txt.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			productsList = cardLayout.findViewById(R.id.productsList);
			// Clearing each list first lets this method be called again, from getJSON or onResume,
			// without duplicating rows.
			productsList.removeAllViews();
			ImageView arrowProductImg = cardLayout.findViewById(R.id.arrow_product_img);
			// The arrow SVG is fetched from the theme URL preference plus the theme name, cached
			// under theme/<name>, tinted with theme colour 3 and drawn at 16 by 16.
			imageLoader.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getPreference("themeUrl", getActivity()), themeName), "accordeon_arrow.svg", arrowProductImg, String.format("theme/%s", themeName), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 16, 16);
			arrowProductImg.setOnClickListener(this);

			CardView newsCard = cardLayout.findViewById(R.id.cardNews);
			newsCard.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
			TextView txtnews = cardLayout.findViewById(R.id.txtCardTitleNews);
			txtnews.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			newsList = cardLayout.findViewById(R.id.newsList);
			newsList.removeAllViews();
			ImageView arrowNewsImg = cardLayout.findViewById(R.id.arrow_news_img);
			imageLoader.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getPreference("themeUrl", getActivity()), themeName), "accordeon_arrow.svg",arrowNewsImg, String.format("theme/%s", themeName), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 16, 16);
			arrowNewsImg.setOnClickListener(this);

			CardView couponsCard = cardLayout.findViewById(R.id.cardCoupons);
			couponsCard.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
			TextView txtCoupons = cardLayout.findViewById(R.id.txtCardTitleCoupons);
			txtCoupons.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			couponsList = cardLayout.findViewById(R.id.couponsList);
			couponsList.removeAllViews();
			ImageView arrowCouponsImg = cardLayout.findViewById(R.id.arrow_coupons_img);
			imageLoader.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getPreference("themeUrl", getActivity()), themeName), "accordeon_arrow.svg",arrowCouponsImg, String.format("theme/%s", themeName), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 16, 16);
			arrowCouponsImg.setOnClickListener(this);

			CardView favoritesCard = cardLayout.findViewById(R.id.cardFavorites);
			favoritesCard.setBackgroundColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
			TextView txtFavorites = cardLayout.findViewById(R.id.txtCardTitleFavorites);
			txtFavorites.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			favoritesList = cardLayout.findViewById(R.id.favoritesList);
			favoritesList.removeAllViews();
			ImageView arrowFavoritesImg = cardLayout.findViewById(R.id.arrow_favorites_img);
			imageLoader.loadSvg(String.format("%s/templates/%s/accordeon_arrow.svg", AppUtils.getPreference("themeUrl", getActivity()), themeName), "accordeon_arrow.svg",arrowFavoritesImg, String.format("theme/%s", themeName), ((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3(), 16, 16);
			arrowFavoritesImg.setOnClickListener(this);


			for(WishListObject item : wishItems) {
				// Skips items whose label is null or whose name is the literal text "null", so
				// such entries produce no row and reveal no card.
				if(item.getLabel() != null && !item.getName().equals("null")){
					// module id decides the section: 9 products, 3 news, 26 coupons, anything else favorites
					switch (item.getModId()){
						case 9:
							// Cards are only switched to visible in this loop; the delete handlers
							// are what set a card back to GONE once its list is emptied.
							productsCard.setVisibility(View.VISIBLE);
							addProductItem(productsList, item);
							break;

						case 3:
							newsCard.setVisibility(View.VISIBLE);
							addNewsItem(newsList, item);
							break;
						case 26:
							couponsCard.setVisibility(View.VISIBLE);
							addCouponItem(couponsList, item);
							break;
						default:
							favoritesCard.setVisibility(View.VISIBLE);
							addFavoriteItem(favoritesList, item);
					}
				}

			}

		}
		((BizBaseActivity) getActivity()).dismissProgress();
	}
	/**
	 * Builds one product row. Its details action hands the item back to the calling activity
	 * rather than opening it here, and its delete action removes the row after confirmation.
	 */
	private void addProductItem(LinearLayout list, WishListObject item) {

		LayoutInflater inflater = hostActivity.getLayoutInflater();
		Resources res = getResources();
		View cardView = inflater.inflate(res.getLayout(R.layout.personal_zone_wish_list), null);
		// The item id is used as the view tag, which is how the delete handler later finds this
		// exact row inside the shared list.
		cardView.setTag(item.getId());

		TextView txtTitle = cardView.findViewById(R.id.txtTitle);
		TextView txtLabel = cardView.findViewById(R.id.txtLabel);
		TextView txtInfo = cardView.findViewById(R.id.btn_details);
		TextView txtDelete = cardView.findViewById(R.id.btn_delete);
		ImageView imgItem = cardView.findViewById(R.id.wishImage);

		// Online-ness is checked once, at build time. A row built offline keeps faded, inert
		// buttons until the sections are rebuilt.
		if(AppUtils.isNetworkAvailable()) {

			txtInfo.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

			txtInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guards against a tap arriving after the fragment has been detached, when
					// getActivity returns null.
					if(getActivity() != null) {

						Bundle b = new Bundle();
						b.putString("biz_id", String.valueOf(item.getBizId()));
						b.putString("biz_num_mod", "1");
						b.putString("modID", String.valueOf(item.getModId()));
						b.putString("biz_mod_mod_name", String.valueOf(item.getName()));
						b.putString("ms_level_no", "2");
						b.putString("md_parent", String.valueOf(item.getParentId()));
						b.putString("ms_view_type", "Info");
						b.putBoolean("fromPersonalZone", false);
						// The item is stored on DataManager.accountInfo before finishing, so the
						// activity receiving RESULT_OK can read the current item as well as the
						// extras bundle.
						DataManager.accountInfo.setCurrentItem(WishListApi.toBizLevelData(item));

						Intent i = new Intent();
						i.putExtras(b);
						hostActivity.setResult(Activity.RESULT_OK, i);
						hostActivity.finish();
					}
				}
			});

			txtDelete.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));

			txtDelete.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// The removal runs only from the positive button; the negative button has no
					// listener and just closes the dialog.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity)
							.setTitle(hostActivity.getResources().getString(R.string.delete_element))
							.setMessage(hostActivity.getResources().getString(R.string.confirm_delete_element))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// In this product variant, a failure in the server removal is
									// caught and printed, and the row is still removed from the
									// screen afterwards.
									try {
										WishListApi.removeFromWishList(String.valueOf(item.getBizId()), item.getModId(), item.getParentId(), ((BizBaseActivity) getActivity()));
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The row is found again by its item-id tag. Once the last row
									// is gone, the whole products card is hidden rather than left
									// empty.
									list.removeView(list.findViewWithTag(item.getId()));
									if(list.getChildCount() == 0) {
										LinearLayout cardLayout = (LinearLayout) rootView.findViewById(R.id.tabWishListContent);
										CardView card = (CardView) cardLayout.findViewById(R.id.cardProducts);
										card.setVisibility(View.GONE);
									}
								}
							})
							.setNegativeButton(android.R.string.no, null);
					alertDialogBuilder.show();
				}
			});
		} else {
			// Offline rows get faded theme colour 2 on both actions and no click listeners.
			txtInfo.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			txtDelete.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		}

		// Each regex matches a backslash followed by a quote and drops the backslash, so the
		// stored text Joe\'s shows as Joe's and \"Best\" shows as "Best".
		txtTitle.setText(item.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		txtLabel.setText(item.getLabel().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtLabel.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		try {
			// Images are cached under bizImages/<bizId>, requested at 220 by 150, and fall back to
			// the wish list placeholder drawable.
			imageLoader.loadImage(item.getImageUrl(), hostActivity, imgItem, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 220, 150, R.drawable.wish_list_place_holder);
		} catch (Exception e) {
			// Load failures are logged and swallowed so that one bad image does not stop the row
			// from being added; a null message is skipped because Log.e needs text.
			if(e.getMessage() != null) {
				Log.e("error", e.getMessage());
			}
		}

		list.addView(cardView);
	}
	/**
	 * Builds a news row. Here the label carries a date-time rather than display text, and details
	 * open inside the personal-zone pop-up with this fragment as the target.
	 */
	private void addNewsItem(LinearLayout list, WishListObject item) {

		LayoutInflater inflater = hostActivity.getLayoutInflater();
		Resources res = getResources();
		View cardView = inflater.inflate(res.getLayout(R.layout.personal_zone_wish_list), null);
		cardView.setTag(item.getId());

		TextView txtTitle = cardView.findViewById(R.id.txtTitle);
		TextView txtLabel = cardView.findViewById(R.id.txtLabel);
		TextView txtInfo = cardView.findViewById(R.id.btn_details);
		TextView txtDelete = cardView.findViewById(R.id.btn_delete);
		ImageView imgItem = cardView.findViewById(R.id.wishImage);
		TextView txtTime = cardView.findViewById(R.id.txtTime);

		if(AppUtils.isNetworkAvailable()) {
			txtInfo.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getActivity() != null) {
						Bundle b = new Bundle();
						b.putString("biz_id", String.valueOf(item.getBizId()));
						b.putString("biz_num_mod", "1");
						b.putString("modID", String.valueOf(item.getModId()));
						b.putString("biz_mod_mod_name", String.valueOf(item.getName()));
						b.putString("ms_level_no", "2");
						b.putString("md_parent", String.valueOf(item.getParentId()));
						b.putString("ms_view_type", "Info");
						b.putString("fromMenu", "1");
						b.putString("row_id", "0");
						// Unlike products, news details stay inside PersonalZonePopUpActivity,
						// passing the item converted by WishListApi.toCartLevelData as parentData.
						b.putBoolean("fromPersonalZone", true);
						b.putSerializable("parentData", WishListApi.toCartLevelData(item));
						((PersonalZonePopUpActivity) getActivity()).showFragmentWithTarget(b, false, true, true, WishListTabFragment.this);

					}
				}
			});

			txtDelete.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity)
							.setTitle(hostActivity.getResources().getString(R.string.delete_element))
							.setMessage(hostActivity.getResources().getString(R.string.confirm_delete_element))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// This removal call has no try/catch, unlike the product
									// variant, so an exception from it propagates out of the
									// dialog click.
									WishListApi.removeFromWishList(String.valueOf(item.getBizId()), item.getModId(), item.getParentId(), ((BizBaseActivity) getActivity()));
									list.removeView(list.findViewWithTag(item.getId()));
									if(list.getChildCount() == 0) {
										LinearLayout cardLayout = (LinearLayout) rootView.findViewById(R.id.tabWishListContent);
										CardView card = (CardView) cardLayout.findViewById(R.id.cardNews);
										card.setVisibility(View.GONE);
									}
								}
							})
							.setNegativeButton(android.R.string.no, null);
					alertDialogBuilder.show();
				}
			});
		} else {
			txtInfo.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			txtDelete.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		}

		txtTitle.setText(item.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		// txtLabel is left unset for news. When the label is not the text "null", it is formatted
		// twice, once as a date and once as a time, and joined with a space into txtTime.
		if(!item.getLabel().equals("null")) {
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText(String.format("%s %s", AppUtils.formatDate(item.getLabel()), AppUtils.formatTime(item.getLabel())));
			txtTime.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		}

		try {
			imageLoader.loadImage(item.getImageUrl(), hostActivity, imgItem, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 220, 150, R.drawable.wish_list_place_holder);
		} catch (Exception e) {
			if(e.getMessage() != null) {
				Log.e("error", e.getMessage());
			}
		}

		list.addView(cardView);
	}
	/**
	 * Builds a coupon row. It matches the product row in showing the label, but opens details in
	 * the pop-up activity with extra frompush and fromWishList flags and no parentData.
	 */
	private void addCouponItem(LinearLayout list, WishListObject item) {

		LayoutInflater inflater = hostActivity.getLayoutInflater();
		Resources res = getResources();
		View cardView = inflater.inflate(res.getLayout(R.layout.personal_zone_wish_list), null);
		cardView.setTag(item.getId());

		TextView txtTitle = cardView.findViewById(R.id.txtTitle);
		TextView txtLabel = cardView.findViewById(R.id.txtLabel);
		TextView txtInfo = cardView.findViewById(R.id.btn_details);
		TextView txtDelete = cardView.findViewById(R.id.btn_delete);
		ImageView imgItem = cardView.findViewById(R.id.wishImage);

		if(AppUtils.isNetworkAvailable()) {

			txtInfo.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getActivity() != null) {
						Bundle b = new Bundle();
						b.putString("biz_id", String.valueOf(item.getBizId()));
						b.putString("biz_num_mod", "1");
						b.putString("modID", String.valueOf(item.getModId()));
						b.putString("biz_mod_mod_name", String.valueOf(item.getName()));
						b.putString("ms_level_no", "2");
						b.putString("md_parent", String.valueOf(item.getParentId()));
						b.putString("ms_view_type", "Info");
						b.putString("fromMenu", "1");
						// Coupons send frompush and fromWishList and no parentData, which sets
						// them apart from the news and favorites bundles.
						b.putString("frompush", "1");
						b.putString("row_id", "0");
						b.putBoolean("fromPersonalZone", true);
						b.putBoolean("fromWishList", true);
						((PersonalZonePopUpActivity) getActivity()).showFragmentWithTarget(b, false, true, true, WishListTabFragment.this);
					}
				}
			});


			txtDelete.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity)
							.setTitle(hostActivity.getResources().getString(R.string.delete_element))
							.setMessage(hostActivity.getResources().getString(R.string.confirm_delete_element))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									WishListApi.removeFromWishList(String.valueOf(item.getBizId()), item.getModId(), item.getParentId(), ((BizBaseActivity) getActivity()));
									list.removeView(list.findViewWithTag(item.getId()));
									if(list.getChildCount() == 0) {
										LinearLayout cardLayout = (LinearLayout) rootView.findViewById(R.id.tabWishListContent);
										CardView card = (CardView) cardLayout.findViewById(R.id.cardCoupons);
										card.setVisibility(View.GONE);
									}
								}
							})
							.setNegativeButton(android.R.string.no, null);
					alertDialogBuilder.show();
				}
			});
		} else {
			txtInfo.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			txtDelete.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		}

		txtTitle.setText(item.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		txtLabel.setText(item.getLabel().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtLabel.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		try {
			imageLoader.loadImage(item.getImageUrl(), hostActivity, imgItem, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 220, 150, R.drawable.wish_list_place_holder);
		} catch (Exception e) {
			if(e.getMessage() != null) {
				Log.e("error", e.getMessage());
			}
		}

		list.addView(cardView);
	}
	/**
	 * Builds a row for any item whose module id is not 9, 3 or 26. The label is hidden, and the
	 * item's own level number is passed on.
	 */
	private void addFavoriteItem(LinearLayout list, WishListObject item) {

		LayoutInflater inflater = hostActivity.getLayoutInflater();
		Resources res = getResources();
		View cardView = inflater.inflate(res.getLayout(R.layout.personal_zone_wish_list), null);
		cardView.setTag(item.getId());

		TextView txtTitle = cardView.findViewById(R.id.txtTitle);
		TextView txtLabel = cardView.findViewById(R.id.txtLabel);
		TextView txtInfo = cardView.findViewById(R.id.btn_details);
		TextView txtDelete = cardView.findViewById(R.id.btn_delete);
		ImageView imgItem = cardView.findViewById(R.id.wishImage);
		if(AppUtils.isNetworkAvailable()) {
			txtInfo.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(getActivity() != null) {
						Bundle b = new Bundle();
						b.putString("biz_id", String.valueOf(item.getBizId()));
						b.putString("biz_num_mod", "1");
						b.putString("modID", String.valueOf(item.getModId()));
						b.putString("biz_mod_mod_name", String.valueOf(item.getName()));
						// Favorites are the only section that takes ms_level_no from the item; the
						// other three send a fixed "2".
						b.putString("ms_level_no", String.valueOf(item.getLevelNo()));
						b.putString("md_parent", String.valueOf(item.getParentId()));
						b.putString("ms_view_type", "Info");
						b.putString("fromMenu", "1");
						b.putString("row_id", "0");
						b.putBoolean("fromPersonalZone", true);
						b.putSerializable("parentData", WishListApi.toCartLevelData(item));
						((PersonalZonePopUpActivity) getActivity()).showFragmentWithTarget(b, false, true, true, WishListTabFragment.this);
					}
				}
			});



			txtDelete.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()));
			txtDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity)
							.setTitle(hostActivity.getResources().getString(R.string.delete_element))
							.setMessage(hostActivity.getResources().getString(R.string.confirm_delete_element))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									WishListApi.removeFromWishList(String.valueOf(item.getBizId()), item.getModId(), item.getParentId(), ((BizBaseActivity) getActivity()));
									list.removeView(list.findViewWithTag(item.getId()));
									if(list.getChildCount() == 0) {
										LinearLayout cardLayout = (LinearLayout) rootView.findViewById(R.id.tabWishListContent);
										CardView card = (CardView) cardLayout.findViewById(R.id.cardFavorites);
										card.setVisibility(View.GONE);
									}
								}
							})
							.setNegativeButton(android.R.string.no, null);
					alertDialogBuilder.show();

				}
			});
		} else {
			txtInfo.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
			txtDelete.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
		}

		txtTitle.setText(item.getName().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
		txtTitle.setTextColor(Color.parseColor(((PTBizThemeObject)DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

		// Favorites show no label line at all, so the row is just the title, the image and the two
		// actions.
		txtLabel.setVisibility(View.GONE);

		try {
			imageLoader.loadImage(item.getImageUrl(), hostActivity, imgItem, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 220, 150, R.drawable.wish_list_place_holder);
		} catch (Exception e) {
			if(e.getMessage() != null) {
				Log.e("error", e.getMessage());
			}
		}

		list.addView(cardView);
	}

	@Override
	public void onDestroy () {
		// Stops the parsing thread once the fragment is destroyed. Tasks submitted after this
		// point are rejected by the executor.
		workerExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onResume () {
		super.onResume();

		// A request code of 1 on the host activity triggers a redraw from the current wishItems.
		// It is reset to 0 so the redraw happens once per return, not on every resume.
		if (((BizBaseActivity)getActivity()).activityRequestCode == 1) {
			showWishListSections();
			((BizBaseActivity)getActivity()).activityRequestCode = 0;
		}


	}

	@Override
	public void getJSON(int reqCode, String response) {
		// Only the wish list request code 1003 is handled; replies carrying any other code are
		// ignored.
		if (reqCode == 1003) {
			try {
				JSONObject responseData4 = new JSONObject(response);
				JSONObject data4 = responseData4.getJSONObject("responseData");
				// The parsed list replaces wishItems outright, so rows built from the earlier
				// cache are discarded by the redraw that follows.
				wishItems = WishListApi.parseWishListAsync(data4.getJSONArray("wishlist"), workerExecutor);
				showWishListSections();
				hideLoading();
			} catch (JSONException je) {
				je.printStackTrace();
				hideLoading();
			}
		}
	}
	@Override
	public void onServerAck(JSONObject ack) {
		try {
			// Acks of any type other than serverRequest are ignored. A serverRequest ack with a
			// responseCode other than 1 shows a communication-error toast.
			if (ack.getString("type").equals("serverRequest")) {
				if (ack.getJSONObject("server_data").getInt("responseCode") == 1) {
                    WishListTabFragment fragment = this;
					// The reply is handed to the UI thread because dispatchServerResponse leads to
					// getJSON and showWishListSections, which touch views.
					hostActivity.runOnUiThread(() -> fragment.dispatchServerResponse(ack));
				} else {
					AppUtils.showToast(hostActivity, (ViewGroup)hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
				}
			}
		} catch (JSONException je) {
			AppUtils.showToast(hostActivity, (ViewGroup)rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
			// After a parse failure the progress indicator is dismissed and the screen is backed
			// out of; any exception thrown during these UI calls is swallowed.
			try {
				((BizBaseActivity)getActivity()).dismissProgress();
				((BizBaseActivity)getActivity()).handleBack(true);
			} catch (Exception e) {
			}
			je.printStackTrace();
		}
	}
	/**
	 * For example, the ack {caller:{requestCode:1003}, server_data:{responseCode:1,
	 * responseData:{wishlist:[...]}}} becomes getJSON(1003, the server_data text), which then
	 * reads responseData.wishlist.
	 */
	private void dispatchServerResponse(JSONObject ack) {
		try {
			JSONObject caller = ack.getJSONObject("caller");
			int reqCode = caller.getInt("requestCode");
			String data = ack.getString("server_data");
			getJSON(reqCode, data);
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
	@Override
	public void onDetach () {
		super.onDetach();
	}



	@Override
	public void onClick(View v) {
		// Each arrow toggles only its own section. The list is collapsed or expanded through
		// AppUtils, and the arrow turns 180 degrees over 200 ms, so two taps bring it back to
		// where it started.
		if (v.getId() == R.id.arrow_product_img) {
			if(productsExpanded){
				AppUtils.collapse(productsList);
				// rotationBy adds to the current angle rather than setting it, so the arrow's
				// orientation follows the number of taps rather than the flag.
				v.animate().rotationBy(180).setDuration(200);
				productsExpanded = false;
			} else {
				AppUtils.expand(productsList);
				v.animate().rotationBy(180).setDuration(200);
				productsExpanded = true;
			}
		}
		if(v.getId() == R.id.arrow_news_img) {
			if(newsExpanded){
				AppUtils.collapse(newsList);
				v.animate().rotationBy(180).setDuration(200);
				newsExpanded = false;
			} else {
				AppUtils.expand(newsList);
				v.animate().rotationBy(180).setDuration(200);
				newsExpanded = true;
			}
		}
		if(v.getId() == R.id.arrow_coupons_img) {
			if(couponsExpanded){
				AppUtils.collapse(couponsList);
				v.animate().rotationBy(180).setDuration(200);
				couponsExpanded = false;
			} else {
				AppUtils.expand(couponsList);
				v.animate().rotationBy(180).setDuration(200);
				couponsExpanded = true;
			}
		}
		if(v.getId() == R.id.arrow_favorites_img) {
			if(favoritesExpanded){
				AppUtils.collapse(favoritesList);
				v.animate().rotationBy(180).setDuration(200);
				favoritesExpanded = false;
			} else {
				AppUtils.expand(favoritesList);
				v.animate().rotationBy(180).setDuration(200);
				favoritesExpanded = true;
			}
		}
	}



}
