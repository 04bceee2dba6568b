/*
 * Shows Banner posters as rows of images that Glide loads from each banner's location. A tapped
 * poster's index is forwarded to an iPosterList listener set through setiPosterList, with a toast
 * shown when no listener is set.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.Banner;
import com.b2m.musicstreamer.viewholders.PosterViewHolder;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.util.ArrayList;

public class PosterAdapter extends RecyclerView.Adapter<PosterViewHolder> {

    Context context;
    ArrayList<Banner> poster_list;
    private LayoutInflater mLayoutInflater;

    private iPosterList mIPosterList;


    public void setiPosterList(iPosterList posterList){
        mIPosterList=posterList;
    }

    public PosterAdapter(Context context, ArrayList<Banner> posterList) {
        this.context = context;
        this.poster_list = posterList;
        mLayoutInflater=LayoutInflater.from(context);
    }



    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_poster_item,parent,false);

        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, final int poster_index) {

        // A recycled holder gets the new banner's image, since Glide replaces the previous load on
        // the same ImageView.
        Glide.with(this.context)
                .load(poster_list.get(poster_index).getLocation())
                .into(holder.poster_image);

        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIPosterList!=null){
                    mIPosterList.onPosterClick(poster_index);
                }else{
                    Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per banner, so an empty list shows no posters.
        return poster_list.size();
    }

    /**
     * position is the index into the list passed to the constructor.
     */
    public interface iPosterList{
        void onPosterClick(int position);
    }
}
