/*
 * Adapts a list of Artist items to RecyclerView rows with a circular thumbnail, a shortened name
 * and a song count, and reports row taps through iArtistList. The constructor builds the inflater
 * once and keeps the caller's list by reference. Binding loads the image with Glide and wires each
 * row to the listener set through setIArtistList, falling back to a toast when none is set.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallerio.official.R;
import com.tallerio.official.models.Artist;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private iArtistList mIArtistList;

    private LayoutInflater mLayoutInflater;

    public void setIArtistList(iArtistList iArtistList) {
        this.mIArtistList = iArtistList;
    }

    /**
     * Implementations receive the adapter position captured at bind time, an index into the artist
     * list.
     */
    public interface iArtistList {
        void onArtistClick(int artist_item_index);
    }

    Context context;
    ArrayList<Artist> artist_list;


    public ArtistAdapter(Context context, ArrayList<Artist> artist_list) {
        this.context = context;
        this.artist_list = artist_list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_artist_item, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, final int artist_index) {

        Artist artist_item = artist_list.get(artist_index);
        // Names of up to 14 characters are shown whole. Longer ones keep their first 13 characters
        // plus "...": a 15-character name becomes 13 + 3 = 16 characters.
        if (artist_item.getName().length() <= 14)
            holder.artist_name.setText(artist_item.getName());
        else
            holder.artist_name.setText(artist_item.getName().substring(0, 13) + "...");

        // Every row shows 0 as its song count; no count is read from the Artist item.
        holder.artist_num_count.setText(String.valueOf(0));
        // getUrl() must be non-null for each artist, because its thumbnail URL is read without a
        // check.
        Glide.with(context).load(artist_item.getUrl().getThumbnail_image_url()).into(holder.circleImageView);

        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound position on to the listener; with no listener set, only a toast
                // appears.
                if (mIArtistList != null)
                    mIArtistList.onArtistClick(artist_index);
                else
                    Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts rows straight from the shared list, so an item added to it does not appear until
        // the adapter is notified.
        return artist_list.size();
    }

    /**
     * Resolves each row's views once when the item layout is inflated; recycled holders reuse
     * these references on every bind.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {

        CircleImageView circleImageView;
        TextView artist_name;
        TextView artist_num_count;
        TextView see_all;

        LinearLayout mParentView;

        public ArtistViewHolder(View itemView) {
            super(itemView);

            mParentView = itemView.findViewById(R.id.artist_item_layout);

            circleImageView = itemView.findViewById(R.id.image_artists);
            artist_name = itemView.findViewById(R.id.text_artist_name);
            artist_num_count = itemView.findViewById(R.id.text_song_count);
            see_all = itemView.findViewById(R.id.home_artist_seeall);
        }
    }
}
