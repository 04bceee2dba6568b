/*
 * Looks up the child views of one online song row once, when the holder is created, so the adapter
 * can bind title, artist and artwork and attach the download, play and pause button handlers
 * without repeated view searches.
 */
package com.b2m.musicstreamer.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class AudioItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mTv_song_title, mTv_song_artist;
    public ImageView mImv_song_download, mImv_song_play_btn, mImv_song_pause_btn, mImv_song_image;

    public AudioItemViewHolder(View itemView) {
        super(itemView);

        mTv_song_title = itemView.findViewById(R.id.song_title);
        mTv_song_artist = itemView.findViewById(R.id.song_artist);
        mImv_song_download = itemView.findViewById(R.id.song_download);
        mImv_song_play_btn = itemView.findViewById(R.id.song_play_btn);
        mImv_song_pause_btn = itemView.findViewById(R.id.song_pause_btn);
        mImv_song_image = itemView.findViewById(R.id.song_image);


    }
}
