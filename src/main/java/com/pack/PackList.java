package com.pack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.biz.dataManagement.BizDetails;
import com.galvotec.JsonParser;
import com.global.ShortCut;

import devTools.ApiTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The list of apps in a pack, opened by SplashScreen with the extras "layout" ("applist") and
 * "packid" (the "pack" preference): the pack's businesses from the market, a tap opens one.
 */
public class PackList extends Activity implements ApiTask.ApiCallback {

    private ListView list;
    private final ArrayList<BizDetails> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // through ShortCut, as a bookmark of the business (the splash would show this list again)
                Intent intent = new Intent(PackList.this, ShortCut.class);
                intent.putExtra("biz_id", apps.get(position).getBizId());
                intent.putExtra("fromsplash", "0");
                startActivity(intent);
            }
        });
        String packId = getIntent().getStringExtra("packid");
        new ApiTask(20, this, this).execute(new String[]{String.format("%s/api/app_market.php?action=%s&packid=%s",
                AppUtils.getPreference("paptapUrl", this), "getPackList", packId), null});
    }

    @Override
    public void getJSON(int requestCode, String json) {
        try {
            apps.addAll(JsonParser.parseBizDetailsList(new JSONArray(json)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> names = new ArrayList<>();
        for (BizDetails app : apps) {
            names.add(app.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
