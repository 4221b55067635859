/*
 * Shows a paged list of news rows for the current business session in a RecyclerView, fetching ten
 * rows at a time. The first request goes out from loadNews. Its answer reaches onServerResponse,
 * moves to the UI thread through dispatchResponse and ends in getJSON, which parses it with
 * parseNewsRows. While newsRows is still null, showNews builds the list; after that, appendNews
 * merges each later page. The adapter's load-more callback starts those later pages by appending a
 * null placeholder row, which appendNews removes again. Tapping a row opens a level-two screen
 * built from that row's fields.
 */
package com.jaltaTix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeto.NewsAdapter;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.galvotec.BizDataLoader;
import com.paptap.pt393041.R;
import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  NewsFragment extends BaseFragment {
    /**
     * Null until the first page arrives, and that null is how loadNews and getJSON recognise a
     * first-page answer. While a further page is loading, the last entry is a null placeholder.
     */
    LinkedList<HashMap<String, String>> newsRows;
    RecyclerView newsList;
    ArrayList<HashMap<String, Object>> extraRows = new ArrayList<HashMap<String, Object>>();
    LinkedList<HashMap<String, String>> loadedRows = new LinkedList<HashMap<String, String>>();
    /**
     * Holds the most recently fetched extra page for appendNews to merge; null marks a page whose
     * response could not be parsed.
     */
    LinkedList<HashMap<String, String>> moreRows = new LinkedList<HashMap<String, String>>();
    NewsAdapter newsAdapter = null;
    /**
     * Set by appendNews to the recordID of the last row held after each merge.
     */
    String lastRecordId = "";
    String filterText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.frame_news, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;
        databaseHelper = new DatabaseHelper(hostActivity);
        newsList = (RecyclerView)rootView.findViewById(R.id.listNews);
        TextView nothingHere = (TextView)rootView.findViewById(R.id.nothingHere);
        nothingHere.setText(getResources().getString(R.string.menu_label_267));
        // The empty-state label takes the theme's second color; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        nothingHere.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

        // A zero result from readArguments sends the host back through handleBack and nothing is
        // loaded; any other result sets up the screen and starts loading news.
        if (readArguments() != 0) {
            initScreen();
            initNews();
        } else {
            ((BizBaseActivity) getActivity()).handleBack(true);
        }

        return rootView;
    }

    private void initNews() {
        imageLoader = new ImageLoader(hostActivity);
        // The ImageLoader must exist before loadNews runs, because the background download there
        // uses it.
        applySettings(screenSettings);

        loadNews();
    }

    /**
     * Sends the first-page request only when no rows are held yet. If newsRows is already filled,
     * for example on a second onCreateView call on the same instance, the held rows are shown
     * again without a request.
     */
    private void loadNews() {
        //The Call to the web service
        if (newsRows == null) {
            try {
                // Asks for the first page: a page size of 10 starting at offset 0, with this
                // fragment receiving the answer.
                BizDataLoader.requestLevelData(
                        this,
                        DataManager.bizSession.getBizid(),
                        "3",
                        "1",
                        "0",
                        "",
                        "",
                        "",
                        "",
                        10,
                        0,
                        false,
                        getClass().getSimpleName());
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only logged, so no request goes out and no rows ever
                // arrive.
                e.printStackTrace();
            }

            // Downloads the theme's clock.svg on its own thread so the network call stays off the
            // UI thread. The URL comes from the themeUrl preference and the theme name: a base "B"
            // with theme "T" gives "B/templates/T/clock.svg", saved under "theme/T".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String themeName = ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName();
                    try {
                        imageLoader.downloadFile(
                                String.format("%s/templates/%s/clock.svg", AppUtils.getPreference("themeUrl", hostActivity), themeName),
                                String.format("theme/%s",themeName)
                        );
                    } catch (Exception e) {
                        // A failed download is only logged; the news list does not read this file.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            showNews();
        }
    }

    /**
     * Turns the "rows" array inside a response's responseData into one string map per row. It
     * copies each row's fields under the keys the click handler reads and adds the session's
     * business id, short name and icon to every item. If a row lacks any listed field, getString
     * throws JSONException and the loop stops, but rows parsed before it are still returned. A
     * missing "rows" array gives an empty list, so the result is never null.
     */
    public LinkedList<HashMap<String, String>> parseNewsRows (JSONObject responseData) {
        LinkedList<HashMap<String, String>> newsRows = new LinkedList<>();

        try {
            JSONArray rows = responseData.getJSONArray("rows");

            for (int i = 0; i < rows.length(); i++) {
                JSONObject  row  = rows.getJSONObject(i);
                HashMap<String,String> newsItem = new HashMap<String,String>();

                // md_row_id becomes recordID, which later supplies the opened screen's md_parent,
                // the parent row id and lastRecordId.
                newsItem.put("recordID", row.getString("md_row_id"));
                newsItem.put("bizID", DataManager.bizSession.getBizid());
                newsItem.put("bizShortName", DataManager.bizSession.getBizShortName());
                newsItem.put("bizIcon", DataManager.bizSession.getBizIcon());
                newsItem.put("postTime", row.getString("postTime"));
                newsItem.put("postTime_date", row.getString("md_date"));
                newsItem.put("headLine", row.getString("md_head"));
                newsItem.put("story", row.getString("md_info"));
                newsItem.put("bodyImage", row.getString("md_icon"));
                newsItem.put("ms_view_type", row.getString("md_next_view"));
                newsItem.put("news", row.getString("news"));

                newsItem.put("md_int1", row.getString("md_int1"));
                newsItem.put("md_price", row.getString("md_price"));
                newsItem.put("md_external_type", row.getString("md_external_type"));
                newsItem.put("md_external_id", row.getString("md_external_id"));
                newsItem.put("md_review_score", row.getString("md_review_score"));

                newsRows.add(newsItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newsRows;
    }

    /**
     * Builds the list from newsRows, or shows the empty-state label when there are no rows; on
     * both paths the progress indicator is dismissed.
     */
    private void showNews() {

        // With no rows the label becomes visible, and any adapter left from earlier is marked
        // fully loaded so it stops requesting pages.
        if (newsRows.size() == 0) {

            ((BizBaseActivity) this.getActivity()).dismissProgress();

            rootView.findViewById(R.id.nothingHere).setVisibility(View.VISIBLE);

            if (newsAdapter != null) {
                newsAdapter.allLoaded = true;
            }
        } else {
            // The three listeners handle a tap on a row, a secondary action that does nothing
            // here, and the request for the next page.
            newsAdapter = new NewsAdapter(hostActivity, newsRows, newsList, new NewsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> item) {
                    // A non-numeric md_external_id, recordID or md_int1 makes the number parse
                    // throw; the catch below only logs it, and no screen opens.
                    try {
                        PTBizLevelData moduleData = new PTBizLevelData();

                        moduleData.setLdParent(0);
                        moduleData.setLdPrice(item.get("md_price"));
                        moduleData.setExternalType(item.get("md_external_type"));
                        moduleData.setExternalId(Integer.parseInt(item.get("md_external_id")));
                        moduleData.setLdRowId(Integer.parseInt(item.get("recordID")));
                        moduleData.setMdReviewScore(item.get("md_review_score"));
                        moduleData.setLdInt1(Integer.valueOf(item.get("md_int1")));

                        Bundle openScreeParams = new Bundle();
                        openScreeParams.putString("biz_id", bizId);
                        openScreeParams.putString("biz_num_mod", bizNumMod);
                        openScreeParams.putString("modID", "3");
                        // The headline is trimmed and backslash-escaped quotes are unescaped
                        // before it is passed as biz_mod_mod_name, so Joe\'s Cafe becomes Joe's
                        // Cafe.
                        openScreeParams.putString("biz_mod_mod_name", item.get("headLine").trim().replaceAll("\\\\\'", "\'").replaceAll("\\\\\"", "\""));
                        openScreeParams.putString("ms_level_no", "2");
                        openScreeParams.putString("md_parent", item.get("recordID"));
                        openScreeParams.putString("ms_view_type", item.get("ms_view_type"));
                        openScreeParams.putString("fromMenu", "0");

                        openScreeParams.putSerializable("parentData", moduleData);

                        ((BizBaseActivity) getActivity()).openScreen(openScreeParams);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }, new NewsAdapter.OnSecondaryActionListener() {
                @Override
                public void onSecondaryAction(final HashMap<String,String> item ) {}
            }, new NewsAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Once allLoaded is set this does nothing, so no request follows the final
                    // page.
                    if(!newsAdapter.allLoaded) {
                        // The null entry marks a pending page at the end of the list. appendNews
                        // removes it when the answer arrives, including when that answer fails to
                        // parse.
                        newsRows.add(null);
                        newsAdapter.notifyItemInserted(newsRows.size()-1);

                        try {
                            // The offset equals the number of real rows. With 10 rows the
                            // placeholder makes the size 11, so the offset is 10 and the request
                            // starts at the eleventh row.
                            BizDataLoader.requestLevelData(
                                    NewsFragment.this::getJSON,
                                    DataManager.bizSession.getBizid(),
                                    "3",
                                    "1",
                                    "0",
                                    "",
                                    "",
                                    "",
                                    "",
                                    10,
                                    newsRows.size() - 1,
                                    false,
                                    NewsFragment.this.getClass().getSimpleName()
                            );
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // A first page with fewer than 10 rows was not full, so there is nothing more to
            // fetch.
            if(newsRows.size() < 10) {
                newsAdapter.allLoaded = true;
            }

            newsList.setLayoutManager(new LinearLayoutManager(getContext()));
            newsList.setAdapter(newsAdapter);
        }

        ((BizBaseActivity) this.getActivity()).dismissProgress();
    }

    /**
     * Removes the final entry without checking it, so it must run only while the placeholder from
     * onLoadMore is last in newsRows. An empty page marks the list fully loaded. A null moreRows,
     * set after a parse failure, adds nothing and leaves allLoaded unchanged unless the size check
     * below applies. The adapter's isLoading flag is cleared at the end, once the page is merged.
     */
    private void appendNews () {
        newsRows.remove(newsRows.size()-1);
        // After the removal, the placeholder's old position equals the new size: 11 entries become
        // 10, and position 10 is reported as removed.
        newsAdapter.notifyItemRemoved(newsRows.size());

        if(moreRows != null) {
            if(moreRows.size() > 0) {
                newsRows.addAll(moreRows);
            } else {
                newsAdapter.allLoaded = true;
            }
        }

        // A total below 10 rows also marks the list complete, whatever the last page held.
        if(newsRows.size() < 10) {
            newsAdapter.allLoaded = true;
        }

        if ((newsRows != null) && (newsRows.size() > 0)) {
            lastRecordId = newsRows.get(newsRows.size() - 1).get("recordID");
        }

        newsAdapter.notifyDataSetChanged();
        newsAdapter.isLoading = false;
    }

    @Override
    public void onPause() {
        // The map and web views are paused only when those fields are set.
        if (mapView != null) {
            mapView.onPause();
        }

        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshScreen runs on every resume, the first one included.
        refreshScreen();
    }

    @Override
    public void getJSON(int requestCode, String json) {
        // Only request code 301 is handled. Whether newsRows is null decides if the parsed rows
        // are the first page or a further one.
        if(requestCode == 301) {
            try {
                if (newsRows == null) {
                    newsRows = parseNewsRows(new JSONObject(json).getJSONObject("responseData"));
                    showNews();
                } else {
                    moreRows = parseNewsRows(new JSONObject(json).getJSONObject("responseData"));
                    appendNews();
                }


            } catch (JSONException e) {
                // A malformed first response is only logged and no list appears. For a further
                // page, moreRows is set to null so appendNews still removes the placeholder.
                e.printStackTrace();
                if (newsRows != null) {
                    moreRows = null;
                    appendNews();
                }
            }
        }
    }

    @Override
    public void onServerResponse(JSONObject server_answer) {
        try {
            if ( server_answer.getString("type").equals("serverRequest") ) {

                final JSONObject server_data = server_answer.getJSONObject("server_data");
                int status = server_data.getInt("responseCode");

                if(status == 1) {
                    hostActivity.runOnUiThread(() -> dispatchResponse(server_answer));
                } else {
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");

            ((BizBaseActivity)getActivity()).dismissProgress();
            ((BizBaseActivity)getActivity()).handleBack(true);
        }
    }

    /**
     * Reads the request code from the answer's caller object and passes server_data, as JSON text,
     * to getJSON, which then reads its responseData.
     */
    private void dispatchResponse(JSONObject server_answer) {
        try {
            JSONObject caller = server_answer.getJSONObject("caller");

            this.getJSON(caller.getInt("requestCode"), server_answer.getString("server_data"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
