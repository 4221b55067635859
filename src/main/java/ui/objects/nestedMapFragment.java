package ui.objects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A Google map fragment for use inside a scroll view: every touch on the map is reported first,
 * so the owner can keep the scroll view from taking the gesture.
 */
public class nestedMapFragment extends SupportMapFragment {

    public interface OnMapTouchListener {
        void onMapTouched();
    }

    private OnMapTouchListener onMapTouchListener;

    public void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        this.onMapTouchListener = onMapTouchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        MapTouchFrame frame = new MapTouchFrame(inflater.getContext(), () -> {
            if (onMapTouchListener != null)
                onMapTouchListener.onMapTouched();
        });
        frame.addView(map);
        return frame;
    }
}
