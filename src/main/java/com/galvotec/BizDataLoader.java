/*
 * Fetches a business's configuration and content from the server and turns the JSON replies into
 * model objects, preferences and a local database row. The request methods build URLs from the
 * stored server address and API version and send them through ApiTask or ApiRequest. Each carries
 * a fixed request code (72, 301, 613, 658, 668) so the receiving ApiCallback can tell the replies
 * apart. The parse methods then fill PTBizLevelData rows, reviews, engagement buttons and a whole
 * BBBizObject, some of them writing into the shared DataManager.accountInfo and AppUtils
 * preferences as they go. The lookup helpers at the end search a BBBizObject that fillBizObject
 * has already filled.
 */
package com.galvotec;

import com.biz.dataManagement.BBBizObject;
import com.biz.dataManagement.BBEngagementParams;
import com.biz.dataManagement.BBFieldsObject;
import com.biz.dataManagement.BBFieldsObjectInfo;
import com.biz.dataManagement.BBUtilsObject;
import com.biz.dataManagement.BizModStructData;
import com.biz.dataManagement.BizNavigationObject;
import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.BizRegistrationFieldsData;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.OneButtonConfigurationData;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.PTCouponObject;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.ProductVariant;
import com.biz.dataManagement.Review;
import com.biz.dataManagement.ValueObject;
import com.global.PaptapApplication;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.ApiTask.ApiCallback;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.DeviceHashProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so that an instance can receive the reply to requestInitialBiz in
 * getJSON; every other method is static and needs no instance.
 */
public class BizDataLoader implements ApiCallback {

	public BizDataLoader() {

	}

