/*
 * Binds a list of NewRelaesed_Model items to rows that show a cover image, an album name and an
 * album artist. Glide fetches the image from the model's image value into the row's ImageView. A
 * tap on the row card passes the row's index to an iNewReleaseList listener set through
 * setiNewReleasedList, or shows a toast if none was set.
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

import com.b2m.musicstreamer.models.NewRelaesed_Model;
import com.bumptech.glide.Glide;
import com.tallerio.official.R;

import java.util.ArrayList;

public class NewReleasedAdapter extends RecyclerView.Adapter<NewReleasedAdapter.NewRealesedViewHolder> {

    Context context;
    ArrayList<NewRelaesed_Model> newReleased_list;
    private LayoutInflater mLayoutInflater;

    private iNewReleaseList mINewReleaseList;

    /**
     * May be called after construction; each click reads the field at tap time, so a listener set
     * later still gets clicks on rows bound earlier.
     */
    public void setiNewReleasedList(iNewReleaseList listInterface){
        mINewReleaseList=listInterface;
    }

    public NewReleasedAdapter(Context context, ArrayList<NewRelaesed_Model> newReleased_list) {
        this.context = context;
        this.newReleased_list = newReleased_list;
        mLayoutInflater=LayoutInflater.from(context);
    }

    @Override
    public NewRealesedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.layout_new_realesed_item,parent,false);

        return new NewRealesedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewRealesedViewHolder holder, final int newReleasedIndex) {

        // Glide is tied to the adapter's context and loads asynchronously, replacing whatever
        // image a recycled row showed.
        Glide.with(context)
                .load(newReleased_list.get(newReleasedIndex).getNewrealesd_image())
                .into(holder.newRealesedImage);



        holder.newRealesedAlbumName.setText(newReleased_list.get(newReleasedIndex).getNewReleased_album());
        holder.newRealesedAlbumArtistName.setText(newReleased_list.get(newReleasedIndex).getNewReleased_album_artist());

        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mINewReleaseList!=null){
                    mINewReleaseList.onNewReleasedClick(newReleasedIndex);
                }else{
                    Toast.makeText(context, "Interface is not implemented yet", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return newReleased_list.size();
    }

    /**
     * Looks up the card, the image and the two text views once per inflated row, so binding does
     * not search the view tree again.
     */
    public class NewRealesedViewHolder extends RecyclerView.ViewHolder {
        ImageView newRealesedImage;
        TextView newRealesedAlbumName,newRealesedAlbumArtistName;
        CardView mParentView;

        public NewRealesedViewHolder(View itemView) {
            super(itemView);
            mParentView=itemView.findViewById(R.id.new_release_item_layout);
            newRealesedImage = itemView.findViewById(R.id.image_new_realesed);
            newRealesedAlbumName = itemView.findViewById(R.id.text_album_name_new_realesed);
            newRealesedAlbumArtistName = itemView.findViewById(R.id.text_album_artist_new_realesed);

        }
    }

    /**
     * Implemented by the owner of the list to react to a tapped release; position is the index
     * into the list given to the constructor.
     */
    public interface iNewReleaseList{
        void onNewReleasedClick(int position);
    }

}
