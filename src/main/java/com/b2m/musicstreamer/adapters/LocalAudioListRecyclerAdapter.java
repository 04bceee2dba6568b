/*
 * Shows a list of AudioLocal tracks, one row per item, with the title and artist shortened to fit
 * and a play or pause button chosen by the index of the track marked as current. The starting
 * index is read from Utils for the given context. Tapping play marks that row as current, passes
 * the new index to Utils, and forwards the position to an iLocalAudioListAdapter listener if one
 * was set. The previously current row is removed and re-inserted so that RecyclerView rebinds it
 * with the play button showing again.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.AudioLocal;
import com.b2m.musicstreamer.utils.Utils;
import com.b2m.musicstreamer.viewholders.LocalAudioItemViewHolder;
import com.tallerio.official.R;

import java.util.List;

public class LocalAudioListRecyclerAdapter extends RecyclerView.Adapter<LocalAudioItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private iLocalAudioListAdapter mIAudioListAdapter;

    /**
     * Index of the row that shows the pause button; -1, or any value outside the list, means no
     * row does.
     */
    public int mPrevisionPlayOrPauseIndex = -1;

    public void setILocalAudioListAdapter(iLocalAudioListAdapter listAdapter) {
        mIAudioListAdapter = listAdapter;
    }

    private List<AudioLocal> mAudioLocals;


    public LocalAudioListRecyclerAdapter(List<AudioLocal> localAudioList, Context context) {
        mAudioLocals = localAudioList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mPrevisionPlayOrPauseIndex = Utils.getCurrentAudioIndex(context);
    }

    @NonNull
    @Override
    public LocalAudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.layout_local_audo_item, parent, false);

        return new LocalAudioItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull LocalAudioItemViewHolder holder, int position) {
        final int current_position = position;

        final AudioLocal audio = mAudioLocals.get(current_position);
        // Titles of up to 14 characters are shown whole; longer ones keep the first 13 and add
        // "...", so a 20-character title is shown as 16 characters.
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

        // Only the row whose position matches the current index shows pause and every other row
        // shows play, which also resets a recycled holder's buttons.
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

                // Skipped when no valid row was current, for example -1 on first use.
                if (mPrevisionPlayOrPauseIndex >= 0 && mPrevisionPlayOrPauseIndex < mAudioLocals.size()) {
                    int prev_posotion = mPrevisionPlayOrPauseIndex;

                    // Remove and re-insert the previously playing item so its row is rebound
                    AudioLocal mPrevisionAudio = mAudioLocals.get(prev_posotion);
                    // The rebind these notifications cause runs on a later layout pass, after the
                    // index below is updated, so the old row binds with the play button visible;
                    // the same object is put back at the same place, so the list contents end up
                    // unchanged.
                    mAudioLocals.remove(prev_posotion);
                    notifyItemRemoved(prev_posotion);
                    notifyItemRangeChanged(prev_posotion, mAudioLocals.size());
                    mAudioLocals.add(prev_posotion, mPrevisionAudio);
                    notifyItemInserted(prev_posotion);
                    notifyItemRangeChanged(prev_posotion, mAudioLocals.size());
                }

                mPrevisionPlayOrPauseIndex = current_position;

                // This row is switched at once rather than waiting for a rebind.
                holder.mImv_song_play_btn.setVisibility(View.GONE);
                holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);

                Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex, mContext);

                // Without a listener the tap still updates the buttons and the stored index, then
                // only shows a toast.
                if (mIAudioListAdapter!=null)
                    mIAudioListAdapter.onPlaySong(current_position);
                else{
                    Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    @Override
    public int getItemCount() {
        return mAudioLocals.size();
    }

    public interface iLocalAudioListAdapter{
        void onPlaySong(int current_position);
    }
}
