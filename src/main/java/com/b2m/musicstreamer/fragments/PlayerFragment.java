/*
 * Shows a track list with a player control, filled from one of three sources chosen at launch:
 * songs fetched over the network by album or artist ID, favorites stored in Realm, or local audio
 * records stored in Realm. onCreateView reads the launch flags in init, loads the chosen list into
 * a RecyclerView adapter, and binds AudioPlayerBindService, which receives that list in
 * onServiceConnected. Online lists bind only after the response arrives, while favorite and local
 * lists bind in onStart. onResume polls every 500 ms until the service's static player exists,
 * then attaches it to the control view and starts a 1 s poll that keeps the title, artist, image
 * and current row in step with the player's window index. Share, favorite, play and download
 * actions go through the bound service or the shared player, and most of them also write History
 * rows to Realm asynchronously.
 */
package com.b2m.musicstreamer.fragments;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b2m.musicstreamer.adapters.AudioListRecyclerAdapter;
import com.b2m.musicstreamer.adapters.LocalAudioListRecyclerAdapter;
import com.tallerio.official.api.ApiClient;
import com.b2m.musicstreamer.api.ApiInterface;
import com.b2m.musicstreamer.models.Audio;
import com.b2m.musicstreamer.models.AudioLocal;
import com.b2m.musicstreamer.models.FavoriteAudio;
import com.b2m.musicstreamer.models.History;
import com.tallerio.official.models.Song;
import com.b2m.musicstreamer.models.SongQuery;
import com.b2m.musicstreamer.services.AudioPlayerBindService;
import com.b2m.musicstreamer.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.material.snackbar.Snackbar;
import com.tallerio.official.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields are touched only on the main thread: Timer tasks never change them directly but post
 * runnables through a Handler created on the main thread.
 */
public class PlayerFragment extends Fragment {

