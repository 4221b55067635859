/*
 * Binds the customer's booked meetings to rows of the caller's layout. Each bind writes the
 * meeting type, the start and end as date plus time, the address and the employee name into the
 * row's text views. It also sets a tap handler for the tap listener and a long-press handler for
 * the select listener. The holder looks up its five text views once, so the layout must contain
 * all five ids.
 */
package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.PTMeetingObject;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import devTools.AppUtils;

/**
 * The customer's booked meetings on the event_selector card: meeting type, start and end, place
 * and employee. A tap goes to the tap listener and a long press to the select listener.
 */
public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder> {

    private final Context context;
    private final ArrayList<PTMeetingObject> meetings;
    private final int itemLayoutId;
    private final OnMeetingSelectListener selectListener;
    /**
     * The constructor takes the select listener before the tap listener, so callers must pass them
     * in that order.
     */
    private final OnMeetingTapListener tapListener;

    public MeetingAdapter(Context context, ArrayList<PTMeetingObject> meetings, int itemLayout,
                          OnMeetingSelectListener selectListener, OnMeetingTapListener tapListener) {
        this.context = context;
        this.meetings = meetings;
        this.itemLayoutId = itemLayout;
        this.selectListener = selectListener;
        this.tapListener = tapListener;
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeetingViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        // The meeting is captured for both handlers at bind time, and a rebind replaces them along
        // with the texts.
        final PTMeetingObject meeting = meetings.get(position);
        holder.nameText.setText(meeting.getMeetingTypeName());
        // The timestamp goes through Long.valueOf twice, once for AppUtils.formatDate and once for
        // AppUtils.formatTime. The two results are joined with a single space.
        holder.fromText.setText(String.format("%s %s", AppUtils.formatDate(Long.valueOf(meeting.getStartTimeStamp())), AppUtils.formatTime(Long.valueOf(meeting.getStartTimeStamp()))));
        holder.toText.setText(String.format("%s %s", AppUtils.formatDate(Long.valueOf(meeting.getEndTimeStamp())), AppUtils.formatTime(Long.valueOf(meeting.getEndTimeStamp()))));
        holder.addressText.setText(meeting.getMeetingAddress());
        holder.withText.setText(meeting.getEmployeName());
        holder.itemView.setOnClickListener(v -> tapListener.onMeetingTapped(meeting));
        holder.itemView.setOnLongClickListener(v -> {
            selectListener.onMeetingSelected(meeting);
            // True consumes the long press, so selecting a meeting does not also count as a tap.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    public interface OnMeetingSelectListener {
        void onMeetingSelected(PTMeetingObject meeting);
    }

    public interface OnMeetingTapListener {
        void onMeetingTapped(PTMeetingObject meeting);
    }

    static class MeetingViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView fromText;
        TextView toText;
        TextView addressText;
        TextView withText;

        MeetingViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtEventName);
            fromText = (TextView) itemView.findViewById(R.id.txtDateFrom);
            toText = (TextView) itemView.findViewById(R.id.txtDateTo);
            addressText = (TextView) itemView.findViewById(R.id.txtAddressContent);
            withText = (TextView) itemView.findViewById(R.id.txtWithContent);
        }
    }
}
