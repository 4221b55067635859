package devTools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the greeting fonts that are not in the app: each font name is fetched from
 * {themeUrl}/fonts/<name> into the app's font folder (see AppUtils.getFontPath). The callback
 * gets the typefaces in the order of the names, or onLoadFailed when any of them failed.
 */
public class FontDownloadTask extends AsyncTask<ArrayList, Void, ArrayList<Typeface>> {

    public interface FontCallback {
        void onFontsLoaded(ArrayList<Typeface> typefaces);

        void onLoadFailed();
    }

    private final FontCallback callback;
    private final Context context;

    public FontDownloadTask(FontCallback callback) {
        this.callback = callback;
        this.context = ((Context) callback).getApplicationContext();
    }

    /** Where a downloaded font is kept. */
    static File fontFile(Context context, String font) {
        return new File(new File(context.getFilesDir(), "fonts"), font);
    }

    @Override
    protected ArrayList<Typeface> doInBackground(ArrayList... lists) {
        ArrayList<Typeface> typefaces = new ArrayList<>();
        for (Object name : lists[0]) {
            String font = String.valueOf(name);
            File file = fontFile(context, font);
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (!dir.exists()) dir.mkdirs();
                ImageLoader loader = new ImageLoader(context);
                String url = String.format("%s/fonts/%s", AppUtils.getPreference("themeUrl"), android.net.Uri.encode(font));
                File fetched = new File(new File(loader.cacheDir, "fonts"), font);
                loader.downloadFile(url, "fonts", true);
                if (!fetched.exists() || !fetched.renameTo(file)) return null;
            }
            try {
                typefaces.add(Typeface.createFromFile(file));
            } catch (RuntimeException e) {
                Log.e("FontDownloadTask", "bad font " + font, e);
                file.delete();
                return null;
            }
        }
        return typefaces;
    }

    @Override
    protected void onPostExecute(ArrayList<Typeface> typefaces) {
        if (typefaces == null) callback.onLoadFailed();
        else callback.onFontsLoaded(typefaces);
    }
}
