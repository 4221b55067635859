/*
 * Streams an HTTP response into a local file on a background thread and passes the file's absolute
 * path, or null, to the listener on the main thread. A status other than 200 returns null before
 * the file is opened. An exception deletes the target file.
 */
package devTools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a document: execute(url, localPath) saves it as localPath, then calls
 * listener.getJSON(requestCode, localPath) on the main thread, or getJSON(requestCode, null) when
 * the download failed.
 */
public class FileDownloadTask extends AsyncTask<String, Void, String> {

    /** A screen that opens downloaded documents; it hears the download like any server reply. */
    public interface FileDownloadListener extends ApiTask.ApiCallback {
    }

    private final int requestCode;
    private final ApiTask.ApiCallback listener;
    private final Context context;

    public FileDownloadTask(int requestCode, ApiTask.ApiCallback listener, Context context) {
        this.requestCode = requestCode;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        // params[0] is the URL and params[1] the target path. Both must be present.
        File target = new File(params[1]);
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // A connect taking over 30 s or a read stalling over 60 s throws, which leads to the
            // catch.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            File dir = target.getParentFile();
            // The result of mkdirs is not checked. A directory that cannot be made shows up as the
            // FileOutputStream throwing.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // Both streams are closed before the path is returned, so the listener gets a
            // complete, flushed file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            // A relative params[1] comes back resolved to an absolute path.
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.e("FileDownloadTask", "download " + params[0], e);
            // This also removes a file that was only partly written when the stream failed.
            target.delete();
            return null;
        } finally {
            // The finally block disconnects on every path, including the early null for a bad
            // status.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener != null) listener.getJSON(requestCode, path);
    }
}
