/*
 * Adapts a list of Album items to RecyclerView cards that show a thumbnail, a shortened name and
 * an artist line, and reports card taps through iAlbumList. The constructor builds the inflater
 * once from the given context and keeps the caller's list by reference. A caller that changes that
 * list must notify the adapter itself. onBindViewHolder loads the thumbnail with Glide and wires
 * the tap to the listener set through setIAlbumList, showing a toast when none is set.
 */
package com.tallerio.official.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallerio.official.R;
import com.tallerio.official.models.Album;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private iAlbumList mIAlbumList;

    private LayoutInflater mLayoutInflater;

    public void setIAlbumList(iAlbumList iAlbumList) {
        this.mIAlbumList = iAlbumList;
    }

    /**
     * Receives the adapter position captured when the row was bound, which is an index into the
     * album list.
     */
    public interface iAlbumList {
        void onAlbumClick(int album_item_index);
    }

    Context context;
    ArrayList<Album> mAlbums;


    /**
     * The list is stored as given, not copied, so getItemCount and binding always read the
     * caller's current list.
     */
    public AlbumAdapter(Context context, ArrayList<Album> album_list) {
        this.context = context;
        this.mAlbums = album_list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_album_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumViewHolder holder, final int albumIndex) {

        Album album_item = mAlbums.get(albumIndex);
        // Expects getUrl() to be non-null for every album, since its thumbnail URL is read without
        // a check.
        Glide.with(context).load(album_item.getUrl().getThumbnail_image_url()).into(holder.album_image);
        // Names of up to 11 characters are shown whole. A longer name keeps its first 10
        // characters plus "...": a 12-character name becomes 10 + 3 = 13 characters.
        if (album_item.getName().length() <= 11)
            holder.album_name.setText(album_item.getName());
        else
            holder.album_name.setText(album_item.getName().substring(0, 10) + "...");

        // To-Do :
        // API need to call for recieve artist of this album....
        holder.album_artist_name.setText("Not mention yet");

        holder.mParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap only shows a toast.
                if (mIAlbumList != null)
                    mIAlbumList.onAlbumClick(albumIndex);
                else
                    Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    /**
     * Looks up the card views once per inflated item, so rebinding a recycled row reuses them
     * without searching again.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView album_image;
        TextView album_name, album_artist_name;

        CardView mParentLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            mParentLayout = itemView.findViewById(R.id.album_item_layout);

            album_image = itemView.findViewById(R.id.image_album);
            album_name = itemView.findViewById(R.id.text_album_name);
            album_artist_name = itemView.findViewById(R.id.text_album_artist);
        }
    }
}
