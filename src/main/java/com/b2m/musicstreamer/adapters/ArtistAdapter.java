/*
 * Binds Artist objects to list items holding a circular Glide-loaded thumbnail, a shortened name
 * and a song count. Item clicks pass the bound position to the iArtistList listener registered
 * with setIArtistList; without one, a toast is shown instead. The adapter reads the list passed to
 * its constructor and sizes itself from it.
 */
package com.b2m.musicstreamer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.models.Artist;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    ArrayList<Artist> artist_list;
    Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * May stay null; the click handler falls back to a toast in that case.
     */
    private iArtistList mIArtistList;
    public void setIArtistList(iArtistList mIArtistList) {
        this.mIArtistList = mIArtistList;
    }
    public interface iArtistList{
        void onArtistClick(int index);
    }
    public ArtistAdapter(Context context, ArrayList<Artist> artist_list) {
        this.context = context;
        this.artist_list = artist_list;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ArtistAdapter.ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= mLayoutInflater.inflate(R.layout.layout_artist_item,parent,false);

        return new ArtistViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {

        // Final copy of the position so the click listener below can capture it.
        final int artist_index = position;
        Artist artist = artist_list.get(position);
        // Names of up to 14 characters are shown as they are; a 15-character name is cut to its
        // first 13 characters followed by "...".
        if (artist.getName().length()<=14)
            holder.artist_name.setText(artist.getName());
        else
            holder.artist_name.setText(artist.getName().substring(0, 13) + "...");
        // Always shows 0. String.valueOf is needed because setText with an int would treat the
        // number as a string resource id.
        holder.artist_num_count.setText(String.valueOf(0));

        Glide.with(context).load(artist.getUrl().getThumbnail_image_url()).into(holder.circleImageView);

        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIArtistList!=null){
                    mIArtistList.onArtistClick(artist_index);
                }else {
                    Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return artist_list.size();
    }

    /**
     * Holds the views of one artist item, looked up once when the holder is created so that
     * binding does not search the view tree again.
     */
    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        TextView artist_name, artist_num_count, see_all;
        LinearLayout mParentView;

        public ArtistViewHolder(@NonNull View itemView) {
            super(itemView);
            mParentView = itemView.findViewById(R.id.artist_item_layout);
            circleImageView = itemView.findViewById(R.id.image_artists);
            artist_name = itemView.findViewById(R.id.text_artist_name);
            artist_num_count = itemView.findViewById(R.id.text_song_count);
            see_all = itemView.findViewById(R.id.home_artist_seeall);

        }
    }
}
