/*
 * Shows one pager page per BizItem, loads each item's image with Picasso, and lets the user
 * reorder pages by drag-and-drop or delete them with an animation. A drag starts from a touch on a
 * page's drag handle or a long press on the page. The dragged page view is kept in draggedView and
 * hidden while dragActive is set, and instantiateItem hides that page again if the pager recreates
 * it. Every page view listens for drag events. Hovering dims the target page through property
 * animations whose shared listener sets the animating flag, which pauses hover handling until 800
 * ms after an animation ends. Drops, deletions, additions and replacements change the items list
 * and are reported to the DragCallback. Because getItemPosition returns POSITION_NONE, every page
 * is recreated when the pager is told the data changed.
 */
package com.meldeto;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.BizItem;
import com.global.DragShadow;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, long clicks, touches and drag events on the page views it
 * creates, so each handler switches on the view id or on the drag action.
 */
public class DraggableImageAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener, View.OnTouchListener {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BizItem> items;
    private DragCallback callback;
    /**
     * Page view being dragged, compared by identity in onDrag; it must be the live view, so
     * instantiateItem re-points it when the pager rebuilds that page.
     */
    private View draggedView;
    /**
     * Set on ACTION_DRAG_STARTED for the dragged page and cleared on drop or drag end;
     * instantiateItem reads it to keep a recreated dragged page invisible.
     */
    private boolean dragActive = false;
    private ItemClickListener itemClickListener;
    private int draggedPosition;
    /**
     * Page currently dimmed to half alpha as the drop target; it is faded back to full alpha when
     * another page is hovered, when the drag exits, or when the drag ends.
     */
    private View hoveredView;
    /**
     * While true, drag location and entered events are ignored, which limits how often the dimmed
     * target can change as the finger moves.
     */
    private boolean animating = false;
    private Animator.AnimatorListener hoverAnimationListener;

    public DraggableImageAdapter(ArrayList<BizItem> objects, LayoutInflater inflater, Context context, DragCallback callback) {
        this.items = objects;
        this.inflater = inflater;
        this.context = context;
        this.callback = callback;
        // One listener is shared by every hover fade, so any running fade sets the animating flag
        // for all pages.
        hoverAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                Log.e("animation", "onAnimationStart: animation start");
            }

