/*
 * Holds the card container and poster image of one poster item for a RecyclerView adapter.
 */
package com.tallerio.official.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;

public class PosterViewHolder extends RecyclerView.ViewHolder {

    public CardView mParentView;
    public ImageView poster_image;

    public PosterViewHolder(View itemView) {
        super(itemView);

        // If poster_item_layout is not a CardView in the layout, this assignment throws
        // ClassCastException.
        mParentView = itemView.findViewById(R.id.poster_item_layout);
        poster_image = itemView.findViewById(R.id.image_poster);
    }
}
