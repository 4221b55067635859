package ui.objects;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a map view and runs onTouch whenever a finger goes down or moves on it, before the map
 * gets the event.
 */
class MapTouchFrame extends FrameLayout {

    private final Runnable onTouch;

    MapTouchFrame(Context context, Runnable onTouch) {
        super(context);
        this.onTouch = onTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            onTouch.run();
        return super.dispatchTouchEvent(event);
    }
}
