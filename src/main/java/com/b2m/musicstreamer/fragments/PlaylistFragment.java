/*
 * Shows one list of tracks in a RecyclerView, with the source chosen from the fragment arguments:
 * songs fetched from the API for an album or an artist, favorites stored in Realm, or downloaded
 * tracks stored in Realm. init must run first, because it reads the arguments and creates the
 * Realm instance, the API interface and the three backing lists that the loaders fill. Each loader
 * builds a TrackListRecyclerAdapter over one of those lists and forwards item clicks to the host
 * activity through OnPlaylistFragmentClickListener, with the track type and position. For
 * downloaded tracks, the server's offline lifetime is fetched first, expired entries are removed
 * from storage and Realm, and only the rest are listed. Deletions confirmed in a dialog update
 * both Realm and the in-memory list before the adapter is refreshed.
 */
package com.b2m.musicstreamer.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.adapters.TrackListRecyclerAdapter;
import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.b2m.musicstreamer.models.Audio;
import com.b2m.musicstreamer.models.AudioLocal;
import com.b2m.musicstreamer.models.FavoriteAudio;
import com.b2m.musicstreamer.models.OfflineContentLifeQuery;
import com.tallerio.official.models.Song;
import com.b2m.musicstreamer.models.SongQuery;
import com.b2m.musicstreamer.utils.Utils;
import com.tallerio.official.R;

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

    private RecyclerView mRecyclerView;

    /**
     * Request code used for both the read and the write storage permission requests;
     * onRequestPermissionsResult checks only this value.
     */
    private final int READ_EXTERNAL_STORAGE_CODE = 121;

    /**
     * Album or artist id from the "id" argument; it is sent to the API and passed back in online
     * play requests.
     */
    private int mID;

    /**
     * mTrackType picks the source (online, favorite or local), and mTrackList picks album or
     * artist for the online source.
     */
    private String mTrackType, mTrackList;

    private LinearLayout mParentView;

    /**
     * Only the list that matches mTrackType is filled and given to the adapter; the other two stay
     * empty.
     */
    private List<Audio> mOnlineAudios;
    private List<FavoriteAudio> mFavoriteAudios;
    private List<AudioLocal> mLocalAudios;

    private TrackListRecyclerAdapter mTrackListRecyclerAdapter;

    private Realm mRealm;
    private ApiInterface mApiInterface;
    private OnPlaylistFragmentClickListener mOnPlaylistFragmentClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        init(view);

        // Type strings must match exactly, including the casing of "LOCAL_AUDIOlIST"; a missing or
        // unknown type leaves the RecyclerView without an adapter.
        if (mTrackType != null) {
            if (mTrackType.equals("ONLINE_AUDIOLIST")) {
                // For the online type, mTrackList must be "ALBUM" or "ARTIST"; any other value
                // loads nothing.
                if (mTrackList.equals("ALBUM"))
                    loadSongsByAlbum();
                else if (mTrackList.equals("ARTIST"))
                    loadSongsByArtist();
            } else if (mTrackType.equals("FAVORITE_AUDIOLIST")) {
                loadFavoriteAudios();
            } else if (mTrackType.equals("LOCAL_AUDIOlIST")) {
                loadLocalAudios();
            }
        }

        return view;
    }

    private void loadSongsByArtist() {
        // Cleared first so that loading again into the same list does not append duplicates.
        mOnlineAudios.clear();
        Call<SongQuery> songQueryCall = mApiInterface.getSongListByArtist("YOUR_API_KEY",
                Utils.getUserIdentity(getContext()), mID);
        loadSongs(songQueryCall);
    }

    private void loadSongsByAlbum() {
        mOnlineAudios.clear();
        Call<SongQuery> songQueryCall = mApiInterface.getSongListByAlbum("YOUR_API_KEY",
                Utils.getUserIdentity(getContext()), mID);
        loadSongs(songQueryCall);
    }

    /**
     * The request runs in the background, and the RecyclerView gets its adapter only once a
     * successful response arrives, so the list is blank until then.
     */
    private void loadSongs(Call<SongQuery> songQueryCall) {
        songQueryCall.enqueue(new Callback<SongQuery>() {
            @Override
            public void onResponse(Call<SongQuery> call, Response<SongQuery> response) {
                // Unsuccessful HTTP responses and a null song list are dropped silently; only
                // transport failures reach onFailure and show a toast.
                if (response.isSuccessful() && response.body().getValue() != null) {
                    for (Song song : response.body().getValue()) {
                        // Null songs are skipped, and a song without an artist gets a null artist
                        // name; the url object of each song is read without a check.
                        if (song != null) {
                            String artistName = null;
                            if (song.getArtist() != null) {
                                artistName = song.getArtist().getName();
                            }
                            Audio audio = new Audio(song.getUrl().getStreaming_url(), song.getName(), artistName);
                            audio.setImage_url(song.getUrl().getThumbnail_image_url());
                            mOnlineAudios.add(audio);
                        }
                    }
                    // The online list goes in the first adapter slot, and the favorite and local
                    // slots are null.
                    mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(mOnlineAudios, null, null, getActivity());
                    mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
                        @Override
                        public void onClickItem(int position) {
                            // Sends the type, list kind and id along with the position, so the
                            // host can request the same album or artist list for playback.
                            if (mOnPlaylistFragmentClickListener != null)
                                mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, mTrackList, mID, position);
                        }

                        @Override
                        public void onDeleteItem(int position) {
                            // For online tracks, delete only shows the position in a toast;
                            // nothing is removed.
                            Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();
                        }
                    });
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerView.setHasFixedSize(true);
                    mRecyclerView.setAdapter(mTrackListRecyclerAdapter);
                }
            }

            @Override
            public void onFailure(Call<SongQuery> call, Throwable t) {
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadLocalAudios() {
        /*-Load saved audios as per Realm DB-*/
        RealmResults<AudioLocal> mRealmResults = mRealm.where(AudioLocal.class).sort("title", Sort.ASCENDING).findAllAsync();

        // On Android 6.0 and above, read permission is checked at runtime; if it is denied, the
        // request is made and nothing is listed, and the result handler only asks the user to try
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, READ_EXTERNAL_STORAGE_CODE);
            } else {
                removeExpiredAudiosFromStorage(mRealmResults);
            }
        } else {
            removeExpiredAudiosFromStorage(mRealmResults);
        }

    }

    private void removeExpiredAudiosFromStorage(final RealmResults<AudioLocal> mRealmResults) {
        Call<OfflineContentLifeQuery> offlineContentLifeCall = mApiInterface.getOfflineContentLife("YOUR_API_KEY",
                Utils.getUserIdentity(getContext()));
        offlineContentLifeCall.enqueue(new Callback<OfflineContentLifeQuery>() {
            @Override
            public void onResponse(Call<OfflineContentLifeQuery> call, Response<OfflineContentLifeQuery> response) {
                if (response.isSuccessful()) {
                    // Offline lifetime in hours, which is converted to milliseconds below.
                    int expireHour = response.body().getValue().getHour();
                    for (AudioLocal audioLocal : mRealmResults) {
                        // The stored expire period is compared in epoch milliseconds. With
                        // expireHour 24 the lifetime is 24*60*60*1000 = 86,400,000 ms, so a track
                        // stored 90,000,000 ms ago is removed. The 60L forces long arithmetic, so
                        // large hour values do not overflow an int.
                        if (audioLocal.getExpirePeriod() + ((expireHour * 60L * 60) * 1000) <= System.currentTimeMillis()) {
                            /*-Since the content expire period is over, it will get removed.-*/
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator
                                    + "b2m" + File.separator + audioLocal.getFileName()).getAbsolutePath();
                            // The file lives under the public Music directory in the "b2m" folder,
                            // named by the stored fileName.
                            File file = new File(path);
                            try {
                                // The Realm entry is removed whether the file delete succeeds,
                                // returns false or throws, so an expired track leaves the list
                                // even if its file remains.
                                if (file.delete()) {
                                    deleteFromRealmDB(audioLocal);
                                } else {
                                    deleteFromRealmDB(audioLocal);
                                }
                            } catch (Exception e) {
                                deleteFromRealmDB(audioLocal);
                                e.printStackTrace();
                            }

                        } else {
                            // Only unexpired tracks are kept, in title order, and these are the
                            // items the adapter shows.
                            mLocalAudios.add(audioLocal);
                        }
                    }
                    mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(null, null, mLocalAudios, getActivity());
                    mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
                        @Override
                        public void onClickItem(int position) {
                            // Local play requests carry no list kind and id 0, so the host
                            // identifies the track by type and position alone.
                            if (mOnPlaylistFragmentClickListener != null)
                                mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, null, 0, position);
                        }

                        @Override
                        public void onDeleteItem(final int index) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // The index matches mLocalAudios because the same list instance was
                            // given to the adapter.
                            builder.setTitle("Are you sure to delete '" + mLocalAudios.get(index).getTitle() + "'?")
                                    .setCancelable(false)
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Removing the file needs write permission on Android
                                            // 6.0 and above; if it is denied, the request is made
                                            // and this deletion is dropped until the user confirms
                                            // again.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                                                    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                    requestPermissions(permissions, READ_EXTERNAL_STORAGE_CODE);
                                                } else {
                                                    deleteAudioFromLocalStorage(index);
                                                }
                                            } else {
                                                deleteAudioFromLocalStorage(index);
                                            }
                                        }
                                    });
                            builder.show();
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
     * Deletes the file first, then removes the Realm row and the list entry through
     * deleteFromRealmDB(int) in every branch.
     */
    private void deleteAudioFromLocalStorage(int index) {
        AudioLocal audioLocal = mLocalAudios.get(index);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator
                + "b2m" + File.separator + audioLocal.getFileName()).getAbsolutePath();
        File file = new File(path);
        try {
            if (file.delete()) {
                deleteFromRealmDB(index);
                Toast.makeText(getActivity(), "Successfully deleted.", Toast.LENGTH_SHORT).show();
            } else {
                // A false return from delete, such as when no file has that name, still removes
                // the entry.
                Toast.makeText(getActivity(), audioLocal.getTitle() + "File name is mismatch.", Toast.LENGTH_SHORT).show();
                deleteFromRealmDB(index);
            }
        } catch (Exception ex) {
            /*-Remove the entry even if the file couldn't be deleted.-*/
            deleteFromRealmDB(index);
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes by fileName inside a write transaction, removing only the first match; it is used in
     * the expiry pass for items that were never added to mLocalAudios.
     */
    private void deleteFromRealmDB(AudioLocal audioLocal) {
        mRealm.beginTransaction();
        mRealm.where(AudioLocal.class).equalTo("fileName", audioLocal.getFileName())
                .findAllAsync().deleteFirstFromRealm();
        mRealm.commitTransaction();
    }

    /**
     * Deletes the Realm row, then the list element at the same index. If any step throws, an open
     * transaction is cancelled and the list is left unchanged.
     */
    private void deleteFromRealmDB(int index) {
        try {
            mRealm.beginTransaction();
            mRealm.where(AudioLocal.class).equalTo("fileName", mLocalAudios.get(index).getFileName())
                    .findAll().deleteFirstFromRealm();
            mRealm.commitTransaction();

            // Removed only after the commit, so the list changes only when Realm changed too.
            mLocalAudios.remove(index);
        } catch (Exception e) {
            if (mRealm.isInTransaction()) mRealm.cancelTransaction();
            e.printStackTrace();
        }
        // Runs in both the success and the failure case, so the view matches mLocalAudios.
        mTrackListRecyclerAdapter.notifyDataSetChanged();
    }

    private void loadFavoriteAudios() {
       /*-Load favorite audios as per Realm DB-*/
        RealmResults<FavoriteAudio> mRealmResults = mRealm.where(FavoriteAudio.class).sort("title", Sort.ASCENDING).findAll();
        // Copies the live results into a plain list, so entries can be removed by index right
        // after deleting them from Realm.
        mFavoriteAudios.addAll(mRealmResults);
        mTrackListRecyclerAdapter = new TrackListRecyclerAdapter(null, mFavoriteAudios, null, getActivity());
        mTrackListRecyclerAdapter.setITrackListListener(new TrackListRecyclerAdapter.iTrackListListener() {
            @Override
            public void onClickItem(int position) {
                if (mOnPlaylistFragmentClickListener != null)
                    mOnPlaylistFragmentClickListener.onPlayRequest(mTrackType, null, 0, position);
            }

            @Override
            public void onDeleteItem(final int index) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Are you sure to delete '" + mFavoriteAudios.get(index).getTitle() + "'?")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                /*-Delete Audio from Realm DB-*/
                                mRealm.beginTransaction();
                                // Favorites are matched by url, and deleteFirstFromRealm removes
                                // just one row even if several share that url.
                                mRealm.where(FavoriteAudio.class).equalTo("url", mFavoriteAudios.get(index).getUrl())
                                        .findAll().deleteFirstFromRealm();
                                mRealm.commitTransaction();
                                // Removes the same index from the list after the commit, keeping
                                // adapter positions in line with Realm.
                                mFavoriteAudios.remove(index);
                                mTrackListRecyclerAdapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Successfully deleted.", Toast.LENGTH_SHORT).show();
                            }
                        });
                builder.show();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mTrackListRecyclerAdapter);
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle; missing string keys give null.
        mTrackType = bundle.getString("track-type", null);
        mTrackList = bundle.getString("track-list", null);
        // Falls back to 0 if "id" is absent.
        mID = bundle.getInt("id");
        mParentView = view.findViewById(R.id.playlist_layout);
        mRecyclerView = view.findViewById(R.id.playlist_recyclerView);
        // One Realm instance for this fragment, shared by every loader and delete handler.
        mRealm = Realm.getDefaultInstance();
        mOnlineAudios = new ArrayList<>();
        mFavoriteAudios = new ArrayList<>();
        mLocalAudios = new ArrayList<>();
        mApiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise a toast is shown, the listener
        // stays null and item clicks are ignored.
        if (context instanceof OnPlaylistFragmentClickListener) {
            mOnPlaylistFragmentClickListener = (OnPlaylistFragmentClickListener) context;
        } else {
            Toast.makeText(context, "Interface is not implemented yet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the click handlers, which check for null, stop forwarding to the
        // detached activity.
        mOnPlaylistFragmentClickListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == READ_EXTERNAL_STORAGE_CODE) {
            // A value of 0 is PERMISSION_GRANTED. A grant only prompts the user to retry, and the
            // list or the delete is not resumed automatically.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Toast.makeText(getActivity(), "Please try again....", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Permission denied....", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Implemented by the host activity; index is the position in the list currently shown.
     */
    public interface OnPlaylistFragmentClickListener {
        public void onPlayRequest(String trackType, String trackList, int id, int index);
    }
}
