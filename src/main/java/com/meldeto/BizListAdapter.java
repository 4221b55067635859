/*
 * Builds the rows of a RecyclerView from a list of PTBizLevelData items, using a folder row for
 * type-0 items in gallery lists and a regular item row for everything else. onCreateViewHolder
 * picks the layout from getItemViewType, and onBindViewHolder hands each item to the matching
 * holder's bind, which fills text, images, reviews and click callbacks. Colours for every row are
 * read from the theme object in DataManager.bizSession at bind time. The public flags listType,
 * loadImages and showReviews are read during bind, so they take effect for rows bound after they
 * are set. Both holders share the adapter's ImageLoader, animations and listeners.
 */
package com.meldeto;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageLoader;

public class BizListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One loader serves every holder and is created in the constructor from the activity.
     */
    public ImageLoader imageLoader;
    public boolean loadImages;
    /**
     * Compared as a string: "4" and "24" switch rows to gallery formatting, where "4" counts
     * photos and albums and "24" counts videos and handles YouTube items.
     */
    public String listType = "0";
    /**
     * Only shows the rating row for items whose type is 1 and whose layout has a rating bar.
     */
    public boolean showReviews;
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;
    private Activity activity;
    private ArrayList<PTBizLevelData> items = null;
    private int itemLayoutId;
    /**
     * Rotates from 0 to 3 degrees about the view's centre; the constructor sets 500 ms, linear
     * timing and fill-after so the card stays tilted when the animation ends.
     */
    private RotateAnimation firstTiltAnimation = new RotateAnimation(0, 3, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Same setup as the first tilt but ends at 6 degrees, so the two back cards fan out at
     * different angles.
     */
    private RotateAnimation secondTiltAnimation = new RotateAnimation(0, 6, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Highest position that has run the tilt animation; starting at -1 lets position 0 animate on
     * first bind. The value only grows, so rows scrolled back into view are shown already tilted.
     */
    private int lastAnimatedPosition = -1;

    // data is passed into the constructor
    public BizListAdapter(Activity act, ArrayList<PTBizLevelData> data, int itemLayout, ItemClickListener clickListener,
                          ItemLongClickListener longListener) {
        // The list is kept by reference, not copied; the count, ids and rows all read from it.
        items = data;
        activity = act;
        this.clickListener = clickListener;
        this.longClickListener = longListener;
        itemLayoutId = itemLayout;

        imageLoader = new ImageLoader(act);

        firstTiltAnimation.setStartOffset(0);
        firstTiltAnimation.setDuration(500);
        firstTiltAnimation.setFillAfter(true);
        firstTiltAnimation.setInterpolator(new LinearInterpolator());

        secondTiltAnimation.setStartOffset(0);
        secondTiltAnimation.setDuration(500);
        secondTiltAnimation.setFillAfter(true);
        secondTiltAnimation.setInterpolator(new LinearInterpolator());

    }

    // 0 is a folder row in gallery lists, 1 a regular item row
    @Override
    public int getItemViewType(int position) {
        // Both conditions are needed: an item of type 0 in list "24" gives 0 (folder), while the
        // same item in list "1" gives 1 (regular row).
        if (items.get(position).getLdItemType() == 0 && (listType.equals("4") || listType.equals("24"))) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // getItemViewType returns only 0 or 1; type 0 uses the fixed folder layout and type 1 uses
        // the layout id passed to the constructor.
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.list_folder, parent, false);
                viewHolder = new FolderViewHolder(v1);
                break;
            case 1:
                View v2 = inflater.inflate(itemLayoutId, parent, false);
                viewHolder = new ItemViewHolder(v2);
                break;
            default:
                View v = inflater.inflate(itemLayoutId, parent, false);
                viewHolder = new ItemViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PTBizLevelData item = items.get(position);

        // The holder's class decides which bind runs, so the view type and holder class must stay
        // paired as in onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(item, clickListener, longClickListener, position);
        }

        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind(item, clickListener, longClickListener, position);
        }

    }

    @Override
    public long getItemId(int position) {

        // Row ids come from the item; RecyclerView uses them only when stable ids are enabled on
        // the adapter.
        return items.get(position).getLdRowId();
    }

    // total number of rows
    @Override
    public int getItemCount() {

        return items.size();
    }

    public interface ItemLongClickListener {
        void onItemLongClick(PTBizLevelData item);
    }

    public interface ItemClickListener {
        void onItemClick(PTBizLevelData item);
    }

    // stores and recycles views as they are scrolled off screen
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        TextView descriptionText;
        ImageView imageButton;
        ImageView playOnVideo;
        ImageView shareVideo;
        LinearLayout separatorLayout;
        public RelativeLayout cellLayout;
        LinearLayout itemSpace;
        LinearLayout firstBackImage;
        LinearLayout secondBackImage;
        LinearLayout flashOnImage;
        RatingBar ratingBar;
        LinearLayout reviewWrapper;
        TextView totalReviews;

        /**
         * Row layouts differ, so findViewById returns null for views a layout lacks; bind
         * null-checks several of these fields before use.
         */
        ItemViewHolder(View itemView) {
            super(itemView);

            cellLayout = (RelativeLayout) itemView.findViewById(R.id.cellLayout);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
            imageButton = (ImageView) itemView.findViewById(R.id.imgButton);
            playOnVideo = (ImageView) itemView.findViewById(R.id.playOnVideo);
            shareVideo = (ImageView) itemView.findViewById(R.id.shareVideo);
            separatorLayout = (LinearLayout) itemView.findViewById(R.id.listSaperator);
            itemSpace = (LinearLayout) itemView.findViewById(R.id.itemSpace);
            firstBackImage = (LinearLayout) itemView.findViewById(R.id.firstBackImage);
            secondBackImage = (LinearLayout) itemView.findViewById(R.id.secondBackImage);
            flashOnImage = (LinearLayout) itemView.findViewById(R.id.flahOnImage);
            ratingBar = (RatingBar) itemView.findViewById(R.id.reviewScore);
            reviewWrapper = (LinearLayout) itemView.findViewById(R.id.reviewWrapper);
            totalReviews = (TextView) itemView.findViewById(R.id.totalReviews);

        }

        void bind(final PTBizLevelData data, final ItemClickListener clickListener, final ItemLongClickListener longClickListener,
                  int position) {

            // A layout that has firstBackImage is taken to also have secondBackImage and
            // flashOnImage, as those are used here without a null check.
            if (firstBackImage != null) {
                // YouTube items in video lists drop the stacked back cards and show play and share
                // icons instead; every other row shows the cards and hides those icons.
                if (listType.equals("24") && data.getSource().equals("YouTube")) {
                    firstBackImage.setVisibility(View.GONE);
                    secondBackImage.setVisibility(View.GONE);

                    if (playOnVideo != null) {
                        playOnVideo.setVisibility(View.VISIBLE);
                    }

                    if (shareVideo != null) {
                        shareVideo.setVisibility(View.VISIBLE);
                    }

                } else {
                    firstBackImage.setVisibility(View.VISIBLE);
                    secondBackImage.setVisibility(View.VISIBLE);

                    if (playOnVideo != null) {
                        playOnVideo.setVisibility(View.GONE);
                    }

                    if (shareVideo != null) {
                        shareVideo.setVisibility(View.GONE);
                    }

                    // animate the tilted back images only the first time a row appears
                    if (position > lastAnimatedPosition) {
                        // Rotation is reset to 0 because a recycled view may still hold the static
                        // 3 and 6 degree angles set by the else branch.
                        firstBackImage.setRotation(0);
                        secondBackImage.setRotation(0);
                        firstBackImage.startAnimation(firstTiltAnimation);
                        secondBackImage.startAnimation(secondTiltAnimation);
                        lastAnimatedPosition = position;
                    } else {
                        // Rows already animated skip the animation but get the same end angles (3
                        // and 6 degrees), so scrolling back keeps the look without replaying it.
                        firstBackImage.clearAnimation();
                        secondBackImage.clearAnimation();
                        firstBackImage.setRotation(3);
                        secondBackImage.setRotation(6);
                    }


                    // The later setColor(Color.WHITE) replaces the theme fill, so the cards end up
                    // white with a 1 px faded theme-colour-2 stroke; one drawable instance backs
                    // both cards.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                    shape.setStroke(1, AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                    shape.setColor(Color.WHITE);

                    AppUtils.setBackground(firstBackImage, shape);

                    AppUtils.setBackground(secondBackImage, shape);

                }

                // Runs for every row whose layout has the back cards, including the YouTube case.
                flashOnImage.setBackgroundColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            }

            // Trims the header and turns backslash-escaped quotes into plain ones, for example
            // Joe\'s becomes Joe's and \"Top\" becomes "Top".
            String header = data.getLdHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if (shareVideo != null) {
                // The share icon is an SVG from the theme's template folder under the themeUrl
                // preference, passed with theme colour 4 and a 36 by 36 size and the theme folder
                // as cache path.
                imageLoader.loadSvg(String.format("%s/templates/%s/share.svg", AppUtils.getPreference("themeUrl", activity), ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                        "share.svg", shareVideo, String.format("theme/%s", ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeName()),
                        ((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4(), 36, 36);

                // The link rides on the view's tag so the click handler reads the link of
                // whichever item is bound when tapped, not one captured earlier.
                shareVideo.setTag(data.getMdLink());
                shareVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String link = v.getTag().toString();

                        // The header is used as both title and text and the link twice, in the
                        // order openShareDialog expects.
                        AppUtils.openShareDialog(activity, header, link, header, link);
                    }
                });
            }

            if (separatorLayout != null) {
                separatorLayout.setBackgroundColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            }

            // A blank header hides the text view; gallery lists use theme colour 4 and other lists
            // colour 2.
            if (!header.equals("")) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(header);

                if (listType.equals("4") || listType.equals("24")) {
                    headerText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                } else {
                    headerText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }
            } else {
                headerText.setVisibility(View.GONE);
            }

            // Replaces the description with counts in gallery lists: a YouTube or Gallery item in
            // list "4" shows media count and photos, a Gallery item in list "24" media count and
            // videos, and any other source album counts; e.g. list "24", 3 albums and 12 videos
            // gives "(3 albums, 12 videos)" with the resource texts.
            String description = data.getLdDesc().trim();
            if (data.getSource().equals("YouTube") || data.getSource().equals("Gallery")) {

                if (listType.equals("4")) {
                    description = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.photos));
                } else if (listType.equals("24") && !data.getSource().equals("YouTube")) {
                    description = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }

            } else {
                if (listType.equals("4")) {
                    description = String.format("(%s %s)", data.getMdAlbums(), activity.getResources().getString(R.string.albums));
                }
                if (listType.equals("24")) {
                    description = String.format("(%s %s, %s %s)", data.getMdAlbums(), activity.getResources().getString(R.string.albums), data.getMediaCount(),
                            activity.getResources().getString(R.string.videos));
                }
            }

            // Unescaped after the count text is chosen, so a plain description gets the same quote
            // cleanup as the header.
            description = description.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if (!description.equals("")) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(description);
                if (listType.equals("4") || listType.equals("24")) {
                    descriptionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor4()));
                } else {
                    descriptionText.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
                }
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // A blank icon falls back to the item's fallback image, and the chosen name is trimmed
            // before the empty check below.
            String imageName = (data.getLdIcon().trim().equals("")) ? data.getFallbackImage() : data.getLdIcon();
            imageName = imageName.trim();

            // Gallery rows load at 200 by 124 and other rows at 100 by 100, each from the
            // bizImages path of the paptapUrl preference and cached under the business id.
            if (listType.equals("4") || listType.equals("24")) {
                if (!imageName.equals("")) {
                    imageLoader.loadImage(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", activity), imageName),
                            imageName), activity, imageButton, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 200, 124, true);
                } else {
                    if (!listType.equals("4") && data.getSource().equals("YouTube")) {

                        imageButton.setImageResource(R.drawable.gallery_placeholder);
                    } else {
                        imageButton.setImageResource(R.drawable.gallery_placeholder);
                    }

                }
            } else {

                // With loadImages off the image is hidden and an optional spacer is shown; this
                // branch never sets the image visible again.
                if (loadImages) {
                    if (!imageName.equals("")) {
                        imageLoader.loadImage(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", activity),
                                imageName), imageName), activity, imageButton,
                                String.format("bizImages/%s", DataManager.bizSession.getBizid()), 100, 100, false);
                    } else {
                        imageButton.setImageResource(R.drawable.list_no_image);
                    }
                } else {
                    imageButton.setVisibility(View.GONE);
                    if (itemSpace != null) {
                        itemSpace.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Shown only when all three hold; otherwise the wrapper, if present, is hidden. The
            // review score must be a numeric string, as Float.parseFloat throws
            // NumberFormatException otherwise.
            if (ratingBar != null && data.getLdItemType() == 1 && showReviews) {
                reviewWrapper.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.parseFloat(data.getMdReviewScore()));
                // Layer 0 of the stars' progress drawable takes faded theme colour 2 and layer 2
                // theme colour 3; layer 1 keeps its own colour.
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(0).setColorFilter(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()),
                        PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(2).setColorFilter(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()),
                        PorterDuff.Mode.SRC_ATOP);
                // With reviews the count shows as "(5)" beside the stars; with zero the no-reviews
                // text replaces it and the stars are hidden.
                if (data.getReviewCount() > 0) {
                    totalReviews.setText(String.format("(%s)", data.getReviewCount()));
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    totalReviews.setText(activity.getResources().getString(R.string.no_reviews));
                    ratingBar.setVisibility(View.GONE);
                }
                totalReviews.setTextColor(AppUtils.getFadedColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));

            } else {
                if (reviewWrapper != null) {
                    reviewWrapper.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on each bind so the callback always receives the item now in
            // this row, not the one the view held before recycling.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickListener.onItemClick(data);

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    longClickListener.onItemLongClick(data);

                    // Returning false leaves the long press unconsumed, so the click listener can
                    // also fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Holder for folder rows, created only for view type 0. A blank header is cleared and a blank
     * description is hidden.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView descriptionText;
        ImageView itemImage;
        ImageView folderImage;

        public FolderViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
            folderImage = (ImageView) itemView.findViewById(R.id.folderImage);
            itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
        }

        public void bind(final PTBizLevelData data, final ItemClickListener clickListener, final ItemLongClickListener longClickListener,
                         int position) {

            // Same quote cleanup as regular rows; a blank header sets empty text instead of hiding
            // the view, so the row keeps its height.
            String header = data.getLdHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if (!header.equals("")) {
                headerText.setText(header);
                headerText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            } else {
                headerText.setText("");
            }

            // Uses the same count rules as regular rows, but the text is always coloured with
            // theme colour 2.
            String description = data.getLdDesc().trim();
            if (data.getSource().equals("YouTube") || data.getSource().equals("Gallery")) {

                if (listType.equals("4")) {
                    description = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.photos));
                } else if (listType.equals("24") && !data.getSource().equals("YouTube")) {
                    description = String.format("(%s %s)", data.getMediaCount(), activity.getResources().getString(R.string.videos));
                }

            } else {
                if (listType.equals("4")) {
                    description = String.format("(%s %s)", data.getMdAlbums(), activity.getResources().getString(R.string.albums));
                }
                if (listType.equals("24")) {
                    description = String.format("(%s %s, %s %s)", data.getMdAlbums(), activity.getResources().getString(R.string.albums), data.getMediaCount(),
                            activity.getResources().getString(R.string.videos));
                }
            }

            description = description.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

            if (!description.equals("")) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(description);
                descriptionText.setTextColor(Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2()));
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // The folder icon is multiplied by theme colour 3, so its light parts take the theme
            // colour and dark parts stay dark.
            AppUtils.tintImage(folderImage, Color.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor3()), PorterDuff.Mode.MULTIPLY);

            String imageName = (data.getLdIcon().trim().equals("")) ? data.getFallbackImage() : data.getLdIcon();
            imageName = imageName.trim();

            // Type 0 holders are only created for lists "4" and "24", so this load runs unless
            // listType changes after the holder is made.
            if (listType.equals("4") || listType.equals("24")) {
                if (!imageName.equals("")) {
                    imageLoader.loadImage(AppUtils.buildImageUrl(String.format("%s/bizImages/%s", AppUtils.getPreference("paptapUrl", activity), imageName),
                            imageName), activity, itemImage, String.format("bizImages/%s", DataManager.bizSession.getBizid()), 200, 124, true);
                } else {
                    itemImage.setImageResource(R.drawable.gallery_placeholder);
                }
            }

            // Click and long-click are rebound per bind for the same recycling reason as regular
            // rows; the long press is likewise left unconsumed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(data);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    longClickListener.onItemLongClick(data);
                    return false;
                }
            });
        }
    }

}
