/*
 * Binds Catagory_Model entries to items showing a Picasso-loaded image, an artist name and a song
 * count. The adapter reads the list passed to its constructor by position and has no click
 * handling.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.models.Catagory_Model;
import com.tallerio.official.R;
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
        // A LayoutInflater is obtained from the context on each call rather than kept in a field.
        View view = LayoutInflater.from(context).inflate(R.layout.catagory_view,parent,false);
        return new CatagoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CatagoryAdapter.CatagoryViewHolder holder, int position) {
        Catagory_Model model = catagory_all.get(position);
        // Picasso.get() returns its shared instance, and the image loads asynchronously into the
        // holder's ImageView.
        Picasso.get().load(model.getImageurl()).into(holder.catagory_image);
        String artist_name = model.getArtist_name();
        // The song count is already a String, so setText shows it as text rather than looking it
        // up as a resource id.
        String song_count = model.getSong_count();

        holder.artist_name.setText(artist_name);
        holder.song_no.setText(song_count);
    }

    @Override
    public int getItemCount() {
        return catagory_all.size();
    }

    public class CatagoryViewHolder extends RecyclerView.ViewHolder {

        ImageView catagory_image;
        TextView artist_name,song_no;
        public CatagoryViewHolder(@NonNull View itemView) {
            super(itemView);
            catagory_image = itemView.findViewById(R.id.image_catagory);
            artist_name = itemView.findViewById(R.id.text_artist_name_catagory);
            song_no = itemView.findViewById(R.id.text_song_count_catagory);
        }
    }

}
