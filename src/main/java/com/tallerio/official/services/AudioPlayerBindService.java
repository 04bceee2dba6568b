/*
 * Binds a music player service that streams a remote or favorite track list, or plays decrypted
 * local copies, through one ExoPlayer shown in a media notification. A client binds, gets the
 * service through AudioBinder and calls setAudioList; the first such call builds the player and
 * its notification in init, and later calls only swap the lists the notification reads. Downloads
 * go one at a time: startDownloadingAudio queues a DownloadManager request, a per-download
 * receiver waits for it, an AsyncTask encrypts the file in place, and a Realm transaction records
 * it. isDownloadable is the shared gate and is reset on every end of that chain.
 */
package com.tallerio.official.services;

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
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.encrypt.EncryptDecryptUtils;
import com.tallerio.official.encrypt.FileUtils;
import com.tallerio.official.models.Audio;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.History;
import com.tallerio.official.utils.Utils;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerBindService extends Service {

    /**
     * Callback for a bound client, fired when the notification is ready but the service could not
     * enter the foreground by itself, so the client can call setForground.
     */
    public interface iAudioPlayerService {
        void onForgroundService();
    }

    public void setiAudioPlayerService(iAudioPlayerService iAudioPlayerService) {
        mIAudioPlayerService = iAudioPlayerService;
    }

    /**
     * The service itself, used as the Context for toasts, the player, the data source and the
     * notification.
     */
    private final Context CONTEXT = this;

    private final IBinder mIBinder = new AudioBinder();
    private iAudioPlayerService mIAudioPlayerService;

    /**
     * Static, so a player built by an earlier instance is still reachable and is stopped and
     * released in setAudioList before a new one is built.
     */
    public static SimpleExoPlayer mSimpleExoPlayer;

    /**
     * Set true in onCreate and cleared by the first setAudioList, so init runs once per service
     * instance unless a caller sets this public flag back to true.
     */
    public boolean isAllowInitializeAudioLists = false;

    /**
     * Filled only when foreground start is deferred in onNotificationStarted; setForground uses it
     * later.
     */
    private int mNotificatonId;
    private static final int PLAYBACK_NOTIFICATION_ID = 4567;
    private static final String PLAYBACK_CHANNEL_ID = "1234";

    private Notification mNotification;

    private PlayerNotificationManager mPlayerNotificationManager;

    private List<Audio> mAudioList;
    private List<FavoriteAudio> mFavoriteAudioList;
    private List<AudioLocal> mAudioLocalList;

    /**
     * Window index in the concatenated source where playback starts, and also the index used to
     * pick the first track for the history entry.
     */
    private int mChoosedTrackIndex;

    /**
     * Chooses the branch in init and in every notification adapter method: true reads
     * mAudioLocalList, false reads mAudioList or mFavoriteAudioList.
     */
    public boolean isLocalPlay = false;

    /**
     * Unique names of downloads already handled, so a repeated completion broadcast for the same
     * file is not encrypted twice.
     */
    private List<String> mFileNames;

    /**
     * One download at a time: cleared when a download starts and set back after failure, failed
     * encryption, or the Realm write succeeding or failing.
     */
    private boolean isDownloadable = true;

    private Realm mRealm;

    private int mID;

    private String mTrackList;

    @Override
    public void onCreate() {
        super.onCreate();

        isAllowInitializeAudioLists = true;

        // Opened here and closed in onDestroy; every async transaction below runs against this
        // instance.
        mRealm = Realm.getDefaultInstance();

        mFileNames = new ArrayList<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    /**
     * The lists are stored on every call because the notification adapter reads these fields each
     * time it redraws; the player is only rebuilt on the first call, when the flag is still true.
     */
    public void setAudioList(List<Audio> audios, List<FavoriteAudio> favoriteAudios,
                             List<AudioLocal> audioLocals, int choosedTrackIndex,
                             String trackList, int id){

        mAudioList = audios;
        mFavoriteAudioList = favoriteAudios;
        mAudioLocalList = audioLocals;

        mChoosedTrackIndex = choosedTrackIndex;

        mTrackList = trackList;

        mID = id;

        if(isAllowInitializeAudioLists){
            isAllowInitializeAudioLists = false;

            // Releases any player left in the static field by an earlier instance so two players
            // never run at once.
            if(mSimpleExoPlayer != null){
                mSimpleExoPlayer.stop();
                mSimpleExoPlayer.release();
                mSimpleExoPlayer = null;
            }

            init();
        }
    }

    /**
     * Used after onForgroundService has fired; does nothing when the notification was never
     * deferred, because mNotification stays null then.
     */
    public void setForground(){
        if(mNotification != null){
            startForeground(mNotificatonId, mNotification);
        }
    }

    /**
     * Returned from onBind; a client casts the IBinder to this and calls getServie to reach the
     * running instance.
     */
    public class AudioBinder extends Binder{
        public AudioPlayerBindService getServie(){
            return AudioPlayerBindService.this;
        }
    }

    /**
     * position indexes mAudioList when it has items, otherwise mFavoriteAudioList; local lists
     * cannot be downloaded here.
     */
    public void startDownloadingAudio(int position){
        if(isDownloadable){
            isDownloadable = false;

            Audio mAudio = new Audio();

            // A favorite is turned into a new Audio carrying its url, title and artist, so the
            // rest of the method handles both sources the same way.
            if(mAudioList != null && mAudioList.size() > 0){
                mAudio = mAudioList.get(position);
            }
            else if(mFavoriteAudioList != null && mFavoriteAudioList.size() > 0){
                FavoriteAudio downloadedFavoriteAudio = mFavoriteAudioList.get(position);
                mAudio = new Audio(downloadedFavoriteAudio.getUrl(),
                        downloadedFavoriteAudio.getTitle(),
                        downloadedFavoriteAudio.getArtist());
            }

            // The history entry is written as soon as the request is built, before the download
            // has completed or succeeded.
            addToTheHistory(mAudio.getUrl(),
                    mAudio.getTitle(),
                    mAudio.getArtist(),
                    null," was downloaded.");

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mAudio.getUrl()));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            request.setTitle(mAudio.getTitle());
            request.setDescription("Downloading file ...");

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The current epoch milliseconds plus .mp3 give a name unique per download, and it is
            // stored on the Audio so the receiver and encryption step can find the file.
            String unique_name = System.currentTimeMillis() + ".mp3";
            mAudio.setLocalFileUniqueName(unique_name);

            // Saved under the public Music directory in a tallerio subfolder; the encrypt and
            // decrypt steps rebuild this same path from the name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "tallerio" + File.separator + unique_name);

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // A new receiver per download holds that download's name and Audio; its id is filled
            // from enqueue right after registration.
            MyBroadcase receiver = new MyBroadcase(unique_name, mAudio);
            registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            receiver.downloadId = downloadManager.enqueue(request);
        }
        else{
            // Reached while isDownloadable is false, that is while an earlier download is still
            // being fetched, encrypted or recorded.
            Toast.makeText(CONTEXT, "Sorry!!! Recent download needs to be completed first before continue another download",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches a completion broadcast to its own download by id and unique name, checks the
     * download status, then hands the file to encryption.
     */
    private class MyBroadcase extends BroadcastReceiver{

        private String uniqueName;
        private Audio mAudio;
        private long downloadId;

        public MyBroadcase(String uniqueName, Audio mAudio){
            this.uniqueName = uniqueName;
            this.mAudio = mAudio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadManager sends ACTION_DOWNLOAD_COMPLETE for every finished download, so the
            // id must match this request and the name must not already be in mFileNames.
            if(uniqueName != null
                    && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && !mFileNames.contains(uniqueName)
                    && this.mAudio.getLocalFileUniqueName().equals(uniqueName)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId){

                // Unregistered before the status check, so the receiver is removed on both success
                // and failure.
                unregisterReceiver(this);

                // moveToFirst is false when no row exists for the id, which counts as a failure
                // like any status other than STATUS_SUCCESSFUL.
                Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
                boolean isSuccessful = cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                // Resetting the gate here lets the user start another download after a failure.
                if(!isSuccessful){
                    Toast.makeText(CONTEXT, "Download failed.", Toast.LENGTH_SHORT).show();
                    isDownloadable = true;
                    return;
                }

                // Recorded before encryption starts so a second matching broadcast is ignored even
                // while the task is still running.
                mFileNames.add(uniqueName);

                new EncryptExternalStorageFileAsync().execute(this.mAudio);
            }
        }
    }

    private boolean encryptExternalStorageFile(String fileName){
        try{
            byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + fileName).getPath());

            bytes = EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(this).getSecretKey(), bytes);

            FileUtils.saveFile(bytes, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + fileName).getPath());

            return true;
        }
        catch (Exception e){
            Toast.makeText(CONTEXT, "File Encryption failed.\nException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Reads the whole downloaded file, encodes it with the key from EncryptDecryptUtils and
     * overwrites it at the same path, then passes the Audio on; a null result means failure.
     */
    class EncryptExternalStorageFileAsync extends AsyncTask<Audio, Void, Audio>{
        @Override
        protected Audio doInBackground(Audio... audio) {

            // The path is the same Music/tallerio/name path the download request used, so the
            // plain file is replaced by its encrypted bytes.
            try {
                byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + audio[0].getLocalFileUniqueName()).getPath());

                bytes = EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(CONTEXT).getSecretKey(), bytes);

                FileUtils.saveFile(bytes, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + audio[0].getLocalFileUniqueName()).getPath());

                // Returning the Audio rather than a flag gives onPostExecute the name, title and
                // artist it needs for the Realm row.
                return audio[0];
            } catch (final Exception e) {
                // a Toast needs the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CONTEXT, "File Encryption failed.\nException: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        /**
         * Runs on the main thread, so the Realm instance opened in onCreate can be used here and
         * the callbacks may show toasts.
         */
        @Override
        protected void onPostExecute(final Audio downloadedAudio) {
            super.onPostExecute(downloadedAudio);

            if(downloadedAudio != null){
                // The row is written off the main thread; isDownloadable is only reset in the
                // success or error callback, so no new download starts before the write ends.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The unique file name is the primary key, which is also how init later
                        // finds the encrypted file through getFileName.
                        AudioLocal mAuudioLocal = realm.createObject(AudioLocal.class, downloadedAudio.getLocalFileUniqueName());
                        mAuudioLocal.setTitle(downloadedAudio.getTitle());
                        mAuudioLocal.setArtist(downloadedAudio.getArtist());
                        // Stores the time of download as the expire period value.
                        mAuudioLocal.setExpirePeriod(System.currentTimeMillis());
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
     * Builds the player, fills a ConcatenatingMediaSource in list order so window indices match
     * list indices, starts at mChoosedTrackIndex, and attaches the notification manager; needs the
     * lists and isLocalPlay set first.
     */
    private void init(){
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(CONTEXT, new DefaultTrackSelector());

        // Every track source below shares this factory, which reads http and https urls as well as
        // local file paths.
        DefaultDataSourceFactory mDefaultDataSourceFactory = new DefaultDataSourceFactory(CONTEXT, Util.getUserAgent(CONTEXT, "audio-streamer"));

        // In stream mode mAudioList wins over mFavoriteAudioList; when both are null or empty an
        // empty source is prepared and no history is written.
        if(!isLocalPlay){
            ConcatenatingMediaSource mConcatenatingMediaSource = new ConcatenatingMediaSource();

            if(mAudioList != null && mAudioList.size() > 0) {
                for (Audio nextAudio : mAudioList)
                    mConcatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(mDefaultDataSourceFactory).createMediaSource(Uri.parse(nextAudio.getUrl())));

                // With 3 tracks and mChoosedTrackIndex 1 the second track is logged as played; the
                // index must be within the list or get throws.
                Audio strartingAudio = mAudioList.get(mChoosedTrackIndex);

                addToTheHistory(strartingAudio.getUrl(),
                        strartingAudio.getTitle(),
                        strartingAudio.getArtist(),
                        null," was played.");
            }
            else if(mFavoriteAudioList != null && mFavoriteAudioList.size() > 0){
                for (FavoriteAudio nextFavoriteAudio : mFavoriteAudioList)
                    mConcatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(mDefaultDataSourceFactory).createMediaSource(Uri.parse(nextFavoriteAudio.getUrl())));

                FavoriteAudio startingFavoriteAudio = mFavoriteAudioList.get(mChoosedTrackIndex);

                addToTheHistory(startingFavoriteAudio.getUrl(),
                        startingFavoriteAudio.getTitle(),
                        startingFavoriteAudio.getArtist(),
                        null," was played.");
            }

            mSimpleExoPlayer.prepare(mConcatenatingMediaSource);
        }
        else if(isLocalPlay){
            if(mAudioLocalList != null && mAudioLocalList.size() > 0) {
                ConcatenatingMediaSource mConcatenatingMediaSource = new ConcatenatingMediaSource();

                // Each encrypted file is decrypted into a temporary copy that the player reads; a
                // file whose temp path comes back null or throws IOException is left out of the
                // source.
                for (AudioLocal nextAudioLocal : mAudioLocalList){
                    try {
                        String temp_file_path = FileUtils.getTempFilePath(CONTEXT, decryptExternalStorageFile(nextAudioLocal.getFileName()));

                        if(temp_file_path != null){
                            mConcatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(mDefaultDataSourceFactory).createMediaSource(Uri.parse(temp_file_path)));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mSimpleExoPlayer.prepare(mConcatenatingMediaSource);
            }
        }

        // Playback starts by itself once the source is ready.
        mSimpleExoPlayer.setPlayWhenReady(true);

        // The seek is only issued when the player reports it is not loading at this moment.
        if (!mSimpleExoPlayer.isLoading()) {
            mSimpleExoPlayer.seekToDefaultPosition(mChoosedTrackIndex);
        }

        // The notification manager owns the media notification; its adapter is asked for title,
        // text, intent and icon each time the current track changes.
        mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(CONTEXT,
                PLAYBACK_CHANNEL_ID,
                R.string.playback_channel_name,
                PLAYBACK_NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {

                        // Reports the current window index to Utils on every title request, so
                        // that stored value follows the track shown in the notification.
                        Utils.setCurrentAudioIndex(player.getCurrentWindowIndex(), CONTEXT);

                        try {
                            if(!isLocalPlay){
                                if(mAudioList != null){
                                    // In stream mode a non-null mAudioList is read, otherwise
                                    // favorites; an index out of range or a null list is caught
                                    // and the title falls back to an empty string.
                                    return mAudioList.get(player.getCurrentWindowIndex()).getTitle();
                                }
                                else{
                                    return mFavoriteAudioList.get(player.getCurrentWindowIndex()).getTitle();
                                }
                            }
                            else return mAudioLocalList.get(player.getCurrentWindowIndex()).getTitle();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        return "";
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Tapping the notification opens MainActivity with extras telling it which
                        // list is playing; stream mode passes track-list and id only for the
                        // non-favorite list.
                        Intent intent = new Intent(CONTEXT, MainActivity.class);
                        intent.putExtra("isBackgroudPlaying", true);
                        if(!isLocalPlay){
                            intent.putExtra("isLocalPlay", false);

                            // A non-null favorite list is checked first here, the reverse of the
                            // order used by init and the title and text methods.
                            if(mFavoriteAudioList != null) intent.putExtra("isFavoritePlay", true);
                            else if(mAudioList != null){
                                intent.putExtra("isFavoritePlay", false);

                                intent.putExtra("track-list", mTrackList);
                                intent.putExtra("id", mID);
                            }
                        }
                        else intent.putExtra("isLocalPlay", true);
                        intent.putExtra("isClickedOnPopup", true);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras each time.
                        return PendingIntent.getActivity(CONTEXT, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public String getCurrentContentText(Player player) {

                        try {
                            if(!isLocalPlay){
                                if(mAudioList != null){
                                    // Duration in milliseconds becomes minutes and seconds: 185000
                                    // gives 185000/60000 = 3 and (185000%60000)/1000 = 5, shown as
                                    // by Artist (3:5m).
                                    return "by " +
                                            mAudioList.get(player.getCurrentWindowIndex()).getArtist() + " (" + player.getDuration()/ 60000 + ":" + (player.getDuration()% 60000)/1000 + "m)";
                                }
                                else{
                                    return "by " +
                                            mFavoriteAudioList.get(player.getCurrentWindowIndex()).getArtist() + " (" + player.getDuration()/ 60000 + ":" + (player.getDuration()% 60000)/1000 + "m)";
                                }
                            }
                            else return "by " +
                                    mAudioLocalList.get(player.getCurrentWindowIndex()).getArtist() + " (" + player.getDuration()/ 60000 + ":" + (player.getDuration()% 60000)/1000 + "m)" ;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        return "";
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {

                        // The bundled logo is returned at once; for remote tracks the cover is
                        // loaded later and given to the callback.
                        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.temp_logo);

                        // Only mAudioList tracks carry an image url; favorites and local files
                        // always show the logo.
                        if(mAudioList != null){
                            try {
                                // A malformed or null url makes the URL constructor throw here,
                                // and the logo stays in place.
                                final URL url = new URL(mAudioList.get(player.getCurrentWindowIndex()).getImage_url());
                                // the cover is fetched off the main thread and handed on when it arrives
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                            try (InputStream inputStream = connection.getInputStream()) {
                                                callback.onBitmap(BitmapFactory.decodeStream(inputStream));
                                            } finally {
                                                connection.disconnect();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            catch (Exception e){
                                e.printStackTrace();

                                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.temp_logo);
                            }
                        }

                        return largeIcon;
                    }
                }
        );

        // Increments of 0 take the rewind and fast-forward buttons out of the notification.
        mPlayerNotificationManager.setRewindIncrementMs(0);
        mPlayerNotificationManager.setFastForwardIncrementMs(0);

        mPlayerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {

                // From Android P on, startForeground needs the FOREGROUND_SERVICE permission, so
                // it is checked before the call.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    boolean foregroundPermission = checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED;
                    // Keeping the id and notification lets setForground call startForeground later
                    // with the same values.
                    if(!foregroundPermission){
                        // Without the permission, keep the notification so the client can start foreground later
                        mNotificatonId = notificationId;
                        mNotification = notification;

                        if(mIAudioPlayerService != null) mIAudioPlayerService.onForgroundService();
                    }
                    else startForeground(notificationId, notification);
                }
                else startForeground(notificationId, notification);
            }

            // Dismissing the notification ends the service, clears shared storage and exits the
            // whole process.
            @Override
            public void onNotificationCancelled(int notificationId) {
                stopSelf();
                Utils.clearAllSharedStorage(CONTEXT);
                System.exit(0);
            }
        });

        // Attaching the player comes last so the listener and adapter are in place before the
        // first notification is posted.
        mPlayerNotificationManager.setPlayer(mSimpleExoPlayer);
    }

    /**
     * Writes one History row with the current time and a status suffix such as " was played." or "
     * was downloaded."; only a failure is reported, as a toast.
     */
    private void addToTheHistory(final String url, final String title, final String artist, final String image_url, final String status){
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Created without a primary key, so each call adds a new row even for the same
                // url.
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
     * Reads the encrypted file from Music/tallerio and decodes it with the same key used for
     * encryption; on any exception it shows a toast and returns null.
     */
    private byte[] decryptExternalStorageFile(String fileName){
        try{
            byte[] bytes = FileUtils.readFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio" + File.separator + fileName).getPath());

            return EncryptDecryptUtils.decode(EncryptDecryptUtils.getInstance(this).getSecretKey(), bytes);
        }
        catch (Exception e){
            Toast.makeText(CONTEXT, "File Decryption failed.\nException: " + e.getMessage(), Toast.LENGTH_LONG).show();

            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The notification listener and player are detached before the player is released, so no
        // notification callback reaches a released player.
        stopSelf();

        Utils.clearAllSharedStorage(CONTEXT);

        // Closes the instance opened in onCreate; async transactions started on it must not be
        // relied on after this.
        mRealm.close();

        if(mPlayerNotificationManager != null){
            mPlayerNotificationManager.setNotificationListener(null);
            mPlayerNotificationManager.setPlayer(null);
        }

        // The static field is cleared so a later setAudioList does not stop or release a player
        // that is already gone.
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills a started service, it restarts it and hands the last start intent
        // back.
        return START_REDELIVER_INTENT;
    }
}
