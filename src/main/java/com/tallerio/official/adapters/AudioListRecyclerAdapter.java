/*
 * Adapts either an online Audio list or a FavoriteAudio list to song rows; binding uses the online
 * list when it is non-empty and otherwise the favorites. mPrevisionPlayOrPauseIndex marks the one
 * row that shows a pause button. It is seeded from the index Utils stored and saved back on every
 * play tap, so it survives recreating the adapter. Tapping play forces the previously active row
 * to rebind with a play button, marks the tapped row active, and forwards its position to
 * iAudioListAdapter. Download taps are forwarded to the same listener.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallerio.official.R;
import com.tallerio.official.models.Audio;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.utils.Utils;
import com.tallerio.official.viewholders.AudioItemViewHolder;

import java.util.List;

public class AudioListRecyclerAdapter extends RecyclerView.Adapter<AudioItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Position of the row showing the pause button; -1 means none. Compared against each bound
     * position to pick the play or pause icon.
     */
    public int mPrevisionPlayOrPauseIndex = -1;

    private List<Audio> mOnlineAudios;
    private List<FavoriteAudio> mFavoriteAudios;

    private iAudioListAdapter mIAudioListAdapter;

    /**
     * The first list becomes the online source and the second the favorites source, whatever the
     * parameter names say.
     */
    public AudioListRecyclerAdapter(List<Audio> audios, List<FavoriteAudio> online_audios, Context context) {
        mOnlineAudios = audios;
        mFavoriteAudios = online_audios;

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        // Restores the active row saved by an earlier play tap, so a new adapter highlights the
        // same position.
        mPrevisionPlayOrPauseIndex = Utils.getCurrentAudioIndex(mContext);
    }

    public void setIAudioListAdapter(iAudioListAdapter iAudioListAdapter) {
        this.mIAudioListAdapter = iAudioListAdapter;
    }

    @NonNull
    @Override
    public AudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_audio_item, parent, false);
        return new AudioItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull final AudioItemViewHolder holder, final int current_position) {

        // A null or empty online list falls through to the favorites list.
        if (mOnlineAudios != null && mOnlineAudios.size() > 0) {
            Audio audio_item = mOnlineAudios.get(current_position);

            // Titles and artists of up to 14 characters are shown whole. Longer ones keep 13
            // characters plus "...": a 20-character title becomes 16 characters.
            if (audio_item.getTitle().length() <= 14)
                holder.mTv_song_title.setText(audio_item.getTitle());
            else
                holder.mTv_song_title.setText(audio_item.getTitle().substring(0, 13) + "...");

            if (audio_item.getArtist().length() <= 14)
                holder.mTv_song_artist.setText(audio_item.getArtist());
            else
                holder.mTv_song_artist.setText(audio_item.getArtist().substring(0, 13) + "...");

            Glide.with(mContext).load(audio_item.getImage_url()).into(holder.mImv_song_image);

            // Only the row whose position matches the active index shows pause; all other rows,
            // including recycled ones, are reset to play.
            if (mPrevisionPlayOrPauseIndex != current_position) {
                holder.mImv_song_play_btn.setVisibility(View.VISIBLE);
                holder.mImv_song_pause_btn.setVisibility(View.GONE);
            } else {
                holder.mImv_song_play_btn.setVisibility(View.GONE);
                holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
            }

            holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing and re-inserting the old active item at the same index, with
                    // notifications, makes RecyclerView rebind that row. The rebind happens at the
                    // next layout, after the index below is updated, so the row then shows play.
                    // Example: active 2, tap row 5, row 2 rebinds with play. The bounds check
                    // skips this when the index is -1 or outside the list.
                    if (mPrevisionPlayOrPauseIndex >= 0 && mPrevisionPlayOrPauseIndex < mOnlineAudios.size()) {
                        int previsionPlayOrPauseIndex = mPrevisionPlayOrPauseIndex;
                        Audio removedAudio = mOnlineAudios.get(previsionPlayOrPauseIndex);
                        mOnlineAudios.remove(previsionPlayOrPauseIndex);
                        notifyItemRemoved(previsionPlayOrPauseIndex);
                        notifyItemRangeChanged(previsionPlayOrPauseIndex, mOnlineAudios.size());

                        mOnlineAudios.add(previsionPlayOrPauseIndex, removedAudio);
                        notifyItemInserted(previsionPlayOrPauseIndex);
                        notifyItemRangeChanged(previsionPlayOrPauseIndex, mOnlineAudios.size());
                    }

                    // current_position was captured when this row was bound.
                    mPrevisionPlayOrPauseIndex = current_position;

                    // The tapped holder is switched at once, without waiting for a rebind.
                    holder.mImv_song_play_btn.setVisibility(View.GONE);
                    holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);

                    // Persisted so the constructor of a later adapter can restore the same active
                    // row.
                    Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex, mContext);

                    if (mIAudioListAdapter != null)
                        mIAudioListAdapter.onPlaySong(current_position);
                    else
                        Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();

                }
            });

            holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            holder.mImv_song_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the bound position to the listener's download callback.
                    mIAudioListAdapter.onDownloadSong(current_position);
                }
            });
        } else if (mFavoriteAudios != null && mFavoriteAudios.size() > 0) {
            // Mirrors the online branch, using the favorites list for data, the active-row check
            // and the re-insert step.
            FavoriteAudio audio_item = mFavoriteAudios.get(current_position);

            if (audio_item.getTitle().length() <= 14)
                holder.mTv_song_title.setText(audio_item.getTitle());
            else
                holder.mTv_song_title.setText(audio_item.getTitle().substring(0, 13) + "...");

            if (audio_item.getArtist().length() <= 14)
                holder.mTv_song_artist.setText(audio_item.getArtist());
            else
                holder.mTv_song_artist.setText(audio_item.getArtist().substring(0, 13) + "...");

            Glide.with(mContext).load(audio_item.getImage_url()).into(holder.mImv_song_image);

            if (mPrevisionPlayOrPauseIndex != current_position) {
                holder.mImv_song_play_btn.setVisibility(View.VISIBLE);
                holder.mImv_song_pause_btn.setVisibility(View.GONE);
            } else {
                holder.mImv_song_play_btn.setVisibility(View.GONE);
                holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
            }

            holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same re-insert step as the online branch, bounded by the favorites list
                    // size.
                    if (mPrevisionPlayOrPauseIndex >= 0 && mPrevisionPlayOrPauseIndex < mFavoriteAudios.size()) {
                        int previsionPlayOrPauseIndex = mPrevisionPlayOrPauseIndex;
                        FavoriteAudio removedAudio = mFavoriteAudios.get(previsionPlayOrPauseIndex);
                        mFavoriteAudios.remove(previsionPlayOrPauseIndex);
                        notifyItemRemoved(previsionPlayOrPauseIndex);
                        notifyItemRangeChanged(previsionPlayOrPauseIndex, mFavoriteAudios.size());

                        mFavoriteAudios.add(previsionPlayOrPauseIndex, removedAudio);
                        notifyItemInserted(previsionPlayOrPauseIndex);
                        notifyItemRangeChanged(previsionPlayOrPauseIndex, mFavoriteAudios.size());
                    }

                    mPrevisionPlayOrPauseIndex = current_position;

                    holder.mImv_song_play_btn.setVisibility(View.GONE);
                    holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);

                    Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex, mContext);

                    if (mIAudioListAdapter != null)
                        mIAudioListAdapter.onPlaySong(current_position);
                    else
                        Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();

                }
            });

            holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            holder.mImv_song_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIAudioListAdapter.onDownloadSong(current_position);
                }
            });
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, an index into whichever list
     * is being shown.
     */
    public interface iAudioListAdapter {
        void onPlaySong(int pos);

        void onDownloadSong(int pos);
    }

    /**
     * A non-null online list is counted even when it is empty, so favorites rows appear only when
     * the online list is null. Two null lists give zero rows.
     */
    @Override
    public int getItemCount() {
        if (mOnlineAudios != null)
            return mOnlineAudios.size();
        if (mFavoriteAudios != null)
            return mFavoriteAudios.size();
        return 0;
    }
}
