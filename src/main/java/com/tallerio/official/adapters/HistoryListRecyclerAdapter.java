/*
 * Shows playback history entries in a RecyclerView. Each bound row gets title, artist and status
 * text, an optional cover loaded by Glide, and a readable timestamp. Rows are HistoryViewHolder
 * instances over the history item layout, and the list size sets the row count.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallerio.official.R;
import com.tallerio.official.models.History;
import com.tallerio.official.viewholders.HistoryViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryListRecyclerAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
    private List<History> mHistories;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HistoryListRecyclerAdapter(List<History> mHistories, Context mContext) {
        this.mHistories = mHistories;
        this.mContext = mContext;
        this.mLayoutInflater =LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, final int current_position) {
            History history_current =mHistories.get(current_position);
            holder.mTv_song_title.setText(history_current.getTitle());
            holder.mTv_song_artist.setText(history_current.getArtist());
            holder.mTv_status.setText(history_current.getStatus());

            // Glide is called only when an image URL exists; a null URL skips loading altogether.
            if (history_current.getImage_url() != null)
                Glide.with(mContext)
                        .load(history_current.getImage_url())
                        .into(holder.mImageView);

            // Gives abbreviated weekday and month names, the day, a four-digit year and a 12-hour
            // clock with an AM/PM marker, all in the device's default locale.
            String pattern = "EEE, d MMM yyyy, hh:mm aaa";
            DateFormat df = new SimpleDateFormat(pattern);
            // The stored value goes to Date(long), so it is read as milliseconds since the epoch.
            // A new formatter is built on every bind.
            Date today = new Date(history_current.getDate_time());
            String todayAsString = df.format(today);
            holder.mTv_date_time.setText(todayAsString);
    }

    @Override
    public int getItemCount() {
        return mHistories.size();
    }
}
