package devTools;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.global.PaptapApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Uploads pictures that the admin picked to the app's storage bucket (pref storageBucket), as
 * <userFolder>/<fileName>, in the background. The storage host is the pref storageUrl; the upload
 * is authorised with the storage token that the splash stored (googleAccessToken).
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";

    /** Hears the result of an upload task. */
    public interface Callback {
        void onRequestResult(int taskCode, JSONObject json);
    }

    /** Uploads files[i] as fileNames[i]; isPublic "1" makes the objects readable by everyone. */
    public void uploadImages(final ArrayList<Uri> files, final ArrayList<String> fileNames, final String userFolder, final String isPublic) {
        final Context context = PaptapApplication.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size() && i < fileNames.size(); i++) {
                    String name = String.format("%s/%s", userFolder, fileNames.get(i));
                    String url = Uri.parse(String.format("%s/upload/storage/v1/b/%s/o", AppUtils.getPreference("storageUrl"), AppUtils.getPreference("storageBucket")))
                            .buildUpon()
                            .appendQueryParameter("uploadType", "media")
                            .appendQueryParameter("name", name)
                            .appendQueryParameter("predefinedAcl", "1".equals(isPublic) ? "publicRead" : "private")
                            .build().toString();
                    try (InputStream in = context.getContentResolver().openInputStream(files.get(i))) {
                        upload(url, ApiTask.readAll(in));
                    } catch (Exception e) {
                        Log.e(TAG, "upload " + name, e);
                    }
                }
            }
        }).start();
    }

    private static void upload(String url, byte[] image) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
            connection.setRequestProperty("Content-Type", type != null ? type : "image/png");
            connection.setRequestProperty("Authorization", "Bearer " + AppUtils.getPreference("googleAccessToken"));
            connection.setFixedLengthStreamingMode(image.length);
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(image);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) throw new java.io.IOException("HTTP " + status + " for " + url);
        } finally {
            connection.disconnect();
        }
    }
}
