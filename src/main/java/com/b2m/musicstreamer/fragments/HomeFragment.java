/*
 * Builds a home screen of four horizontal rows: banners, albums, latest albums and artists.
 * onCreateView binds the views, creates the API interface and wires the "see all" labels, then
 * starts four independent asynchronous requests. Each callback that gets a successful response
 * with a non-null list stores that list in a field, makes its section holder visible, and attaches
 * a horizontal LinearLayoutManager and an adapter to that section's RecyclerView. Taps on items
 * and "see all" labels are passed to the host through OnHomeFragmentClickListener. onAttach
 * captures that listener and onDetach clears it; while it is null, a Snackbar is shown instead.
 */
package com.b2m.musicstreamer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.adapters.AlbumAdapter;
import com.b2m.musicstreamer.adapters.ArtistAdapter;
import com.b2m.musicstreamer.adapters.PosterAdapter;
import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.tallerio.official.models.Album;
import com.b2m.musicstreamer.models.AlbumQuery;
import com.tallerio.official.models.Artist;
import com.b2m.musicstreamer.models.ArtistQuery;
import com.b2m.musicstreamer.models.Banner;
import com.b2m.musicstreamer.models.BannerQuery;
import com.b2m.musicstreamer.models.NewRelaesed_Model;
import com.tallerio.official.models.Poster_model;
import com.b2m.musicstreamer.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each row is filled by its own request and callback, so the rows can appear in any order, and one
 * failing request leaves the others unaffected.
 */
public class HomeFragment extends Fragment {
    RecyclerView poster_recyclerView;
    RecyclerView artist_recyclerView;
    RecyclerView album_recyclerView;
    RecyclerView new_realesed_recyclerView;
    ArrayList<Poster_model> poster_list;
    ArrayList<Artist> artist_list;
    /**
     * Set by loadAlbumList and read by its click callback to turn an adapter position into an
     * album id. It must stay the list the adapter was built with, or positions would map to the
     * wrong albums.
     */
    ArrayList<Album> mAlbums;
    /**
     * Kept separate from mAlbums so the latest-albums row and the albums row never resolve a click
     * against each other's data.
     */
    ArrayList<Album> mLatestAlbums;
    ArrayList<NewRelaesed_Model> newRealesd_list;

    /**
     * Filled from the banner response and handed to PosterAdapter; no click handling reads it in
     * this class.
     */
    private ArrayList<Banner> mBanners;

