/*
 * Shows a caller-owned list of push notifications in any row layout the caller names, as long as
 * that layout has the txtMess, txtTime and btn_details views. Each bind sets the message and send
 * time and wires two listeners to the same notification object: one on the whole row, one on the
 * details view.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTNotificationObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * Push messages of the notifications module: message and send time. A tap on the row goes to the
 * click listener, a tap on its details button to the action listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.PushViewHolder> {

    private final Context context;
    private final ArrayList<PTNotificationObject> notifications;
    private final int itemLayoutId;
    private final OnItemClickListener clickListener;
    private final OnItemActionListener actionListener;

    public NotificationAdapter(Context context, ArrayList<PTNotificationObject> notifications, int itemLayout,
                               OnItemClickListener clickListener, OnItemActionListener actionListener) {
        this.context = context;
        this.notifications = notifications;
        // The layout id comes from the caller; a layout missing any of the three views leaves a
        // null field, and binding then throws a NullPointerException.
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(PushViewHolder holder, int position) {
        final PTNotificationObject item = notifications.get(position);
        holder.messageText.setText(item.getMessage());
        holder.timeText.setText(item.getSendTime());
        // Both lambdas capture the item, not the position, and are replaced on each bind, so a
        // recycled row never reports an earlier notification.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
        // The details view has its own click listener, so its taps reach the action listener
        // rather than the row's click listener.
        holder.detailsButton.setOnClickListener(v -> actionListener.onItemAction(item));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PTNotificationObject item);
    }

    public interface OnItemActionListener {
        void onItemAction(PTNotificationObject item);
    }

    static class PushViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timeText;
        TextView detailsButton;

        PushViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.txtMess);
            timeText = (TextView) itemView.findViewById(R.id.txtTime);
            // The cast is to TextView, so a Button also works here, since it is a TextView
            // subclass.
            detailsButton = (TextView) itemView.findViewById(R.id.btn_details);
        }
    }
}
