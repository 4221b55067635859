package ui.objects;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meldeto.DraggableImageAdapter;
import com.paptap.pt393041.R;

/**
 * A ViewPager inside a vertical scroll view. While a finger is on the pager, the scroll view is
 * kept from taking the gesture, so horizontal swipes page. As the DraggableImageAdapter's
 * callback it shows the page that a drag is over and rebuilds its pages when the list changes.
 */
public class FixScrollInScrollViewViewPager extends ViewPager implements DraggableImageAdapter.DragCallback {

    private View mScrollView;

    public FixScrollInScrollViewViewPager(Context context) {
        super(context);
    }

    public FixScrollInScrollViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmScrollView(View scrollView) {
        this.mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mScrollView != null) {
            int action = event.getActionMasked();
            // Released again when the finger lifts or the gesture is cancelled.
            boolean holding = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            if (mScrollView instanceof ViewGroup)
                ((ViewGroup) mScrollView).requestDisallowInterceptTouchEvent(holding);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onItemChanged(DraggableImageAdapter adapter, int to) {
        setAdapter(adapter);
        setCurrentItem(to, false);
    }

    @Override
    public void onDragOver(int i) {
        if (i != getCurrentItem())
            setCurrentItem(i, true);
    }

    @Override
    public void onItemRemoved(DraggableImageAdapter adapter, int i) {
        setAdapter(adapter);
        setCurrentItem(Math.min(i, adapter.getCount() - 1), false);
    }

    /**
     * The last item is gone: the pager is hidden and the empty placeholder around it is shown.
     */
    @Override
    public void onEmpty() {
        getAdapter().notifyDataSetChanged();
        setVisibility(View.GONE);
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            View empty = ((View) parent).findViewById(R.id.empty_add_list);
            if (empty != null) {
                empty.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
