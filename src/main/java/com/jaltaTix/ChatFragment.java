/*
 * Shows a chat thread between the business and one customer, with sending and polling for new
 * messages. initChat chooses the customer, starts the first sync with ChatSync and starts
 * pollRunnable. Server replies come in through onServerRequest, which hands successful ones to the
 * UI thread; getJSON then stores the returned rows and refreshMessages rebuilds the list from the
 * stored messages. Every five seconds pollRunnable checks the network on a worker thread and sends
 * message 2 to ChatHandler, which refreshes when ChatSync reports a new last id. onResume restarts
 * the poll and onPause cancels it.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MessagesData;
import com.galvotec.ChatSync;
import com.galvotec.CustomerApi;
import com.paptap.pt393041.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devTools.ApiClient;
import devTools.AppUtils;
import devTools.DatabaseHelper;

public class ChatFragment extends BaseFragment implements devTools.ApiTask.ApiCallback {

	/**
	 * Holds the fragment only through a weak reference, so a queued message does not keep a
	 * destroyed fragment alive.
	 */
	private final ChatHandler messageHandler = new ChatHandler(this);
	ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	/**
	 * Static flag set true in onCreateView and false in onPause, readable without a fragment
	 * instance.
	 */
	public static boolean chatVisible;
	/**
	 * Stays null until refreshMessages or btn_send_chat first fills it.
	 */
	List<MessagesData> messages = null;
	com.meldeto.ChatAdapter chatAdapter = null;
	Handler uiHandler = new Handler();
	ListView chatList;
	NestedScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the message box above
		// it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = inflater.inflate(R.layout.frame_chat, container, false);
		rootView = view;
		hostActivity = (Activity) view.getContext();
		layoutInflater = inflater;
		databaseHelper = new DatabaseHelper(hostActivity);
		// The scroll view belongs to the host activity's layout, so it is looked up through the
		// activity rather than rootView.
		scrollView = (NestedScrollView) getActivity().findViewById(R.id.mainLayout);

		if (readArguments() != 0) {
			showLoading();
			initChat();
		} else {
			((BizBaseActivity) getActivity()).handleBack(true);
		}
		chatVisible = true;
		return view;
	}

	private void initChat() {
		applySettings(screenSettings);

		chatList = (ListView) rootView.findViewById(R.id.listBtnList);

		// enable nested scrolling
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			chatList.setNestedScrollingEnabled(true);
		}
		// the admin's chat with a customer: the customer the dashboard fetched (AdminPreviewFragment)
		if (getArguments() != null && getArguments().containsKey("customer_data")) {
			// When an admin opens a customer's chat, the customer id is the first text field of
			// the record passed in.
			customerId = ((com.biz.dataManagement.SortableRecord) getArguments().getSerializable("customer_data")).getText1();
		}
		// Without that argument the app's own customer id is used.
		if (customerId == null) {
            customerId = config.AppSettings.customerId;
        }
		AppUtils.setPreference("chat_cust_id", customerId, hostActivity);
		// Page size is set before syncing, and refreshMessages compares ChatSync.totalCount
		// against it.
		ChatSync.pageSize = 20;
		// The first sync starts from message id "0".
		ChatSync.syncChat(this, "0", DataManager.bizSession.getBizid(), customerId, true, true, false, getClass().getSimpleName());
		try {
			// A zero delay runs the first poll on the next pass of the handler's queue.
			uiHandler.postDelayed(pollRunnable, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the adapter from the stored messages on each call. When the total count exceeds one
	 * page, for example 35 against 20, a blank row with id -99 is put first. The one-shot pre-draw
	 * listener scrolls the outer scroll view to the bottom once the list has rows and then removes
	 * itself. Returning true lets the draw go ahead.
	 */
	private void refreshMessages() {
		messages = ChatSync.loadPendingMessages(DataManager.bizSession.getBizid(), customerId);
		// placeholder row at the top when there are more messages than one page
		MessagesData dummy = new MessagesData();
		dummy.setMessageId(-99L);
		dummy.setMessageText("");
		dummy.setMessageDir("0");
		dummy.setMessageTimeStamp("");
		dummy.setNewMessage(false);
		dummy.setMessageCustId(customerId);
		if (ChatSync.totalCount > ChatSync.pageSize) {
			messages.add(0, dummy);
		}
		chatAdapter = new com.meldeto.ChatAdapter(hostActivity, messages, DataManager.bizSession.getBizid());
		
		chatList.setAdapter(chatAdapter);
		ViewTreeObserver vto = chatList.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    @Override 
		    public boolean onPreDraw() { 
		    	if(chatList.getCount() > 0) {
		    		scrollView.fullScroll(View.FOCUS_DOWN);
		    		ViewTreeObserver obs = chatList.getViewTreeObserver();
		            obs.removeOnPreDrawListener(this);
		    	}
		        return true; 
		    } 
		});
		// Selecting the last row keeps the newest message in view.
		if (chatAdapter.getCount() > 0) {
			chatList.setSelection(chatAdapter.getCount() - 1);
		}
        ((BizBaseActivity) getActivity()).dismissProgress();

	}

	/**
	 * Reads the activity's text box, ignores empty text and refuses to send without a network.
	 * Otherwise it appends the message to the list at once, before the server replies, then sends
	 * it.
	 */
	public void btn_send_chat() {
		EditText messageToSend = (EditText) getActivity().findViewById(R.id.textBox);
		String messageText = messageToSend.getText().toString();
		if (AppUtils.isEmpty(messageText))
			return;
		messageToSend.setText("");
		if (!AppUtils.isNetworkAvailable(hostActivity)) {
			AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.no_internet), "error");
			return;
		}
		// Timestamp in UTC with the pattern yyyy-MM-dd HH:mm:ss.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFmt = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timestamp = String.format("%s", dateFmt.format(new Date()));
		// Direction "1" marks a message sent in admin mode, "0" one sent by the customer.
		String msgDir = DataManager.accountInfo.isAdminMode() ? "1" : "0";
		
		MessagesData message = new MessagesData();
		// The picture is looked up for the app's own customer id, not for the chat's customerId.
		String custPic = CustomerApi.getCustomerPicture(DataManager.bizSession.getBizid(), config.AppSettings.customerId);
		// Id 0 marks the local copy of the outgoing message.
		message.setMessageId(0L);
		message.setMessageText(messageText);
		message.setMessageDir(msgDir);
		message.setMessageTimeStamp(timestamp);
		message.setNewMessage(false);
		message.setMessageCustId(customerId);
		message.setMessageCustPic(custPic);
		if (messages == null) {
			messages = new ArrayList<>();
		}
		messages.add(message);
		// The adapter is still null when no refresh has happened yet, so it is created here;
		// otherwise the existing adapter is told the list grew.
		if (chatAdapter == null) {
			chatAdapter = new com.meldeto.ChatAdapter(hostActivity, messages, DataManager.bizSession.getBizid());
			chatList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		scrollView.fullScroll(View.FOCUS_DOWN);
		try {
			// The text is URL-encoded as UTF-8. Every Java platform supports UTF-8, so the catch
			// is not expected to run.
			ChatSync.sendChat(this, DataManager.bizSession.getBizid(), customerId, URLEncoder.encode(messageText, "UTF-8"), true, true, false, getClass().getSimpleName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void syncMessages() {
		ChatSync.getLastId(DataManager.bizSession.getBizid(), customerId, true);
		// Syncs from the last id ChatSync returns for this business and customer.
		ChatSync.syncChat(this, ChatSync.getLastId(DataManager.bizSession.getBizid(), customerId), DataManager.bizSession.getBizid(), customerId, false, false, false, getClass().getSimpleName());
	}

	// polls for new messages every 5 seconds
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {

			// The network check runs on a worker thread, and its result reaches messageHandler as
			// message 2.
			Thread t = new Thread(new Runnable() {
				@Override
				@SuppressLint("FloatMath")
				public void run() {
					try {
						if (AppUtils.isNetworkAvailable(hostActivity)) {
							messageHandler.sendEmptyMessage(2);
						}
					} catch (Exception ignored) {
					    ignored.printStackTrace();
                    }
				}
			});
			t.start();
			// The runnable schedules itself again, so the loop continues until onPause removes it.
			uiHandler.postDelayed(this, 5000L);
		}
	};

	/**
	 * what 0 shows errorMessage, dismisses the progress and goes back. what 2 compares ChatSync's
	 * current last id with the static ChatSync.lastId and refreshes only when they differ, then
	 * records the new one.
	 */
	private static class ChatHandler extends Handler {
		private final WeakReference<ChatFragment> chatRef;

		public ChatHandler(ChatFragment chatRef) {
			this.chatRef = new WeakReference<>(chatRef);
		}
		@Override
		public void handleMessage(Message msg) {
			final ChatFragment parent = chatRef.get();
            if (parent != null) {
                if (msg.what == 0) {
                    AppUtils.showToast(parent.hostActivity, (ViewGroup) parent.hostActivity.findViewById(R.id.custom_toast_layout_id),
                            parent.errorMessage, "error");
                    ((BizBaseActivity) parent.getActivity()).dismissProgress();
                    ((BizBaseActivity) parent.getActivity()).handleBack(true);
                }
                if (msg.what == 2) {
                    String id = ChatSync.getLastId(DataManager.bizSession.getBizid(), parent.customerId, false);
                    // ChatSync.lastId is static, so it carries over between chat screens and
                    // customers.
                    if (!id.equals(ChatSync.lastId)) {
                        parent.refreshMessages();
                        ChatSync.lastId = id;
                    }
                }
                super.handleMessage(msg);
            }
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		chatVisible = false;
		// Layout type "1" pairs exitInnerScreen here with enterInnerScreen in onResume.
		if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
			exitInnerScreen();
		}
		// Hides the activity's message input bar, which onResume shows again.
		View layout = getActivity().findViewById(R.id.messagetype);
		layout.setVisibility(View.GONE);
		// Stops later polls. A worker thread that has already started can still deliver message 2.
		uiHandler.removeCallbacks(pollRunnable);

	}

    @Override
    public void onResume() {
		super.onResume();
		// Hides the bottom bar and the action button container while the chat is shown.
		setBottomBarVisible(false);
		if (((BizBaseActivity) getActivity()).layoutType.equals("1")) {
			enterInnerScreen();
		}
		ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.actionButtonContainer);
		container.setVisibility(View.GONE);
		(getActivity().findViewById(R.id.messagetype)).setVisibility(View.VISIBLE);
		uiHandler.postDelayed(pollRunnable, 0);

	}

	/**
	 * Codes 662 and 663 both save the rows in responseData.rows. They differ only on a parse
	 * failure: 662 calls onRequestFailed, while 663 dismisses the progress and goes back. Both
	 * refresh the list afterwards, even after an empty response or an error.
	 */
	@Override
	public void getJSON(int requestCode, String serverResponse) {
		if (requestCode == 662) {
            if (!serverResponse.equals("")) {
                try {
                    JSONObject response = new JSONObject(serverResponse);
                    JSONObject responseData = (JSONObject) response.getJSONObject("responseData");
                    JSONArray chatArray = responseData.getJSONArray("rows");
                    ChatSync.saveMessages(DataManager.bizSession.getBizid(), chatArray, customerId);
                } catch (Exception e) {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getString(R.string.comunication_error), "error");
                    onRequestFailed();
                    e.printStackTrace();
                }
            }
            refreshMessages();
        }
		if (requestCode == 663) {
            if (!serverResponse.equals("")) {
                try {
                    JSONObject response = new JSONObject(serverResponse);
                    JSONObject responseData = (JSONObject) response.getJSONObject("responseData");
                    JSONArray chatArray = responseData.getJSONArray("rows");
                    ChatSync.saveMessages(DataManager.bizSession.getBizid(), chatArray, customerId);
                } catch (Exception e) {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getString(R.string.comunication_error), "error");
                    ((BizBaseActivity) getActivity()).dismissProgress();
                    ((BizBaseActivity) getActivity()).handleBack(true);
                    e.printStackTrace();
                }
            }
            refreshMessages();
		}
	}
	/**
	 * Acts only on messages of type "serverRequest". A responseCode of 1 is passed on to getJSON
	 * on the UI thread, because getJSON updates views. Any other code shows a communication error.
	 */
	@Override
	public void onServerRequest(JSONObject data) {
		String requestSource;
		JSONObject response;
		try {
			requestSource = data.getString("type");
			if (requestSource.equals("serverRequest")) {
				response = data.getJSONObject("server_data");

				int isSuccess = response.getInt("responseCode");


				if (isSuccess == 1) {
                    final JSONObject finalData = data;
                    hostActivity.runOnUiThread(() -> dispatchResponse(finalData));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error");
                }
				
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the request code from the caller object and passes server_data as text, which getJSON
	 * parses again.
	 */
	private void dispatchResponse(JSONObject data) {
		try {
			getJSON(data.getJSONObject("caller").getInt("requestCode"), data.getString("server_data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
}