            private void clearAnimating() {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing after a delay rather than at once keeps hover handling paused for 800
                // ms after each fade ends.
                handler.postDelayed(() -> clearAnimating(), 800);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }
    /**
     * Field initializers run before the constructor body, so this handler exists before the
     * listener can post to it. It is bound to the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler();

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout;
        layout = (View) inflater.inflate(R.layout.dragable_content_image, container, false);

        // Only the first page is raised; elevation is set only on API 21 and above.
        if (position == 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                layout.setElevation(AppUtils.dpToPx(15));
            }
        }

        // When the pager rebuilds the page being dragged, the new view starts transparent and
        // replaces draggedView, so the page stays hidden and the identity checks in onDrag match.
        // For example, if page 2 is dragged while position 2 is recreated, the fresh layout gets
        // alpha 0. The boxed tag is compared with equals, so the Integer tag matches the int
        // position.
        if (draggedView != null)
            if (draggedView.getTag().equals(position))
                if (dragActive) {
                    layout.setAlpha(0);
                    draggedView = layout;
                }

        // The position tag is the index into items that the click, drag and drop handlers read
        // back.
        layout.setTag(position);

       layout.setOnDragListener((view, event) -> onDrag(view, event));



        final BizItem object1 = items.get(position);
        layout.setTag(position);

        // A long press anywhere on the page goes to onLongClick, which acts only when the view id
        // is R.id.layout. A touch on the drag handle starts a drag through onTouch.
        layout.setOnLongClickListener(this);
        layout.findViewById(R.id.dragImage).setOnTouchListener(this);

        final ImageView itemContentImage = (ImageView) layout.findViewById(R.id.itemContentImage);
        String imageUrl = object1.getName();
        // Names containing "http" load as normalized URLs, names containing "file" and a scheme
        // separator load as URI strings, and anything else loads as a local file path.
        if (imageUrl.contains("http")) {
            Picasso.with(context)
                    .load(AppUtils.normalizeUrl(imageUrl))
                    .fit()
                    .centerCrop()
                    .into(itemContentImage);
        } else if (imageUrl.contains("file") && imageUrl.contains(":")) {
            Picasso.with(context)
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(itemContentImage);
        } else {
            Picasso.with(context)
                    .load(new File(imageUrl))
                    .fit()
                    .centerCrop()
                    .into(itemContentImage);
        }

        TextView label = (TextView) layout.findViewById(R.id.itemTextView);
        label.setText(object1.getLabel());

        ImageView delete = (ImageView) layout.findViewById(R.id.deleteImage);
        // The delete and change buttons carry their page position so onClick can index items
        // without walking the view tree.
        delete.setTag(position);
        delete.setOnClickListener(this);

        ImageView changeImage = (ImageView) layout.findViewById(R.id.changeImage);
        changeImage.setTag(position);
        changeImage.setOnClickListener(this);


        // The layout itself is the key object returned to the pager, which isViewFromObject
        // matches by identity.
        container.addView(layout);

        return layout;
    }



    @Override
    public void onClick(View view) {
        int position;
        switch (view.getId()) {
            case R.id.changeImage:
                if (null == itemClickListener)
                    return;
                 // The tag is the page position given when the page was built, so it indexes items
                 // directly.
                 position = (int) view.getTag();
                this.itemClickListener.onItemClick(this.items.get(position), position);
                break;
            case R.id.deleteImage:
                // The page root is taken as the delete button's grandparent, so the animation runs
                // on the whole page.
                View clickedView = (View) view.getParent().getParent();
                final int removedPosition = (int) view.getTag();
                // The set shares one interpolator between the fade and the slide, and
                // setDuration(500) overrides both animations' own durations.
                AnimationSet set = new AnimationSet(true);
                Animation fade = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.fadeout);
                set.addAnimation(fade);
                Animation slide_out = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.slide_out_up);
                set.addAnimation(slide_out);
                set.setDuration(500);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            items.remove(removedPosition);
                            // Removing the last item reports onEmpty instead of onItemRemoved.
                            if (items.size() == 0) {
                                callback.onEmpty();
                            } else {
                                callback.onItemRemoved(DraggableImageAdapter.this, removedPosition);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                clickedView.startAnimation(set);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (view.getId()) {
            case R.id.dragImage:
                // Stops the pager from taking this gesture as a swipe while the handle starts a
                // drag.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // The page root is taken as the handle's grandparent; its tag holds the page
                // position.
                draggedView = (View) view.getParent().getParent();
                String tag = draggedView.getTag().toString();
                // The clip carries the position as plain text. The drop handler reads positions
                // from view tags instead.
                ClipData.Item item = new ClipData.Item(tag);
                ClipData dragData = new ClipData(tag, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                draggedPosition = (int) draggedView.getTag();

                // A handle drag anchors its shadow at the bottom, while a long-press drag anchors
                // it at the center.
                DragShadow dragShadow = new DragShadow(draggedView, DragShadow.SHADOW_BOTTOM);

                // Starts the drag
                draggedView.startDrag(dragData,  // the data to be dragged
                        dragShadow,  // the drag shadow builder
                        null,      // no need to use local data
                        0          // flags
                );
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.layout:

                draggedView = view;
                String tag = draggedView.getTag().toString();
                ClipData.Item item = new ClipData.Item(tag);
                ClipData dragData = new ClipData(tag, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                draggedPosition = (int) draggedView.getTag();

                DragShadow dragShadow = new DragShadow(draggedView, DragShadow.SHADOW_CENTER);

                // Starts the drag
                draggedView.startDrag(dragData,  // the data to be dragged
                        dragShadow,  // the drag shadow builder
                        null,      // no need to use local data
                        0          // flags
                );
                return true;

        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {


        // Check the action type
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // All pages see DRAG_STARTED, but only the dragged page hides itself and marks the
                // drag active.
                if (draggedView == view) {

                    draggedView.setAlpha(0);
                    draggedView.invalidate();
                    dragActive = true;
                }

                break;
            // Signal to the view that the dragged item is moving within its drag area
            case DragEvent.ACTION_DRAG_LOCATION:
                // Each move over a page reports that page's position to the callback and dims it
                // unless it is the dragged page.
                if (!animating) {
                    draggedPosition = (int) view.getTag();
                    callback.onDragOver((int) view.getTag());
                if (view != draggedView) {
                    // The earlier target is restored only when it differs from this page, so
                    // repeated location events over the same page don't undo its dimming.
                    if (hoveredView != null && hoveredView != view) {
                        ViewPropertyAnimator animator = hoveredView.animate();
                        animator.alpha(1).setDuration(300)
                                .setListener(hoverAnimationListener);
                    }
                    hoveredView = view;
                    ViewPropertyAnimator animator = hoveredView.animate();
                    animator.alpha(0.5f).setDuration(300)
                            .setListener(hoverAnimationListener);
                }}
                break;
            // Signal to the view that the dragged item has entered its drag area
            case DragEvent.ACTION_DRAG_ENTERED:
                // Entering a page reports its position and moves the dimming to it. Unlike the
                // location case, the earlier target is faded back even if it is this same page,
                // and it is dimmed again right after.
                if (!animating) {
                draggedPosition = (int) view.getTag();
                    callback.onDragOver((int) view.getTag());
                if (view != draggedView) {
                    if (hoveredView != null) {
                        ViewPropertyAnimator animator = hoveredView.animate();
                        animator.alpha(1).setDuration(300)
                                .setListener(hoverAnimationListener);
                    }
                    hoveredView = view;
                    ViewPropertyAnimator animator = hoveredView.animate();
                    animator.alpha(0.5f).setDuration(300)
                            .setListener(hoverAnimationListener);
                }
                    }
                break;
            // Signal to the view that the dragged item has exited its drag area
            case DragEvent.ACTION_DRAG_EXITED:
                // Leaving a page restores whichever page is dimmed and clears the hover target.
                if (hoveredView != null) {
                    hoveredView.animate().alpha(1).setDuration(200)
                            .setListener(hoverAnimationListener);
                    hoveredView = null;
                }
                break;
            // Signal to the view that the user has released the dragged item over it
            case DragEvent.ACTION_DROP:
                // A drop reaches only the page under the release point. The local draggedPosition
                // hides the field and is read from the dragged view's tag. For example, dropping
                // page 0 on page 2 calls moveItem(0, 2).
                draggedView.setAlpha(1);
                draggedView.invalidate();
                dragActive = false;
                int draggedPosition = (int) draggedView.getTag();
                int droppedPosition = (int) view.getTag();
                moveItem(draggedPosition, droppedPosition);

                break;
            // Signal to the view that the drag and drop operation has concluded
            case DragEvent.ACTION_DRAG_ENDED:
                // DRAG_ENDED reaches every listening page, so this runs once per page. Restoring
                // alpha and clearing the flag give the same result each time.
                draggedView.setAlpha(1);
                draggedView.invalidate();
                dragActive = false;
                if (hoveredView != null)
                    hoveredView.animate().alpha(1).setDuration(300)
                            .setListener(hoverAnimationListener);
                break;
        }
        return true;
    }

    /**
     * The target index counts after the removal. For example, [A,B,C,D] with moveItem(0, 2)
     * removes A to give [B,C,D], then inserts at 2 to give [B,C,A,D]. The callback gets the new
     * index.
     */
    public void moveItem(int from, int to) {
        BizItem item = items.remove(from);
        items.add(to, item);
        callback.onItemChanged(this, to);

    }

