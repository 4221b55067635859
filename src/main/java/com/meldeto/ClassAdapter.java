package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BizSettings;
import com.galvotec.MeetingApi;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The admin's list of classes, one title and description per row. A tap reports action code 0,
 * which the listener takes as "open the class for editing"; the row's buttons hide (or show) and
 * delete the class through MeetingApi, a deletion reported as -1.
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassViewHolder> {

    private final Context context;
    private final ArrayList<BizSettings> classes;
    private final int itemLayoutId;
    private final ClassActionListener listener;

    public ClassAdapter(Context context, ArrayList<BizSettings> classes, int itemLayout, ClassActionListener listener) {
        this.context = context;
        this.classes = classes;
        this.itemLayoutId = itemLayout;
        this.listener = listener;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        final BizSettings item = classes.get(position);
        holder.headerText.setText(item.getName());
        holder.descriptionText.setText(item.getDescription());
        holder.itemView.setOnClickListener(v -> listener.onAction(item, 0, null));
        // the class is hidden (or shown again) or deleted here; a deleted class leaves the list
        holder.hideButton.setText(item.isPinned() ? R.string.admin_hide : R.string.admin_show);
        holder.hideButton.setOnClickListener(v -> new MeetingApi((Activity) context, (requestCode, result) -> {
            ((com.lormeDex.MyApp) context).hideLoading();
            item.setPinned(!item.isPinned());
            notifyDataSetChanged();
        }).hideClass(item.getClassId(), item.isPinned() ? "0" : "1"));
        holder.deleteButton.setOnClickListener(v -> new MeetingApi((Activity) context, (requestCode, result) -> {
            ((com.lormeDex.MyApp) context).hideLoading();
            classes.remove(item);
            notifyDataSetChanged();
            listener.onAction(item, -1, null);
        }).deleteClass(item.getClassId()));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /**
     * actionCode -1 means deleted, -2 an error whose text names a string resource, -3 not
     * deletable; any other code opens the item.
     */
    public interface ClassActionListener {
        void onAction(BizSettings item, int actionCode, String error);
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView descriptionText;
        TextView hideButton;
        TextView deleteButton;

        ClassViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
            hideButton = (TextView) itemView.findViewById(R.id.hideButton);
            deleteButton = (TextView) itemView.findViewById(R.id.deleteButton);
        }
    }
}
