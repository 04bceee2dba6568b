/*
 * Shows a three-column grid of artists, all albums or latest albums, chosen by the "album-type"
 * argument, and passes taps to the host activity. onAttach stores the host as the click listener
 * when it implements OnSeeAllDetailsFragmentClickListener, and onDetach clears it. onCreateView
 * runs init first, which reads the argument, binds the views, sets the title and builds the API
 * service. It then starts at most one loader. Each loader enqueues an asynchronous call. On a
 * successful response that carries a list, the loader builds an adapter whose click callback sends
 * the item's id upward.
 */
package com.b2m.musicstreamer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.adapters.AlbumAdapter;
import com.b2m.musicstreamer.adapters.ArtistAdapter;
import com.b2m.musicstreamer.adapters.NewReleasedAdapter;
import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.tallerio.official.models.Album;
import com.b2m.musicstreamer.models.AlbumQuery;
import com.tallerio.official.models.Artist;
import com.b2m.musicstreamer.models.ArtistQuery;
import com.b2m.musicstreamer.models.NewRelaesed_Model;
import com.b2m.musicstreamer.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllDetailsFragment extends Fragment {
    /**
     * Null when the host does not implement the interface, or after onDetach. Every click handler
     * checks it and shows a Snackbar instead of calling it.
     */
    private OnSeeAllDetailsFragmentClickListener mOnSeeAllDetailsFragmentClickListener;

    private TextView mTv_TrackType;
    private LinearLayout mParentView;
    private RecyclerView mRecyclerView;
    private ArtistAdapter mArtistAdapter;
    private AlbumAdapter mAlbumAdapter;
    private NewReleasedAdapter mNewReleasedAdapter;
    /**
     * Replaced by the response list rather than appended to, so the click handler's position
     * lookup reads the same list the adapter displays.
     */
    ArrayList<Artist> artist_list;
    /**
     * Read in init. The recognised values are "ARTIST_LIST", "ALBUM_LIST" and "NEW_RELEASE_LIST";
     * any other value starts no request and sets no title.
     */
    private String mAlbumType;
    /**
     * Shared by both album loaders, and each one replaces it with its own response list.
     */
    ArrayList<Album> album_list;
    ArrayList<NewRelaesed_Model> newRealesd_list;

    /**
     * Created in init, so init must run before any loader.
     */
    private ApiInterface mApiInterface;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_see_all_details,container,false);
        // Must come before the dispatch below, because it fills mAlbumType, mRecyclerView and
        // mApiInterface, which the loaders use.
        init(view);
        // onCreateView runs each time the view is rebuilt, so the chosen list is fetched again
        // every time.
        if(mAlbumType != null){
            if(mAlbumType.equals("ARTIST_LIST")){
              loadAllArtists();
            }else if (mAlbumType.equals("ALBUM_LIST")){
                loadAllAlbums();
            }else if (mAlbumType.equals("NEW_RELEASE_LIST")){
                loadNewReleasedAlbums();
            }
        }

        return view;
    }

    private void loadAllArtists() {
        artist_list = new ArrayList<>();

        // Retrofit's enqueue runs the request off the main thread and delivers the callback on it,
        // so the adapter can be set directly in onResponse.
        mApiInterface.getArtistList("YOUR_API_KEY",Utils.getUserIdentity(getContext())).enqueue(new Callback<ArtistQuery>() {
            @Override
            public void onResponse(Call<ArtistQuery> call, Response<ArtistQuery> response) {
                // A non-success status or a null list is dropped without any message, and the grid
                // stays empty.
                if (response.isSuccessful()){
                    if (response.body().getArtists() != null){

                        artist_list = (ArrayList<Artist>) response.body().getArtists();

                        ArtistAdapter artistListAdapter = new ArtistAdapter(getActivity(),artist_list);
                        artistListAdapter.setIArtistList(new ArtistAdapter.iArtistList() {
                            @Override
                            public void onArtistClick(int position) {

                               // Position is the adapter index: tapping the third cell passes 2
                               // and sends ("artist", artist_list.get(2).getId()).
                               if(mOnSeeAllDetailsFragmentClickListener != null)
                               {
                                   mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("artist", artist_list.get(position).getId());
                               }
                               else {
                                   Snackbar.make(mParentView,"Interface is not implemented yet." , Snackbar.LENGTH_SHORT).show();
                               }
                            }
                        });

                        mRecyclerView.setAdapter(artistListAdapter);
                    }
                }
            }


            @Override
            public void onFailure(Call<ArtistQuery> call, Throwable t) {
                // Network or parsing failures show the throwable's message in a long Snackbar.
                Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadAllAlbums() {
        album_list = new ArrayList<>();

        // Same flow as loadAllArtists, but taps send the "album" type with the album's id.
        mApiInterface.getAlbumList( "YOUR_API_KEY", Utils.getUserIdentity(getContext())).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if(response.isSuccessful()){
                    if (response.body().getAlbums() != null) {
                        album_list = (ArrayList<Album>) response.body().getAlbums();

                        AlbumAdapter albumListAdapter = new AlbumAdapter(getActivity(), album_list);
                        albumListAdapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                            @Override
                            public void onAlbumClick(int position) {
                                if(mOnSeeAllDetailsFragmentClickListener !=null)
                                {
                                    mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("album",album_list.get(position).getId());
                                }
                                else {
                                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                                }

                            }
                        });
                        mRecyclerView.setAdapter(albumListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable t) {
                Snackbar.make(mParentView, t.getMessage() , Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadNewReleasedAlbums() {
        album_list = new ArrayList<>();

        // Differs from loadAllAlbums only in the endpoint and its extra argument of 5. It fills
        // the same album_list and sends the same "album" type on tap.
        mApiInterface.getLatestAlbums( "YOUR_API_KEY", Utils.getUserIdentity(getContext()),5).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if(response.isSuccessful()){
                    if (response.body().getAlbums() != null) {
                        album_list = (ArrayList<Album>) response.body().getAlbums();

                        AlbumAdapter albumListAdapter = new AlbumAdapter(getActivity(), album_list);
                        albumListAdapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                            @Override
                            public void onAlbumClick(int position) {
                                if(mOnSeeAllDetailsFragmentClickListener !=null)
                                {
                                    mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("album",album_list.get(position).getId());
                                }
                                else {
                                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                                }

                            }
                        });
                        mRecyclerView.setAdapter(albumListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable t) {
                Snackbar.make(mParentView, t.getMessage() , Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        // Requires an arguments Bundle; a missing key yields null.
        mAlbumType = bundle.getString("album-type",null);
        mParentView = view.findViewById(R.id.seeAllDetails_layout);
        mTv_TrackType = view.findViewById(R.id.see_all_type);
        mRecyclerView = view.findViewById(R.id.seeAllDetails_RecyclerView);
        // Three items per row.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(getActivity(),3);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not change with adapter content, which
        // lets it skip full layout passes when items change.
        mRecyclerView.setHasFixedSize(true);

        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // The title is set at once, before any data arrives.
        if (mAlbumType.equals("NEW_RELEASE_LIST")){
            mTv_TrackType.setText("Recently Added Albums");
        }
        else if (mAlbumType.equals("ALBUM_LIST")){
            mTv_TrackType.setText("Albums");
        }
        else if (mAlbumType.equals("ARTIST_LIST")){
            mTv_TrackType.setText("Artists");
        }
    }
    /**
     * type is "artist" or "album" as sent by the loaders, and code is the tapped item's id.
     */
    public interface OnSeeAllDetailsFragmentClickListener{
        void onPlayListRequest(String type, int code);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Otherwise the listener stays null and taps fall back to a Snackbar.
        if(context instanceof OnSeeAllDetailsFragmentClickListener){
            mOnSeeAllDetailsFragmentClickListener = (OnSeeAllDetailsFragmentClickListener) context;
        }
        else{
            Toast.makeText(context,"Interface is not implemented yet.",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference, so taps after detach show a Snackbar instead of calling
        // into the old host.
        mOnSeeAllDetailsFragmentClickListener = null;
    }
}
