/*
 * Displays tracks from one of three lists in the rows used for local audio, choosing the first
 * list that is non-null and non-empty in the order Audio, FavoriteAudio, AudioLocal.
 * onBindViewHolder and getItemCount both follow that order, so the row count and the bound data
 * come from the same list. Titles and artists longer than 14 characters are cut to 13 plus "...",
 * and remote and favorite tracks also get a cover image through Glide. Taps on the play and delete
 * buttons pass the row position to an iTrackListListener, or show a toast when none is set.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.Audio;
import com.b2m.musicstreamer.models.AudioLocal;
import com.b2m.musicstreamer.models.FavoriteAudio;
import com.b2m.musicstreamer.viewholders.LocalAudioItemViewHolder;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.util.List;

public class TrackListRecyclerAdapter extends RecyclerView.Adapter<LocalAudioItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private List<Audio> mAudioList;
    private List<FavoriteAudio> mFavoriteAudios;
    private List<AudioLocal> mAudioLocals;


    private iTrackListListener mITrackListListener;

    public void setITrackListListener(iTrackListListener listener) {
        mITrackListListener = listener;
    }

    /**
     * Any list may be null or empty; if several are non-empty, only the first in the order audio,
     * favorites, local is shown, so an empty audio list and three favorites give three favorite
     * rows.
     */
    public TrackListRecyclerAdapter(List<Audio> audioList, List<FavoriteAudio> favoriteAudios, List<AudioLocal> localAudios, Context context) {
        mAudioList = audioList;
        mFavoriteAudios = favoriteAudios;
        mAudioLocals = localAudios;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LocalAudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_local_audo_item, parent, false);
        return new LocalAudioItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalAudioItemViewHolder holder, final int position) {

        if (mAudioList != null && mAudioList.size() > 0) {
            Audio audio = mAudioList.get(position);
            if (audio.getTitle().length() <= 14) {
                holder.mTv_song_title.setText(audio.getTitle());
            } else {
                holder.mTv_song_title.setText(audio.getTitle().substring(0, 13) + "...");
            }

            if (audio.getArtist().length() <= 14) {
                holder.mTv_song_artist.setText(audio.getArtist());
            } else {
                holder.mTv_song_artist.setText(audio.getArtist().substring(0, 13) + "...");
            }

            // Hidden here and made visible in the other two branches, so a recycled holder always
            // gets the state that matches the list in use.
            holder.mImv_song_delete_btn.setVisibility(View.GONE);

            Glide.with(mContext)
                    .load(audio.getImage_url())
                    .into(holder.mImv_song_image);

        } else if (mFavoriteAudios != null && mFavoriteAudios.size() > 0) {
            FavoriteAudio audio = mFavoriteAudios.get(position);
            if (audio.getTitle().length() <= 14) {
                holder.mTv_song_title.setText(audio.getTitle());
            } else {
                holder.mTv_song_title.setText(audio.getTitle().substring(0, 13) + "...");
            }

            if (audio.getArtist().length() <= 14) {
                holder.mTv_song_artist.setText(audio.getArtist());
            } else {
                holder.mTv_song_artist.setText(audio.getArtist().substring(0, 13) + "...");
            }

            holder.mImv_song_delete_btn.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(audio.getImage_url())
                    .into(holder.mImv_song_image);


        } else if (mAudioLocals != null && mAudioLocals.size() > 0) {

            // Local tracks load no cover image here, unlike the other two branches.
            AudioLocal audio = mAudioLocals.get(position);
            if (audio.getTitle().length() <= 14) {
                holder.mTv_song_title.setText(audio.getTitle());
            } else {
                holder.mTv_song_title.setText(audio.getTitle().substring(0, 13) + "...");
            }

            if (audio.getArtist().length() <= 14) {
                holder.mTv_song_artist.setText(audio.getArtist());
            } else {
                holder.mTv_song_artist.setText(audio.getArtist().substring(0, 13) + "...");
            }

            holder.mImv_song_delete_btn.setVisibility(View.VISIBLE);


        }


        // position is the one bound here, so the listener receives the index into whichever list
        // was chosen above.
        holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mITrackListListener != null) {
                    mITrackListListener.onClickItem(position);
                } else {
                    Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Removing the item is left to the listener; this adapter only reports the position.
        holder.mImv_song_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mITrackListListener != null) {
                    mITrackListListener.onDeleteItem(position);
                } else {
                    Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // Same priority as onBindViewHolder: a non-empty audio list wins, then a non-empty
        // favorites list.
        if (mAudioList != null && mAudioList.size() > 0)
            return mAudioList.size();

        if (mFavoriteAudios != null && mFavoriteAudios.size() > 0)
            return mFavoriteAudios.size();

        // The local list's size is returned even when it is empty, giving 0, the same as the final
        // fallback when all three lists are null.
        if (mAudioLocals != null)
            return mAudioLocals.size();

        return 0;
    }

    /**
     * onDeleteItem can only be reached from favorite and local rows, since audio rows hide the
     * delete button.
     */
    public interface iTrackListListener {
        void onClickItem(int position);

        void onDeleteItem(int position);
    }
}
