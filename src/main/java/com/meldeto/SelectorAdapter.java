/*
 * An adapter for a draggable RecyclerView list that shows BizItem rows in one of three modes,
 * fixed by whichever constructor is used. Mode 1 shows edit and delete controls that report to an
 * ActionListener. Mode 2 adds a switch per row that reports to a SwitchListener. Mode 3 makes each
 * row clickable through an ItemClickListener. One view type is used for every row: it picks the
 * layout in onCreateViewHolder and the BizItem subclass that ItemViewHolder.bind casts to. A
 * delete tap stores the row position in removePosition and passes animationListener to the
 * ActionListener; when that animation ends, the item is removed and the list redrawn.
 */
package com.meldeto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizFlaggedItem;
import com.biz.dataManagement.BizItem;
import com.biz.dataManagement.BizSection;
import com.biz.dataManagement.ExpiringItem;
import com.biz.dataManagement.LinkedContentElement;
import com.biz.dataManagement.LinkedImageElement;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import devTools.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SelectorAdapter extends DragItemAdapter<BizItem, SelectorAdapter.ItemViewHolder> {


    /**
     * Backing rows for count, binding and ids; the constructors hand this same list object to the
     * drag library through setItemList.
     */
    ArrayList<BizItem> items;


    /**
     * Single view type returned for every position, so all rows share one layout and one binding
     * branch.
     */
    private int viewType2;
    // 1 = editable (action listener), 2 = switch, 3 = clickable
    private int mode;
    /**
     * Row height in pixels from getHeightForType; onClick multiplies it by the row count to get
     * the scroll value passed to showMenu.
     */
    private int itemHeight;
    private ActionListener actionListener;
    LayoutInflater inflater;
    /**
     * Index of the row whose delete button was tapped last, read by animationListener when the
     * removal animation ends.
     */
    private int removePosition;
    /**
     * Prefixed to every price shown, e.g. "$" and "8" give "$8".
     */
    private String priceSymbol;
    private ItemClickListener clickListener;
    private SwitchListener switchListener;
    private Animation.AnimationListener animationListener;
    /**
     * Pixel sizes for the row icon, converted once from dp; bind applies them only outside mode 1
     * and for view types other than 4.
     */
    public final int marginLeft = AppUtils.dpToPx(16);
    public final int imageWidth = AppUtils.dpToPx(69);
    public final int imageHeight = AppUtils.dpToPx(47);
    public final int smallMargin = AppUtils.dpToPx(10);
    public boolean draggable = false;


    /**
     * This interface handles events of the remove and action buttons
     */
    public interface ActionListener {
        /**
         * scroll is itemHeight times one less than the row count, and listener is the adapter's
         * animationListener, whose end callback removes the row at removePosition.
         */
        void showMenu(View v, int scroll, int mode, Animation.AnimationListener listener);

        /**
         * where holds screen coordinates for view type 4, is null for type 6, and holds the item's
         * adapter position as its only element for types 5 and 7.
         */
        void showSelector(View view, BizItem item, int viewType, int[] where);
    }

    public interface SwitchListener {
        /**
         * onOFF is the switch state read after the tap has toggled it.
         */
        void onSwitchClicked(BizItem item, int position, boolean onOFF);
    }

    public interface ItemClickListener {
        void onItemClicked(BizItem item);
    }


    /**
     * This constructor is used to create selector with switchButton at end
     *
     * @param list      list of data
     * @param inflater  used for inflating the layout
     * @param viewType  type of view
     * @param _symbol   price symbol
     * @param listener0 listener interface for switch clicks
     */
    public SelectorAdapter(ArrayList<BizItem> list, LayoutInflater inflater, int viewType, String _symbol, SwitchListener listener0) {
        // items and the drag library's list are the same object here, so removals through either
        // one are seen by both.
        items = list;
        viewType2 = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 2;
        itemHeight = getHeightForType(viewType);
        priceSymbol = _symbol;
        switchListener = listener0;
    }


    /**
     * This constructor is used to create selector with edit/delete icon at end
     *
     * @param list      list of data
     * @param inflater  used for inflating the layout
     * @param viewType  type of view
     * @param _symbol   price symbol
     * @param listener0 listener interface for remove and action buttons
     */
    public SelectorAdapter(ArrayList<BizItem> list, LayoutInflater inflater, int viewType, String _symbol, ActionListener listener0) {
        items = list;
        viewType2 = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 1;
        actionListener = listener0;
        itemHeight = getHeightForType(viewType);
        priceSymbol = _symbol;
        // This listener removes from the list passed to this constructor, not from whatever items
        // holds later, and then redraws every row.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list.remove(removePosition);
                SelectorAdapter.this.notifyDataSetChanged();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    /**
     * This constructor is used to create selector with select on item click
     *
     * @param list      list of data
     * @param inflater  used for inflating the layout
     * @param viewType  type of view
     * @param _symbol   price symbol
     * @param listener0 listener interface for item clicks
     */
    public SelectorAdapter(ArrayList<BizItem> list, LayoutInflater inflater, int viewType, String _symbol, ItemClickListener listener0) {
        items = list;
        viewType2 = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 3;
        itemHeight = getHeightForType(viewType);
        priceSymbol = _symbol;
        clickListener = listener0;
    }


    /**
     * Passing true swaps in a listener that removes from the current items field; passing false
     * keeps the existing listener, which is null unless the mode 1 constructor set it. Either way
     * the list is handed to the drag library again and every row is redrawn.
     */
    public void setRemoveAnimation(boolean isDeleteHidden) {

        if (isDeleteHidden) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    items.remove(removePosition);
                    SelectorAdapter.this.notifyDataSetChanged();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }


        setItemList(items);
        notifyDataSetChanged();
    }


    /**
     * Maps a view type to its row height in pixels, e.g. type 4 gives 194 dp converted to pixels,
     * and any type outside 1 to 7 gives 120 dp.
     */
    public int getHeightForType(int viewType) {
        switch (viewType) {
            case 1:
                return AppUtils.dpToPx(130);
            case 2:
                return AppUtils.dpToPx(140);
            case 3:
                return AppUtils.dpToPx(135);
            case 4:
                return AppUtils.dpToPx(194);
            case 5:
                return AppUtils.dpToPx(139);
            case 6:
                return AppUtils.dpToPx(138);
            case 7:
                return AppUtils.dpToPx(166);
            default:
                return AppUtils.dpToPx(120);
        }
    }


    /**
     * Only replaces the field; the drag library's list and the mode 1 removal listener still refer
     * to the previous list, and nothing is redrawn.
     */
    public void setItems(ArrayList<BizItem> items) {
        this.items = items;
    }


    @Override
    public long getUniqueItemId(int position) {
        // The row id comes from the item's code via Integer.valueOf, so the drag library tells
        // rows apart by code, and a code that is not numeric throws here.
        return Integer.valueOf(items.get(position).getCode());
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 5, 6 and 7 share the service layout, types 1, 2, 3 and 10 share the product
        // layout, type 4 uses the class layout, and any other value uses the default layout.
        switch (viewType) {
            case 4:
                view = inflater.inflate(R.layout.list_selector_class, parent, false);
                break;
            case 5:
            case 7:
                view = inflater.inflate(R.layout.list_selector_service, parent, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.list_selector_service, parent, false);
                break;
            case 1:
            case 2:
            case 3:
            case 10:
                view = inflater.inflate(R.layout.list_selector_product, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.list_selector_default, parent, false);
                break;
        }
        return new ItemViewHolder(view, viewType);
    }


    /**
     * Replaces the element at position: for [a, b, c], bind(x, 1) first gives [a, x, b, c] and
     * then removes index 2, leaving [a, x, c]. position must be below the list size, or the remove
     * call throws.
     */
    public void bind(BizItem item, int position) {
        items.add(position, item);
        items.remove(position + 1);
    }

    public int getItemHeight() {
        return itemHeight;
    }


    @Override
    public int getItemViewType(int position) {
        // Ignores position, because every row uses the view type given to the constructor.
        return viewType2;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The drag library's own binding runs first, then the row's views are filled from the item
        // at the same index.
        super.onBindViewHolder(holder, position);
        holder.bind(items.get(position), position);
    }


    /**
     * Holds the views for one row; which of them are looked up depends on the view type, so fields
     * for other types stay null.
     */
    public class ItemViewHolder extends DragItemAdapter.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        TextView titleText;
        TextView descriptionText;
        ImageView levelIcon;
        TextView disconnectButton;
        int viewType;
        LinearLayout separatorLine;
        TextView additionalInfo;
        TextView additionalInfo2;
        ConstraintLayout contentWrapper;
        SwitchCompat connectSwitch;
        ImageView dragImage;
        TextView withLabel, withName, durationLabel, actionButton, priceText, notesText;
        ImageView withIcon;
        ViewStub expirationStub;
        ConstraintLayout productSelected;
        ColorStateList defaultInfoColors;


        ItemViewHolder(View itemView, int viewType) {
            // The dragImage view is given to the drag library as the drag handle, with false for
            // the library's long-press flag.
            super(itemView, R.id.dragImage, false);
            contentWrapper = itemView.findViewById(R.id.contentWrapper);
            // The holder is stored on its own root view so onClick can get it back from the delete
            // button's grandparent.
            itemView.setTag(this);
            // The separator is looked up only outside mode 1, which matches bind touching it only
            // outside mode 1.
            if (mode != 1)
                separatorLine = itemView.findViewById(R.id.seperateLine);
            titleText = itemView.findViewById(R.id.listTitle);
            descriptionText = itemView.findViewById(R.id.listDescription);
            levelIcon = itemView.findViewById(R.id.levelIcon);
            disconnectButton = itemView.findViewById(R.id.disconnectBtn);
            this.viewType = viewType;
            additionalInfo = itemView.findViewById(R.id.itemAdditionalInfo);
            // The layout's original text colors are kept so a price row can go back to them after
            // a reused row was colored red.
            if (additionalInfo != null)
                defaultInfoColors = additionalInfo.getTextColors();
            additionalInfo2 = itemView.findViewById(R.id.itemAdditionalInfo2);
            connectSwitch = itemView.findViewById(R.id.connectSwitch);
            dragImage = itemView.findViewById(R.id.dragImage);
            // Only view types 1 to 7 get their extra views here; types 10 and others keep those
            // fields null.
            switch (viewType) {
                case 1:
                case 2:
                case 3:
                    expirationStub = itemView.findViewById(R.id.stub_expiration);
                    break;
                case 4:
                    actionButton = itemView.findViewById(R.id.actionBtn);
                    withName = itemView.findViewById(R.id.withName);
                    durationLabel = itemView.findViewById(R.id.durationLabel);
                    withLabel = itemView.findViewById(R.id.withLabel);
                    priceText = itemView.findViewById(R.id.priceText);
                    break;
                case 5:
                case 6:
                case 7:
                    withName = itemView.findViewById(R.id.withName);
                    actionButton = itemView.findViewById(R.id.actionBtn);
                    withIcon = itemView.findViewById(R.id.withIcon);
                    notesText = itemView.findViewById(R.id.notes);
                    productSelected = itemView.findViewById(R.id.product_selected);
                    break;
            }
        }


        @SuppressLint("SetTextI18n")
        public void bind(BizItem item, int position) {
            titleText.setText(item.getLabel());
            if (descriptionText != null)
                descriptionText.setText(item.getUrl());

            // A name containing "http" is loaded as a formatted remote URL, one containing "file"
            // and a scheme separator as a URI string, and anything else as a local file path. All
            // are resized to 69 x 47 dp.
            if (item.getName().contains("http"))
                Picasso.with(PaptapApplication.getAppContext()).load(AppUtils.normalizeUrl(item.getName())).resize(imageWidth, imageHeight).into(levelIcon);
            else if (item.getName().contains("file") && item.getName().contains(":"))
                Picasso.with(PaptapApplication.getAppContext()).load(item.getName()).resize(imageWidth, imageHeight).into(levelIcon);
            else
                Picasso.with(PaptapApplication.getAppContext()).load(new File(item.getName())).resize(imageWidth, imageHeight).into(levelIcon);
            // Outside mode 1, and for every type except 4, the icon is set to 69 x 47 dp with a 16
            // dp left margin. Its top margin is 10 dp for type 6, which also drops the wrapper's
            // bottom margin to 0, and 16 dp otherwise. The wrapper cast needs a LinearLayout
            // parent in the type 6 layout.
            if (mode != 1 && viewType != 4) {
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).leftMargin = marginLeft;
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).height = imageHeight;
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).width = imageWidth;
                if (viewType == 6) {
                    ((LinearLayout.LayoutParams) contentWrapper.getLayoutParams()).bottomMargin = 0;
                    ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).topMargin = smallMargin;
                } else
                    ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).topMargin = marginLeft;
            }

            // In mode 1 only the delete button is wired, tagged with the row position that onClick
            // stores in removePosition.
            if (mode == 1) {
                disconnectButton.setOnClickListener(this);
                disconnectButton.setTag(position);
            } else {
                // Outside mode 1 the edit, delete and drag controls are hidden and the wrapper
                // background is cleared.
                if (actionButton != null)
                    actionButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.GONE);
                dragImage.setVisibility(View.GONE);
                contentWrapper.setBackgroundResource(0);
                // Mode 3 tags the wrapper with the item itself. Mode 2 shows the switch, checked
                // from isDeleted, and tags it with the position.
                if (mode == 3) {
                    contentWrapper.setOnClickListener(this);
                    contentWrapper.setTag(item);
                } else {
                    connectSwitch.setVisibility(View.VISIBLE);
                    connectSwitch.setChecked(item.isDeleted());
                    connectSwitch.setOnClickListener(this);
                    connectSwitch.setTag(position);
                }
                // The separator stays as the layout has it for view type 5 and is made visible for
                // every other type.
                if (viewType != 5)
                    separatorLine.setVisibility(View.VISIBLE);
            }
            // Each branch casts the item to the subclass its view type expects, so an item of
            // another class throws ClassCastException here.
            switch (viewType) {
                case 1:
                case 10:
                    LinkedContentElement linkedContentElement = ((LinkedContentElement) item);
                    if (descriptionText != null)
                        descriptionText.setVisibility(View.GONE);
                    additionalInfo.setVisibility(View.VISIBLE);
                    String price1 = linkedContentElement.getPrice();
                    String price2 = linkedContentElement.getOriginalPrice();
                    // When the prices differ, the current price is shown in red and the original
                    // is struck through: price "8" and original "10" with symbol "$" show a red
                    // "$8" and a struck "$10". Equal prices show one price in the saved default
                    // colors.
                    if (!price1.equals(price2)) {
                        additionalInfo2.setVisibility(View.VISIBLE);
                        additionalInfo.setText(priceSymbol + price1);
                        additionalInfo.setTextColor(PaptapApplication.getAppContext().getResources().getColor(R.color.red));
                        additionalInfo2.setText(priceSymbol + price2);
                        // setPaintFlags replaces all of the view's paint flags with strike-through
                        // alone.
                        additionalInfo2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        additionalInfo2.setVisibility(View.GONE);
                        additionalInfo.setTextColor(defaultInfoColors);
                        additionalInfo.setText(priceSymbol + price1);
                    }
                    break;
                case 3:
                    ExpiringItem expiringItem = (ExpiringItem) item;
                    descriptionText.setVisibility(View.VISIBLE);
                    additionalInfo.setVisibility(View.VISIBLE);
                    // Locale.US keeps the count in ASCII digits whatever the device locale.
                    additionalInfo.setText(String.format(Locale.US, "%d", expiringItem.getCount()));
                    additionalInfo2.setVisibility(View.GONE);
                    break;
                case 2:
                    BizFlaggedItem linkedContentElement1 = (BizFlaggedItem) item;
                    // A flagged item shows the expiration stub, and making a ViewStub visible
                    // inflates it the first time.
                    if (linkedContentElement1.isFlagged())
                        expirationStub.setVisibility(View.VISIBLE);
                    else
                        expirationStub.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.VISIBLE);
                    // setTextSize with one argument is in scaled pixels, so these are 14 sp and 12
                    // sp.
                    descriptionText.setTextSize(14);
                    // INVISIBLE rather than GONE keeps the first info view's space in the layout,
                    // while the second shows the extra value, a space and a fixed string.
                    additionalInfo.setVisibility(View.INVISIBLE);
                    additionalInfo2.setVisibility(View.VISIBLE);
                    additionalInfo2.setTextSize(12);
                    String text = "".concat((linkedContentElement1.getExtra())).concat(" ").concat(PaptapApplication.getAppContext().getString(R.string.menu_label_289));
                    additionalInfo2.setText(text);
                    break;
                case 4:
                    BizSection bizSection = ((BizSection) item);
                    if (mode == 1) {
                        Context context = PaptapApplication.getAppContext();
                        String[] dateTypes = {context.getString(R.string.menu_label_381), context.getString(R.string.menu_label_446),
                                context.getString(R.string.menu_label_447)};
                        // The duration is split on colons, and each part other than "0" is joined
                        // with the label at the same index. "2:0:3" gives the first label after 2,
                        // a comma, then the third label after 3. More than three parts would index
                        // past the three labels and throw.
                        String[] periods = bizSection.getDuration().split(":");
                        StringBuilder finalDuration = new StringBuilder();
                        for (int i = 0, l = periods.length; i < l; i++) {
                            if (!periods[i].equals("0")) {
                                if (finalDuration.length() > 0)
                                    finalDuration.append(",");
                                finalDuration.append(periods[i]).append(" ").append(dateTypes[i]);
                            }
                        }
                        // The built text is written back into the item's section id before it is
                        // shown, so the item itself is changed by binding.
                        bizSection.setSectionId(finalDuration.toString());
                        descriptionText.setText(bizSection.getSectionId());
                        additionalInfo2.setText(bizSection.getSectionTitle());
                    } else {
                        // Outside mode 1 the class row hides duration and description, shows the
                        // switch, and puts the page count in the second info view.
                        durationLabel.setVisibility(View.GONE);
                        descriptionText.setVisibility(View.GONE);
                        connectSwitch.setVisibility(View.VISIBLE);
                        additionalInfo.setText(PaptapApplication.getAppContext().getResources().getString(R.string.future_dates));
                        additionalInfo2.setText("" + bizSection.getPages().size());
                    }
                    // A weight of zero shows a fixed string instead of a price; any other weight
                    // is shown after the price symbol.
                    if (bizSection.getWeight() == 0)
                        priceText.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_270));
                    else
                        priceText.setText(priceSymbol + bizSection.getWeight());
                    withName.setText(item.getUrl());
                    actionButton.setTag(item);
                    actionButton.setOnClickListener(this);
                    break;
                case 5:
                    LinkedImageElement linkedImageElement = ((LinkedImageElement) item);
                    // The literal text "null" for the employee picture, rather than a null
                    // reference, selects the bundled avatar image.
                    if (!linkedImageElement.getEmployeePic().equals("null"))
                        Picasso.with(PaptapApplication.getAppContext()).load(AppUtils.normalizeUrl(linkedImageElement.getEmployeePic())).into(withIcon);
                    else
                        Picasso.with(PaptapApplication.getAppContext()).load(R.drawable.avatar).into(withIcon);
                    withName.setText(linkedImageElement.getEmployeeName());
                    // A price of zero shows a fixed string instead of a price.
                    if (linkedImageElement.getPrice() != 0)
                        additionalInfo.setText(priceSymbol + linkedImageElement.getPrice());
                    else
                        additionalInfo.setText(PaptapApplication.getAppContext().getString(R.string.menu_label_270));
                    notesText.setVisibility(View.GONE);
                    actionButton.setTag(item);
                    actionButton.setOnClickListener(this);
                    break;
                case 6:

                    withIcon.setVisibility(View.GONE);
                    withName.setVisibility(View.GONE);
                    LinkedContentElement linkedContentElement2 = ((LinkedContentElement) item);
                    // Only mode 3 shows the selected marker, visible when isDeleted is true.
                    if (mode == 3) {
                        if (item.isDeleted())
                            productSelected.setVisibility(View.VISIBLE);
                        else
                            productSelected.setVisibility(View.GONE);
                    }
                    additionalInfo.setVisibility(View.VISIBLE);
                    // price1 and price2 are the variables declared in the type 1 branch, reused
                    // because a switch body forms one block.
                    price1 = linkedContentElement2.getPrice();
                    price2 = linkedContentElement2.getOriginalPrice();
                    if (!price1.equals(price2)) {
                        additionalInfo2.setVisibility(View.VISIBLE);
                        additionalInfo.setText(priceSymbol + price1);
                        additionalInfo.setTextColor(PaptapApplication.getAppContext().getResources().getColor(R.color.red));
                        additionalInfo2.setText(priceSymbol + price2);
                        additionalInfo2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        additionalInfo2.setVisibility(View.GONE);
                        additionalInfo.setTextColor(defaultInfoColors);
                        additionalInfo.setText(priceSymbol + price1);
                    }
                    // Notes from the item description are shown only in mode 1; otherwise they
                    // stay as the layout or an earlier bind left them.
                    if (mode == 1) {
                        notesText.setVisibility(View.VISIBLE);
                        notesText.setText(linkedContentElement2.getDescription());
                    }
                    actionButton.setTag(item);
                    actionButton.setOnClickListener(this);
                    break;
                case 7:
                    // The employee icon, name and notes are made visible explicitly, since type 6
                    // binding hides the first two in the same layout.
                    withIcon.setVisibility(View.VISIBLE);
                    withName.setVisibility(View.VISIBLE);
                    notesText.setVisibility(View.VISIBLE);
                    linkedImageElement = ((LinkedImageElement) item);
                    if (!linkedImageElement.getEmployeePic().equals("null"))
                        Picasso.with(PaptapApplication.getAppContext()).load(AppUtils.normalizeUrl(linkedImageElement.getEmployeePic())).into(withIcon);
                    else
                        Picasso.with(PaptapApplication.getAppContext()).load(R.drawable.avatar).into(withIcon);
                    withName.setText(linkedImageElement.getEmployeeName());
                    if (linkedImageElement.getPrice() != 0)
                        additionalInfo.setText(priceSymbol + linkedImageElement.getPrice());
                    else
                        additionalInfo.setText(PaptapApplication.getAppContext().getString(R.string.menu_label_270));
                    notesText.setText(linkedImageElement.getNotes());
                    actionButton.setTag(item);
                    actionButton.setOnClickListener(this);
                    break;
                default:
                    break;
            }
        }


        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.disconnectBtn:
                    // The button's grandparent is the row root whose tag is this holder, so this
                    // depends on the button sitting two levels below the root. The row is kept
                    // from being recycled while the menu and removal animation run.
                    View tempView = (View) v.getParent().getParent();
                    ((ItemViewHolder) tempView.getTag()).setIsRecyclable(false);
                    removePosition = (int) v.getTag();
                    // For type 1 rows of 130 dp and four items, the scroll passed is 3 x 130 dp in
                    // pixels.
                    actionListener.showMenu(tempView, getItemHeight() * (items.size() - 1), viewType, animationListener);
                    break;
                case R.id.connectSwitch:
                    // The position comes from the tag set in bind, and isChecked is read after the
                    // tap has toggled the switch.
                    int position = (int) v.getTag();
                    BizItem item = items.get(position);
                    switchListener.onSwitchClicked(item, position, ((SwitchCompat) v).isChecked());
                    break;
                case R.id.contentWrapper:
                    clickListener.onItemClicked((BizItem) v.getTag());
                    break;
                case R.id.actionBtn:
                    // With no ActionListener, as in modes 2 and 3, the tap does nothing.
                    if (actionListener != null)
                        if (viewType == 4) {
                            int[] coordinates = new int[2];
                            ((View) v.getParent()).getLocationOnScreen(coordinates);
                            actionListener.showSelector((View) v.getParent(), (BizItem) v.getTag(), viewType, coordinates);
                        } else if (viewType == 6)
                            actionListener.showSelector(v, (BizItem) v.getTag(), viewType, null);
                        else if (viewType == 5 || viewType == 7)
                            actionListener.showSelector(v, (BizItem) v.getTag(), viewType, new int[]{getPositionForItem((BizItem) v.getTag())});
                    break;
                default:
                    break;
            }
        }


        /**
         * Switch changes reach the SwitchListener through onClick, because bind registers this
         * holder as the switch's click listener, not its checked-change listener.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }
}
