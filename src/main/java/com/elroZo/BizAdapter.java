/*
 * Lists BizDetails rows in a RecyclerView, inflating each row from the layout resource given to
 * the constructor, and turns choices in a per-row popup menu into calls on a BizActionListener
 * with the action "open", "uninstall" or "restore". The framework callbacks onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder. The public appSettings field must be
 * assigned before the first row binds, because each bind reads its theme color to tint the options
 * button.
 */
package com.elroZo;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.dataManagement.AppSettings;
import com.biz.dataManagement.BizDetails;
import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

public class BizAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<BizDetails> items = new ArrayList<>();
    private int itemLayoutRes;
    /**
     * Never set by the constructor; bind dereferences it, so a null value fails on the first row.
     */
    public AppSettings appSettings;
    public boolean enabled=false;
    private final BizActionListener actionListener;

    /**
     * Inner, not static, so bind can reach the adapter's activity and appSettings.
     */
    class BizViewHolder extends RecyclerView.ViewHolder  {
        ImageView icon;
        TextView name;
        TextView category;
        ImageView optionsButton;
        View itemView;

        BizViewHolder(View itemView){
            super (itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.bizIcon);
            this.name = (TextView) itemView.findViewById(R.id.bizName);
            this.category = (TextView) itemView.findViewById(R.id.bizCategory);
            this.optionsButton = (ImageView) itemView.findViewById(R.id.textViewOptions);
            this.itemView = itemView;
        }

        /**
         * position is captured when the row binds and passed unchanged to the listener at click
         * time.
         */
        void bind(final BizDetails details, final BizActionListener listener, final int position){

            this.name.setText(details.getName());
            this.category.setText(details.getCategory());
            Picasso.with(activity).load(details.getIconUrl()).into(icon);

            // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
            // parsed.
            AppUtils.tintImage(optionsButton, Color.parseColor(appSettings.getThemeColor()));

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PopupMenu supplies the inflated menu and the item listener; it is
                    // displayed through MenuPopupHelper below instead of popup.show().
                    PopupMenu popup = new PopupMenu(activity, optionsButton, Gravity.END);
                    popup.inflate(R.menu.favorites_actions);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu ids other than these three call nothing.
                            switch (item.getItemId()) {
                                case R.id.menuOpen:
                                    listener.onItemAction(details, position, "open");
                                    break;
                                case R.id.menuUninstall:
                                    listener.onItemAction(details, position, "uninstall");
                                    break;
                                case R.id.menuRestoreIcon:
                                    listener.onItemAction(details, position, "restore");
                                    break;
                            }
                            // Returns false, reporting the item as not consumed, after the
                            // listener has already run.
                            return false;
                        }
                    });

                    // The cast requires getMenu to return a MenuBuilder; the helper anchors the
                    // list to the options button.
                    MenuPopupHelper popupListMenu = new MenuPopupHelper(activity, (MenuBuilder) popup.getMenu(), optionsButton);
                    popupListMenu.show();
                }
            });
        }
    }

    public BizAdapter(Activity activity, ArrayList<BizDetails> items, int itemLayoutRes, BizActionListener actionListener){
        this.activity = activity;
        // The caller's list is kept by reference, so later changes to it are shown only after the
        // caller notifies the adapter.
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
        this.actionListener = actionListener;
    }

    public BizViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(this.itemLayoutRes, parent, false);
        return new BizViewHolder(view);
    }

    public void bindHolder(BizViewHolder holder, int position) {
        // position indexes items directly, so it must be below getItemCount.
        holder.bind(this.items.get(position), this.actionListener, position);
    }

    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BizViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface BizActionListener {
        void onItemAction(BizDetails details, int position, String action);
    }
}
