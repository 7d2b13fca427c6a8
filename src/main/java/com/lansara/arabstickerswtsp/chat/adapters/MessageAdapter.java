/*
 * Shows chat messages in a RecyclerView and picks a row layout by whether the sender matches the
 * user name held by UserSession. getItemViewType gives 10 or 20, createMessageViewHolder turns
 * that code into a layout, and bindMessage fills the holder's text and name from the same list
 * that getItemCount sizes. The adapter keeps the list it was given rather than a copy of it.
 */
package com.lansara.arabstickerswtsp.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.chat.session.UserSession;
import com.lansara.arabstickerswtsp.chat.models.Message;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Message> messages;

    public MessageAdapter(Context context, ArrayList<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 10 = message written by the current user, 20 = anyone else
    @Override
    public int getItemViewType(int position) {
       // Runs for each position. The message's username must be non-null because equals is called
       // on it. A null session name gives 20. For example, sender "sam" and session user "sam"
       // give 10.
       if (messages.get(position).getUsername().equals(UserSession.getInstance(context).getUsername())){
           return 10;
       }else {
           return 20;
       }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createMessageViewHolder only returns ThreadViewHolder.
        bindMessage((ThreadViewHolder) holder, position);

    }

    public void bindMessage(ThreadViewHolder holder, int position) {
        holder.mMessage.setText(messages.get(position).getText());
        holder.mName.setText(messages.get(position).getUsername());
    }


    public  ThreadViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // Code 10, the user's own message, gets message_row, and any other code, including 20,
        // gets out_message_row. The false argument lets the row take the parent's layout params
        // without attaching it, because RecyclerView attaches rows itself.
        if (viewType == 10){
            layout = LayoutInflater.from(context).inflate(R.layout.message_row, parent, false);
        }else {
            layout = LayoutInflater.from(context).inflate(R.layout.out_message_row, parent, false);
        }

        return new ThreadViewHolder(layout);
    }


    class ThreadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg)
        TextView mMessage;
        @BindView(R.id.name)
        TextView mName;
        ThreadViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills mMessage and mName from itemView, so both ids must exist in both
            // row layouts or binding throws.
            ButterKnife.bind(this, itemView);
        }
    }
}
