/*
 * Looks up the child views of one stored-on-device song row once so the adapter can bind title,
 * artist and artwork. In place of a download button it holds a delete button, next to separate
 * play and pause views.
 */
package com.b2m.musicstreamer.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class LocalAudioItemViewHolder extends RecyclerView.ViewHolder {
    public TextView mTv_song_title, mTv_song_artist;
    public ImageView mImv_song_play_btn, mImv_song_pause_btn, mImv_song_image,mImv_song_delete_btn;
    public LocalAudioItemViewHolder(View itemView) {
        super(itemView);
        mTv_song_title = itemView.findViewById(R.id.song_title);
        mTv_song_artist=itemView.findViewById(R.id.song_artist);
        mImv_song_image=itemView.findViewById(R.id.song_image);
        mImv_song_play_btn=itemView.findViewById(R.id.song_play_btn);
        mImv_song_pause_btn=itemView.findViewById(R.id.song_pause_btn);
        mImv_song_delete_btn=itemView.findViewById(R.id.song_delete_btn);
    }
}
