/*
 * Lists app pages in a draggable RecyclerView through the draglistview base adapter. Each row
 * shows the page name, its mobile name, an icon fetched from the stored storage URL, and a visible
 * or hidden style. Tapping a row's visibility icon stores that page, position and row view, then
 * asks a new FormBuilder to set the module to the opposite visibility. FormBuilder reports back
 * through onResult with request code 310. On success, the stored row is restyled and the page's
 * active flag is flipped; on failure, the listener is told. Because the selection lives in adapter
 * fields, only the most recent tap is tracked until its result arrives.
 */
package com.meldeto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BizData;
import com.biz.dataManagement.PTBizModData;
import com.galvotec.FormBuilder;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import devTools.AppUtils;
import devTools.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live in the base class's mItemList, and the adapter is also the FormBuilder callback for
 * visibility changes.
 */
@SuppressLint({"ParserError", "ParserError"})
public class PageListAdapter extends DragItemAdapter<PTBizModData, PageListAdapter.PageViewHolder> implements FormBuilder.Callback {
	// The fields selectedPosition, selectedPage, selectedView and formBuilder are set when a
	// visibility icon is tapped and read when onResult arrives.
	private int selectedPosition;
	private PTBizModData selectedPage;
	private View selectedView;
	private FormBuilder formBuilder;

	public interface PageActionListener {
		void onPageActionFailed(PTBizModData page, int code, String message);
	}
	
	// Handed to each FormBuilder created on a visibility tap, so it is set from outside before the
	// icons are used.
	public BizData dataSource;
	public boolean enabled = false;
	public boolean locked = false;
	private Activity activity;
	private ImageLoader imageLoader;
	private final PageActionListener pageActionListener;
    // The drag handle view id and the long-press flag are passed to every view holder's base
    // constructor to set how dragging starts.
    private int dragHandleId;

    private boolean dragOnLongPress;
	// Read when a row is bound, so a change shows only after the rows are bound again.
	public boolean showDragHandles;

	@Override
	public void onBindViewHolder(PageViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// The row position is captured in bind's click listeners, so it stays as bound until the
		// row is bound again.
		holder.bind(mItemList.get(position), pageActionListener, position);
	}

