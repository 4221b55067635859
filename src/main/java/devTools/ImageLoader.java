package devTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Remote images for the screens. Pictures are shown through Picasso; files are kept in folders
 * under cacheDir ("bizImages/<bizId>", "customers/<bizId>", "theme/<name>", ...) under the last
 * part of their URL, or under the key a caller stores them with (saveBitmap), and read back from
 * there. Theme icons are SVG files: they are fetched into the theme folder, and the view shows a
 * plain shape in the requested colour, as no SVG renderer is bundled.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /** Picasso keeps targets weakly; these hold the ones that paint view backgrounds. */
    private static final Map<View, Target> backgroundTargets = new WeakHashMap<>();

    public File cacheDir;
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        this.cacheDir = this.context.getCacheDir();
    }

    // ---------------------------------------------------------------- files

    public void createDirectory(String folder) {
        File dir = new File(cacheDir, folder);
        if (!dir.exists()) dir.mkdirs();
    }

    private File fileFor(String folder, String name) {
        createDirectory(folder);
        return new File(new File(cacheDir, folder), name);
    }

    private static String nameOf(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? String.valueOf(url.hashCode()) : path;
    }

    public boolean isCached(String key, String folder) {
        return key != null && new File(new File(cacheDir, folder), key).exists();
    }

    /** A stored picture decoded to about width x height, or null when it is not stored. */
    public Bitmap getCachedBitmap(String key, String folder, int width, int height) {
        if (!isCached(key, folder)) return null;
        return decode(new File(new File(cacheDir, folder), key), width, height);
    }

    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Stores the bitmap as a PNG named fileName in the folder. */
    public void saveBitmap(Bitmap bitmap, String folder, String fileName) {
        try (OutputStream out = new FileOutputStream(fileFor(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save " + fileName, e);
        }
    }

    private File fetch(String url, String folder, boolean overwrite) {
        if (url == null || url.isEmpty()) return null;
        File file = fileFor(folder, nameOf(url));
        if (file.exists() && !overwrite) return file;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, String.format("HTTP %d for %s", connection.getResponseCode(), url));
                return null;
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "download " + url, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public void downloadFile(String url, String folder) {
        downloadFile(url, folder, false);
    }

    /**
     * Fetches the file into the folder (again when overwrite). Called on the main thread it runs
     * in the background; elsewhere it returns when the file is there.
     */
    public void downloadFile(final String url, final String folder, final boolean overwrite) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(url, folder, overwrite);
                }
            }).start();
        } else {
            fetch(url, folder, overwrite);
        }
    }

    /** Fetches the picture into the folder, if needed, and decodes it; null when that failed. Worker threads only. */
    public Bitmap downloadBitmap(String url, String folder, int width, int height) {
        File file = fetch(url, folder, false);
        return file == null ? null : decode(file, width, height);
    }

    // ---------------------------------------------------------------- views

    public void loadImage(String url, Context activity, View view) {
        loadImage(url, activity, view, null, 0, 0, null, false, 0, null);
    }

    /** Shows the picture; target (a PhotoViewAttacher) is refreshed once it is in. */
    public void loadImage(String url, Context activity, View view, Object target) {
        loadImage(url, activity, view, null, 0, 0, null, false, 0, target);
    }

    public void loadImage(String url, Context activity, View view, int width, int height) {
        loadImage(url, activity, view, null, width, height, null, false, 0, null);
    }

    public void loadImage(String url, Context activity, View view, String folder, int width, int height) {
        loadImage(url, activity, view, folder, width, height, null, false, 0, null);
    }

    public void loadImage(String url, Context activity, View view, String folder, int width, int height, int placeholder) {
        loadImage(url, activity, view, folder, width, height, null, false, placeholder, null);
    }

    public void loadImage(String url, Context activity, View view, String folder, int width, int height, boolean refresh) {
        loadImage(url, activity, view, folder, width, height, null, refresh, 0, null);
    }

    public void loadImage(String url, Context activity, View view, String folder, int width, int height, String fileName, boolean refresh, int placeholder) {
        loadImage(url, activity, view, folder, width, height, fileName, refresh, placeholder, null);
    }

    /**
     * Shows the picture at url in the view (an image view's picture, or another view's
     * background). A copy kept in the folder under fileName (or the URL's last part) is used
     * unless refresh; otherwise the picture is loaded and kept there for the next time.
     */
    private void loadImage(final String url, Context activity, final View view, final String folder, int width, int height,
                           String fileName, boolean refresh, int placeholder, final Object target) {
        if (view == null) return;
        if (url == null || url.trim().isEmpty()) {
            if (placeholder != 0 && view instanceof ImageView) ((ImageView) view).setImageResource(placeholder);
            return;
        }
        String resolved = AppUtils.normalizeUrl(url);
        File stored = null;
        if (folder != null) {
            stored = new File(new File(cacheDir, folder), fileName != null ? fileName : nameOf(resolved));
            if (refresh || !stored.exists()) downloadFile(resolved, folder, refresh);
        }
        RequestCreator request = stored != null && stored.exists() && !refresh
                ? Picasso.with(context).load(stored)
                : Picasso.with(context).load(resolved);
        if (width > 0 && height > 0) request = request.resize(width, height).centerInside().onlyScaleDown();
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder);
        if (view instanceof ImageView) {
            request.into((ImageView) view, new Callback() {
                @Override
                public void onSuccess() {
                    if (target instanceof PhotoViewAttacher) ((PhotoViewAttacher) target).update();
                }

                @Override
                public void onError() {
                    Log.e(TAG, "could not load " + url);
                }
            });
        } else {
            Target background = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                    backgroundTargets.remove(view);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.e(TAG, "could not load " + url);
                    backgroundTargets.remove(view);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            backgroundTargets.put(view, background);
            request.into(background);
        }
    }

    /**
     * A picked picture, cropped to fill width x height, synchronously so that the caller can read
     * the bitmap back from the view (as the profile forms do). fromGallery only tells where it
     * came from.
     */
    public void loadUri(Uri uri, Context activity, ImageView view, boolean fromGallery, int width, int height) {
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "could not read " + uri, e);
            return;
        }
        if (bitmap == null) return;
        view.setImageBitmap(width > 0 && height > 0 ? cropToFill(bitmap, width, height) : bitmap);
    }

    /** The bitmap scaled to cover width x height, its middle cut to that size. */
    private static Bitmap cropToFill(Bitmap bitmap, int width, int height) {
        float factor = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    /**
     * A picture file shown at width x height, synchronously so that the caller can read the
     * bitmap back from the view. crop cuts it to fill the size; rotation turns it by degrees.
     */
    public void loadPath(String path, ImageView view, boolean scale, boolean crop, int width, int height, int rotation) {
        Bitmap bitmap = decode(new File(path), width, height);
        if (bitmap == null) return;
        if (scale && width > 0 && height > 0) {
            if (crop) {
                bitmap = cropToFill(bitmap, width, height);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
        if (rotation != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        view.setImageBitmap(bitmap);
    }

    public void loadResource(ImageView view, int drawable, int width, int height) {
        Picasso.with(context).load(drawable).resize(width, height).centerInside().onlyScaleDown().into(view);
    }

    public void loadSvg(String url, String fileName, ImageView view, String folder, String color, int width, int height) {
        loadSvg(url, fileName, view, folder, color, width, height, false);
    }

    /**
     * A theme icon: the SVG file is fetched into the folder as fileName (again when refresh),
     * and the view shows a plain shape in the colour, width x height.
     */
    public void loadSvg(final String url, String fileName, final ImageView view, final String folder, String color, int width, int height, final boolean refresh) {
        if (view == null) return;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(AppUtils.parseColor(color));
        shape.setSize(width, height);
        view.setImageDrawable(shape);
        final File file = fileFor(folder, fileName);
        if (file.exists() && !refresh) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File fetched = fetch(AppUtils.normalizeUrl(url), folder, true);
                if (fetched != null && !fetched.equals(file)) fetched.renameTo(file);
            }
        }).start();
    }

}
