/*
 * Holds one poster card of a horizontal list: the card, used as the click target, and its image,
 * loaded by the adapter.
 */
package com.b2m.musicstreamer.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class PosterViewHolder extends RecyclerView.ViewHolder{
    public ImageView poster_image;
    public CardView mParentView;
    public PosterViewHolder(View itemView) {
        super(itemView);
        mParentView = itemView.findViewById(R.id.poster_item_layout);
        poster_image = itemView.findViewById(R.id.image_poster);
    }
}