	@Override
	public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.list_selector_app_page, viewGroup, false);
		return new PageViewHolder(view);
	}

	/**
	 * Constructor
	 * @param activity {@link Activity} instance
	 * @param list ArrayList of pages to display
	 * @param dragHandleId id of the view used as drag handle
	 * @param dragOnLongPress whether dragging starts on a long press
	 * @param pageActionListener {@link PageActionListener} the listener to invoke when an action has been carried out
	 */
	public PageListAdapter(Activity activity, ArrayList<PTBizModData> list, int dragHandleId, boolean dragOnLongPress,
						   PageActionListener pageActionListener) {
		this.activity = activity;
		this.pageActionListener = pageActionListener;
		this.dragHandleId = dragHandleId;
        this.dragOnLongPress = dragOnLongPress;
		imageLoader = new ImageLoader(this.activity);
        setItemList(list);
	}

	@Override
	public long getUniqueItemId(int position) {
		// The page id string is parsed as the row's unique id; an id that isn't numeric throws
		// NumberFormatException.
		return Long.parseLong((mItemList.get(position)).getBizModId());
	}

	@Override
	public int getItemCount() {
		return mItemList.size();
	}

	@Override
	public void onResult(int requestCode, Object result) {
		// Only request code 310 is handled; results with any other code are ignored.
		switch (requestCode) {
			case 310:
				((MyApp) activity).hideLoading();
				try {
					JSONObject resultJson = new JSONObject(result.toString());
					// A "code" of "1" counts as success. Any other code sends the server's message
					// to the listener with code -2.
					if(resultJson.getString("code").equals("1")){
						TextView title = selectedView.findViewById(R.id.listTitle);
						TextView description = selectedView.findViewById(R.id.listDescription);
						ImageView visibleImage = selectedView.findViewById(R.id.visibleImage);
						ImageView levelIcon = selectedView.findViewById(R.id.levelIcon);

						// Restyles the stored row at once and flips the model flag: an active page
						// turns inactive with the disabled look, and the reverse.
						// notifyDataSetChanged then rebinds every row from the flipped flag.
						if(selectedPage.isActive()){
							visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.not_visible));
							selectedView.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back_disabled));
							title.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
							description.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
							AppUtils.tintImage(levelIcon, ContextCompat.getColor(activity, R.color.admindisabled));
							selectedPage.setActive(false);
						}else{
							visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visible));
							selectedView.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back));
							title.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
							description.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
							AppUtils.tintImage(levelIcon, ContextCompat.getColor(activity, R.color.adminBlack));
							selectedPage.setActive(true);
						}
						notifyDataSetChanged();

					}else{
						pageActionListener.onPageActionFailed(selectedPage, -2, resultJson.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed result is only printed; the row and the page keep their old
					// state.
					e.printStackTrace();
				}

				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// All rows share a single view type.
		return 401;
	}

    class PageViewHolder extends DragItemAdapter.ViewHolder {

        TextView title;
        TextView description;
        ImageView dragImage, visibleImage;
        RelativeLayout contentWrapper;
        ImageView levleIcon;

        PageViewHolder(final View itemView) {
            // The base holder sets up dragging from the handle id and the long-press flag.
            super(itemView, dragHandleId, dragOnLongPress);
            title = (TextView) itemView.findViewById(R.id.listTitle);
            description = (TextView) itemView.findViewById(R.id.listDescription);
            dragImage = (ImageView) itemView.findViewById(R.id.dragImage);
            visibleImage = (ImageView) itemView.findViewById(R.id.visibleImage);
            levleIcon = (ImageView) itemView.findViewById(R.id.levelIcon);
            contentWrapper =  itemView.findViewById(R.id.contentWrapper);
        }

        void bind(final PTBizModData bizMod, final PageActionListener pageActionListener, final int position) {
            title.setText(bizMod.getBizModName());
            description.setText(bizMod.getBizModMobileName());
            AppUtils.tintImage(dragImage, ContextCompat.getColor(activity, R.color.newsUpBotBackground));
            // The handle is tinted on every bind but shown only when showDragHandles is set.
            if(!showDragHandles){
                dragImage.setVisibility(View.GONE);
            }else{
                dragImage.setVisibility(View.VISIBLE);
            }
            // The icon URL joins the storageUrl preference with the page id. For example, a
            // storage URL of S and an id of 7 give S/images/mobile_modules/mod7.png.
            Picasso.with(activity).load(String.format("%s/images/mobile_modules/mod%s.png", AppUtils.getPreference("storageUrl", activity), bizMod.getBizModId())).into(levleIcon);
            // Both branches set every styled view, so a recycled row shows no leftover state from
            // an earlier page.
            if(bizMod.isActive()){
                visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visible));
                AppUtils.tintImage(visibleImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
                contentWrapper.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back));
                title.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                description.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                AppUtils.tintImage(levleIcon, ContextCompat.getColor(activity, R.color.adminBlack));
            }else {
                visibleImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.not_visible));
                AppUtils.tintImage(visibleImage, ContextCompat.getColor(activity, R.color.adminBlueDark));
                contentWrapper.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_pages_back_disabled));
                title.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                description.setTextColor(ContextCompat.getColor(activity, R.color.admindisabled));
                AppUtils.tintImage(levleIcon, ContextCompat.getColor(activity, R.color.admindisabled));
            }


            // A page whose id is "1" gets no visibility icon, so its visibility can't be toggled
            // from this list.
            if(bizMod.getBizModId().equals("1"))
                visibleImage.setVisibility(View.GONE);
            else
                visibleImage.setVisibility(View.VISIBLE);

            // Tapping the row body calls onPageActionFailed with the row position in the code
            // argument and an empty message.
            contentWrapper.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      pageActionListener.onPageActionFailed(bizMod, position, "");
                                                  }
                                             }
			);
			visibleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the selection that onResult will restyle, then requests the opposite
					// visibility. For example, an active page sends "0" and an inactive page sends
					// "1".
					selectedPage = bizMod;
					selectedPosition = position;
					selectedView = contentWrapper;
					formBuilder = new FormBuilder(activity, dataSource, PageListAdapter.this);
					formBuilder.setModuleVisibility(bizMod.getBizModId(), bizMod.isActive() ? "0" : "1");
				}
			});

        }

		@Override
		public  boolean onItemLongClicked(View view){
			return true;
		}

	}
}
