/*
 * Holds one history row's image, title, artist, status and date-time views, looked up once when
 * the row is created, for an adapter to fill.
 */
package com.tallerio.official.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView mTv_song_title;
    public TextView mTv_song_artist;
    public ImageView mImageView;
    public TextView mTv_status;
    public TextView mTv_date_time;


    /**
     * Any id absent from the row layout leaves its field null.
     */
    public HistoryViewHolder(View itemView) {
        super(itemView);

        mImageView = itemView.findViewById(R.id.song_image);
        mTv_song_title = itemView.findViewById(R.id.song_title);
        mTv_song_artist = itemView.findViewById(R.id.song_artist);
        mTv_status = itemView.findViewById(R.id.status);
        mTv_date_time = itemView.findViewById(R.id.date_time);
    }
}
