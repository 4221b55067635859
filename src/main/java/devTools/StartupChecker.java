package devTools;

import android.content.Context;

/**
 * Runs at every launch, before anything else reads local data: it makes sure that the app's own
 * storage works, opening (and on first launch creating) the legacy database and the image cache
 * folders. A failure is thrown to the caller.
 */
public class StartupChecker {

    private Context context;

    /** Keeps the context; the check is needed at every launch. */
    public boolean isRequired(Context context) {
        this.context = context.getApplicationContext();
        return true;
    }

    public void execute() {
        new DatabaseHelper(context).getWritableDatabase();
        ImageLoader cache = new ImageLoader(context);
        cache.createDirectory("bizImages");
        cache.createDirectory("customers");
        cache.createDirectory("theme");
        if (!cache.cacheDir.canWrite()) throw new IllegalStateException("image cache is not writable: " + cache.cacheDir);
    }
}
