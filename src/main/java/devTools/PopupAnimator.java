package devTools;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a pop-up above the soft keyboard: while registered, the root view's bottom padding
 * follows the keyboard's height, animated. The registration belongs to the root view, so a new
 * PopupAnimator on the same root can unregister it.
 */
public class PopupAnimator {

    private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> registered = new WeakHashMap<>();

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
        registered.put(root, listener);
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
        ViewTreeObserver.OnGlobalLayoutListener listener = registered.remove(root);
        if (listener != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
