/*
 * Binds a list of Album objects to RecyclerView cards showing a Glide-loaded thumbnail, a
 * shortened name and a fixed artist label. The adapter keeps the list it is given and reads it by
 * position. A click on a card is forwarded by position to the iAlbumList listener set through
 * setIAlbumList, or produces a toast when none is set.
 */
package com.b2m.musicstreamer.adapters;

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

import com.tallerio.official.models.Album;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    ArrayList<Album> mAlbums;
    Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setIAlbumList is called; the click handler checks it on every click, so the
     * listener can be set after rows are bound.
     */
    private iAlbumList mIAlbumList;
    public void setIAlbumList(iAlbumList mIAlbumList) {
        this.mIAlbumList = mIAlbumList;
    }
    public interface iAlbumList{
        void onAlbumClick(int index);
    }
    public AlbumAdapter(Context context, ArrayList<Album> albumList) {
        this.context = context;
        this.mAlbums = albumList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
     View view = mLayoutInflater.inflate(R.layout.layout_album_item,parent,false);
        return new AlbumViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
      // Copied into a final local so the anonymous click listener can capture the position this
      // card was bound with.
      final int albumIndex = position;

        Album a = mAlbums.get(position);

        Glide.with(context).load(a.getUrl().getThumbnail_image_url()).into(holder.album_image);
        // Names of up to 11 characters are shown whole; longer ones keep their first 10 characters
        // plus an ellipsis, so a 12-character name becomes 10 characters followed by "...".
        if (a.getName().length()<=11)
            holder.album_name.setText(a.getName());
        else
            holder.album_name.setText(a.getName().substring(0, 10) + "...");
        holder.album_artist_name.setText("Not mention yet");

        holder.mParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIAlbumList!=null){
                    mIAlbumList.onAlbumClick(albumIndex);
                }
                else {
                    Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes made to it elsewhere reach the
        // screen only after the adapter is notified.
        return mAlbums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView album_image;
        TextView album_name, album_artist_name;
        CardView mParentLayout;
        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            mParentLayout = itemView.findViewById(R.id.album_item_layout);
            album_image = itemView.findViewById(R.id.image_album);
            album_name = itemView.findViewById(R.id.text_album_name);
            album_artist_name = itemView.findViewById(R.id.text_album_artist);
        }
    }
}
