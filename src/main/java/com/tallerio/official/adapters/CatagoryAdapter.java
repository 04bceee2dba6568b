/*
 * Feeds a RecyclerView with category rows. Each row inflates the category layout, and its holder
 * looks up the image and two text views once. Binding fills those views from the Catagory_Model at
 * that position, with Picasso fetching the image from its URL. The constructor keeps the caller's
 * list itself, so later changes to it show only after a notify call.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;
import com.tallerio.official.models.Catagory_Model;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CatagoryAdapter extends RecyclerView.Adapter<CatagoryAdapter.CatagoryViewHolder> {
    ArrayList<Catagory_Model> catagory_all;
    Context context;

    public CatagoryAdapter(Context context, ArrayList<Catagory_Model> catagory_all) {
        this.context = context;
        this.catagory_all = catagory_all;
    }

    @NonNull
    @Override
    public CatagoryAdapter.CatagoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.catagory_view, parent, false);
        return new CatagoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CatagoryAdapter.CatagoryViewHolder holder, int position) {
        Catagory_Model catagory_model = catagory_all.get(position);

        // Picasso loads off the main thread, and a new load into the same recycled ImageView
        // replaces the earlier request, so each row ends with its own image.
        Picasso.get().load(catagory_model.getImageurl()).into(holder.catagory_image);
        String artist_name = catagory_model.getArtist_name();
        String song_count = catagory_model.getSong_count();

        holder.artist_name.setText(artist_name);
        // The song count is already a String and is shown as is; an int passed to setText would be
        // read as a resource id instead.
        holder.song_no.setText(song_count);
    }

    @Override
    public int getItemCount() {
        return catagory_all.size();
    }

    public class CatagoryViewHolder extends RecyclerView.ViewHolder {
        ImageView catagory_image;
        TextView artist_name;
        TextView song_no;

        public CatagoryViewHolder(@NonNull View itemView) {
            super(itemView);

            // These lookups run once per holder, so later binds reuse the cached views instead of
            // searching the layout again.
            catagory_image = itemView.findViewById(R.id.image_catagory);
            artist_name = itemView.findViewById(R.id.text_artist_name_catagory);
            song_no = itemView.findViewById(R.id.text_song_count_catagory);
        }
    }
}
