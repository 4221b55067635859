package devTools;

/** Scroll listening of the admin edit screens. */
public class ScrollHelper {

    /** The app's scroll listener (com.global.ScrollChangeListener) under its devTools name. */
    public interface ScrollChangeListener extends com.global.ScrollChangeListener {
    }
}
