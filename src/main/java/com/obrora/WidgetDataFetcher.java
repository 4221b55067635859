package com.obrora;

import android.content.Context;
import android.widget.RemoteViews;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.ApiTask;

/**
 * Fetches the widget's data for one widget id and hands the JSON reply, with the widget's context,
 * id and views, to the response handler. A failed request or a reply that is not JSON leaves the
 * widget as it is.
 */
public class WidgetDataFetcher implements ApiTask.ApiCallback {

    private final Context context;
    private final int appWidgetId;
    private final ResponseHandler handler;
    private final RemoteViews views;

    public WidgetDataFetcher(Context context, int appWidgetId, ResponseHandler handler, RemoteViews views) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.handler = handler;
        this.views = views;
    }

    public void execute(String url, String bizId) {
        new ApiTask(0, this, context).execute(url, bizId);
    }

    @Override
    public void getJSON(int requestCode, String json) {
        try {
            handler.handleResponse(new JSONObject(json), context, appWidgetId, views);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface ResponseHandler {
        void handleResponse(JSONObject response, Context context, int appWidgetId, RemoteViews views);
    }
}
