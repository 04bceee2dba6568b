/*
 * Binds History records to list items showing title, artist, status, an optional cover image and a
 * formatted date and time. Each record's date_time value is turned into a Date and formatted when
 * its row is bound.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.History;
import com.b2m.musicstreamer.viewholders.HistoryViewHolder;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryListRecyclerAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

    private List<History> mHistories;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HistoryListRecyclerAdapter(List<History> histories, Context context) {
        mHistories = histories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        History history = mHistories.get(position);
        holder.mTv_song_title.setText(history.getTitle());
        holder.mTv_song_artist.setText(history.getArtist());
        holder.mTv_status.setText(history.getStatus());
        // The cover is requested only when a URL is present; otherwise a recycled row gets the
        // default image back.
        if (history.getImage_url() != null) {
            Glide.with(mContext).load(history.getImage_url()).into(holder.mImageView);
        } else {
            Glide.with(mContext).load(R.drawable.default_image).into(holder.mImageView);
        }
        // The pattern gives the short weekday, day of month, short month name, four-digit year and
        // 12-hour clock time with an AM or PM marker, in the device's default locale.
        DateFormat simple = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aaa");
        // The Date constructor reads the value as milliseconds since the epoch.
        Date result = new Date(history.getDate_time());
        holder.mTv_date_time.setText(simple.format(result));
    }

    @Override
    public int getItemCount() {
        return mHistories.size();
    }
}