    // Views ----------------
    LinearLayout mParentView;
    /**
     * Each holder is made visible only by its own successful callback, so a section with no data
     * is never switched to visible here.
     */
    private RelativeLayout mArtistHolder, mAlbumHolder, mNewReleaseHolder;
    private LinearLayout mPosterHolder;
    TextView mTv_artist_seeAll, mTv_album_seeAll, mTv_new_release_seeAll;
    /**
     * The host activity when it implements the interface; null before attach, after detach, or
     * when the host does not implement it.
     */
    private OnHomeFragmentClickListener mOnHomeFragmentClickListener;
    /**
     * Created in init, so it is non-null only after init has run.
     */
    private ApiInterface mApiInterface;


    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // init must come first: clickingProcess and every load method use the views and
        // mApiInterface it assigns.
        init(view);
        clickingProcess();
        // The four loads only enqueue requests and return at once, so the view is returned before
        // any data arrives.
        loadBannerList();
        loadAlbumList();
        loadLatestAlbumList();
        loadArtistList();
        return view;
    }

    private void loadBannerList() {
        // Sends the fixed key string and the identity from Utils. Retrofit's enqueue runs the
        // request in the background and on Android delivers onResponse or onFailure on the main
        // thread, so the views can be touched there.
        mApiInterface.getBannerList("YOUR_API_KEY", Utils.getUserIdentity(getContext())).enqueue(new Callback<BannerQuery>() {
            @Override
            public void onResponse(Call<BannerQuery> call, Response<BannerQuery> response) {
                // Both checks must pass. An HTTP error such as 404, or a null list, changes
                // nothing and shows no message, unlike onFailure.
                if (response.isSuccessful() && response.body().getValue() != null) {
                    mPosterHolder.setVisibility(View.VISIBLE);
                    // The cast needs the parsed list to be an ArrayList at runtime; any other List
                    // type would throw here.
                    mBanners = (ArrayList<Banner>) response.body().getValue();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    PosterAdapter posterAdapter = new PosterAdapter(getActivity(),mBanners);
                    poster_recyclerView.setLayoutManager(layoutManager);
                    poster_recyclerView.setAdapter(posterAdapter);

                }
            }

            @Override
            public void onFailure(Call<BannerQuery> call, Throwable throwable) {
                // Reached on network or conversion errors; the exception message is shown,
                // anchored on mParentView.
                Snackbar.make(mParentView, throwable.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadAlbumList() {
        mApiInterface.getAlbumList("YOUR_API_KEY", Utils.getUserIdentity(getContext())).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if (response.isSuccessful() && response.body().getAlbums() != null) {
                    mAlbumHolder.setVisibility(View.VISIBLE);
                    mAlbums = (ArrayList<Album>) response.body().getAlbums();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), mAlbums);
                    // The adapter reports only a position, and this callback looks up the album in
                    // mAlbums to get the id sent to the host.
                    albumAdapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                        @Override
                        public void onAlbumClick(int position) {
                            if (mOnHomeFragmentClickListener != null) {
                                // For example, tapping the third card sends "album" with
                                // mAlbums.get(2).getId().
                                mOnHomeFragmentClickListener.onPlayListRequest("album", mAlbums.get(position).getId());
                            } else {
                                // With no host listener, the tap is answered with a message
                                // instead of being passed on.
                                Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    album_recyclerView.setLayoutManager(layoutManager);
                    album_recyclerView.setAdapter(albumAdapter);
                }
            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable throwable) {
                Snackbar.make(mParentView, throwable.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadLatestAlbumList() {
        // Same flow as loadAlbumList, but it targets the new-release holder and RecyclerView and
        // keeps its result in mLatestAlbums.
        mApiInterface.getLatestAlbums("YOUR_API_KEY", Utils.getUserIdentity(getContext()), 5).enqueue(new Callback<AlbumQuery>() {
            @Override
            public void onResponse(Call<AlbumQuery> call, Response<AlbumQuery> response) {
                if (response.isSuccessful() && response.body().getAlbums() != null) {
                    mNewReleaseHolder.setVisibility(View.VISIBLE);
                    mLatestAlbums = (ArrayList<Album>) response.body().getAlbums();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), mLatestAlbums);
                    albumAdapter.setIAlbumList(new AlbumAdapter.iAlbumList() {
                        @Override
                        public void onAlbumClick(int position) {
                            if (mOnHomeFragmentClickListener != null) {
                                // Reads mLatestAlbums, not mAlbums, because positions here index
                                // the latest-albums adapter.
                                mOnHomeFragmentClickListener.onPlayListRequest("album", mLatestAlbums.get(position).getId());
                            } else {
                                Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    new_realesed_recyclerView.setLayoutManager(layoutManager);
                    new_realesed_recyclerView.setAdapter(albumAdapter);
                }
            }

            @Override
            public void onFailure(Call<AlbumQuery> call, Throwable throwable) {
                Snackbar.make(mParentView, throwable.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadArtistList() {
        mApiInterface.getArtistList("YOUR_API_KEY", Utils.getUserIdentity(getContext())).enqueue(new Callback<ArtistQuery>() {
            @Override
            public void onResponse(Call<ArtistQuery> call, Response<ArtistQuery> response) {
                // Same success rule as the other loads: HTTP success and a non-null artist list.
                if (response.isSuccessful() && response.body().getArtists() != null) {
                    mArtistHolder.setVisibility(View.VISIBLE);
                    artist_list = (ArrayList<Artist>) response.body().getArtists();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    ArtistAdapter artistAdapter = new ArtistAdapter(getActivity(), artist_list);
                    artistAdapter.setIArtistList(new ArtistAdapter.iArtistList() {
                        @Override
                        public void onArtistClick(int position) {
                            if (mOnHomeFragmentClickListener != null) {
                                // Sends the type "artist", so the host can tell artist ids apart
                                // from album ids.
                                mOnHomeFragmentClickListener.onPlayListRequest("artist", artist_list.get(position).getId());
                            } else {
                                Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                    artist_recyclerView.setLayoutManager(layoutManager);
                    artist_recyclerView.setAdapter(artistAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArtistQuery> call, Throwable throwable) {
                Snackbar.make(mParentView, throwable.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each label sends its own fixed list name. The host must recognise exactly these strings:
     * "ARTIST_LIST", "ALBUM_LIST" and "NEW_RELEASE_LIST".
     */
    private void clickingProcess() {
        mTv_artist_seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, not when the click listener is set, so a
                // host attached later is still reached.
                if (mOnHomeFragmentClickListener != null) {
                    mOnHomeFragmentClickListener.onSeeAllDetails("ARTIST_LIST");
                } else {
                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        mTv_album_seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHomeFragmentClickListener != null) {
                    mOnHomeFragmentClickListener.onSeeAllDetails("ALBUM_LIST");
                } else {
                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        mTv_new_release_seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHomeFragmentClickListener != null) {
                    mOnHomeFragmentClickListener.onSeeAllDetails("NEW_RELEASE_LIST");
                } else {
                    Snackbar.make(mParentView, "Interface is not implemented yet.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * All lookups use ids from fragment_home; an id missing from that layout yields null, and the
     * later calls on that view would throw.
     */
    private void init(View view) {
        mParentView = view.findViewById(R.id.home_fragment_layout);
        mArtistHolder = view.findViewById(R.id.artist_holder);
        mAlbumHolder = view.findViewById(R.id.album_holder);
        mNewReleaseHolder = view.findViewById(R.id.new_release_holder);
        mPosterHolder = view.findViewById(R.id.poster_holder);

        mTv_artist_seeAll = view.findViewById(R.id.home_artist_seeall);
        mTv_album_seeAll = view.findViewById(R.id.home_album_seeall);
        mTv_new_release_seeAll = view.findViewById(R.id.home_new_release_seeall);

        poster_recyclerView = view.findViewById(R.id.home_recycler_poster);
        artist_recyclerView = view.findViewById(R.id.home_artist_recycler);
        album_recyclerView = view.findViewById(R.id.home_album_recycler);
        new_realesed_recyclerView = view.findViewById(R.id.home_new_release_recycler);

        // A new API interface is created each time the view is created; all four loads share this
        // one.
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is still allowed; it only gets a toast, and
        // every later tap falls back to a Snackbar.
        if (context instanceof OnHomeFragmentClickListener) {
            mOnHomeFragmentClickListener = (OnHomeFragmentClickListener) context;
        } else {
            Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops taps from reaching an activity the fragment has left, so
        // they take the Snackbar path instead.
        mOnHomeFragmentClickListener = null;
    }

    /**
     * Contract the host activity implements to handle navigation out of the home screen.
     */
    public interface OnHomeFragmentClickListener {
        /**
         * listName is one of the three constants sent by clickingProcess.
         */
        void onSeeAllDetails(String listName);

        /**
         * In this class, type is "album" or "artist", and id is the getId() of the tapped item.
         */
        void onPlayListRequest(String type, int id);
    }
}
