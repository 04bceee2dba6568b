/*
 * Displays banner posters in a RecyclerView. Each row loads the Banner's location through Glide
 * into a PosterViewHolder. Taps are reported by position to the iPosterList callback, with a Toast
 * shown when none is set.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallerio.official.R;
import com.tallerio.official.models.Banner;
import com.tallerio.official.viewholders.PosterViewHolder;

import java.util.ArrayList;

public class PosterAdapter extends RecyclerView.Adapter<PosterViewHolder> {
    ArrayList<Banner> poster_list;
    Context context;
    private LayoutInflater mLayoutInflater;
    private iPosterList mIPosterList;

    public void setiPosterList(iPosterList mIPosterList)
    {
        this.mIPosterList= mIPosterList;
    }

    public PosterAdapter(Context context, ArrayList<Banner> poster_list) {
        this.context = context;
        this.poster_list = poster_list;
        mLayoutInflater= LayoutInflater.from(context);

    }


    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_poster_item, parent, false);
        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final PosterViewHolder holder,final int poster_index) {
        // The Banner's location is handed to Glide as is. Glide loads it in the background and
        // fills the recycled image view when ready.
        Glide.with(context).
                load(poster_list.get(poster_index).getLocation())
                .into(holder.poster_image);
        // Rebinding replaces the listener from the holder's earlier row, so the reported index
        // always matches the poster now shown.
        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIPosterList!=null)   mIPosterList.onPosterClick(poster_index);
                else Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return poster_list.size();
    }

    /**
     * Implemented by the host to react to a poster tap. It receives the position captured at bind
     * time.
     */
    public interface iPosterList{
            void onPosterClick(int index);
    }
}
