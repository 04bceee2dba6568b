/*
 * Shows one track list in a RecyclerView, chosen by the fragment arguments. The list is either
 * streamed songs fetched from the API for an album or artist id, favorites read from Realm, or
 * downloaded files read from Realm after expired ones are purged. Each loader fills its own list,
 * builds a TrackListRecyclerAdapter with that list in the matching slot and nulls in the other
 * two, and attaches it. Taps go to the host activity through OnPlaylistFragmentClickListener,
 * which is set in onAttach. Deletes go through a confirm dialog and update Realm, the in-memory
 * list and the adapter together. init must run before any loader, since it creates the lists, the
 * Realm instance and the API client.
 */
package com.tallerio.official.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;
import com.tallerio.official.adapters.TrackListRecyclerAdapter;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.api.ApiInterface;
import com.tallerio.official.models.Audio;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.OfflineContentLifeQuery;
import com.tallerio.official.models.Song;
import com.tallerio.official.models.SongQuery;
import com.tallerio.official.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistFragment extends Fragment {

    /**
     * Backing lists for the three adapter modes. Only the one matching mTrackType is filled, and
     * its positions are the indexes the adapter reports back.
     */
    private List<Audio> mOnlineAudios;
    private List<AudioLocal> mLocalAudios;
    private List<FavoriteAudio> mFavoriteAudios;

    private Realm mRealm;
    /**
     * Read from the "track-type" and "track-list" arguments in init. mTrackList only matters for
     * online lists, where it picks album or artist and is passed back unchanged with play
     * requests.
     */
    private String mTrackType, mTrackList;
    private ApiInterface mApiInterface;
    private TrackListRecyclerAdapter mTrackListRecyclerAdapter;
    private OnPlaylistFragmentClickListener mOnPlaylistFragmentClickListener;
    private LinearLayout mParentView;
    private RecyclerView mRecyclerView;
    /**
     * Album or artist id from the "id" argument. It is 0 when the argument is absent, which is
     * also the id that local and favorite play requests send.
     */
    private int mID;
    /**
     * Request code shared by both the read and the write storage permission prompts, so
     * onRequestPermissionsResult handles both the same way.
     */
    private final int READ_EXTERNAL_STORAGE_CODE = 121;

    public PlaylistFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        init(view);

        // With no track type, or a value matching none of the exact, case-sensitive strings below,
        // the view is returned with an empty RecyclerView. An ONLINE_AUDIOLIST type needs a
        // non-null track list here.
        if (mTrackType != null) {
            if (mTrackType.equals("ONLINE_AUDIOLIST")) {
                if (mTrackList.equals("ALBUM")) {
                    loadSongsByAlbum();
                } else if (mTrackList.equals("ARTIST")) {
                    loadSongsByArtist();
                }
            } else if (mTrackType.equals("FAVORITE_AUDIOLIST")) {
                loadFavoriteAudios();
            } else if (mTrackType.equals("LOCAL_AUDIOlIST")) {
                loadLocalAudios();
            }
        }
        return view;
    }

    private void loadSongsByArtist() {
        // Starts from an empty list so the adapter shows only this response's songs.
        mOnlineAudios.clear();
        Call<SongQuery> songQueryCall = mApiInterface.getSongListByArtist("YOUR_AUTHORIZATION_KEY", Utils.getUserIdentity(getContext()), mID);
        loadSongs(songQueryCall);
    }

    private void loadSongsByAlbum() {
        mOnlineAudios.clear();
        Call<SongQuery> songQueryCall = mApiInterface.getSongListByAlbum("YOUR_AUTHORIZATION_KEY", Utils.getUserIdentity(getContext()), mID);
        loadSongs(songQueryCall);
    }

    /**
     * Runs the call asynchronously. On success it converts each non-null Song into an Audio
     * carrying its streaming URL, name, optional artist name and thumbnail, and builds the adapter
     * only once the list is complete. An unsuccessful status or a null value list leaves the view
     * empty with no message, while a transport failure shows the error text.
     */
    private void loadSongs(Call<SongQuery> songQueryCall) {
        songQueryCall.enqueue(new Callback<SongQuery>() {
            @Override
            public void onResponse(Call<SongQuery> call, Response<SongQuery> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue() != null) {
                        for (Song song : response.body().getValue()) {
                            if (song != null) {
                                // Artist stays null when the song has none, and the Audio is still
                                // added.
                                String artist = null;
                                if (song.getArtist() != null) {
                                    artist = song.getArtist().getName();
                                }

                                Audio audio = new Audio(song.getUrl().getStreaming_url(), song.getName(), artist);
                                audio.setImage_url(song.getUrl().getThumbnail_image_url());
                                mOnlineAudios.add(audio);
                            }
                        }

                        // Online audios go in the first adapter slot; the favorite and local slots
                        // are null.
                        mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(mOnlineAudios, null, null, getActivity());
                        mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
                            @Override
                            public void onClickItem(int index) {
                                if (mOnPlaylistFragmentClickListener != null) {
                                    // Passes the list kind and the album or artist id so the host
                                    // can rebuild the same list and start at index.
                                    mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, mTrackList, mID, index);
                                }
                            }

                            @Override
                            public void onDeleteItem(int index) {
                                // Online tracks have no real delete action; the index is only
                                // shown.
                                Toast.makeText(getActivity(), String.valueOf(index), Toast.LENGTH_SHORT).show();
                            }
                        });

                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setAdapter(mTrackListRecyclerAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<SongQuery> call, Throwable t) {
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadLocalAudios() {
        // The query starts asynchronously and is handed on unloaded; it is iterated only later,
        // inside the offline-life callback. Without read permission on Android 6 and up, only the
        // prompt is shown and nothing loads; a granted result just asks the user to try again.
        RealmResults<AudioLocal> results = mRealm.where(AudioLocal.class).sort("title", Sort.ASCENDING).findAllAsync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_CODE);
            } else {
                removeExpiredAudiosFromStorage(results);
            }
        } else {
            removeExpiredAudiosFromStorage(results);
        }
    }

    /**
     * Asks the server how many hours downloads stay valid, then splits the local records. Expired
     * ones are deleted from storage and Realm, and the rest are kept in mLocalAudios for the
     * adapter.
     */
    private void removeExpiredAudiosFromStorage(final RealmResults<AudioLocal> realmResults) {
        Call<OfflineContentLifeQuery> videoExpirationPeriod = mApiInterface.getOfflineContentLife("YOUR_AUTHORIZATION_KEY", Utils.getUserIdentity(getContext()));
        videoExpirationPeriod.enqueue(new Callback<OfflineContentLifeQuery>() {
            @Override
            public void onResponse(Call<OfflineContentLifeQuery> call, Response<OfflineContentLifeQuery> response) {
                if (response.isSuccessful()) {
                    int hour = response.body().getValue().getHour();
                    for (AudioLocal audioLocal : realmResults) {
                        // A downloaded file stays playable for the given number of hours past its expire period
                        long extendedTime = audioLocal.getExpirePeriod() + (hour * 60L * 60 * 1000);
                        // A record is expired when its expire period plus the grace hours is at or
                        // before now. With hour = 24 the grace is 24 × 3,600,000 = 86,400,000 ms,
                        // and the 60L literal makes the product long so it cannot overflow int.
                        if (extendedTime <= System.currentTimeMillis()) {
                            // Files live in a fixed app subfolder of the public Music directory,
                            // under the name from getFileName.
                            String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + audioLocal.getFileName()).getAbsolutePath();
                            File mediaFile = new File(fileName);
                            try {
                                // The Realm record is removed whether the file delete succeeds,
                                // fails or throws, so a missing file never keeps its entry.
                                if (mediaFile.delete()) {
                                    deleteFromRealmDB(audioLocal);
                                } else {
                                    deleteFromRealmDB(audioLocal);
                                }
                            } catch (Exception e) {
                                deleteFromRealmDB(audioLocal);
                                e.printStackTrace();
                            }
                        } else {
                            mLocalAudios.add(audioLocal);
                        }
                    }

                    // Local audios go in the third adapter slot.
                    mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(null, null, mLocalAudios, getActivity());
                    mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
                        @Override
                        public void onClickItem(int index) {
                            if (mOnPlaylistFragmentClickListener != null) {
                                // Local and favorite lists send a null list kind and id 0, so the
                                // host tells them apart by track type and index alone.
                                mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, null, 0, index);
                            }
                        }

                        @Override
                        public void onDeleteItem(final int index) {
                            // index is captured at tap time and used later, when Confirm is
                            // pressed.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Are you sure to delete '" + mLocalAudios.get(index).getTitle() + "'?")
                                    .setCancelable(false)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deleting needs write permission on Android 6 and up.
                                            // If it is missing, only the prompt is shown and this
                                            // delete is dropped, so the user must confirm again.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                                                    String[] permissionKey = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                    // Uses the read request code, so the result toast is
                                                    // the same as for the read prompt.
                                                    requestPermissions(permissionKey, READ_EXTERNAL_STORAGE_CODE);
                                                } else {
                                                    deleteAudioFromLocalStorage(index);
                                                }
                                            } else {
                                                deleteAudioFromLocalStorage(index);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    });

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setAdapter(mTrackListRecyclerAdapter);
                }
            }

            @Override
            public void onFailure(Call<OfflineContentLifeQuery> call, Throwable t) {
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes the file for the list entry, then its Realm record and list entry through
     * deleteFromRealmDB(int). A failed or throwing file delete still removes the record, but shows
     * a message instead of the success toast.
     */
    private void deleteAudioFromLocalStorage(int index) {
        AudioLocal audioLocal = mLocalAudios.get(index);
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + audioLocal.getFileName()).getAbsolutePath();
        File mediaFile = new File(fileName);
        try {
            if (mediaFile.delete()) {
                deleteFromRealmDB(index);
                Toast.makeText(getActivity(), "Successfully deleted.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), (audioLocal.getTitle() + "File name is mismatch."), Toast.LENGTH_SHORT).show();
                deleteFromRealmDB(index);
            }
        } catch (Exception e) {
            deleteFromRealmDB(index);
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the first Realm record with a matching file name inside its own transaction; used
     * while iterating the expiry results.
     */
    private void deleteFromRealmDB(AudioLocal audioLocal) {
        mRealm.beginTransaction();
        mRealm.where(AudioLocal.class).equalTo("fileName", audioLocal.getFileName()).findAllAsync().deleteFirstFromRealm();
        mRealm.commitTransaction();
    }

    /**
     * Deletes the first Realm record whose fileName matches the list entry, then removes that
     * entry from mLocalAudios. The entry is read before it is removed, so this order matters. On
     * an exception the transaction is cancelled if still open and the list keeps the entry, yet
     * the adapter is refreshed either way.
     */
    private void deleteFromRealmDB(int index) {
        try {
            mRealm.beginTransaction();
            mRealm.where(AudioLocal.class).equalTo("fileName", mLocalAudios.get(index).getFileName()).findAll().deleteFirstFromRealm();
            mRealm.commitTransaction();
            mLocalAudios.remove(index);
        } catch (Exception e) {
            if (mRealm.isInTransaction()) mRealm.cancelTransaction();
            e.printStackTrace();
        }
        mTrackListRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Favorites are read synchronously, sorted by title, and copied into mFavoriteAudios so list
     * positions match the adapter. The adapter is then built at once with favorites in the second
     * slot.
     */
    private void loadFavoriteAudios() {
        final RealmResults<FavoriteAudio> favoriteAudioRealmResults = mRealm.where(FavoriteAudio.class).sort("title", Sort.ASCENDING).findAll();
        mFavoriteAudios.addAll(favoriteAudioRealmResults);
        mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(null, mFavoriteAudios, null, getActivity());
        mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
            @Override
            public void onClickItem(int index) {
                if (mOnPlaylistFragmentClickListener != null) {
                    mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, null, 0, index);
                }
            }

            @Override
            public void onDeleteItem(final int index) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Are you sure to delete '" + mFavoriteAudios.get(index).getTitle() + "'?")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mRealm.beginTransaction();
                                // Matches the Realm record by url and deletes the first hit, then
                                // removes the same index from the list and refreshes, which keeps
                                // Realm, the list and the adapter in step.
                                mRealm.where(FavoriteAudio.class).equalTo("url", mFavoriteAudios.get(index).getUrl()).findAll().deleteFirstFromRealm();
                                mRealm.commitTransaction();
                                mFavoriteAudios.remove(index);
                                mTrackListRecyclerAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Successfully deleted.", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mTrackListRecyclerAdapter);
    }

    /**
     * Must run before any loader. It reads the arguments, binds views, opens the default Realm
     * instance and creates the three empty lists and the API client; getArguments() must be
     * non-null.
     */
    private void init(View view) {
        mTrackType = getArguments().getString("track-type", null);
        mTrackList = getArguments().getString("track-list", null);
        mID = getArguments().getInt("id");
        mParentView = view.findViewById(R.id.playlist_layout);
        mRecyclerView = view.findViewById(R.id.playlist_recyclerView);
        mRealm = Realm.getDefaultInstance();

        mOnlineAudios = new ArrayList<>();
        mFavoriteAudios = new ArrayList<>();
        mLocalAudios = new ArrayList<>();
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without the interface the fragment still shows lists, but taps do nothing, since every
        // play request checks for null.
        if (context instanceof OnPlaylistFragmentClickListener) {
            mOnPlaylistFragmentClickListener = (OnPlaylistFragmentClickListener) context;
        } else {
            Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks arriving after detach do not reach the old activity.
        mOnPlaylistFragmentClickListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Neither result resumes the interrupted load or delete; a grant only asks the user to
        // retry.
        if (requestCode == READ_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Permission denied....", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Implemented by the host activity to start playback of the tapped item from the described
     * list.
     */
    public interface OnPlaylistFragmentClickListener {
        void onPlayRequest(String trackType, String trackList, int id, int index);
    }
}
