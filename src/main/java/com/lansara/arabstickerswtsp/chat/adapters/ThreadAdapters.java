/*
 * Lists message threads in a RecyclerView and opens MessagesActivity for the tapped one. Every row
 * uses thread_row. bindThread sets the thread's name and installs a click listener, which passes
 * the thread's document ID and name as the "thread_id" and "text" extras.
 */
package com.lansara.arabstickerswtsp.chat.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lansara.arabstickerswtsp.R;
import com.lansara.arabstickerswtsp.chat.MessagesActivity;
import com.lansara.arabstickerswtsp.chat.models.MessageThread;

import java.util.ArrayList;

public class ThreadAdapters extends RecyclerView.Adapter {

    Context context;
    ArrayList<MessageThread> threads;

    public ThreadAdapters(Context context, ArrayList<MessageThread> threads) {
        this.context = context;
        this.threads = threads;
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThreadViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThread((ThreadViewHolder) holder, position);
    }

    /**
     * position is final so the anonymous listener can capture it. The listener looks the thread up
     * again when clicked, so it gets whatever item is at that index at that moment. This relies on
     * the list still having that index.
     */
    public void bindThread(ThreadViewHolder holder, final int position) {
        holder.mThreadText.setText(threads.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessagesActivity.class);
                intent.putExtra("thread_id", threads.get(position).getDocID());
                intent.putExtra("text", threads.get(position).getName());
                context.startActivity(intent);
            }
        });
    }


    /**
     * viewType is not used, since getItemViewType is not overridden and every row shares one
     * layout.
     */
    public ThreadViewHolder createThreadViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.thread_row, parent, false);
        return new ThreadViewHolder(layout);
    }


    class ThreadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textView3)
        TextView mThreadText;
        ThreadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
