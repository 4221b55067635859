package devTools;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the video of a level row whose next screen is "YouTube": the row's children (level
 * levelNo of module modId under rowId) are read from the server, and the first one's link is
 * opened through VideoLauncher.
 */
public class YouTubeLauncher {

    public String bizId;
    public String modId;
    public String levelNo;
    public String rowId;

    public void launch(final Activity activity) {
        final String url = Uri.parse(String.format("%s/api%s/biz/getLevelData", AppUtils.getPreference("paptapUrl"), AppUtils.getPreference("apiVer")))
                .buildUpon()
                .appendQueryParameter("bizid", bizId)
                .appendQueryParameter("mod_id", modId)
                .appendQueryParameter("level_no", levelNo)
                .appendQueryParameter("parent", rowId)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(ApiTask.call(url, bizId, null));
                    Object data = reply.get("responseData");
                    JSONArray rows = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("rows");
                    final String link = rows.getJSONObject(0).getString("md_link");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new VideoLauncher().open(activity, link);
                        }
                    });
                } catch (Exception e) {
                    Log.e("YouTubeLauncher", "no video for row " + rowId, e);
                }
            }
        }).start();
    }
}
