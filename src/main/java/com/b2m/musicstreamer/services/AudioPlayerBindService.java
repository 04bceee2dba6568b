/*
 * Runs audio playback as a bound Android service. A client binds and hands over one of three lists
 * (online, favorites or downloaded local tracks) with a start index. The service builds one
 * ExoPlayer playlist from that list and shows a media notification that puts the service in the
 * foreground. It also downloads a track through the system DownloadManager, waits for the
 * completion broadcast, encrypts the file in place on a background task and records it in Realm as
 * a local track. Played and downloaded tracks are logged as Realm history rows, and the local-play
 * flag must be set before the lists are handed over because the playlist is built from it at that
 * moment.
 */
package com.b2m.musicstreamer.services;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.b2m.musicstreamer.activities.MainActivity;
import com.b2m.musicstreamer.encrypt.EncryptDecryptUtils;
import com.tallerio.official.encrypt.FileUtils;
import com.b2m.musicstreamer.models.Audio;
import com.b2m.musicstreamer.models.AudioLocal;
import com.b2m.musicstreamer.models.FavoriteAudio;
import com.b2m.musicstreamer.models.History;
import com.b2m.musicstreamer.utils.Utils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tallerio.official.R;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerBindService extends Service
{
    /**
     * Alias of the service used as the Context inside anonymous and inner classes, where "this"
     * would name the inner object instead.
     */
    private final Context CONTEXT = this;
    /**
     * Channel id passed, together with the notification id below, to the notification manager that
     * builds the playback notification.
     */
    private static final String PLAYBACK_CHANNEL_ID = "1234";
    private static final int PLAYBACK_NOTIFICATION_ID = 4567;
    private PlayerNotificationManager mPlayerNotificationManager;
    /**
     * Static and public, so this one player reference is shared beyond this instance; setAudioList
     * releases any previous player before building a new one, and onDestroy releases and nulls it.
     */
    public static com.google.android.exoplayer2.SimpleExoPlayer mSimpleExoPlayer;
    private final IBinder mIBinder = new AudioBinder();
    private List<Audio> mAudioList;
    private List<FavoriteAudio> mFavoriteAudioList;
    private List<AudioLocal> mAudioLocalList;
    /**
     * Index into whichever list is played; init uses it both to log the history row and to seek to
     * that playlist window, so it must lie within that list.
     */
    private int mChoosedTrackIndex;
    /**
     * Carried only into the notification's content intent, as the "track-list" extra and, for mID,
     * the "id" extra, when the online list is playing.
     */
    private String mTrackList;
    private int mID;
  /**
   * Set true in onCreate and cleared by the first setAudioList, so a service instance builds its
   * player once unless a client sets this back to true before handing over new lists.
   */
  public boolean isAllowInitializeAudioLists = false;
   /**
    * Decides, in init and in every notification callback, whether the local list or the online and
    * favorites lists are read.
    */
   public boolean isLocalPlay = false;
   /**
    * Single-download gate: cleared when a download starts, and set again on a failed download, on
    * a failed encryption, or when the Realm write of the local track ends either way.
    */
   private boolean isDownloadable = true;
   private Realm mRealm;
   /**
    * Unique names of downloads whose completion has already been handled, so a repeated completion
    * broadcast for the same file does not start a second encryption.
    */
   private List<String> mFileNames;

    /**
     * Id and notification kept from onNotificationStarted when the foreground-service permission
     * was denied, so setForground can start the foreground state later.
     */
    private int mNotificatonId;
    private Notification mNotification;
    private iAudioPlayerService mIAudioPlayerService;

    /**
     * Callback for the bound client, fired when the service could not go foreground on its own;
     * the client answers by calling setForground.
     */
    public interface iAudioPlayerService
    {
        void onForgroundService();
    }

    public void setiAudioPlayerService(iAudioPlayerService mIAudioPlayerService) {
        this.mIAudioPlayerService = mIAudioPlayerService;
    }

    /**
     * Binder returned from onBind; clients in the same process call getServie to reach this
     * service instance and call its public methods directly.
     */
    public class AudioBinder extends Binder {

        public AudioPlayerBindService getServie(){
            return AudioPlayerBindService.this;
        }
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
         // Lets the first setAudioList after creation build the player.
         isAllowInitializeAudioLists = true;
        // Realm instance owned by the service from here until onDestroy closes it; history rows
        // and local-track rows are written through it.
        mRealm = Realm.getDefaultInstance();
        mFileNames = new ArrayList<>();
    }
    @Override
    public IBinder onBind(Intent intent)
    {
        return mIBinder;
    }

    /**
     * Stores the lists and the start index, and only on the first call tears down any existing
     * player and builds the new playlist. Later calls just replace the fields, which the
     * notification callbacks then read by the player's current window index. Online play prefers
     * mAudioList over the favorites list when both are non-empty, so callers pass null or an empty
     * list for the ones not in use.
     */
    public void setAudioList(List<Audio> mAudioList,List<FavoriteAudio> mFavoriteAudioList,List<AudioLocal> mAudioLocalList, int mChoosedTrackIndex, String mTrackList, int mID) {
        this.mAudioList = mAudioList;
        this.mFavoriteAudioList = mFavoriteAudioList;
        this.mAudioLocalList = mAudioLocalList;
        this.mChoosedTrackIndex = mChoosedTrackIndex;
        this.mTrackList = mTrackList;
        this.mID = mID;
        if (isAllowInitializeAudioLists)
        {
            isAllowInitializeAudioLists = false;
            // The player is static, so one left by an earlier service instance is stopped and
            // released before init replaces it.
            if (mSimpleExoPlayer!=null)
            {
                mSimpleExoPlayer.stop();
                mSimpleExoPlayer.release();
                mSimpleExoPlayer = null;
            }
            init();
        }
    }

    /**
     * Called by the client after onForgroundService; it does nothing if no notification was
     * stored.
     */
    public void setForground() {
        if (mNotification!=null)
        {
            startForeground(mNotificatonId, mNotification);
        }
    }

    /**
     * audioId is an index into mAudioList, or into the favorites list when the online list is null
     * or empty. Only one download runs at a time; a call while the gate is closed just shows a
     * toast.
     */
    public void startDownloadingAudio(int audioId) {

        if (isDownloadable)
        {
            isDownloadable = false;
            // This default object is what remains if both lists are null or empty.
            Audio audio = new Audio();
            if (mAudioList!=null && mAudioList.size()>0)
            {
                audio = mAudioList.get(audioId);
            }
            else if (mFavoriteAudioList!=null && mFavoriteAudioList.size()>0)
            {
                FavoriteAudio mFavoriteAudio = mFavoriteAudioList.get(audioId);
                // Favorites are copied into an Audio so the download code below works on a single
                // type.
                audio = new Audio(mFavoriteAudio.getUrl(),mFavoriteAudio.getTitle(),mFavoriteAudio.getArtist());
            }

            /*Saving audio into the history list*/
            addToTheHistory(audio.getUrl(), audio.getTitle(), audio.getArtist(), null, " was downloaded.");

            Uri uri = Uri.parse(audio.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(audio.getTitle());
            request.setDescription("Downloading file ...");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // A millisecond timestamp gives the file a unique name of the form "<millis>.mp3";
            // this name later becomes the Realm primary key of the local track.
            String filename = System.currentTimeMillis() + ".mp3";

            audio.setLocalFileUniqueName(filename);
            // The file lands in a "b2m" subfolder of the public Music directory, the same path
            // that the encrypt and decrypt steps rebuild from the unique name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "b2m" + File.separator + filename);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // One receiver per download; it holds the file name and the Audio so the completion
            // handler knows which file to encrypt and record.
            MyBroadcase myBroadcase = new MyBroadcase(filename, audio);
            registerReceiver(myBroadcase, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The id is stored right after enqueue; the receiver compares it with the broadcast's
            // download id, so completions of other downloads are ignored.
            myBroadcase.downloadId = manager.enqueue(request);
        }
        else
        {
            Toast.makeText(CONTEXT,"Sorry!!! Recent download needs to be completed first before continue another download",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Completion receiver for one download; it unregisters itself once it sees its own download
     * finish.
     */
    private class MyBroadcase extends BroadcastReceiver
    {
        private String uniqueName;
        private Audio mAudio;
        private long downloadId;

        public MyBroadcase(String uniQueName, Audio mAudio) {
            super();
            this.uniqueName = uniQueName;
            this.mAudio = mAudio;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadManager sends ACTION_DOWNLOAD_COMPLETE for every download, so the checks
            // below narrow it to this receiver's download and to a name that has not been handled
            // yet.
            if (uniqueName!=null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            {
                if (!mFileNames.contains(uniqueName))
                {
                    if (mAudio.getLocalFileUniqueName().equals(uniqueName)
                            && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId)
                    {
                        // Unregistered before handling, so no later broadcast reaches this
                        // receiver.
                        unregisterReceiver(this);

                        Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
                        // The completion broadcast is also sent for failed downloads, so the
                        // status column is read; an empty cursor counts as a failure.
                        boolean isSuccessful = cursor.moveToFirst()
                                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        cursor.close();
                        if (!isSuccessful)
                        {
                            Toast.makeText(CONTEXT, "Download failed.", Toast.LENGTH_SHORT).show();
                            // Reopens the gate so another download can start.
                            isDownloadable = true;
                            return;
                        }

                        // Recorded before the task starts, so a duplicate broadcast is skipped by
                        // the contains check above.
                        mFileNames.add(uniqueName);
                        new EncryptExternalStorageFileAsync().execute(mAudio);
                    }
                }
            }
        }
    }

    /**
     * Encrypts a finished download off the main thread and then, back on the main thread, stores
     * it as a local track in Realm.
     */
    class EncryptExternalStorageFileAsync extends AsyncTask<Audio,Void,Audio>
    {
        /**
         * Reads the whole file into memory, encodes it with the key from EncryptDecryptUtils and
         * writes the result back over the same path, so only the encrypted bytes remain on disk.
         * Returns the Audio on success, or null after posting an error toast.
         */
        @Override
        protected Audio doInBackground(Audio... audios)
        {
            try
            {
                /*Reading file from External Storage*/
                byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "b2m" + File.separator + audios[0].getLocalFileUniqueName()).getPath());
                /*Encrypting file*/
                final byte[] encodedBytes = EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(CONTEXT).getSecretKey(), bytes);
                /*Overwritting the same location of External Storage*/
                FileUtils.saveFile(encodedBytes, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "b2m" + File.separator + audios[0].getLocalFileUniqueName()).getPath());
                return audios[0];
            }
            catch (final Exception e)
            {
                // a Toast needs the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CONTEXT, "File Encryption failed.\nException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Null tells onPostExecute that encryption failed.
            return null;
        }

        /**
         * Runs on the main thread. A non-null result is written as an AudioLocal keyed by the
         * unique file name, with title, artist and the current time as its expire period, and the
         * gate reopens whether that write succeeds or fails. A null result reopens the gate at
         * once.
         */
        @Override
        protected void onPostExecute(Audio downloadedAudio)
        {
            super.onPostExecute(downloadedAudio);
            if (downloadedAudio!=null) {
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Creating an object with a primary key that already exists makes Realm
                        // throw, and that lands in the OnError callback below.
                        AudioLocal audioLocal = realm.createObject(AudioLocal.class, downloadedAudio.getLocalFileUniqueName());
                        audioLocal.setTitle(downloadedAudio.getTitle());
                        audioLocal.setArtist(downloadedAudio.getArtist());
                        audioLocal.setExpirePeriod(System.currentTimeMillis());
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(CONTEXT, "Please don't modify your downloaded files.", Toast.LENGTH_SHORT).show();
                        isDownloadable = true;
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Toast.makeText(CONTEXT, error.getMessage(), Toast.LENGTH_LONG).show();
                        isDownloadable = true;
                    }
                });
            }
            else isDownloadable = true;
        }
    }
        /**
         * Builds a new player and its playlist from the current fields, seeks to the chosen track,
         * starts playback and attaches the notification manager. Each track of the list in use
         * becomes one window of a ConcatenatingMediaSource, in list order, so the notification
         * callbacks can map a window index back to a list index.
         */
        private void init()
    {
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(CONTEXT, new DefaultTrackSelector());
        // The data source uses the user agent built from "audio-streamer" for the HTTP requests of
        // streamed tracks.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(CONTEXT, Util.getUserAgent(CONTEXT, "audio-streamer"));
        if (!isLocalPlay)
        {
            // If both online lists are null or empty, an empty playlist is prepared and nothing is
            // logged.
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
            if (mAudioList!=null && mAudioList.size()>0) {
                for (Audio audio : mAudioList) {
                    concatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audio.getUrl())));
                }
                // Only the start track is logged as played; tracks reached later by skipping are
                // not logged.
                Audio audio = mAudioList.get(mChoosedTrackIndex);
                String url = audio.getUrl();
                String title = audio.getTitle();
                String artist = audio.getArtist();
                /*Saving audio into the history list*/
                addToTheHistory(url, title, artist, null, " was played.");
            }
            else if (mFavoriteAudioList!=null && mFavoriteAudioList.size()>0) {
                for (FavoriteAudio audio : mFavoriteAudioList) {
                    concatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audio.getUrl())));
                }
                FavoriteAudio audio = mFavoriteAudioList.get(mChoosedTrackIndex);
                String url = audio.getUrl();
                String title = audio.getTitle();
                String artist = audio.getArtist();
                /*Saving audio into the history list*/
                addToTheHistory(url, title, artist, null, " was played.");
            }
            mSimpleExoPlayer.prepare(concatenatingMediaSource);
        }
        else if (isLocalPlay)
        {
            // If the local list is null or empty, no source is prepared at all.
            if (mAudioLocalList!=null && mAudioLocalList.size()>0)
            {
                // Local files are stored encrypted, so each one is decrypted into memory and
                // written to a temporary file that the player reads.
                ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                for (AudioLocal audioLocal : mAudioLocalList)
                {
                    try
                    {
                        String filePath = FileUtils.getTempFilePath(CONTEXT, decryptExternalStorageFile(audioLocal.getFileName()));
                        // A track whose temporary path is null is left out of the playlist; a
                        // track that throws an IOException is logged and left out as well.
                        if (filePath!=null)
                        {
                            concatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(filePath)));
                        }
                    }
                    catch (IOException exp)
                    {
                        exp.printStackTrace();
                    }
                }
                mSimpleExoPlayer.prepare(concatenatingMediaSource);
            }
        }
        // Playback starts as soon as the player is ready.
        mSimpleExoPlayer.setPlayWhenReady(true);
        // The seek to the chosen window is done only when the player is not loading at this
        // moment.
        if (!mSimpleExoPlayer.isLoading()){
            mSimpleExoPlayer.seekToDefaultPosition(mChoosedTrackIndex);
        }
        // Builds the notification on channel "1234" with id 4567. The adapter below supplies its
        // title, text, tap intent and cover image from the list in use, at the player's current
        // window.
        mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(CONTEXT, PLAYBACK_CHANNEL_ID, R.string.playback_channel_name, PLAYBACK_NOTIFICATION_ID, new PlayerNotificationManager.MediaDescriptionAdapter()
        {
            @Override
            public String getCurrentContentTitle(Player player)
            {
                // Stores the current window index in shared storage each time the title is
                // requested.
                Utils.setCurrentAudioIndex(player.getCurrentWindowIndex(), CONTEXT);
                try
                {
                    // Online play reads mAudioList when it is non-null and the favorites list
                    // otherwise; any failure, such as an index outside the list, is logged and
                    // yields an empty title.
                    if (!isLocalPlay) {
                        if (mAudioList != null) {
                            Audio audio = mAudioList.get(player.getCurrentWindowIndex());
                            return (audio.getTitle());
                        } else {
                            FavoriteAudio audio = mFavoriteAudioList.get(player.getCurrentWindowIndex());
                            return (audio.getTitle());
                        }
                    }
                    else
                    {
                        AudioLocal audioLocal = mAudioLocalList.get(player.getCurrentWindowIndex());
                        return (audioLocal.getTitle());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "";
            }

            // Opens MainActivity from the notification. The extras tell it whether playback is
            // local, from favorites, or from the online list together with its track list and id.
            // Here the favorites list is tested before the online list.
            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                Intent intent = new Intent(CONTEXT, MainActivity.class);
                intent.putExtra("isBackgroudPlaying", true);
                if (!isLocalPlay) {
                    intent.putExtra("isLocalPlay", false);
                    if (mFavoriteAudioList!=null) {
                        intent.putExtra("isFavoritePlay", true);
                    }
                    else
                    {
                        if (mAudioList != null) {
                            intent.putExtra("isFavoritePlay", false);
                            intent.putExtra("track-list", mTrackList);
                            intent.putExtra("id", mID);
                        }
                    }
                } else {
                    intent.putExtra("isLocalPlay", true);
                }
                intent.putExtra("isClickedOnPopup", true);
                // Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent take
                // these new extras.
                return (PendingIntent.getActivity(CONTEXT, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            @Override
            public String getCurrentContentText(final Player player) {
                try
                {
                    if (!isLocalPlay)
                    {
                        if (mAudioList != null) {
                            Audio audio = mAudioList.get(player.getCurrentWindowIndex());
                            // The text reads "by Artist (m:sm)". A duration of 245000 ms gives
                            // 245000/60000 = 4 and (245000 % 60000)/1000 = 5, so the result is
                            // "(4:5m)"; seconds are not zero-padded.
                            return ("by " + audio.getArtist() + " (" + (player.getDuration() / 60000) + ":" + (player.getDuration() % 60000) / 1000 + "m)");
                        } else {
                            FavoriteAudio audio = mFavoriteAudioList.get(player.getCurrentWindowIndex());
                            return ("by " + audio.getArtist() + " (" + (player.getDuration() / 60000) + ":" + (player.getDuration() % 60000) / 1000 + "m)");
                        }
                    }
                    else
                    {
                        AudioLocal audioLocal = mAudioLocalList.get(player.getCurrentWindowIndex());
                        return ("by " + audioLocal.getArtist() + " (" + (player.getDuration() / 60000) + ":" + (player.getDuration() % 60000) / 1000 + "m)");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback bitmapCallback)
            {
                // The bundled logo is returned at once as the icon.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_logo);
                if (mAudioList!=null)
                {
                    try
                    {
                        // Only the online list supplies image URLs; a malformed URL falls into the
                        // catch below and the logo stays.
                        final URL url2 = new URL(mAudioList.get(player.getCurrentWindowIndex()).getImage_url());
                        // the cover is fetched off the main thread and handed on when it arrives
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
                                    try (InputStream inputStream = connection.getInputStream()) {
                                        // The decoded cover is handed to the callback, which
                                        // replaces the logo; any error is printed and the logo
                                        // remains.
                                        bitmapCallback.onBitmap(BitmapFactory.decodeStream(inputStream));
                                    } finally {
                                        connection.disconnect();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_logo);
                    }
                }
                return bitmap;
            }
        });
        // An increment of 0 removes the rewind and fast-forward actions from the notification.
        mPlayerNotificationManager.setRewindIncrementMs(0);
        mPlayerNotificationManager.setFastForwardIncrementMs(0);
        mPlayerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification)
            {
                // From API 28 a foreground start needs FOREGROUND_SERVICE; if that permission is
                // denied, the notification is stored and the client is told, instead of calling
                // startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_DENIED) {
                        /*Keep the notification so the foreground start can be done later*/
                        mNotificatonId = notificationId;
                        mNotification = notification;
                        if (mIAudioPlayerService!=null) {
                            mIAudioPlayerService.onForgroundService();
                        }
                    }
                    else
                    {
                        startForeground(notificationId, notification);
                    }
                }
                else
                {
                    startForeground(notificationId, notification);
                }
            }

            // Dismissing the notification ends the app: the service stops, shared storage is
            // cleared and the process exits.
            @Override
            public void onNotificationCancelled(int notificationId) {
                stopSelf();
                Utils.clearAllSharedStorage(CONTEXT);
                System.exit(0);
            }
        });
        mPlayerNotificationManager.setPlayer(mSimpleExoPlayer);
    }

    /**
     * Writes one History row asynchronously with the given fields, the current time and a status
     * suffix such as " was played." or " was downloaded."; both callers pass null for image_url.
     * Success does nothing, and a failure shows its message as a toast.
     */
    private void addToTheHistory(final String url, final String title, final String artist, final String image_url, final String status) {
            mRealm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    History history = realm.createObject(History.class);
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
                    Toast.makeText(CONTEXT, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Performs the same in-place encryption as the async task, but on the calling thread; returns
     * true on success and false after a toast.
     */
    private boolean encryptExternalStorageFile(String uniQueFileName)
    {
        try
        {
            /*Reading file from External Storage*/
            byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "b2m" + File.separator + uniQueFileName).getPath());
            /*Encrypting file and overwriting the same location of External Storage*/
            FileUtils.saveFile(EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(this).getSecretKey(), bytes), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "b2m" + File.separator + uniQueFileName).getPath());
            return true;
        }
        catch (Exception e)
        {
            Toast.makeText(CONTEXT, "File Encryption failed.\nException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Reads the encrypted file in the Music/b2m folder and returns its decoded bytes in memory, or
     * returns null after a toast if reading or decoding throws.
     */
    private byte[] decryptExternalStorageFile(String uniQueFileName)
    {
        try
        {
            /*Reading file from External Storage*/
            byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "b2m" + File.separator + uniQueFileName).getPath());
            /*Decrypting file*/
            final byte[] decodedBytes = EncryptDecryptUtils.decode(EncryptDecryptUtils.getInstance(this).getSecretKey(), bytes);
            /*Returining to play file from temporary location*/

           return decodedBytes;
        }
        catch (Exception e)
        {
            Toast.makeText(CONTEXT, "File Decryption failed.\nException: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_REDELIVER_INTENT asks the system to recreate the service after the process is
        // killed and to redeliver the last start intent; the intent itself is not read here.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopSelf();
        Utils.clearAllSharedStorage(CONTEXT);
        // Closing Realm here pairs with the getDefaultInstance call in onCreate.
        mRealm.close();
        if (mPlayerNotificationManager != null)
        {
            // Clearing the listener before setPlayer(null) keeps the cancel callback, which exits
            // the process, from running while the notification is taken down.
            mPlayerNotificationManager.setNotificationListener(null);
            mPlayerNotificationManager.setPlayer(null);
        }
        if (mSimpleExoPlayer != null)
        {
            mSimpleExoPlayer.release();
            // The static field is nulled so that a later setAudioList finds no released player to
            // stop again.
            mSimpleExoPlayer = null;
        }
    }
}