	/**
	 * Runs the initial business call and stores its answers. Because callApi hands the reply back
	 * as its return value, the caller waits for the network round trip. Results go into
	 * preferences, config.AppSettings.customerId and DataManager.accountInfo. Nothing happens when
	 * the network is down or when the id is 2 or below, the same ids that fillBizObject keeps out
	 * of the favorites table.
	 */
	public static void loadBizSession(int bizId) {

		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			if (bizId > 2) {

				// The invite clipboard code stored under bbinvitbb is sent along with the business
				// id, formatted straight into the query string.
				String result = new ApiTask(PaptapApplication.getAppContext()).callApi("user_api",
						"initialBizCall", String.format("bizid=%s&invite_clipboard_code=%s", bizId, AppUtils.getPreference("bbinvitbb")));

				// A null reply leaves every preference as it was.
				if (result != null) {
					try {

						// Any missing key among the required ones below throws into the outer
						// catch. Preferences already written by then stay written, and the later
						// steps (customer data, discount, hash upload) are skipped.
						JSONObject jObject = new JSONObject(result);

						AppUtils.setPreference("biz_x", jObject.getString("biz_x"));
						// The server customer id is kept both in memory and in preferences. Code
						// reading either copy gets the same value from this call.
						config.AppSettings.customerId = jObject.getString("server_customer_id");
						AppUtils.setPreference("customer_server_id", jObject
								.getString("server_customer_id"));

						AppUtils.setPreference("biz_theme", jObject.getString("biz_theme"));

						AppUtils.setPreference("biz_theme_live_background", jObject
								.getString("biz_theme_live_background"));

						AppUtils.setPreference("biz_theme_live_magic", jObject
								.getString("biz_theme_live_magic"));

						AppUtils.setPreference("points_balance", jObject.getString("points_balance"));

						// The whole raw reply is kept as well, not just the fields picked out
						// here.
						AppUtils.setPreference("biz_partial_data", result);

						AppUtils.setPreference("apkUpdateType", jObject.getString("bizApkUpdateType"));

						AppUtils.setPreference("apkUpdateLocation", jObject
								.getString("bizApkUpdateLocation"));

						AppUtils.setPreference("apkUpdateUrl", jObject.getString("bizApkUpdateUrl"));

						AppUtils.setPreference("bizPrivacyUrl", jObject
								.getString("bizPrivacyUrl"));

						// Stored as an int here, while fillBizObject later stores biz_id from the
						// JSON as a string.
						AppUtils.setPreference("biz_id", bizId);

						// These four keys are optional. If one is missing, the catch sets
						// stripeKey, biz_logo_no_shadow and biz_lang to empty strings, including
						// any written just before the throw. biz_theme_color3 is not touched by
						// the fallback, and the outer parse carries on.
						try {
							AppUtils.setPreference("biz_theme_color3", jObject
									.getString("biz_theme_color3"));

							AppUtils.setPreference("stripeKey", jObject.getString("stripe_pk"));

							AppUtils.setPreference("biz_logo_no_shadow", jObject
									.getString("biz_logo_no_shadow"));

							AppUtils.setPreference("biz_lang", jObject.getString("biz_lang"));

						} catch (JSONException e) {
							e.printStackTrace();
							AppUtils.setPreference("stripeKey", "");
							AppUtils.setPreference("biz_logo_no_shadow", "");
							AppUtils.setPreference("biz_lang", "");
						}

						// cust_data is required, so a reply without it ends the method here,
						// before the membership discount and hash steps.
						JSONObject customerObject = jObject.getJSONObject("cust_data");

						if (customerObject.has("default_payment_source")) {
							// An empty string means the customer has no default payment source.
							// Only a non-empty value is read as an object and parsed by OrderApi.
							if (!customerObject.getString("default_payment_source").equals("")) {
								DataManager.accountInfo.defaultPaymentSource = OrderApi.parsePaymentSource(customerObject
										.getJSONObject("default_payment_source"));

							}
						}

						DataManager.accountInfo.membershipDiscount.setMembershipPercentDiscount(jObject.getString("membership_percent_discount"));

						String bizHasHash = jObject.getString("bizHasHash");
						// Only the exact string "0" triggers the upload. The upload runs on its
						// own thread so this method does not wait for a second request.
						if (bizHasHash.equals("0")) {

							new Thread(() -> {
                                postBizHash(bizId);
                            }).start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Sends the first device hash from DeviceHashProvider to set_hash.php for this business. The
	 * hash is URL-encoded as UTF-8 so that characters such as + or / survive in the query string.
	 * ApiTask.execute is given the URL and the business id as a string, and no callback.
	 */
	private static void postBizHash(int bizId) {
		try {
			ApiTask apiTask = new ApiTask(PaptapApplication.getAppContext());
			DeviceHashProvider hash = new DeviceHashProvider(PaptapApplication.getAppContext());
			apiTask.execute(new String[] { String.format("%s/api/set_hash.php?bizid=%s&hash=%s", AppUtils.getPreference("paptapUrl"),
                    bizId + "",
			URLEncoder.encode((String) hash.getHashes().get(0), "UTF-8")), bizId + "" });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for initialBizCall without waiting for it. Request code 72 with this instance as
	 * callback routes the reply to getJSON below.
	 */
	void requestInitialBiz(String bizId) {

		if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
			ApiTask apiTask = new ApiTask(72, this, PaptapApplication.getAppContext());
			apiTask.execute(new String[] { String.format("%s/api/user_api.php?action=initialBizCall&bizid=%s", AppUtils.getPreference("paptapUrl", PaptapApplication
					.getAppContext()),
					bizId), bizId });
		}

	}

	/**
	 * Parses every row with no placeholder and no element filter.
	 */
	public static ArrayList<PTBizLevelData> parseLevels(JSONArray rawLevelData) {

		return parseLevels(rawLevelData, false);

	}

	/**
	 * Element 0 means no filtering by md_element.
	 */
	public static ArrayList<PTBizLevelData> parseLevels(JSONArray rawLevelData, boolean hasPlaceholderRow) {

		return parseLevels(rawLevelData, hasPlaceholderRow, 0);

	}

	/**
	 * Turns level rows into PTBizLevelData. The md_ ids arrive as text and go through
	 * Integer.parseInt, while the optional integer keys are read with getInt. With
	 * hasPlaceholderRow an empty PTBizLevelData sits at index 0, so two rows give a list of three.
	 */
	public static ArrayList<PTBizLevelData> parseLevels(JSONArray rawLevelData, boolean hasPlaceholderRow,
														int element) {

		ArrayList<PTBizLevelData> levelDataArray = new ArrayList<PTBizLevelData>();

		if (hasPlaceholderRow) {
			levelDataArray.add(new PTBizLevelData());
		}

		// The try wraps the whole loop, so the first row missing a required key ends parsing, and
		// the rows collected before it are returned.
		try {

			for (int index = 0; index < rawLevelData.length(); index++) {

				JSONObject obj = rawLevelData.getJSONObject(index);
				PTBizLevelData levelData = new PTBizLevelData();

				levelData.setLdRowId(Integer.parseInt(obj.getString("md_row_id")));
				levelData.setLdBizId(Integer.parseInt(obj.getString("md_biz_id")));
				levelData.setLdModId(Integer.parseInt(obj.getString("md_mod_id")));
				levelData.setLdLevelNo(Integer.parseInt(obj.getString("md_level_no")));
				levelData.setLdParent(Integer.parseInt(obj.getString("md_parent")));
				levelData.setLdIndex(Integer.parseInt(obj.getString("md_index")));

				levelData.setLdIcon(obj.getString("md_icon"));
				levelData.setLdHeader(obj.getString("md_head"));
				levelData.setLdDesc(obj.getString("md_desc"));

				levelData.setLdLocation(obj.getString("md_loc"));
				levelData.setLdDate(obj.getString("md_date"));

				// Removes the backslash the server puts before quotes; for example the text it\'s
				// becomes it's, and \" becomes ".
				levelData.setLdBigInfo(obj.getString("md_info").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_info1"))
					levelData.setLdBigInfo1(obj.getString("md_info1").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_info2"))
					levelData.setLdBigInfo2(obj.getString("md_info2").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_info3"))
					levelData.setLdBigInfo3(obj.getString("md_info3").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_info4"))
					levelData.setLdBigInfo4(obj.getString("md_info4").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_info5"))
					levelData.setLdBigInfo5(obj.getString("md_info5").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				if (obj.has("md_country"))
					levelData.setLdCountry(obj.getString("md_country").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

				levelData.setLdScore(obj.getString("md_score"));

				levelData.setLdPrice(obj.getString("md_price"));

				levelData.setLdChildCount(Integer.parseInt(obj.getString("cnt")));

				levelData.setLdNextViewType(obj.getString("md_next_view"));
				levelData.setLdType(obj.getString("md_type"));

				// biz_level_img must hold a JSON object; any other value type fails the cast.
				levelData.setLdSubImages((JSONObject) obj.get("biz_level_img"));

				levelData.setBool1(Integer.parseInt(obj.getString("md_bool1")));

				levelData.setBool2(Integer.parseInt(obj.getString("md_bool2")));
				levelData.setLdIcon(obj.getString("md_icon"));
				levelData.setMdLink(obj.getString("md_link"));

				if (obj.has("md_element"))
					levelData.setLdElementId(obj.getInt("md_element"));

				if (obj.has("md_visible_element"))
					levelData.setVisible(obj.getString("md_visible_element").equals("1"));

				if (obj.has("md_content"))
					levelData.setMdContent(obj.getInt("md_content"));

				if (obj.has("md_photos"))
					levelData.setMdPhotos(obj.getInt("md_photos"));

				if (obj.has("md_albums"))
					levelData.setMdAlbums(obj.getInt("md_albums"));

				if (obj.has("md_folders"))
					levelData.setMdFolders(obj.getInt("md_folders"));

				if (obj.has("md_videos"))
					levelData.setMdVideos(obj.getInt("md_videos"));

				if (obj.has("currency"))
					levelData.setLdCurrency(obj.getString("currency"));

				if (obj.has("md_external_type"))
					levelData.setExternalType(obj.getString("md_external_type"));

				if (obj.has("md_external_id"))
					levelData.setExternalId(obj.getInt("md_external_id"));

				if (obj.has("md_external_sub_id"))
					levelData.setExternalSubId(obj.getInt("md_external_sub_id"));

				if (obj.has("md_int1"))
					levelData.setLdInt1(obj.getInt("md_int1"));

				if (obj.has("md_int2"))
					levelData.setLdInt2(obj.getInt("md_int2"));

				if (obj.has("md_int3"))
					levelData.setLdInt3(obj.getInt("md_int3"));

				if (obj.has("md_original_price"))
					levelData.setLdOldPrice(obj.getString("md_original_price"));

				if (obj.has("md_review_score"))
					levelData.setMdReviewScore(obj.getString("md_review_score"));

				if (obj.has("in_sub"))
					levelData.setInSub(obj.getString("in_sub").equals("1"));

				if (obj.has("item_type"))
					levelData.setItemType(Integer.valueOf(obj.getString("item_type")).intValue());

				// With a positive element, only rows whose md_element equals it are kept, and rows
				// without md_element are dropped. For element 5, rows with md_element 5 stay and a
				// row with 7 or none does not.
				if (element > 0) {
					if (obj.has("md_element")) {
						if (obj.getInt("md_element") == element)
							levelDataArray.add(levelData);
					}
				} else {
					levelDataArray.add(levelData);
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return levelDataArray;
	}

	/**
	 * Parses each review on its own. An entry that is not a JSON object is logged and skipped, so
	 * the list can be shorter than the array.
	 */
	public static ArrayList<Review> parseReviews(JSONArray rawReviewData) {
		ArrayList<Review> reviews = new ArrayList<Review>();

		for (int index = 0; index < rawReviewData.length(); index++) {

			try {
				reviews.add(parseReview(rawReviewData.getJSONObject(index)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return reviews;
	}

	/**
	 * Every key is optional, and absent ones leave the Review field at its default. A review is
	 * always returned, even if reading a present key fails partway.
	 */
	public static Review parseReview(JSONObject obj) {

		Review review = new Review();

		try {

			if (obj.has("cr_customer_name"))
				review.setCustomerName(obj.getString("cr_customer_name"));

			if (obj.has("cr_date"))
				review.setDate(obj.getString("cr_date"));

			if (obj.has("cr_rating"))
				review.setRating(obj.getString("cr_rating"));

			if (obj.has("cr_text"))
				review.setText(obj.getString("cr_text"));

			if (obj.has("cr_customer_image"))
				review.setAvatar(obj.getString("cr_customer_image"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return review;
	}

	/**
	 * Handles only request code 72, the reply to requestInitialBiz. It stores a subset of what
	 * loadBizSession stores: no customerId, biz_id, privacy URL or optional keys, and no hash
	 * upload.
	 */
	@Override
	public void getJSON(int requestCode, String json) {
		if (requestCode == 72) {

			try {

				// A missing key throws to the catch and leaves the later preferences and the
				// discount unchanged.
				JSONObject jObject = new JSONObject(json);

				AppUtils.setPreference("biz_x", jObject.getString("biz_x"));
				AppUtils.setPreference("customer_server_id", jObject
						.getString("server_customer_id"));

				AppUtils.setPreference("biz_theme", jObject.getString("biz_theme"));

				AppUtils.setPreference("biz_theme_live_background", jObject
						.getString("biz_theme_live_background"));

				AppUtils.setPreference("biz_theme_live_magic", jObject
						.getString("biz_theme_live_magic"));

				AppUtils.setPreference("points_balance", jObject.getString("points_balance"));

				AppUtils.setPreference("biz_partial_data", json);

				AppUtils.setPreference("apkUpdateType", jObject.getString("bizApkUpdateType"));

				AppUtils.setPreference("apkUpdateLocation", jObject
						.getString("bizApkUpdateLocation"));

				AppUtils.setPreference("apkUpdateUrl", jObject.getString("bizApkUpdateUrl"));

				DataManager.accountInfo.membershipDiscount.setMembershipPercentDiscount(jObject.getString("membership_percent_discount"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses a getLevelData reply into rows. Module 6 rows become PTLoyaltyObject and module 26
	 * rows become PTCouponObject, both filled with their own fields before the shared level
	 * fields. Unless isUpdate is set, the variants list is rebuilt in
	 * DataManager.accountInfo.membershipDiscount. The level number of every row comes from the
	 * levelNumber argument, not from the JSON.
	 */
	public static ArrayList<PTBizLevelData> parseLevelRows(JSONObject response, boolean isUpdate, String moduleId,
														   String levelNumber, String parent) {

		ArrayList<PTBizLevelData> result = new ArrayList<PTBizLevelData>();

		JSONArray rows = null;
		try {
			// A reply without rows is logged; row parsing is skipped, but variants are still read
			// below.
			rows = response.getJSONArray("rows");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (rows != null) {
			// An empty rows array returns a single row of type "error" straight away, so the
			// variants of that reply are not parsed.
			if (rows.length() == 0) {
				PTBizLevelData levelData = new PTBizLevelData();
				levelData.setLdType("error");
				result.add(levelData);
				return result;
			}

			for (int i = 0; i < rows.length(); i++) {
				// Each row has its own try, so a row missing a required key is dropped and the
				// next row is still parsed.
				try {

					JSONObject obj = rows.getJSONObject(i);

					PTBizLevelData levelData = null;

					// module 6: loyalty cards
					if (obj.getInt("md_mod_id") == 6) {
						// Claim state is reset to unclaimed for every parsed card, whatever the
						// server sent.
						levelData = new PTLoyaltyObject();
						((PTLoyaltyObject) levelData).setProgramRowId(Integer.valueOf(obj
								.getString("md_row_id")));

						((PTLoyaltyObject) levelData).setLoyaltyPic(obj.getString("md_pic"));
						((PTLoyaltyObject) levelData).setLoyaltyHead(obj.getString("md_head"));
						((PTLoyaltyObject) levelData).setLoyaltyDesc(obj.getString("md_desc"));
						((PTLoyaltyObject) levelData).setProgramType(obj.getString("md_program_type"));
						((PTLoyaltyObject) levelData).setStampType(obj.getString("md_stamp_type"));
						((PTLoyaltyObject) levelData).setStampNumber(obj.getString("md_stamp_number"));
						((PTLoyaltyObject) levelData).setRewardType(obj.getString("md_reward_type"));
						((PTLoyaltyObject) levelData).setRewardNumber(obj.getString("md_reward_number"));
						((PTLoyaltyObject) levelData).setValidFrom(obj.getString("md_valid_from"));
						((PTLoyaltyObject) levelData).setValidTo(obj.getString("md_valid_to"));
						((PTLoyaltyObject) levelData).setDisclaimer(obj.getString("md_disclaimer"));
						((PTLoyaltyObject) levelData).setCustomerCardId(obj.getString("customer_card_id"));
						((PTLoyaltyObject) levelData).setCustomerCardStampNo(obj.getString("customer_card_stamp_no"));

						((PTLoyaltyObject) levelData).setClaimedFlag("0");
						((PTLoyaltyObject) levelData).setClaimDate("");
						((PTLoyaltyObject) levelData).setClaimCode("");

						((PTLoyaltyObject) levelData).setCardKind("loyalty");
						((PTLoyaltyObject) levelData).setStampItems(obj.getString("stamp_items"));
						((PTLoyaltyObject) levelData).setRewardItems(obj.getString("reward_items"));

					// module 26: coupons
					} else if (obj.getInt("md_mod_id") == 26) {
						// The coupon's business id is taken from the current
						// DataManager.bizSession, not from the row.
						levelData = new PTCouponObject();

						((PTCouponObject) levelData).setRecordId(obj.getString("md_row_id"));
						((PTCouponObject) levelData).setCouponBizId(DataManager.bizSession.getBizid());
						((PTCouponObject) levelData).setCouponType(obj.getString("cuponType"));
						((PTCouponObject) levelData).setCouponClaimed(obj.getString("cuponClaimed"));
						((PTCouponObject) levelData).setCouponTitle(obj.getString("md_head"));
						((PTCouponObject) levelData).setCouponImage(obj.getString("md_icon"));
						((PTCouponObject) levelData).setCouponDescription(obj.getString("md_desc"));
						((PTCouponObject) levelData).setTimeLeft(obj.getString("timeLeft"));
						((PTCouponObject) levelData).setHours(obj.getString("hours"));
						((PTCouponObject) levelData).setCouponPrice(obj.getString("price"));
						((PTCouponObject) levelData).setVat(obj.getString("vat"));
						((PTCouponObject) levelData).setItemId(obj.getString("item_id"));
						((PTCouponObject) levelData).setCouponItemType(Integer.parseInt(obj.getString("item_type")));
						((PTCouponObject) levelData).setExpired(obj.getString("timeLeft").equals
								("Expired"));
						// The coupon counts as expired only when timeLeft is exactly the text
						// Expired.
						if (obj.has("redeem_code"))
							((PTCouponObject) levelData).setRedeemCode(obj.getString("redeem_code"));

						if (obj.has("min_cart_total"))
							((PTCouponObject) levelData).setMinCartTotal(obj.getString("min_cart_total"));

					} else {

						levelData = new PTBizLevelData();

					}

					// These shared fields are set on loyalty and coupon objects too, since both
					// are handled through the PTBizLevelData reference.
					levelData.setLdRowId(Integer.parseInt(obj.getString("md_row_id")));
					levelData.setLdBizId(Integer.parseInt(obj.getString("md_biz_id")));
					levelData.setLdModId(Integer.parseInt(obj.getString("md_mod_id")));
					// Integer.parseInt(levelNumber) runs for every row; a non-numeric levelNumber
					// throws NumberFormatException, which this catch does not handle.
					levelData.setLdLevelNo(Integer.parseInt(levelNumber));
					levelData.setLdParent(Integer.parseInt(obj.getString("md_parent")));
					levelData.setLdIndex(Integer.parseInt(obj.getString("md_index")));

					levelData.setLdIcon(obj.getString("md_icon"));
					levelData.setLdHeader(obj.getString("md_head"));
					levelData.setLdDesc(obj.getString("md_desc"));

					levelData.setLdLocation(obj.getString("md_loc"));
					levelData.setLdDate(obj.getString("md_date"));

					levelData.setLdBigInfo(obj.getString("md_info")
							.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
					levelData.setLdScore(obj.getString("md_score"));

					if (obj.has("md_external_type"))
						levelData.setExternalType(obj.getString("md_external_type"));

					if (obj.has("md_external_id"))
						levelData.setExternalId(obj.getInt("md_external_id"));

					if (obj.has("md_external_sub_id"))
						levelData.setExternalSubId(obj.getInt("md_external_sub_id"));

					if (obj.has("md_int1"))
						levelData.setLdInt1(obj.getInt("md_int1"));

					if (obj.has("md_int2"))
						levelData.setLdInt2(obj.getInt("md_int2"));

					if (obj.has("md_int3"))
						levelData.setLdInt3(obj.getInt("md_int3"));

					levelData.setLdPrice(obj.getString("md_price"));
					levelData.setLdChildCount(Integer.parseInt(obj.getString("cnt")));

					levelData.setLdNextViewType(obj.getString("md_next_view"));
					levelData.setLdType(obj.getString("md_type"));

					try {
						levelData.setLdSubImages((JSONObject) obj.get("biz_level_img"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					levelData.setBool1(Integer.parseInt(obj.getString("md_bool1")));

					levelData.setBool2(Integer.parseInt(obj.getString("md_bool2")));
					levelData.setLdIcon(obj.getString("md_icon"));

					levelData.setMdLink(obj.getString("md_link"));
					// Unlike parseLevels, md_albums, md_photos, md_original_price, currency,
					// variations_count, item_sku and label_key_android are required here. A row
					// lacking any of them is dropped by the catch.
					levelData.setMdAlbums(Integer.parseInt(obj.getString("md_albums")));
					levelData.setMdPhotos(Integer.parseInt(obj.getString("md_photos")));
					levelData.setLdOldPrice(obj.getString("md_original_price"));

					if (obj.has("md_element"))
						levelData.setLdElementId(obj.getInt("md_element"));

					levelData.setLdCurrency(obj.getString("currency"));

					levelData.setAtributesCount(Integer.parseInt(obj.getString("variations_count")));

					if (obj.has("md_info1"))
						levelData.setLdBigInfo1(obj.getString("md_info1").replaceAll("\\\\'", "'")
								.replaceAll("\\\\\"", "\""));

					if (obj.has("md_info2"))
						levelData.setLdBigInfo2(obj.getString("md_info2")
								.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

					if (obj.has("md_info3"))
						levelData.setLdBigInfo3(obj.getString("md_info3")
								.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

					if (obj.has("md_info4"))
						levelData.setLdBigInfo4(obj.getString("md_info4")
								.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

					if (obj.has("md_info5"))
						levelData.setLdBigInfo5(obj.getString("md_info5")
								.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));

					if (obj.has("md_content"))
						levelData.setMdContent(obj.getInt("md_content"));

					if (obj.has("md_review_score"))
						levelData.setMdReviewScore(obj.getString("md_review_score"));

					if (obj.has("in_sub"))
						levelData.setInSub(obj.getString("in_sub").equals("1"));

					if (obj.has("md_pic"))
						levelData.setMdPic(obj.getString("md_pic"));

					// An item_type that reads as the text null is skipped, so parseInt is never
					// handed it.
					if (!obj.getString("item_type").equals("null")) {

						levelData.setItemType(Integer.parseInt(obj.getString("item_type")));
					}

					levelData.setLdSku(obj.getString("item_sku"));

					if (!obj.getString("label_key_android").equals("null")) {

						levelData.setLabelKey(obj.getString("label_key_android"));
					}

					if (obj.has("attributeValues")) {

						// Each attribute value becomes a ValueObject marked selected and is
						// inserted at its own index j, in array order.
						for (int j = 0; j < obj.getJSONArray("attributeValues").length(); j++) {

							JSONObject attrObject = (JSONObject) obj.getJSONArray("attributeValues")
									.get(j);

							ValueObject paletteObject = new ValueObject();

							paletteObject
									.setId(Integer.parseInt(attrObject.getString("id"))
											);
							paletteObject.setName(attrObject.getString("name"));
							paletteObject.setData(attrObject
									.getString("data"));
							paletteObject.setPosition(Integer
									.parseInt(attrObject.getString("pos")));
							paletteObject.setSelected(true);

							levelData.getAttributesValuesArray().add(j, paletteObject);

						}

					}

					result.add(levelData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// parsing of variants and adding variants to the list
		if (response.has("variants") && !isUpdate) {

			try {
				JSONArray variants = response.getJSONArray("variants");
				// Both variant lists are cleared first, so each reply replaces the previous
				// variants instead of adding to them.
				DataManager.accountInfo.membershipDiscount
						.getProductVariants().getItems().clear();
				DataManager.accountInfo.membershipDiscount.getSelectedVariants().getItems().clear();

				for (int i = 0; i < variants.length(); i++) {
					JSONObject variantObject = (JSONObject) variants.get(i);

					ProductVariant entry = new ProductVariant();
					entry.setId(variantObject.getString("id"));
					entry.setSku(variantObject.getString("sku"));
					entry.setSurcharge(variantObject.getString("surcharge"));

					// attributes and values_ids are parallel comma lists paired by position. For
					// example "3,5" and "12,40" give the maps {3=12} and {5=40}. The ids list must
					// have at least as many entries as the values list.
					String attributeId = variantObject.getString("attributes");
					String attributeValue = variantObject.getString("values_ids");

					String[] attrIds = attributeId.split(",");
					String[] attrVals = attributeValue.split(",");

					for (int j = 0; j < attrVals.length; j++) {
						HashMap<String, Object> attrValMap = new HashMap<String, Object>();

						attrValMap.put(attrIds[j], attrVals[j]);

						entry.getValues().add(j, attrValMap);

					}

					// The same ProductVariant object goes into both the product list and the
					// selected list, so changing it through one list changes it in the other.
					DataManager.accountInfo.membershipDiscount
							.getProductVariants().getItems().add(i, entry);

					DataManager.accountInfo.membershipDiscount
							.getSelectedVariants().getItems().add(i, entry);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Requests level data with an empty search query and product id and the caller's own request
	 * code. The category values are read from the CAT_ID and SUB_CAT_ID preferences. With isUpdate
	 * the URL and label go to ApiRequest.send; otherwise a new ApiTask reports to callback.
	 */
	public static void requestLevelData(ApiCallback callback, String bizId, String moduleID, String levelNumber,
										String parent, boolean isUpdate, String label, int requestCode) {

		String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s" +
				"&subcategory=%s&category=%s&in_favorites=0&qs=&prodId=", AppUtils
				.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId, moduleID,
				levelNumber, parent, AppUtils.getPreference("CAT_ID"), AppUtils.getPreference("SUB_CAT_ID"));

		if (isUpdate) {
			ApiRequest.send(url, label, requestCode, callback, bizId);
		} else {
			ApiTask apiTask = new ApiTask(requestCode, callback,
					PaptapApplication
							.getAppContext());
			apiTask.execute(new String[]{url, bizId});
		}

	}

	/**
	 * Delegates with empty query and sub-level element and 0 items per page, so no paging
	 * parameters are added and the reply arrives under code 301.
	 */
	public static void requestLevelData(ApiCallback callback, String bizId, String moduleID, String levelNumber,
										String parent, boolean isUpdate, String label) {
		try {
			requestLevelData(callback, bizId, moduleID, levelNumber, parent, AppUtils.getPreference("CAT_ID"),
					AppUtils.getPreference("SUB_CAT_ID"), "", "", 0, 0, isUpdate, label);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the overload above, but forwards subLevelElement as prodId.
	 */
	public static void requestLevelData(ApiCallback callback, String bizId, String moduleID, String levelNumber,
										String parent, String subLevelElement, boolean isUpdate, String label) {
		try {
			requestLevelData(callback, bizId, moduleID, levelNumber, parent, AppUtils.getPreference("CAT_ID"),
					AppUtils.getPreference("SUB_CAT_ID"), "", subLevelElement, 0, 0, isUpdate, label);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the full getLevelData URL and always uses request code 301. The query is URL-encoded
	 * as UTF-8, so "red shoes" becomes red+shoes. The method declares the encoding exception,
	 * which is why the shorter overloads catch it.
	 */
	public static void requestLevelData(ApiCallback callback, String bizId, String moduleID, String levelNumber,
										String parent, String getSectionCategories, String getSectionSubCategories, String query, String
			subLevelElement, int itemsPerPage, int currentItems, boolean isUpdate, String label) throws
			UnsupportedEncodingException {

		String url = String.format("%s/api%s/biz/getLevelData?bizid=%s&mod_id=%s&level_no=%s&parent=%s" +
				"&subcategory=%s&category=%s&in_favorites=0&qs=%s&prodId=%s", AppUtils
				.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId, moduleID,
				levelNumber, parent, getSectionCategories, getSectionSubCategories,
				URLEncoder.encode(query, "utf-8"), subLevelElement);

		// paging only applies to modules 9 and 3
		if (itemsPerPage != 0 && (moduleID.equals("9") || moduleID.equals
				("3"))) {
			// For example itemsPerPage 20 and currentItems 40 append
			// &itemsPerPage=20&existingItems=40 to the URL.
			url = url + String.format("&itemsPerPage=%s&existingItems=%s", itemsPerPage, currentItems);
		}

		if (isUpdate) {

			ApiRequest.send(url, label, 301, callback, bizId);

		} else {
			ApiTask apiTask = new ApiTask(301, callback, PaptapApplication
					.getAppContext());
			apiTask.execute(new String[]{url, bizId});

		}

	}

	/**
	 * Requests the full business record under code 658. A successful reply is the kind of object
	 * fillBizObject reads.
	 */
	public static void requestBiz(ApiCallback callback, String bizId, boolean isUpdate, String label) {

		String url = String.format("%s/api%s/biz/getBiz?bizid=%s", AppUtils
				.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId);

		if (isUpdate) {
			ApiRequest.send(url, label, 658, callback, bizId);
		} else {
			ApiTask apiTask = new ApiTask(658, callback, PaptapApplication
					.getAppContext());
			apiTask.execute(new String[]{url, bizId});
		}

	}

	/**
	 * Reports the device to setDeviceIP for this business under code 668. It always goes through
	 * ApiTask, since it has no isUpdate path.
	 */
	public static void reportDeviceIp(ApiCallback callback, int bizId) {

		String url = String.format("%s/api%s/customer/setDeviceIP?bizid=%s", AppUtils
				.getPreference("paptapUrl"), AppUtils.getPreference("apiVer"), bizId);
		ApiTask apiTask = new ApiTask(668, callback, PaptapApplication
				.getAppContext());
		apiTask.execute(new String[]{url, bizId + ""});

	}

	/**
	 * One button or bubble of engagement_data, with its parameters; a missing field throws.
	 */
	public static OneButtonConfigurationData parseEngagement(JSONObject jsonBAdapterObject, String bizId) throws JSONException {
		// Each parameter is kept twice: as a BBEngagementParams tied to this eng_id, and as the
		// raw JSON through addParam.
		OneButtonConfigurationData engData = new OneButtonConfigurationData();

		engData.setBizId(bizId);
		engData.setSymbol(jsonBAdapterObject.getString("symbol"));
		engData.setTitle(jsonBAdapterObject.getString("title"));
		engData.setEngType(jsonBAdapterObject.getString("eng_type"));
		engData.setText(jsonBAdapterObject.getString("text"));
		engData.setActionSelector(jsonBAdapterObject.getString("action_selector_android"));
		engData.setRegularSelector(jsonBAdapterObject.getString("regular_selector_android"));
		engData.setRegularTitle(jsonBAdapterObject.getString("regular_title"));
		engData.setRegularText(jsonBAdapterObject.getString("regular_text"));
		engData.setEngId(jsonBAdapterObject.getString("eng_id"));
		engData.setBubbleSize(jsonBAdapterObject.getString("eng_bubble_size"));
		engData.setEntity(jsonBAdapterObject.getString("eng_entity"));
		engData.setEntityId(jsonBAdapterObject.getString("eng_entity_id"));
		engData.setExternalId(jsonBAdapterObject.getString("eng_external_id"));

		if (jsonBAdapterObject.has("eng_params") &&
				jsonBAdapterObject.getJSONArray("eng_params") != null) {

			JSONArray jsonParams = jsonBAdapterObject.getJSONArray("eng_params");

			for (int p = 0; p < jsonParams.length(); p++) {
				JSONObject jsonEngParams = jsonParams.getJSONObject(p);
				BBEngagementParams engParams = new BBEngagementParams();
				if (jsonEngParams.has("paramName"))
					engParams.setParamName(jsonEngParams.getString("paramName"));

				if (jsonEngParams.has("paramValue"))
					engParams.setParamValue(jsonEngParams.getString("paramValue"));

				engParams.setParamEngId(engData.getEngId());

				engData.getParamsObjects().add(engParams);
				engData.addParam(jsonEngParams);

			}

		}
		return engData;
	}

	/**
	 * Fills data from a getBiz object. Each list in data (modules, module structures, fields, tab
	 * bar, navigation, engagement, personal zone) is cleared before it is refilled, so calling
	 * this again does not duplicate entries. Items that fail inside a list loop are logged and
	 * skipped. A missing top-level key ends the whole method, and data is returned filled only up
	 * to that point.
	 */
	public static BBBizObject fillBizObject(JSONObject obj, BBBizObject data) {

		try {

			new DatabaseHelper(PaptapApplication.getAppContext());

			String bizId = obj.getString("biz_id");

			// The biz_id preference is overwritten with the id of the business being filled.
			AppUtils.setPreference("biz_id", obj.getString("biz_id"));

			data.setBizid(bizId);
			data.setBizIcon(obj.getString("biz_icon"));
			// Flags arrive as text, and only "1" counts as true; "0", "true" or an empty string
			// all read as false.
			data.setBizX(obj.getString("biz_x").equals("1"));
			data.setBizLogo(obj.getString("biz_logo"));
			data.setBizLogoNoShadow(obj.getString("biz_logo_no_shadow").equals("1"));
			data.setBizShortName(obj.getString("biz_short_name"));
			data.setBizThemeId(obj.getString("biz_theme_id"));
			data.setActive(obj.getString("isActive").equals("1"));
			data.setBizLang(obj.getString("biz_lang"));
			data.setBizPrivacyUrl(obj.getString("bizPrivacyUrl"));
			data.setStripePk(obj.getString("stripe_pk"));
			data.setBizApkUpdateType(obj.getString("bizApkUpdateType"));
			data.setHasGooglePlay(obj.getString("hasGooglePlay").equals("1"));
			data.setBizApkUpdateLocation(obj.getString("bizApkUpdateLocation"));
			data.setBizApkUpdateUrl(obj.getString("bizApkUpdateUrl"));
			data.setBizHasHash(obj.getString("bizHasHash").equals("1"));
			data.setBizOfficeTele(obj.getString("biz_office_tele"));
			data.setBizMobileTele(obj.getString("biz_mobile_tele"));
			data.setBizEmail(obj.getString("biz_email"));
			data.setBizAddrStreet(obj.getString("biz_addr_street"));
			data.setBizAddrNo(obj.getString("biz_addr_no"));
			data.setBizAddrTownId(obj.getString("biz_addr_town_id"));
			data.setBizStateId(obj.getString("biz_addr_state_id"));
			data.setBizAddrCountryId(obj.getString("biz_addr_country_id"));
			data.setBizLayout(obj.getString("biz_layout"));
			data.setBizZoozAppKey(obj.getString("biz_zooz_app_key"));
			data.setBizZoozUniqueId(obj.getString("biz_zooz_unique_id"));
			data.setBizHasGeoPush(obj.getString("biz_has_geo_push").equals("1"));
			data.setOwnerZoozMerchentId(obj.getString("owner_zooz_merchant_id"));
			data.setEssCurrency(obj.getString("ess_currency"));
			data.setEssCurrencySymbol(obj.getString("ess_currency_symbol"));
			data.setEssCheckOutCommentTitle(obj.getString("ess_checkout_comment_title"));
			data.setEssTax(obj.getString("ess_tax"));
			data.setEssIncludeTax(obj.getString("ess_include_tax").equals("1"));
			data.setRequireShipping(obj.getString("ess_require_shipping").equals("1"));
			data.setAcceptCash(obj.getString("accept_cash").equals("1"));
			data.setAcceptPayments(obj.getString("accept_payments").equals("1"));
			data.setBizMainMenuViewType(obj.getString("biz_mainmenu_view_type"));
			data.setBizWelcomGrant(obj.getString("biz_welcome_grant"));

			// The theme is parsed from the same top-level object, and doing so also stores
			// biz_theme_color3 in preferences.
			data.getThemeObject().setTarget(parseBizTheme(obj));

			data.setBizTermsUrl(obj.getString("biz_terms_url"));

			AppUtils.setPreference("apkUpdateType", obj.getString("bizApkUpdateType"));

			AppUtils.setPreference("apkUpdateLocation", obj
					.getString("bizApkUpdateLocation"));

			AppUtils.setPreference("apkUpdateUrl", obj.getString("bizApkUpdateUrl"));

			JSONArray arrArray = obj.getJSONArray("biz_modules");

			data.getBizModules().clear();

			for (int i = 0; i < arrArray.length(); i++) {

				try {
					JSONObject jsonBAdapterObject = arrArray.getJSONObject(i);
					PTBizModData modData = new PTBizModData();

					modData.setModId(jsonBAdapterObject.getString("biz_mod_mod_id"));

					// Module 9 turns the store on. Nothing in this method turns it off again if a
					// later reply lacks module 9.
					if (modData.getModId().equals("9")) {
						DataManager.accountInfo.membershipDiscount
								.setStoreEnabled(true);
					}

					// Backslash-quote pairs are removed entirely here, unlike the level parsers:
					// the text it\'s becomes its.
					String title = jsonBAdapterObject.getString("biz_mod_mod_name").replaceAll("\\\\'", "");

					modData.setRowId(jsonBAdapterObject.getInt("row_id"));

					modData.setName(title);

					modData.setPic(jsonBAdapterObject.getString("biz_mod_mod_pic"));

					modData.setHasReviews(jsonBAdapterObject.getInt("biz_mod_has_reviews") == 1);
					modData.setInstanceId(jsonBAdapterObject.getInt("biz_mod_instance_id"));

					data.getBizModules().add(modData);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			// clearing modlue struct and parsing it
			JSONArray arrModuleStructArray = obj.getJSONArray("biz_modules_struct");

			data.getBizModulesStruct().clear();

			for (int i = 0; i < arrModuleStructArray.length(); i++) {

				try {
					JSONObject jsonBAdapterObject = arrModuleStructArray.getJSONObject(i);

					BizModStructData structData = new BizModStructData();

					structData.setBizId(bizId);

					structData.setMsModId(jsonBAdapterObject.getString("ms_mod_id"));
					structData.setLevelNo(jsonBAdapterObject.getString("ms_level_no"));
					structData.setViewType(jsonBAdapterObject.getString("ms_view_type"));
					// optString makes the nib name optional and gives an empty string when it is
					// absent.
					structData.setNibName(jsonBAdapterObject.optString("ms_nib_name"));

					data.getBizModulesStruct().add(structData);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			JSONArray arrFieldsArray = obj.getJSONArray("biz_fields");

			data.getBizFields().clear();

			for (int i = 0; i < arrFieldsArray.length(); i++) {

				try {
					JSONObject CiFieldsObject = arrFieldsArray.getJSONObject(i);

					BizRegistrationFieldsData cifielData = new BizRegistrationFieldsData();

					cifielData.setFieldId(CiFieldsObject.getString("cfi_field_id"));

					cifielData.setRequired(CiFieldsObject.getString("cfi_req"));

					cifielData.setOrder(CiFieldsObject.getString("cfi_order"));

					cifielData.setType(CiFieldsObject.getString("cfi_type"));

					// Each field id is looked up in the local BBFieldsObject box, and only the
					// first match is used. A field with no local match is left out of
					// getBizFields.
					List<BBFieldsObject> listNames = PaptapApplication.getBoxStore().boxFor(BBFieldsObject.class).query
							()
							.equal(BBFieldsObjectInfo.fieldIdProperty, Long.parseLong(CiFieldsObject.getString
									("cfi_field_id").trim())).build().find();

					if (listNames.size() > 0) {

						// The label comes from the string resource named menu_label_ plus the
						// field name, with colons removed. A field named email reads
						// menu_label_email, and a text of "Email:" becomes "Email".
						cifielData
								.setLabel(PaptapApplication
										.getAppContext()
										.getString(
												PaptapApplication.getAppContext()
														.getResources()
														.getIdentifier(String.format("menu_label_%s", listNames.get(0).getFieldName()), "string",
																PaptapApplication.getAppContext().getPackageName())).replace(":", ""));

						cifielData.setFieldType(listNames.get(0).getFieldType());

						data.getBizFields().add(cifielData);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			JSONArray arrayTabBar = obj.getJSONArray("tabbar");

			data.getTabbar().clear();

			for (int i = 0; i < arrayTabBar.length(); i++) {

				try {
					JSONObject jsonTabBarObject = arrayTabBar.getJSONObject(i);
					BBUtilsObject tabData = new BBUtilsObject();
					tabData.setFuncId(jsonTabBarObject.getString("fu_id"));
					tabData.setLabel(jsonTabBarObject.getString("fu_label"));
					tabData.setIcon(jsonTabBarObject.getString("fu_icon"));
					tabData.setIndex(jsonTabBarObject.getString("fu_index"));
					tabData.setSelector(jsonTabBarObject.getString("fuselector"));
					tabData.setInfo(jsonTabBarObject.getString("fu_info"));
					tabData.setBool1(jsonTabBarObject.getString("fu_bool1").equals("1"));
					tabData.setBool2(jsonTabBarObject.getString("fu_bool2").equals("1"));
					tabData.setBool3(jsonTabBarObject.getString("fu_bool3").equals("1"));
					tabData.setBool4(jsonTabBarObject.getString("fu_bool4").equals("1"));

					data.getTabbar().add(tabData);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			// Cast rather than getJSONArray, so a non-array biz_navigation fails with
			// ClassCastException.
			JSONArray arrayNavigation = (JSONArray) obj.get("biz_navigation");

			data.getBizNavigationObjects().clear();

			/* add Home item to data */
			BizNavigationObject navData = new BizNavigationObject();

			navData.setBizId(bizId);

			// The business names its home item in the getBiz reply.
			DataManager.accountInfo.setHomeLabel(obj.optString("biz_home_label"));
			navData.setLabel(DataManager.accountInfo.getHomeLabel());
			navData.setIcon("home.svg");
			// The home item comes first with index -1 and entity id 0, ahead of the server's
			// navigation items.
			navData.setIndex("-1");

			navData.setEntityId("0");

			navData.setSelector("");
			navData.setEntityType("");

			data.getBizNavigationObjects().add(navData);

			for (int i = 0; i < arrayNavigation.length(); i++) {
				try {
					JSONObject jsonNavigationObject = arrayNavigation.getJSONObject(i);

					navData = new BizNavigationObject();

					navData.setBizId(bizId);
					navData.setLabel(jsonNavigationObject.getString("nav_label"));
					navData.setIcon(jsonNavigationObject.getString("nav_icon"));
					navData.setIndex(jsonNavigationObject.getString("nav_index"));
					navData.setEntityId(jsonNavigationObject.getString("nav_entity_id"));
					navData.setSelector(jsonNavigationObject.getString("nav_selector_android"));
					navData.setEntityType(jsonNavigationObject.getString("nav_entity_type"));

					if (jsonNavigationObject.has("nav_external_id"))
						navData.setExternalId(jsonNavigationObject.getString("nav_external_id"));

					data.getBizNavigationObjects().add(navData);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// parsing engagement data
			try {
				// Engagement has its own try, so a missing engagement_data leaves the list as it
				// was and the personal zone and database steps still run.
				JSONArray jsonEngagementArray = obj.getJSONArray("engagement_data");

				data.getEngagementData().clear();

				for (int i = 0; i < jsonEngagementArray.length(); i++) {

					try {
						data.getEngagementData().add(parseEngagement(jsonEngagementArray.getJSONObject(i), bizId));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			// pzArray is required; without it the method stops here and the favorites row below is
			// not written.
			JSONArray jsonArrPersonalZoneArray = obj.getJSONArray("pzArray");

			data.getPzArray().clear();

			for (int i = 0; i < jsonArrPersonalZoneArray.length(); i++) {

				try {
					JSONObject jsonBAdapterObject = jsonArrPersonalZoneArray.getJSONObject(i);
					BizPersonalZoneObject pzData = new BizPersonalZoneObject();
					pzData.setType(jsonBAdapterObject.getString("type"));
					pzData.setLabel(jsonBAdapterObject.getString("label"));
					data.getPzArray().add(pzData);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			// The business is now stored on the device: its row of tbl_favorites (the market's
			// favorites, ShortCut's offline start from the main menu, module 0, and a push's icon).
			// The market (0) and the admin preview (2) are not businesses of their own.
			if (Long.parseLong(bizId) > 2)
				new DatabaseHelper(PaptapApplication.getAppContext()).getWritableDatabase().execSQL("INSERT OR REPLACE INTO tbl_favorites (biz_id, biz_short_name,"
						+ " biz_icon, biz_first_id, biz_num_mod, biz_mainmenu_view_type, biz_layout) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{bizId,
						data.getBizShortName(), data.getBizIcon(), "0", data.getBizModules().size(), data.getBizMainMenuViewType(), data.getBizLayout()});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Reads the theme fields from the business object into a new PTBizThemeObject. A missing key
	 * returns the object filled only up to that key. biz_theme_color3 is also written raw to
	 * preferences, between colour 3 and colour 4.
	 */
	public static PTBizThemeObject parseBizTheme(JSONObject obj) {
		PTBizThemeObject data = new PTBizThemeObject();
		try {
			data.setBizThemeId(obj.getString("biz_theme_id").replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
			data.setBizThemeName(obj.getString("biz_theme_name").replaceAll("\\\\'", "'").replaceAll("\\\\\"",
					"\""));
			data.setBizThemeFont(obj.getString("biz_theme_font").replaceAll("\\\\'", "'").replaceAll("\\\\\"",
					"\""));
			data.setLiveBackground(obj.getString("biz_theme_live_background").equals("1"));
			data.setLiveMagic(obj.getString("biz_theme_live_magic").equals("1"));
			data.setBizThemeColor1(obj.getString("biz_theme_color1").replaceAll("\\'", "'").replaceAll("\\\"",
					"\""));
			data.setBizThemeColor2(obj.getString("biz_theme_color2").replaceAll("\\'", "'").replaceAll("\\\"",
					"\""));

			data.setBizThemeColor3(obj.getString("biz_theme_color3").replaceAll("\\'", "'").replaceAll("\\\"",
					"\""));

			AppUtils.setPreference("biz_theme_color3", obj
					.getString("biz_theme_color3"));

			data.setBizThemeColor4(obj.getString("biz_theme_color4").replaceAll("\\'", "'").replaceAll("\\\"",
					"\""));

			data.setBizThemeColor5(obj.getString("biz_theme_color5").replaceAll("\\'", "'").replaceAll("\\\"",
					"\""));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Returns the position of the first module whose id matches, or -1 when none does or the list
	 * is empty.
	 */
	public static int indexOfModule(BBBizObject sData, String moduleID) {
		int index = -1;

		for (int j = 0; j < sData.getBizModules().size(); j++) {

			PTBizModData modData = sData.getBizModules().get(j);

			if (modData.getModId().equals(moduleID)) {
				index = j;
				break;
			}
		}

		return index;
	}

	/**
	 * Returns the first module with a matching id, or null; callers must check for null.
	 */
	public static PTBizModData findModule(BBBizObject sData, String moduleID) {

		for (int j = 0; j < sData.getBizModules().size(); j++) {

			PTBizModData modData = sData.getBizModules().get(j);

			if (modData.getModId().equals(moduleID)) {
				return modData;
			}
		}

		return null;
	}

	/**
	 * Keeps levels whose module, level number and parent all match the parsed arguments, in their
	 * original order. The arguments must be numeric text, since Integer.parseInt runs on them for
	 * each level.
	 */
	public static ArrayList<PTBizLevelData> filterLevels(ArrayList<PTBizLevelData> levels, String moduleID,
														 String levelNumber, String parent) {

		ArrayList<PTBizLevelData> result = new ArrayList<PTBizLevelData>();

		for (PTBizLevelData levelData : levels) {

			if (levelData.getLdModId() == Integer.parseInt(moduleID) && levelData.getLdLevelNo() == Integer.parseInt(levelNumber) && levelData
					.getLdParent() == Integer.parseInt(parent)) {

				result.add(levelData);

			}

		}
		return result;
	}

	/**
	 * Requests reviews for one item under code 613. The business id comes from
	 * DataManager.bizSession, not from the caller, so a session must already exist.
	 */
	public static void requestReviews(ApiCallback callback, String
			moduleId, int rowId, String linkType, int rowBizId, boolean isUpdate, String label) {

		String url = String.format("%s/api%s/biz/getReviews?bizid=%s&cr_mod_id=%s&cr_item_id=%s&cr_item_type" +
				"=%s&cr_row_id=%s", AppUtils.getPreference("paptapUrl"), AppUtils
				.getPreference("apiVer"), DataManager.bizSession.getBizid(), moduleId, rowId, linkType, rowBizId);

		if (isUpdate) {
			ApiRequest.send(url, label, 613, callback, DataManager.bizSession.getBizid());
		} else {
			ApiTask apiTask = new ApiTask(613, callback, PaptapApplication
					.getAppContext());
			apiTask.execute(new String[]{url, DataManager.bizSession.getBizid()});
		}

	}

	/**
	 * Returns the label of the first personal zone entry whose type equals zoneLabel, or an empty
	 * string when there is none.
	 */
	public static String getZoneValue(BBBizObject sData, String zoneLabel) {
		String value = "";

		int length = sData.getPzArray().size();

		for (int i = 0; i < length; i++) {

			BizPersonalZoneObject pzObject = sData.getPzArray().get(i);

			if (pzObject.getType().equals(zoneLabel)) {
				value = pzObject.getLabel();
				break;
			}

		}

		return value;
	}

	/**
	 * Returns the first structure entry for the module id, or null. Only the module id is
	 * compared, so when a module has several level numbers the earliest entry in the list wins.
	 */
	public static BizModStructData findModStruct(BBBizObject sData, String moduleId) {

		for (int i = 0; i < sData.getBizModulesStruct().size(); i++) {

			BizModStructData modStruct = sData.getBizModulesStruct().get(i);

			if (modStruct.getMsModId().equals(moduleId)) {
				return modStruct;
			}

		}
		return null;
	}

}