    /**
     * Sent as the first argument of both the album and the artist list requests.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    private ImageView mImv_shareFile;
    private ImageView mImv_addToFavorite;
    private ImageView mIv_songImage;
    private TextView mTv_song_title;
    private TextView mTv_song_artist;
    private PlayerControlView mPlayerControlView;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearLayoutPersonalChoiceOptionsHolder;
    private AlertDialog mAlertDialogWaiting;
    private AlertDialog mAlertDialogWaitingForLocalPlay;
    private AudioListRecyclerAdapter mRecyclerAdapter;
    private LocalAudioListRecyclerAdapter mLocalAudioListRecyclerAdapter;
    private AudioPlayerBindService mAudioPlayerBindService;
    /**
     * Read once from the activity intent in init; when false, onServiceConnected sets the
     * service's isAllowInitializeAudioLists to true, otherwise it leaves that flag alone.
     */
    private boolean isClickedOnPopup;
    private boolean isFavoritePlay;
    /**
     * Comes from the fragment arguments first, and from the intent extra "isLocalPlay" when the
     * arguments say false.
     */
    private boolean isOfflinePlay;
    private Realm mRealm;
    private Handler mHandler = new Handler();
    /**
     * Holds whichever poll is current: the 500 ms player-wait timer from onResume, replaced by the
     * 1 s tracking timer from focusCurrentSongOnList once the player is found.
     */
    private Timer mTimer;
    /**
     * Starts at -1 so the first tracking tick always differs from the player's index and triggers
     * a full list refresh.
     */
    private int mCurrentSongIndex = -1;
    private LinearLayout mParentView;
    private List<Audio> mOnlineAudios;
    private List<AudioLocal> mLocalAudios;
    private List<FavoriteAudio> mFavoriteAudios;
    /**
     * Start position handed to the service in setAudioList; defaults to 0 when the argument is
     * absent.
     */
    private int mChoosedTrackIndex;
    /**
     * True when the "isFavoriteList" argument is set or the activity was launched with
     * isFavoritePlay.
     */
    private boolean isFavoriteList;
    /**
     * Only "ALBUM" or "ARTIST" load anything in onCreateView; any other value leaves the online
     * list empty and nothing is bound.
     */
    private String mTrackList;
    /**
     * Album or artist ID, used for the request and passed on to the service together with
     * mTrackList.
     */
    private int mID;
    /**
     * Set only when a bind is attempted, so onDestroy uses null to mean no bind was made.
     */
    private Intent mIntentBindServide;
    /**
     * Both request codes are matched in onRequestPermissionsResult to decide what to do after the
     * user answers.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 9009;
    private static final int FOREGROUND_SERVICE_CODE = 90091;
    private ApiInterface mApiInterface;
    public static final int RESULT_CODE = 121;

    public PlayerFragment() {
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_player, container, false);
        init(view);
        // Local play wins over everything; otherwise either favorite flag selects the Realm
        // favorites, and only then does mTrackList pick the album or artist request.
        if(!isOfflinePlay) {
            if (!isFavoritePlay && !isFavoriteList) {
                if (mTrackList.equals("ALBUM")) {
                    loadSongsByAlbum();
                }else if(mTrackList.equals("ARTIST")){
                    loadSongsByArtist();
                }
            }else{
                loadFavoriteAudios();
            }
        }else{
           // Local and favorite loads are synchronous Realm queries; their service bind happens
           // afterwards in onStart.
           loadLocalAudioFiles();
        }
        // Share and favorite listeners are registered for every source, even when the list ends up
        // empty.
        processOnClickingOptions();
        return view;
    }

    private void loadSongsByAlbum(){
        // Cleared first so a repeated load replaces the list instead of appending to it.
        mOnlineAudios.clear();
        loadSongs(mApiInterface.getSongListByAlbum(API_KEY,Utils.getUserIdentity(getContext()),mID));

    }
    private void loadSongsByArtist(){
        mOnlineAudios.clear();
        loadSongs(mApiInterface.getSongListByArtist(API_KEY,Utils.getUserIdentity(getContext()),mID));
    }

    /**
     * Enqueues the request asynchronously; Retrofit on Android runs the callbacks on the main
     * thread, so they can touch views and fields directly.
     */
    private void loadSongs(Call<SongQuery> call){
        call.enqueue(new Callback<SongQuery>() {
            @Override
            public void onResponse(Call<SongQuery> call, Response<SongQuery> response) {
                // An unsuccessful response or a null song list is ignored: no rows, no waiting
                // dialog and no service bind.
                if(response.isSuccessful() && (response.body().getValue() != null)){
                    for(Song song:response.body().getValue()){
                        // Stays null when a song has no artist object, and is passed on as null.
                        String artistName=null;
                        if(song.getArtist() != null){
                            artistName=song.getArtist().getName();
                        }
                        // The streaming URL, song name and artist go into the constructor; the
                        // thumbnail URL is set separately.
                        Audio audio=new Audio(song.getUrl().getStreaming_url(),song.getName(),artistName);
                        audio.setImage_url(song.getUrl().getThumbnail_image_url());
                        mOnlineAudios.add(audio);
                    }
                    // An empty result also skips the bind, so the service never gets an online
                    // list in that case.
                    if(mOnlineAudios.size() > 0) {
                        mLinearLayoutPersonalChoiceOptionsHolder.setVisibility(View.VISIBLE);
                        // The waiting dialog stays up until onResume's poll finds the player and
                        // dismisses it.
                        mAlertDialogWaiting.show();
                        mRecyclerAdapter = new AudioListRecyclerAdapter(mOnlineAudios, null, getActivity());
                        mRecyclerAdapter.setIAudioListAdapter(new AudioListRecyclerAdapter.iAudioListAdapter() {
                            @Override
                            public void onPlaySong(int position) {
                                // The row position is used directly as the player's window index,
                                // which holds only while the service's playlist keeps the same
                                // order as mOnlineAudios.
                                AudioPlayerBindService.mSimpleExoPlayer.seekToDefaultPosition(position);
                                Audio audio=mOnlineAudios.get(position);
                                addToTheHistory(audio.getUrl(),audio.getTitle(),audio.getArtist(),null," was played.");
                            }

                            @Override
                            public void onDownloadSong(int position) {
                                Snackbar.make(mParentView, "Download starting...", Snackbar.LENGTH_SHORT).show();
                                downloadAudioToExternalStorage(position);
                            }
                        });
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setAdapter(mRecyclerAdapter);

                        // For online lists the bind happens only here, after the data exists, so
                        // onServiceConnected always hands the service a filled list; onStart skips
                        // binding in this mode.
                        mIntentBindServide = new Intent(getActivity(), AudioPlayerBindService.class);
                        getActivity().bindService(mIntentBindServide, mServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            }

            @Override
            public void onFailure(Call<SongQuery> call, Throwable t) {
                // Network failures only show the throwable's message; no retry is attempted.
                Snackbar.make(mParentView,t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void processOnClickingOptions(){
        mImv_shareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs only the shared player, not a bound service, so it works as soon
                // as the service has created the player.
                if(AudioPlayerBindService.mSimpleExoPlayer != null){
                    int index=AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex();
                    // Both lists are always non-null after init, so the favorites branch runs only
                    // when the index is past the end of the online list, for example index 0 in
                    // favorites mode where the online list is empty.
                    if(mOnlineAudios != null && (index < mOnlineAudios.size())){
                        Audio audio=mOnlineAudios.get(index);
                        sharingAudioFile(audio.getTitle(), audio.getArtist(), audio.getUrl());
                        addToTheHistory(audio.getUrl(),audio.getTitle(),audio.getArtist(),null," was shared to the social media.");
                    }else if(mFavoriteAudios != null && (index < mFavoriteAudios.size())){
                        FavoriteAudio favoriteAudio=mFavoriteAudios.get(index);
                        sharingAudioFile(favoriteAudio.getTitle(), favoriteAudio.getArtist(), favoriteAudio.getUrl());
                        addToTheHistory(favoriteAudio.getUrl(),favoriteAudio.getTitle(),favoriteAudio.getArtist(),null," was shared to the social media.");
                    }
                }
            }
        });
        mImv_addToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a favorite needs the bound service; the index is read from the shared
                // player and looked up in the online list.
                if(mAudioPlayerBindService != null) {
                    Snackbar.make(mParentView, "Adding to the Playlist", Snackbar.LENGTH_LONG).show();
                    // Index and track are captured as finals before the async transaction, so the
                    // transaction and its callbacks refer to the same track even if playback moves
                    // on meanwhile.
                    final int index=AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex();
                    final Audio currentAudio=mOnlineAudios.get(index);

                    // Realm runs execute on a background thread with its own Realm instance and
                    // delivers OnSuccess or OnError back on the calling thread.
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Each tap creates one new FavoriteAudio row; nothing here looks for
                            // an existing row with the same URL, so tapping twice stores the track
                            // twice.
                            if (mOnlineAudios.size() > 0) {
                                FavoriteAudio audio = realm.createObject(FavoriteAudio.class);
                                audio.setUrl(currentAudio.getUrl());
                                audio.setTitle(currentAudio.getTitle());
                                audio.setArtist(currentAudio.getArtist());
                                audio.setImage_url(currentAudio.getImage_url());
                            }
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            Snackbar.make(mParentView, "Successfully added to the Playlist", Snackbar.LENGTH_LONG).show();
                            addToTheHistory(currentAudio.getUrl(),currentAudio.getTitle(),currentAudio.getArtist(),null," was added to the playlist.");
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            Snackbar.make(mParentView, error.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Snackbar.make(mParentView, "Background play is not ready yet.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    private void init(View view){
        mParentView=view.findViewById(R.id.play_fragment_layout);
        mTv_song_title=view.findViewById(R.id.song_title);
        mTv_song_artist=view.findViewById(R.id.song_artist);
        mPlayerControlView=view.findViewById(R.id.play_player_control_view);
        mRecyclerView=view.findViewById(R.id.play_audio_list_recycler_view);
        mOnlineAudios=new ArrayList<>();
        mLocalAudios=new ArrayList<>();
        mFavoriteAudios=new ArrayList<>();
        mRealm= Realm.getDefaultInstance();
        mLinearLayoutPersonalChoiceOptionsHolder=view.findViewById(R.id.personal_choice_options_holder);
        mImv_addToFavorite=view.findViewById(R.id.favorite);
        mImv_shareFile=view.findViewById(R.id.share);
        mIv_songImage=view.findViewById(R.id.song_image);
        mAlertDialogWaitingForLocalPlay=Utils.waitingDialogForLocalPlay(getActivity());
        mAlertDialogWaiting=Utils.waitingDialog(getActivity());
        mApiInterface=ApiClient.getApiClient().create(ApiInterface.class);

        // The offline flag and start index come from the fragment arguments; all other source
        // fields are read only when the arguments do not request offline play.
        isOfflinePlay= getArguments().getBoolean("isOfflinePlay",false);
        mChoosedTrackIndex=getArguments().getInt("trackIndex", 0);

        if(!isOfflinePlay){
            // The intent extra can still switch to local play here, and the online fields below
            // are read in that case too.
            isOfflinePlay=getActivity().getIntent().getBooleanExtra("isLocalPlay",false);
            isFavoritePlay=getActivity().getIntent().getBooleanExtra("isFavoritePlay",false);
            // Playing a favorite always implies showing the favorites list, so isFavoriteList is
            // forced true whenever isFavoritePlay is.
            isFavoriteList=getArguments().getBoolean("isFavoriteList",false) || isFavoritePlay;
            mID = getArguments().getInt("id");
            mTrackList = getArguments().getString("track-list");
        }

        // consume the one-shot flags so they don't apply on the next launch
        isClickedOnPopup=getActivity().getIntent().getBooleanExtra("isClickedOnPopup",false);
        getActivity().getIntent().putExtra("isClickedOnPopup",false);
        getActivity().getIntent().putExtra("isLocalPlay",false);
        getActivity().getIntent().putExtra("isFavoritePlay",false);
    }

    /**
     * Copies the sorted Realm results into the plain list, so focusCurrentSongOnList can remove
     * and reinsert entries without changing stored data.
     */
    private void loadFavoriteAudios(){
        RealmResults<FavoriteAudio> audios=mRealm.where(FavoriteAudio.class)
                .sort("title", Sort.ASCENDING)
                .findAll();
        mFavoriteAudios.addAll(audios);
        if(mFavoriteAudios.size() > 0) {
            mLinearLayoutPersonalChoiceOptionsHolder.setVisibility(View.VISIBLE);
            // The favorite button is hidden because every track in this list is already a
            // favorite.
            mImv_addToFavorite.setVisibility(View.GONE);
            mAlertDialogWaiting.show();
            // The adapter receives null for the online list and the favorites list as its data.
            mRecyclerAdapter = new AudioListRecyclerAdapter(null, mFavoriteAudios, getActivity());
            mRecyclerAdapter.setIAudioListAdapter(new AudioListRecyclerAdapter.iAudioListAdapter() {
                @Override
                public void onPlaySong(int position) {
                    // As with the online list, the row position doubles as the player's window
                    // index.
                    AudioPlayerBindService.mSimpleExoPlayer.seekToDefaultPosition(position);
                    FavoriteAudio audio=mFavoriteAudios.get(position);
                    addToTheHistory(audio.getUrl(),audio.getTitle(),audio.getArtist(),null," was played.");
                }

                @Override
                public void onDownloadSong(int position) {
                    Snackbar.make(mParentView, "Download starting...", Snackbar.LENGTH_SHORT).show();
                    downloadAudioToExternalStorage(position);
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
    }

    /**
     * Local records are read sorted by title, matching the order passed to the service in
     * onServiceConnected.
     */
    private void loadLocalAudioFiles(){
        RealmResults<AudioLocal> audioLocals=mRealm.where(AudioLocal.class)
                .sort("title", Sort.ASCENDING)
                .findAll();
        mLocalAudios.addAll(audioLocals);
        if(mLocalAudios.size() > 0) {
            // No layout manager is set here; focusCurrentSongOnList installs a LinearLayoutManager
            // on its first track change.
            mAlertDialogWaitingForLocalPlay.show();
            mLocalAudioListRecyclerAdapter = new LocalAudioListRecyclerAdapter(mLocalAudios, getActivity());
            mLocalAudioListRecyclerAdapter.setILocalAudioListAdapter(new LocalAudioListRecyclerAdapter.iLocalAudioListAdapter() {
                @Override
                public void onPlaySong(int position) {
                    // A position past the end of the local list shows a message instead of
                    // seeking; seek errors, such as the player not yet existing, are caught and
                    // printed.
                    if(position < mLocalAudios.size()){
                        try {
                            AudioPlayerBindService.mSimpleExoPlayer.seekToDefaultPosition(position);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }else{
                        Snackbar.make(mParentView, "File has been crushed.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mLocalAudioListRecyclerAdapter);
            mLocalAudioListRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call inserts one History row stamped with System.currentTimeMillis() in milliseconds;
     * every caller in this class passes null for image_url.
     */
    private void addToTheHistory(final String url,final String title,final String artist,final String image_url,final String status){
      mRealm.executeTransactionAsync(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
              History history=realm.createObject(History.class);
              history.setUrl(url);
              history.setTitle(title);
              history.setArtist(artist);
              history.setImage_url(image_url);
              history.setDate_time(System.currentTimeMillis());
              history.setStatus(status);
          }
      }, new Realm.Transaction.OnSuccess() {
          @Override
          public void onSuccess() {

          }
      }, new Realm.Transaction.OnError() {
          @Override
          public void onError(Throwable error) {
              // Only failures are reported, as a toast with the error message; success does
              // nothing.
              Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_SHORT).show();
          }
      });
    }

    /**
     * Builds a plain-text message from title, artist, stream URL and a store link formed from the
     * app's package name, then opens the system chooser.
     */
    private void sharingAudioFile(String title,String artist,String url){
        String str_share_link = "";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String packageName = getActivity().getApplicationContext().getPackageName();
        try{
            str_share_link = "https://play.google.com/store/apps/details?id="+packageName;
        }catch (Exception ex){
            ex.printStackTrace();
            str_share_link = "https://play.google.com/store/apps/details?id="+packageName;
        }
        sendIntent.setType("text/plain");
        // Java string concatenation turns a null artist into the text "null", so a song titled
        // "Intro" with no artist reads "Intro by null...".
        String sharingMessage=title+" by "+artist+"...\n"+url+"\n\n"+"Hey! this is the gorgeous app. Download and install it...\n"+str_share_link;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Audio Streamer");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingMessage);
        startActivity(Intent.createChooser(sendIntent, "Sharing Audio Via"));
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AudioPlayerBindService.AudioBinder, so this connection only
            // works with that service.
            mAudioPlayerBindService = ((AudioPlayerBindService.AudioBinder) service).getServie();
            if(!isClickedOnPopup){
                mAudioPlayerBindService.isAllowInitializeAudioLists=true;
            }
            // Exactly one list argument is non-null per mode; only the online call also passes
            // mTrackList and mID, the other two pass null and 0.
            if (isOfflinePlay) {
                mAudioPlayerBindService.isLocalPlay=true;
                mAudioPlayerBindService.setAudioList(null, null, mLocalAudios,mChoosedTrackIndex,null,0);
            }else {
                mAudioPlayerBindService.isLocalPlay=false;
                if(!isFavoriteList) {
                    mAudioPlayerBindService.setAudioList(mOnlineAudios, null, null, mChoosedTrackIndex, mTrackList, mID);
                }else{
                    mAudioPlayerBindService.setAudioList(null, mFavoriteAudios, null, mChoosedTrackIndex,null,0);
                }
            }
            // The service calls back when it needs foreground mode; on API 28 and above the
            // permission request result reaches onRequestPermissionsResult, which calls
            // setForground.
            mAudioPlayerBindService.setiAudioPlayerService(new AudioPlayerBindService.iAudioPlayerService() {
                @Override
                public void onForgroundService() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        PlayerFragment.this.requestPermissions(new String[]{Manifest.permission.FOREGROUND_SERVICE}, FOREGROUND_SERVICE_CODE);
                    }
                }
            });
            // Starting the service after binding makes it a started service, so under Android's
            // rules it keeps running after this fragment unbinds until it is stopped.
            getActivity().startService(mIntentBindServide);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the favorite and download handlers show their not-ready
            // messages instead of calling a dead service.
            mAudioPlayerBindService = null;
        }
    };

    /**
     * Runs on every return to the foreground; favorite and local lists bind here, while online
     * lists bind from loadSongs.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!isOfflinePlay){
            if(isFavoritePlay || isFavoriteList){
                mIntentBindServide = new Intent(getActivity(), AudioPlayerBindService.class);
                getActivity().bindService(mIntentBindServide, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }else{
            mIntentBindServide = new Intent(getActivity(), AudioPlayerBindService.class);
            getActivity().bindService(mIntentBindServide, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Created on the main thread, so runnables posted from the Timer thread run on the main
        // thread where views can be touched.
        final Handler handler = new Handler();
        // poll until the service has created the player, then attach the controls
        final Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // Each tick checks the service's static player; until it exists the tick does
                // nothing and the waiting dialogs stay visible.
                if(AudioPlayerBindService.mSimpleExoPlayer != null) {
                    mPlayerControlView.setPlayer(AudioPlayerBindService.mSimpleExoPlayer);
                    mPlayerControlView.show();
                    // Once the player is found the wait timer is cancelled and mTimer is replaced
                    // by the 1 s tracking timer in focusCurrentSongOnList.
                    mTimer.cancel();
                    mAlertDialogWaitingForLocalPlay.dismiss();
                    mAlertDialogWaiting.dismiss();
                    focusCurrentSongOnList();
                }
            }
        };
        mTimer=new Timer();
        // First check after 500 ms, then every 500 ms until cancelled here or in onPause.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        },500,500);
    }

    @Override
    public void onPause() {
        // Cancels whichever timer mTimer holds at this moment: the wait poll, or the tracking poll
        // once the player was found.
        super.onPause();
        // onResume starts the polling again
        mTimer.cancel();
    }

    /**
     * Ticks every second; each tick shows the title, artist and (online and favorites only) image
     * of the player's current track, and only when the index changes does it rebuild and scroll
     * the list.
     */
    private void focusCurrentSongOnList() {
        final Handler handler = new Handler();
        // when the playing track changes, re-insert it so the list redraws and scrolls to it
        final Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // The index comes from the shared player, so tracks changed from notifications or
                // the control view are followed as well.
                int index=AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex();
                if(!isOfflinePlay) {
                    // The bounds check keeps an index from a longer service playlist from reading
                    // past this list.
                    if(!isFavoriteList && (index < mOnlineAudios.size())){
                        try {
                            mTv_song_title.setText(mOnlineAudios.get(index).getTitle());
                            mTv_song_artist.setText(mOnlineAudios.get(index).getArtist());
                            Glide.with(getActivity()).load(mOnlineAudios.get(index).getImage_url()).into(mIv_songImage);
                            // Example: playback moves from track 2 to 3; mCurrentSongIndex is 2,
                            // so row 3 is removed and reinserted at 3, the adapter's current index
                            // becomes 3, and the list scrolls to row 3. Later ticks at index 3
                            // only refresh the labels.
                            if (index != mCurrentSongIndex) {
                                Audio currentAudio = mOnlineAudios.get(index);
                                mOnlineAudios.remove(index);
                                mRecyclerAdapter.notifyItemRemoved(index);
                                mRecyclerAdapter.notifyItemRangeChanged(index, mOnlineAudios.size());
                                mOnlineAudios.add(index, currentAudio);
                                mRecyclerAdapter.notifyItemInserted(index);
                                mRecyclerAdapter.notifyItemRangeChanged(index, mOnlineAudios.size());
                                mCurrentSongIndex = index;
                                mRecyclerAdapter.mPrevisionPlayOrPauseIndex = index;
                                // The layout manager and adapter are reattached so every row is
                                // rebound from scratch before scrolling.
                                mRecyclerView.removeAllViews();
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setAdapter(mRecyclerAdapter);
                                mRecyclerView.smoothScrollToPosition(index);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(isFavoriteList && (index < mFavoriteAudios.size())) {
                        try {
                            mTv_song_title.setText(mFavoriteAudios.get(index).getTitle());
                            mTv_song_artist.setText(mFavoriteAudios.get(index).getArtist());
                            Glide.with(getActivity()).load(mFavoriteAudios.get(index).getImage_url()).into(mIv_songImage);
                            if (index != mCurrentSongIndex) {
                                FavoriteAudio favoriteAudio = mFavoriteAudios.get(index);
                                mFavoriteAudios.remove(index);
                                mRecyclerAdapter.notifyItemRemoved(index);
                                mRecyclerAdapter.notifyItemRangeChanged(index, mFavoriteAudios.size());
                                mFavoriteAudios.add(index, favoriteAudio);
                                mRecyclerAdapter.notifyItemInserted(index);
                                mRecyclerAdapter.notifyItemRangeChanged(index, mFavoriteAudios.size());
                                mCurrentSongIndex = index;
                                mRecyclerAdapter.mPrevisionPlayOrPauseIndex = index;
                                mRecyclerView.removeAllViews();
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setAdapter(mRecyclerAdapter);
                                mRecyclerView.smoothScrollToPosition(index);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }else if(isOfflinePlay && (index < mLocalAudios.size())){
                    try{
                        mTv_song_title.setText(mLocalAudios.get(index).getTitle());
                        mTv_song_artist.setText(mLocalAudios.get(index).getArtist());
                        if (index != mCurrentSongIndex) {
                            AudioLocal currentAudio = mLocalAudios.get(index);
                            mLocalAudios.remove(index);
                            mLocalAudioListRecyclerAdapter.notifyItemRemoved(index);
                            mLocalAudioListRecyclerAdapter.notifyItemRangeChanged(index, mLocalAudios.size());
                            mLocalAudios.add(index, currentAudio);
                            mLocalAudioListRecyclerAdapter.notifyItemInserted(index);
                            mLocalAudioListRecyclerAdapter.notifyItemRangeChanged(index, mLocalAudios.size());
                            mCurrentSongIndex = index;
                            mLocalAudioListRecyclerAdapter.mPrevisionPlayOrPauseIndex = index;
                            mRecyclerView.removeAllViews();
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mRecyclerView.setHasFixedSize(true);
                            mRecyclerView.setAdapter(mLocalAudioListRecyclerAdapter);
                            mRecyclerView.smoothScrollToPosition(index);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        };
        // Replaces the reference to the cancelled wait timer, so onPause now stops this tracking
        // timer.
        mTimer=new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        },1000,1000);
    }

    /**
     * On API 23 and above, a missing storage permission only triggers the request; the user must
     * tap download again once it is granted.
     */
    private void downloadAudioToExternalStorage(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                PlayerFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
            }else {
                if(mAudioPlayerBindService != null){
                    // The list position is passed unchanged to the service, which performs the
                    // download.
                    mAudioPlayerBindService.startDownloadingAudio(position);
                }else{
                    Snackbar.make(mParentView, "Background service in not initialized.", Snackbar.LENGTH_LONG).show();
                }
            }
        } else {
            // Below API 23 the permission is granted at install time, so only the service bind is
            // checked.
            if(mAudioPlayerBindService != null) {
                mAudioPlayerBindService.startDownloadingAudio(position);
            }else{
                Snackbar.make(mParentView, "Background service in not initialized.", Snackbar.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm instance opened in init; a recreated view opens a new one through init.
        mRealm.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the shared player so the control view no longer references it after the
        // fragment is gone.
        mPlayerControlView.setPlayer(null);
        // the service is bound only once a list was loaded
        if(mIntentBindServide != null) getActivity().unbindService(mServiceConnection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each request asks for one permission, so only the first result is checked.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The download is not resumed automatically; the message asks the user to
                    // start it again.
                    Snackbar.make(mParentView, "Please try to download again....", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(mParentView, "Permission denied....", Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            case FOREGROUND_SERVICE_CODE: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Foreground mode is turned on only if the service is still bound when the
                    // user answers.
                    if(mAudioPlayerBindService != null){
                        mAudioPlayerBindService.setForground();
                    }
                } else {
                    Snackbar.make(mParentView, "Permission denied....", Snackbar.LENGTH_SHORT).show();
                }

            }

        }
    }

}
