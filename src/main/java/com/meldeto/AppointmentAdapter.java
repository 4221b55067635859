/*
 * Binds a caller-owned list of meeting slots to rows built from a caller-chosen layout.
 * onBindViewHolder writes the meeting type as the header and "date start - end" as the
 * description. The two flags from setDisplayFlags drop the header and the employee's name when
 * they would repeat on every row. Each bind attaches fresh tap and long-press handlers that pass
 * that row's meeting to the caller's listeners.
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
 * Rows of free appointment slots. Each row shows the meeting type over the slot's date, time and
 * employee; a tap goes to the click listener and a long press to the long-click listener.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.SlotViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied; getItemCount reads its size on each call, so the caller's
     * changes show after a notify.
     */
    private final ArrayList<PTMeetingObject> meetings;
    private final int itemLayoutId;
    private final ItemClickListener clickListener;
    private final ItemLongClickListener longClickListener;
    /**
     * Both flags start false, so the type and employee names are shown until setDisplayFlags is
     * called.
     */
    private boolean employeePreselected;
    private boolean meetingPreselected;

    public AppointmentAdapter(Context context, ArrayList<PTMeetingObject> meetings, int itemLayout,
                              ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.context = context;
        this.meetings = meetings;
        this.itemLayoutId = itemLayout;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * A preselected employee or meeting type is the same on every row, so its name is left out.
     */
    public void setDisplayFlags(boolean employeePreselected, boolean meetingPreselected) {
        // New flag values only reach rows bound afterwards; rows already on screen keep their text
        // until rebound.
        this.employeePreselected = employeePreselected;
        this.meetingPreselected = meetingPreselected;
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The given layout must contain txtHeader and txtDescription, which SlotViewHolder looks
        // up.
        return new SlotViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        final PTMeetingObject meeting = meetings.get(position);

        // With a preselected type the header is both emptied and removed from the layout, so no
        // blank line is left.
        holder.headerText.setText(meetingPreselected ? "" : meeting.getMeetingTypeName());
        holder.headerText.setVisibility(meetingPreselected ? View.GONE : View.VISIBLE);
        // The timestamps are stored as strings and parsed with Long.valueOf, which throws on
        // non-numeric text. The date and start time come from the start stamp and the end time
        // from the end stamp.
        String slot = String.format("%s %s - %s", AppUtils.formatDate(Long.valueOf(meeting.getStartTimeStamp())),
                AppUtils.formatTime(Long.valueOf(meeting.getStartTimeStamp())), AppUtils.formatTime(Long.valueOf(meeting.getEndTimeStamp())));
        // Without a preselected employee the text becomes "<date> <start> - <end>, <employee>".
        if (!employeePreselected) {
            slot = String.format("%s, %s", slot, meeting.getEmployeName());
        }
        holder.descriptionText.setText(slot);

        // Handlers are set on every bind, so a recycled row always reports the meeting it now
        // shows. Both listeners must be non-null by the time a row is tapped.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(meeting));
        holder.itemView.setOnLongClickListener(v -> {
            longClickListener.onItemLongClick(meeting);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    public interface ItemClickListener {
        void onItemClick(PTMeetingObject meeting);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(PTMeetingObject meeting);
    }

    /**
     * Looks up the two TextViews once per row view, so binding does not search the view tree
     * again.
     */
    static class SlotViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView descriptionText;

        SlotViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
