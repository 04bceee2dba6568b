/*
 * Shows one full list of artists, albums or recent albums in a three-column grid. The list type
 * comes from the "album-type" argument. onAttach keeps the host as the click listener.
 * onCreateView calls init, which reads the type, binds the views, builds the API client and sets
 * the title. It then starts one asynchronous request. On success, that request's callback installs
 * an adapter whose item clicks pass a type and an id to the host. A null or unknown type loads
 * nothing.
 */
package com.tallerio.official.fragments;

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

import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;
import com.tallerio.official.adapters.AlbumAdapter;
import com.tallerio.official.adapters.ArtistAdapter;
import com.tallerio.official.adapters.NewReleasedAdapter;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.models.Album;
import com.tallerio.official.models.AlbumQuery;
import com.tallerio.official.models.Artist;
import com.tallerio.official.models.ArtistQuery;
import com.tallerio.official.models.NewRelaesed_Model;
import com.tallerio.official.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllDetailsFragment extends Fragment {


    /**
     * Receives a new adapter each time a request succeeds; until then the grid stays empty.
     */
    private RecyclerView mRecyclerView;
    private LinearLayout mParentView;
    /**
     * Chosen by the fragment's creator through arguments; it picks both the title text in init and
     * the request started in onCreateView.
     */
    private String mAlbumType;
    private ApiInterface mApiInterface;

    //interface
    private OnSeeAllDetailsFragmentClickListener mOnSeeAllDetailsFragmentClickListener;

    private NewReleasedAdapter mNewReleasedAdapter;
    private AlbumAdapter mAlbumAdapter;
    private ArtistAdapter mArtistAdapter;
    ArrayList<NewRelaesed_Model> newRealesd_list;
    /**
     * Shared by loadAllAlbums and loadNewReleasedAlbums; the click handlers read it at click time,
     * so a position indexes whichever list was stored last.
     */
    ArrayList<Album> album_list;
    ArrayList<Artist> artist_list;

    private TextView mTv_TrackType;

    /**
     * The list type travels in arguments rather than constructor parameters, so the framework can
     * rebuild the fragment with this constructor and still read it.
     */
    public SeeAllDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * init must run first, because each loader uses mApiInterface, and its callbacks use
     * mRecyclerView and mParentView, all of which init assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_see_all_details, container, false);


        init(mView);

        // Guards the equals calls below, which would throw on a null type; with type "ALBUM_LIST"
        // only loadAllAlbums runs.
        if (mAlbumType != null) {
            if (mAlbumType.equals("ARTIST_LIST")) {
                loadAllArtists();

            } else if (mAlbumType.equals("ALBUM_LIST")) {
                loadAllAlbums();

            } else if (mAlbumType.equals("NEW_RELEASE_LIST")) {
                loadNewReleasedAlbums();

            }

        }


        return mView;
    }

    // for getting all artists

    private void loadAllArtists(){
        artist_list =new ArrayList<>();
        // Retrofit's enqueue returns at once and, on Android, delivers the callback on the main
        // thread, so the views can be touched inside it.
        mApiInterface.getArtistList("API_KEY_PLACEHOLDER", Utils.getUserIdentity(getContext())).enqueue(new Callback<ArtistQuery>() {
            @Override
            public void onResponse(Call<ArtistQuery> call, Response<ArtistQuery> response) {

                // A non-2xx response falls through with no message and no adapter; a successful
                // one is assumed to have a non-null body.
                if (response.isSuccessful()) {
                    // get current artist from server

                    if (response.body().getArtists() != null) {
                        // This cast holds only when the deserialized List is an ArrayList; the
                        // field keeps the list so the click handler can index it.
                        artist_list = (ArrayList<Artist>) response.body().getArtists();

                        // inflate recycler View
                        // for artist recycle view
                        ArtistAdapter adapter = new ArtistAdapter(getActivity(), artist_list);
                        // adding click listener to adapter
                        adapter.setIArtistList(new ArtistAdapter.iArtistList() {
                            @Override
                            public void onArtistClick(int position) {
                                // The clicked position maps to that artist's id; without a host
                                // listener the click only shows a Snackbar.
                                if (mOnSeeAllDetailsFragmentClickListener != null)
                                    mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("artist", artist_list.get(position).getId());
                                else
                                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        });

                        // Installing the adapter here is what first fills the grid.
                        mRecyclerView.setAdapter(adapter); // this mRecyclerView 's ID is "seeAllDetails_RecyclerView"
                    }
                }
            }

            @Override
            public void onFailure(Call<ArtistQuery> call, Throwable t) {
                // Runs for network errors or an unreadable body and shows the throwable's message
                // for a long Snackbar duration.
                Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // geting all album data

    private void loadAllAlbums(){
        album_list = new ArrayList<>();
        // Same flow as loadAllArtists, but requests albums and reports clicks with type "album".
        mApiInterface.getAlbumList("API_KEY_PLACEHOLDER", Utils.getUserIdentity(getContext())).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if (response.isSuccessful()) {
                    // get current album from server
                    if (response.body().getAlbums() != null) {
                        album_list = (ArrayList<Album>) response.body().getAlbums();

                        // inflate recycler View
                        // for album recycle view
                        AlbumAdapter adapter = new AlbumAdapter(getActivity(), album_list);
                        // adding click listener to adapter
                        adapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                            @Override
                            public void onAlbumClick(int position) {
                                if (mOnSeeAllDetailsFragmentClickListener != null)
                                    mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("album", album_list.get(position).getId());
                                else
                                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        });

                        mRecyclerView.setAdapter(adapter); // this mRecyclerView 's ID is "seeAllDetails_RecyclerView"
                    }
                }
            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable t) {
                Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    // getting latest release album

    private void loadNewReleasedAlbums(){
        album_list =new ArrayList<>();
        // Passes 5 as an extra request argument; clicks here are also reported with type "album",
        // so the host cannot tell this list from the full album list.
        mApiInterface.getLatestAlbums("API_KEY_PLACEHOLDER", Utils.getUserIdentity(getContext()), 5).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if (response.isSuccessful()) {
                    // get current album from server
                    if (response.body().getAlbums() != null) {
                        album_list = (ArrayList<Album>) response.body().getAlbums();

                        // inflate recycler View
                        // for album recycle view
                        AlbumAdapter adapter = new AlbumAdapter(getActivity(), album_list);
                        // adding click listener to adapter
                        adapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                            @Override
                            public void onAlbumClick(int position) {
                                if (mOnSeeAllDetailsFragmentClickListener != null)
                                    mOnSeeAllDetailsFragmentClickListener.onPlayListRequest("album", album_list.get(position).getId());
                                else
                                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        });

                        mRecyclerView.setAdapter(adapter); // this mRecyclerView 's ID is "seeAllDetails_RecyclerView"
                    }
                }

            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable t) {
                Snackbar.make(mParentView, t.getMessage(), Snackbar.LENGTH_LONG).show();

            }
        });
    }

    private void init(View mView) {
        //get ardument
        Bundle mBundle = this.getArguments();
        // getArguments must return a bundle, or this line throws; a bundle without the key yields
        // null, which later skips both the title and the load.
        mAlbumType = mBundle.getString("album-type", null);

        mParentView = mView.findViewById(R.id.seeAllDetails_layout);
        mTv_TrackType = mView.findViewById(R.id.see_all_type);
        mRecyclerView = mView.findViewById(R.id.seeAllDetails_RecyclerView);
        // Three columns: items fill rows left to right, so seven results take three rows.
        RecyclerView.LayoutManager mlayoutManeger = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mlayoutManeger);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip
        // layout passes of the whole view.
        mRecyclerView.setHasFixedSize(true);


        // Builds the API interface from the shared client; every loader call goes through this
        // field.
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // set the title for the list type
        if ("NEW_RELEASE_LIST".equals(mAlbumType)) {
            mTv_TrackType.setText("Recently Added Albums");
        } else if ("ALBUM_LIST".equals(mAlbumType)) {
            mTv_TrackType.setText("Albums");
        } else if ("ARTIST_LIST".equals(mAlbumType)) {
            mTv_TrackType.setText("Artists");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the listener is set before any click can arrive; a
        // host that does not implement the interface only gets a Toast.
        if (context instanceof OnSeeAllDetailsFragmentClickListener) {
            mOnSeeAllDetailsFragmentClickListener = (OnSeeAllDetailsFragmentClickListener) context;
        } else {
            Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once detached, so later clicks take the Snackbar branch instead
        // of calling the old host.
        mOnSeeAllDetailsFragmentClickListener = null;
    }

    /**
     * Hosts receive "artist" or "album" as type, and the id taken from the clicked model's getId.
     */
    public interface OnSeeAllDetailsFragmentClickListener {
        void onPlayListRequest(String type, int id);
    }

}
