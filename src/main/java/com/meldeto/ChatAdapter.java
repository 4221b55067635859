package com.meldeto;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MessagesData;

import java.util.List;

/**
 * Chat rows: the message text over its time. The sender's own messages (direction "1" in admin
 * mode, "0" otherwise) sit at the end of the row, the other side's at the start. The placeholder
 * row with id -99 stays empty. The business id is not needed to draw a row.
 */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final List<MessagesData> messages;

    public ChatAdapter(Context context, List<MessagesData> messages, String bizId) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        MessagesData message = messages.get(position);
        TextView text = (TextView) row.findViewById(android.R.id.text1);
        TextView time = (TextView) row.findViewById(android.R.id.text2);

        if (message.getMessageId() == -99) {
            text.setText("");
            time.setText("");
            return row;
        }
        // Stored texts have their single quotes doubled; see ChatSync.saveMessages.
        text.setText(message.getMessageText().replace("''", "'"));
        time.setText(message.getMessageTimeStamp());

        String ownDirection = DataManager.accountInfo.isAdminMode() ? "1" : "0";
        int gravity = ownDirection.equals(message.getMessageDir()) ? Gravity.END : Gravity.START;
        text.setGravity(gravity);
        time.setGravity(gravity);
        return row;
    }
}
