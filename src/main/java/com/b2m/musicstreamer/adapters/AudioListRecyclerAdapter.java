/*
 * Shows a list of songs, either online Audio items or saved FavoriteAudio items, each with a
 * title, artist, cover image and play, pause and download buttons. The online list takes
 * precedence: it is bound whenever it is non-null and non-empty, and otherwise the favourites list
 * is bound. mPrevisionPlayOrPauseIndex marks the row that shows the pause icon; it starts from
 * Utils.getCurrentAudioIndex and is written back through Utils.setCurrentAudioIndex when play is
 * pressed. Play and download clicks are forwarded by position to the iAudioListAdapter listener.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.Audio;
import com.b2m.musicstreamer.models.FavoriteAudio;
import com.b2m.musicstreamer.utils.Utils;
import com.b2m.musicstreamer.viewholders.AudioItemViewHolder;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.util.List;

public class AudioListRecyclerAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {
    private List<Audio> mOnlineAudios;
    private List<FavoriteAudio> mFavoriteAudios;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Position of the row that shows the pause icon instead of play; -1 means no row is marked.
     * The field is public, so code holding the adapter can read or change it.
     */
    public int mPrevisionPlayOrPauseIndex = -1;
    /**
     * Receives play and download events by list position; it is set through setIAudioListAdapter.
     */
    private iAudioListAdapter mIAudioListAdapter;
    public void setIAudioListAdapter(iAudioListAdapter mIAudioListAdapter) {
        this.mIAudioListAdapter = mIAudioListAdapter;
    }
    public interface iAudioListAdapter{
        void onPlaySong(int index);
        void onDownloadSong(int index);
    }
    public AudioListRecyclerAdapter(List<Audio> onlineAudios, List<FavoriteAudio> favoriteAudios, Context context) {
        mOnlineAudios = onlineAudios;
        mFavoriteAudios = favoriteAudios;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Starts from Utils.getCurrentAudioIndex, the counterpart of the setCurrentAudioIndex call
        // in the play handlers.
        this.mPrevisionPlayOrPauseIndex = Utils.getCurrentAudioIndex(mContext);

    }

    @Override
    public AudioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_audio_item, parent, false);
        return new AudioItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioItemViewHolder holder, final int current_position) {
        // Both branches below repeat the same binding. getItemCount picks the list the same way,
        // so a non-null but empty online list falls back to favourites.
        if (mOnlineAudios != null && mOnlineAudios.size() > 0) {


            final Audio audio = mOnlineAudios.get(current_position);
            // Titles of up to 14 characters are shown whole; a 20-character title becomes its
            // first 13 characters plus "...". The artist line below uses the same rule.
            if (audio.getTitle().length() <=14)
                holder.mTv_song_title.setText(audio.getTitle());
            else
                holder.mTv_song_title.setText(audio.getTitle().substring(0, 13) + "...");
            if (audio.getArtist().length() <= 14)
                holder.mTv_song_artist.setText(audio.getArtist());
            else
                holder.mTv_song_artist.setText(audio.getArtist().substring(0, 13) + "...");
            Glide.with(mContext).load(audio.getImage_url()).into(holder.mImv_song_image);
            // Every bind sets both icons, because a recycled holder may still show the state of
            // another row.
            if (mPrevisionPlayOrPauseIndex!=current_position){
                holder.mImv_song_play_btn.setVisibility(View.VISIBLE);
                holder.mImv_song_pause_btn.setVisibility(View.GONE);
            }else{
                holder.mImv_song_play_btn.setVisibility(View.GONE);
                holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
            }
            holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing and re-inserting the previously marked song leaves the list
                    // unchanged but makes RecyclerView rebind that row. The rebind runs on a later
                    // layout pass, after mPrevisionPlayOrPauseIndex has been set to the clicked
                    // position below, so the old row then shows the play icon again. With -1 no
                    // row was marked, and an index past the end of this list came from another
                    // list; either way this step is skipped.
                    if (mPrevisionPlayOrPauseIndex>=0 && mPrevisionPlayOrPauseIndex<mOnlineAudios.size()) {

                        Audio removeSong = mOnlineAudios.get(mPrevisionPlayOrPauseIndex);
                        mOnlineAudios.remove(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRemoved(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mOnlineAudios.size());
                        mOnlineAudios.add(mPrevisionPlayOrPauseIndex, removeSong);
                        AudioListRecyclerAdapter.this.notifyItemInserted(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mOnlineAudios.size());

                    }
                    // The clicked row switches to the pause icon at once, and the new index is
                    // stored through Utils before the listener is told to play.
                    mPrevisionPlayOrPauseIndex = current_position;
                    holder.mImv_song_play_btn.setVisibility(View.GONE);
                    holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
                    Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex,mContext);
                    if (mIAudioListAdapter != null) {
                        mIAudioListAdapter.onPlaySong(current_position);
                    } else {
                        Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.mImv_song_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // current_position is the position this holder was bound with, captured as a
                    // final parameter.
                    mIAudioListAdapter.onDownloadSong(current_position);
                }
            });


        } else if (mFavoriteAudios != null && mFavoriteAudios.size() > 0) {

            final FavoriteAudio favoriteaudio = mFavoriteAudios.get(current_position);
            if (favoriteaudio.getTitle().length() <= 14)
                holder.mTv_song_title.setText(favoriteaudio.getTitle());
            else
                holder.mTv_song_title.setText(favoriteaudio.getTitle().substring(0, 13) + "...");
            if (favoriteaudio.getArtist().length() <= 14)
                holder.mTv_song_artist.setText(favoriteaudio.getArtist());
            else
                holder.mTv_song_artist.setText(favoriteaudio.getArtist().substring(0, 13) + "...");
            Glide.with(mContext).load(favoriteaudio.getImage_url()).into(holder.mImv_song_image);
            if (mPrevisionPlayOrPauseIndex != current_position) {
                holder.mImv_song_play_btn.setVisibility(View.VISIBLE);
                holder.mImv_song_pause_btn.setVisibility(View.GONE);
            } else {
                holder.mImv_song_play_btn.setVisibility(View.GONE);
                holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
            }

            holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same remove and re-insert refresh as in the online branch, applied to
                    // the favourites list.
                    if (mPrevisionPlayOrPauseIndex >= 0 && mPrevisionPlayOrPauseIndex < mFavoriteAudios.size()) {
                        FavoriteAudio removeSong = mFavoriteAudios.get(mPrevisionPlayOrPauseIndex);
                        mFavoriteAudios.remove(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRemoved(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mFavoriteAudios.size());
                        mFavoriteAudios.add(mPrevisionPlayOrPauseIndex, removeSong);
                        AudioListRecyclerAdapter.this.notifyItemInserted(mPrevisionPlayOrPauseIndex);
                        AudioListRecyclerAdapter.this.notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mFavoriteAudios.size());
                    }
                    mPrevisionPlayOrPauseIndex = current_position;
                    holder.mImv_song_play_btn.setVisibility(View.GONE);
                    holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
                    Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex,mContext);
                    if (mIAudioListAdapter != null) {
                        mIAudioListAdapter.onPlaySong(current_position);
                    } else {
                        Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.mImv_song_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIAudioListAdapter.onDownloadSong(current_position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A non-empty online list decides the count. Favourites are counted only when the online
        // list is null or empty, and with neither list the count is 0.
        if (mOnlineAudios != null && mOnlineAudios.size() > 0)
            return mOnlineAudios.size();
        else if (mFavoriteAudios != null)
            return mFavoriteAudios.size();
        else
            return 0;
    }
}
