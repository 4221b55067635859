package com.obrora;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;
import com.galvotec.CustomerDataUtils;
import com.galvotec.CustomerApi;
import com.global.ShortCut;
import com.global.SplashScreen;
import com.global.QrCodeGenerator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget provider showing the customer's subscription, punch pass or membership status.
 */
public class SubscriptionPunchPassWidgetProvider extends AppWidgetProvider implements WidgetDataFetcher.ResponseHandler
{
	private String lastResponseCode = "";
	QrCodeGenerator qrGenerator = new QrCodeGenerator();
	
	public SubscriptionPunchPassWidgetProvider()
	{
		qrGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.M);
		qrGenerator.setMargin(0);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// Each widget id gets its own update and starts its own request.
		for (int i = 0; i < appWidgetIds.length; i++)
		{
			int widgetId = appWidgetIds[i];
			updateWidget(context, appWidgetManager, widgetId);
			
		}
	}
	
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		String bizId = AppUtils.getPreference("biz_id");
		// Check if paptap url is defined first.
		if (AppUtils.getPreference("paptapUrl").isEmpty())
		{
			RemoteViews views = new RemoteViews(context.getPackageName(),  R.layout.membership_widget_layout);
			views.setViewVisibility(R.id.gradiantImage, View.INVISIBLE);
			views.setViewVisibility(R.id.membershipStatus, View.GONE);
			views.setInt(R.id.cupImage, "setImageResource", R.drawable.icon);
			views.setViewPadding(R.id.cupImage, 10, 10, 10, 10);
			// The "#app_name#" placeholder in the string resource is replaced with the app's name.
			views.setTextViewText(R.id.totalGainedPoints, context.getString(R.string.please_open_app_first).replace("#app_name#", context.getString(R.string.app_name)));
			views.setTextColor(R.id.totalGainedPoints, Color.parseColor("#FFFFFF"));
			views.setViewPadding(R.id.totalGainedPoints, 0, 10, 0, 0);
			views.setInt(R.id.totalGainedPoints, "setMaxLines", 5);
			views.setTextViewText(R.id.actionButton, context.getString(R.string.open_the_app));
			views.setInt(R.id.actionButton, "setPaintFlags", Paint.UNDERLINE_TEXT_FLAG);
			Intent intent = new Intent(context, SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.actionButton, pendingIntent);
			// No request follows on this path, so the spinner is hidden right away.
			views.setViewVisibility(R.id.progress_bar, View.GONE);
			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
			return;
		}
		// Prepare the RemoteView
		RemoteViews views;
		// Check if we need to show the membership layout
		Boolean needWelcomeScreen = lastResponseCode.equals("") || lastResponseCode.equals("2");
		// ==================================
		if (!needWelcomeScreen)
		{
			views = new  RemoteViews(context.getPackageName(), R.layout.subscription_punchpass_widget_layout);
			// Set the icon color
			views.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getPreference("biz_theme_color3")));
		}
		else
		{
			views = new  RemoteViews(context.getPackageName(), R.layout.membership_widget_layout);
		}
		// ==================================
		// Display the progress bar.
		views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
		// The widget is pushed once with the progress bar visible, so the spinner shows while the
		// request runs.
		appWidgetManager.updateAppWidget(appWidgetId, views);
		// Load in the data
		WidgetDataFetcher fetcher = new WidgetDataFetcher(context, appWidgetId, this, views);
		String baseUrl = AppUtils.getPreference("paptapUrl", context);
		String url = String.format("%s/api%s/customer/getWidgetData?biz_id=%s", baseUrl, AppUtils.getPreference("apiVer"), AppUtils.getPreference("biz_id"), context);
		fetcher.execute(url, bizId);
		// ==================================
		
    }

	/**
	 * Handles the widget data response and updates the widget layout.
	 */
	@Override
	public void handleResponse(@SuppressWarnings("hiding") JSONObject response,
							   @SuppressWarnings("hiding") Context context,
							   @SuppressWarnings("hiding") int appWidgetId, @SuppressWarnings("hiding") RemoteViews views)
	{
		// Switch widget layout if needed
		try
		{
			// A missing "responseData" or "code" throws a JSONException, which the outer catch
			// handles by hiding the progress bar.
			String statusCode = response.getJSONObject("responseData").getString("code");
			switch (statusCode)
			{
				case "1":// got data successfully
					// Determine if we need to change widget layout.
					if (!lastResponseCode.equals("1"))
					{
						// Create the subscription / punch pass layout
						views = new RemoteViews(context.getPackageName(), R.layout.subscription_punchpass_widget_layout);
						
					}
					// ==============================
					// Get the object reference.
					JSONObject msObject = response.getJSONObject("responseData").getJSONObject("data");
					try
					{
						// Define data objects with the same name because of polymorphism
						BBMultiUseObject obj;
						Intent intent = new Intent(context, SplashScreen.class);
						Bundle bundle = new Bundle();
						// Determine which element we have to cast it to
						if(msObject.getString("md_mod_id").equals("10"))
						{
							// Parse subscription data
							obj = CustomerDataUtils.parseSubscription(msObject, Integer.valueOf(AppUtils.getPreference("biz_id")));
							bundle.putSerializable("subscription", obj);
							// Publish the widget type
							bundle.putInt("widgetType", 2);
						}
						else
						{
							// Parse punch pass data
							obj = CustomerDataUtils.parsePunchPass(msObject, Integer.valueOf(AppUtils.getPreference("biz_id")));
							bundle.putSerializable("punchpass", obj);
							// Publish the widget type
							bundle.putInt("widgetType", 1);
						}
						bundle.putString("ms_view_type", obj.getNextViewType());
						bundle.putBoolean("fromPersonalZone", true);
						bundle.putString("biz_id", AppUtils.getPreference("biz_id"));
						// Set the data.
						views.setTextViewText(R.id.itemTitle, obj.getTitle());
						// Add implementation for both objects
						if (obj instanceof BBPZSubscriptionObejct)
						{
							// Get a strongly typed object reference of obj
							BBPZSubscriptionObejct subscriptionObject = ((BBPZSubscriptionObejct) obj);
							// Set the proper background image
							views.setInt(R.id.backgroundImage, "setBackgroundResource", R.drawable.subsription_widget_background);
							
							// Display the proper status text
							if (subscriptionObject.getUsageRuleType().equals("unlimited"))
							{
								// INVISIBLE keeps the space of these views in the layout, unlike
								// GONE.
								views.setViewVisibility(R.id.usageStatusImage, View.INVISIBLE);
								views.setViewVisibility(R.id.usageStatusText, View.INVISIBLE);
							}
							else
							{
								views.setViewVisibility(R.id.usageStatusImage, View.VISIBLE);
								views.setViewVisibility(R.id.usageStatusText, View.VISIBLE);
								// Display the usage status
								if (subscriptionObject.getCsuUsageUsesLeft() > 0)
								{
									views.setImageViewResource(R.id.usageStatusImage, R.drawable.v_icon_square);
									views.setTextViewText(R.id.usageStatusText, context.getString(R.string.valid_for_use_today));
								}
								else
								{
									views.setImageViewResource(R.id.usageStatusImage, R.drawable.warning);
									views.setTextViewText(R.id.usageStatusText, context.getString(R.string.no_more_uses_for_now));
								}
							}
							// Display the number of days left
							if (subscriptionObject.getUsagePeriod().equals("unlimited"))
							{
								views.setTextViewText(R.id.itemEntriesLeft_daysLeft, context.getString(R.string.never_expires));
								// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is set to
								// 20sp.
								views.setTextViewTextSize(R.id.itemEntriesLeft_daysLeft, 2, 20);
								views.setViewVisibility(R.id.daysLeftLabel, View.GONE);
							}
							else
							{
								views.setTextViewText(R.id.itemEntriesLeft_daysLeft, AppUtils.getDaysLeft(subscriptionObject.getCsuUsageStartTime(), subscriptionObject.getCsuUsageEndTime()));
								views.setTextViewText(R.id.daysLeftLabel, context.getString(R.string.days_left_2));
								views.setViewVisibility(R.id.daysLeftLabel, View.VISIBLE);
							}
							// Set the icon color
							views.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getPreference("biz_theme_color3")));
							// Generate the QR Code
							if (!subscriptionObject.getQrCodeUrl().equals(""))
							{
								// qrGenerator is shared across calls, so its content is set right
								// before each build. Every code built here uses level M and zero
								// margin from the constructor.
								qrGenerator.setContent(subscriptionObject.getQrCodeUrl());
								views.setImageViewBitmap(R.id.qrCode, qrGenerator.build());
							}
							else
							{
								views.setViewVisibility(R.id.qrCode, View.GONE);
							}
							
						}
						else if (obj instanceof BBPZPunchPassObject)
						{
							// Get a strongly typed object reference of obj
							BBPZPunchPassObject punchPassObject = ((BBPZPunchPassObject) obj);
							// Set the proper background image
							views.setInt(R.id.backgroundImage, "setBackgroundResource", R.drawable.punch_pass_widget_background);
							
							// Display the proper status text
							if (punchPassObject.getUsageRuleType().equals("unlimited"))
							{
								views.setViewVisibility(R.id.usageStatusImage, View.INVISIBLE);
								views.setViewVisibility(R.id.usageStatusText, View.INVISIBLE);
							}
							else
							{
								views.setViewVisibility(R.id.usageStatusImage, View.VISIBLE);
								views.setViewVisibility(R.id.usageStatusText, View.VISIBLE);
								// Display the usage status
								if (punchPassObject.getCcpUsageRuleUsesLeft() > 0)
								{
									views.setImageViewResource(R.id.usageStatusImage, R.drawable.v_icon_square);
									views.setTextViewText(R.id.usageStatusText, context.getString(R.string.valid_for_use_today));
								}
								else
								{
									views.setImageViewResource(R.id.usageStatusImage, R.drawable.warning);
									views.setTextViewText(R.id.usageStatusText, context.getString(R.string.no_more_uses_for_now));
								}
							}
							// Set the icon color
							views.setInt(R.id.frameQrLeft, "setColorFilter", Color.parseColor(AppUtils.getPreference("biz_theme_color3")));
							// Display the number of uses total and used.
							views.setTextViewText(R.id.itemEntriesLeft_daysLeft, String.format("%s\\%s", punchPassObject.getTotalUsesLeft(), punchPassObject.getTotalUses()));
							// Generate the QR Code
							if (!punchPassObject.getQrCodeUrl().equals(""))
							{
								qrGenerator.setContent(punchPassObject.getQrCodeUrl());
								views.setImageViewBitmap(R.id.qrCode, qrGenerator.build());
							}
							else
							{
								views.setViewVisibility(R.id.qrCode, View.GONE);
							}
						}
						bundle.putString("biz_id", AppUtils.getPreference("biz_id"));
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// Convert the intent into a pending intent in orderto be able to pass to the remote views
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
						// Set the intent
						views.setViewVisibility(R.id.progress_bar, View.GONE);
						// The tap target is the whole container, not just one button.
						views.setOnClickPendingIntent(R.id.container_main, pendingIntent);
						// Instruct the widget manager to update the widget
						AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
					}
					catch(JSONException e)
					{
						// The inner catch hides the progress bar shown in updateWidget, and
						// lastResponseCode still becomes "1".
						e.printStackTrace();
						views.setViewVisibility(R.id.progress_bar, View.GONE);
						AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
					}
					break;
				case "2":// show the membership status
					try
					{
						// Determine if we need to change widget layout.
						if (lastResponseCode.equals("1"))
						{
							// Create the membership status layout
							views = new RemoteViews(context.getPackageName(), R.layout.membership_widget_layout);
						}
						// ==============================
						// Get the object reference.
						msObject = response.getJSONObject("responseData").getJSONObject("data");
						// Check if we have a member or not
						StringBuilder strBuilder = new StringBuilder();
						// Member status comes from the locally stored customer object, not from
						// the response.
						Boolean isMember = CustomerApi.hasCustomerObject(AppUtils.getPreference("biz_id"));
						
						Intent i = new Intent(context, ShortCut.class);
						Bundle b = new Bundle();
						b.putString("ms_view_type" , "");
						if (isMember)
						{
							// For example, a "membership_name" of "Gold" becomes "Gold " followed
							// by the localized membership word.
							strBuilder.append(msObject.getString("membership_name")).append(" ").append(context.getString(R.string.membership));
							views.setTextViewText(R.id.membershipStatus, strBuilder.toString());
							// Clear the string builder
							strBuilder.setLength(0);
							// Prepare points balance string.
							strBuilder.append(context.getString(R.string.points_balance)).append(" ").append(msObject.getString("current_points"));
							views.setTextViewText(R.id.points_balance, strBuilder.toString());
							
							views.setViewVisibility(R.id.gradiantImage, View.VISIBLE);
							views.setViewPadding(R.id.cupImage, 0, 0, 0, 0);
							// "membership_color" must be a color string that Color.parseColor
							// accepts, such as "#RRGGBB".
							views.setInt(R.id.gradiantImage, "setColorFilter", Color.parseColor(msObject.getString("membership_color")));
							views.setTextViewText(R.id.actionButton, context.getString(R.string.go_to_personal_zone));
							views.setInt(R.id.cupImage, "setImageResource", R.drawable.cup);
							views.setViewVisibility(R.id.gradiantImage, View.VISIBLE);
							views.setViewVisibility(R.id.cupImage, View.VISIBLE);
							b.putInt("widgetType", 4);// Member type
						}
						else
						{
							views.setTextViewText(R.id.membershipStatus, context.getString(R.string.not_a_member));
							views.setViewVisibility(R.id.membershipStatus, View.VISIBLE);
							
							views.setTextViewText(R.id.points_balance, context.getString(R.string.become_a_member));
							views.setTextViewText(R.id.points_balance, context.getString(R.string.become_a_member));
							views.setViewPadding(R.id.totalGainedPoints, 0, 0, 0, 0);
							views.setTextViewTextSize(R.id.points_balance, 2, 12);
							views.setInt(R.id.cupImage, "setImageResource", R.drawable.stroke);
							views.setViewVisibility(R.id.gradiantImage, View.GONE);
							views.setViewVisibility(R.id.cupImage, View.VISIBLE);
							views.setTextViewText(R.id.actionButton, context.getString(R.string.menu_label_10));
							b.putInt("widgetType", 3);// Guest type
						}
						views.setInt(R.id.actionButton, "setPaintFlags", Paint.UNDERLINE_TEXT_FLAG);
						// Clear the string builder
						strBuilder.setLength(0);
						// The total-points line is built for both members and guests.
						strBuilder.append(context.getString(R.string.total_gained)).append(" ").append(msObject.getString("total_points"));
						
						b.putString("biz_id", AppUtils.getPreference("biz_id"));
						i.putExtras(b);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// Every pending intent in this class uses request code 0 with
						// FLAG_UPDATE_CURRENT. Android matches pending intents that differ only in
						// extras, so the extras here replace those of any earlier matching intent.
						views.setOnClickPendingIntent(R.id.actionButton, PendingIntent.getActivity(context, 0 , i, PendingIntent.FLAG_UPDATE_CURRENT));
						views.setTextViewText(R.id.totalGainedPoints, strBuilder.toString());
						// Set the intent and hide the progress bar.
						views.setViewVisibility(R.id.progress_bar, View.GONE);
						// Instruct the widget manager to update the widget
						AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
					}
					catch (Exception e)
					{
						// This also catches a bad "membership_color" from Color.parseColor. The
						// widget then only hides the progress bar.
						e.printStackTrace();
						views.setViewVisibility(R.id.progress_bar, View.GONE);
						AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
					}
					break;
			}
			// The code is stored only after the switch, so codes other than "1" and "2" are stored
			// too. Any stored value except "" or "2" makes updateWidget build the subscription
			// layout. A missing "code" skips this line and keeps the previous value.
			lastResponseCode = statusCode;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			views.setViewVisibility(R.id.progress_bar, View.GONE);
			AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
		}
	}

}
