package devTools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a pop-up above the soft keyboard: while registered, the root view's bottom padding
 * follows the keyboard's height, animated. The registration belongs to the root view, so a new
 * PopupAnimator on the same root can unregister it.
 */
public class PopupAnimator {

    /**
     * The listener, which holds the root, is kept weakly: a strong value would keep its own key,
     * and with it the screen, from ever being collected. The root's observer holds the listener.
     */
    private static final Map<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> registered = new WeakHashMap<>();

    private final Activity activity;
    private final View root;

    public PopupAnimator(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public void register() {
        if (root == null || registered.containsKey(root)) return;
        final int basePadding = root.getPaddingBottom();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                View window = activity.getWindow().getDecorView();
                window.getWindowVisibleDisplayFrame(visible);
                int hidden = window.getHeight() - visible.bottom;
                // Less than a sixth of the screen is a navigation bar, not a keyboard.
                int keyboard = hidden > window.getHeight() / 6 ? hidden : 0;
                if (keyboard == keyboardHeight) return;
                ValueAnimator animator = ValueAnimator.ofInt(basePadding + keyboardHeight, basePadding + keyboard);
                keyboardHeight = keyboard;
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), (Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
            }
        };
        registered.put(root, new WeakReference<>(listener));
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void init() {
        register();
    }

    public void start() {
        register();
    }

    public void unregister() {
        if (root == null) return;
        WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listener = registered.remove(root);
        if (listener != null && listener.get() != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(listener.get());
    }
}
