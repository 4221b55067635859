package com.meldeto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.dataManagement.BizSettings;
import com.paptap.pt393041.R;

import java.util.ArrayList;

/**
 * The admin's list of classes, one title and description per row. A tap reports action code 0,
 * which the listener takes as "open the class for editing".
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

        ClassViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.txtHeader);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
        }
    }
}
