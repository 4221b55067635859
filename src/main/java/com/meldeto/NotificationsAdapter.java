/*
 * Lists the personal zone's notifications, always inflating one fixed card through an inflater the
 * caller supplies. The click listener receives the notification plus the holder's adapter
 * position, read when the tap happens.
 */
package com.meldeto;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTNotificationObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The personal zone's notification inbox on the personal_zone_push_layout card: message and send
 * time. A tap reports the notification and its position.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.PushViewHolder> {

    private final ArrayList<PTNotificationObject> notifications;
    private final LayoutInflater inflater;
    private final OnNotificationClickListener listener;

    public NotificationsAdapter(ArrayList<PTNotificationObject> notifications, LayoutInflater inflater,
                                OnNotificationClickListener listener) {
        this.notifications = notifications;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushViewHolder(inflater.inflate(R.layout.personal_zone_push_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final PushViewHolder holder, int position) {
        final PTNotificationObject item = notifications.get(position);
        holder.messageText.setText(item.getMessage());
        holder.timeText.setText(item.getSendTime());
        // Because the position is read at tap time, it follows insertions or removals made after
        // binding; while the holder is being removed it can be -1 (NO_POSITION).
        holder.itemView.setOnClickListener(v -> listener.onNotificationClick(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(PTNotificationObject notification, int position);
    }

    static class PushViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timeText;

        /**
         * Both views are looked up once, when the card is inflated.
         */
        PushViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.txtMess);
            timeText = (TextView) itemView.findViewById(R.id.txtTime);
        }
    }
}
