/*
 * Lists on-device audio tracks and marks the one playing. Each row shows a shortened title and
 * artist and either a play or a pause button, chosen by comparing its position with
 * mPrevisionPlayOrPauseIndex. That index starts from the value Utils has stored and is written
 * back on every play tap, so the mark survives re-creating the adapter. Tapping play redraws the
 * previously marked row, moves the mark to the tapped row and passes the position to the listener
 * set through setILocalAudioListAdapter.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.utils.Utils;
import com.tallerio.official.viewholders.LocalAudioItemViewHolder;

import java.util.List;

public class LocalAudioListRecyclerAdapter extends RecyclerView.Adapter<LocalAudioItemViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<AudioLocal> mAudioLocals;
    private Context mContext;
    /**
     * Position of the row that shows the pause button. -1, or any value outside the list, marks no
     * row. It is public, so other code can read or move it.
     */
    public int mPrevisionPlayOrPauseIndex= -1;
    private iLocalAudioListAdapter mIAudioListAdapter;

    public LocalAudioListRecyclerAdapter(List<AudioLocal> mAudioLocals, Context mContext) {
        this.mAudioLocals = mAudioLocals;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext= mContext;
        this.mPrevisionPlayOrPauseIndex= Utils.getCurrentAudioIndex(mContext);

    }

    /**
     * Until this is set, a play tap still moves the mark but shows a Toast instead of reaching the
     * listener.
     */
    public void setILocalAudioListAdapter(iLocalAudioListAdapter mIAudioListAdapter)
    {
        this.mIAudioListAdapter= mIAudioListAdapter;

    }

    @NonNull
    @Override
    public LocalAudioItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_local_audo_item, parent, false);
        return new LocalAudioItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final LocalAudioItemViewHolder holder, final int current_position) {
        final AudioLocal audioLocals_current= mAudioLocals.get(current_position);
        // Titles of up to 14 characters are shown whole. Longer ones keep their first 13
        // characters plus "...", so a 20-character title displays as 16.
        if (audioLocals_current.getTitle().length()<=14) holder.mTv_song_title.setText(audioLocals_current.getTitle());
        else holder.mTv_song_title.setText(audioLocals_current.getTitle().substring(0, 13)+"...");
        if (audioLocals_current.getArtist().length()<=14) holder.mTv_song_artist.setText(audioLocals_current.getArtist());
        else holder.mTv_song_artist.setText(audioLocals_current.getArtist().substring(0, 13)+"...");

        // Both visibilities are set on every bind, because a recycled holder may still show
        // another row's buttons.
        if (!(mPrevisionPlayOrPauseIndex==current_position))
        {
            holder.mImv_song_play_btn.setVisibility(View.VISIBLE);
            holder.mImv_song_pause_btn.setVisibility(View.GONE);
        }
        else {
            holder.mImv_song_play_btn.setVisibility(View.GONE);
            holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);
        }

        holder.mImv_song_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The old marked row is removed and re-added at the same index so RecyclerView
                    // rebinds it. That rebind runs after this handler has moved the index, so the
                    // old row comes back with play visible. The range check skips this when no row
                    // was marked.
                    if (mPrevisionPlayOrPauseIndex>=0 && mPrevisionPlayOrPauseIndex<mAudioLocals.size())
                    {
                        AudioLocal mAudioLocal=mAudioLocals.get(mPrevisionPlayOrPauseIndex);
                        mAudioLocals.remove(mPrevisionPlayOrPauseIndex);
                        notifyItemRemoved(mPrevisionPlayOrPauseIndex);
                        notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mAudioLocals.size());
                        mAudioLocals.add(mPrevisionPlayOrPauseIndex, mAudioLocal);
                        notifyItemInserted(mPrevisionPlayOrPauseIndex);
                        notifyItemRangeChanged(mPrevisionPlayOrPauseIndex, mAudioLocals.size());
                    }
                    // current_position is the value captured when this row was bound.
                    mPrevisionPlayOrPauseIndex= current_position;

                    // The tapped row is flipped directly rather than waiting for a rebind.
                    holder.mImv_song_play_btn.setVisibility(View.GONE);
                    holder.mImv_song_pause_btn.setVisibility(View.VISIBLE);

                // Saved so the next adapter built with this context starts with this row marked.
                Utils.setCurrentAudioIndex(mPrevisionPlayOrPauseIndex, mContext);
                if (mIAudioListAdapter!=null)   mIAudioListAdapter.onPlaySong(current_position);
                else Toast.makeText(mContext, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });
        holder.mImv_song_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Implemented by the screen that plays audio, which receives the tapped row's position.
     */
    public interface iLocalAudioListAdapter
    {
        void onPlaySong(int index);
    }

    @Override
    public int getItemCount() {
        return mAudioLocals.size();
    }
}