    /**
     * Appends the item and reports its index, which is the last one.
     */
    public void addItem(BizItem item) {
        items.add(item);
        callback.onItemChanged(this, items.size()-1);
    }

    /**
     * Replaces the item at the position: the new item is inserted, then the old item, shifted to
     * position+1, is removed. For example, [A,B,C] with insertItem(X, 1) gives [A,X,B,C], then
     * [A,X,C]. The position must be below the list size for the removal to find an element.
     */
    public void insertItem(BizItem item, int position) {
        items.add(position,item);
        items.remove(position+1);
        callback.onItemChanged(this, position);
    }


    /**
     * Told of every list change made by this adapter; onItemChanged and onItemRemoved pass the
     * adapter and the affected index.
     */
    public interface DragCallback {
           void onItemChanged(DraggableImageAdapter adapter, int to);

        void onDragOver(int i);

        void onItemRemoved(DraggableImageAdapter draggableImageAdapter, int i);

        void onEmpty();
    }

    /**
     * Called when a page's change-image button is tapped, with that page's item and position.
     */
    public interface ItemClickListener {
        void onItemClick( BizItem item, int position);
    }

    @Override
    public int getItemPosition(Object object){
        // Treating every page as changed makes the pager destroy and rebuild each page on
        // notifyDataSetChanged, so the position tags are re-read from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



}
