/*
 * Robolectric tests of song downloads. A download is kept encrypted under the public
 * Music/tallerio folder and recorded in Realm and History, and a second one is refused while the
 * first runs. A download a day and an hour old is dropped, deleting asks first, and offline play
 * reads decrypted copies. A failed download leaves nothing behind. Each test resets server and
 * store, grants storage permissions and opens MainActivity; audio bytes are fetched straight from
 * the server to compare with what the app wrote or played.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.itemTexts;
import static com.tallerio.official.AppTestSupport.texts;
import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.encrypt.EncryptDecryptUtils;
import com.tallerio.official.encrypt.FileUtils;
import com.tallerio.official.fragments.PlayerFragment;
import com.tallerio.official.fragments.PlaylistFragment;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.History;
import com.tallerio.official.services.AudioPlayerBindService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private String mediaUrl;
    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Song n's audio is served at this prefix plus "n.wav".
        mediaUrl = AppTestSupport.startServer().getBaseUrl() + "media/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Folder the app keeps downloads in; seeded files go here and deletions are checked here.
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "tallerio");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Waits until the shown screen's list with this id has exactly this many child views, then
     * returns it; a count that never matches times out after ten seconds.
     */
    private RecyclerView list(int listId, int rows) {
        waitUntil("the list", () -> shown() != null && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(listId)).getChildCount() == rows);
        return shown().getView().findViewById(listId);
    }

    /**
     * Raw bytes the server serves for song n, the reference for both the encrypted and the played
     * copies.
     */
    private byte[] served(int song) throws Exception {
        try (InputStream in = new URL(mediaUrl + song + ".wav").openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Decodes with the app's own secret key, reversing what the app encoded.
     */
    private static byte[] decrypt(byte[] bytes) throws Exception {
        return EncryptDecryptUtils.decode(EncryptDecryptUtils.getInstance(RuntimeEnvironment.getApplication()).getSecretKey(), bytes);
    }

    @Test
    public void downloadIsEncryptedInPlaceAndASecondOneWaits() throws Exception {
        RecyclerView albums = main.findViewById(R.id.home_album_recycler);
        waitUntil("albums", () -> albums.getChildCount() > 0);
        // The first album lists three songs; playing the first opens the player with that
        // three-song queue.
        albums.getChildAt(0).performClick();
        list(R.id.playlist_recyclerView, 3).getChildAt(0).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player", () -> shown() instanceof PlayerFragment);
        RecyclerView songs = list(R.id.play_audio_list_recycler_view, 3);
        waitUntil("the service", () -> AudioPlayerBindService.mSimpleExoPlayer != null
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 3);

        // The second click comes while the first download still runs, so it is refused with a
        // toast instead of starting.
        songs.getChildAt(1).findViewById(R.id.song_download).performClick();
        songs.getChildAt(2).findViewById(R.id.song_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!!! Recent download"));

        // The first request's row, for the second song of the list.
        waitUntil("the download row", () -> !Realm.getDefaultInstance().where(AudioLocal.class).findAll().isEmpty());
        AudioLocal download = Realm.getDefaultInstance().where(AudioLocal.class).findFirst();
        assertEquals("First Coffee", download.getTitle());
        assertEquals("Aurora Lane", download.getArtist());
        // expirePeriod holds the moment of download, so it lies within a minute of now.
        assertTrue(Math.abs(download.getExpirePeriod() - System.currentTimeMillis()) < 60000);
        assertTrue(download.getFileName().matches("\\d+\\.mp3"));
        byte[] stored = FileUtils.readFile(new File(folder, download.getFileName()).getPath());
        // The stored file differs from the served audio yet decrypts to it exactly, so the
        // download was encrypted before it was kept.
        assertFalse(java.util.Arrays.equals(served(2), stored));
        assertArrayEquals(served(2), decrypt(stored));
        assertTrue(Realm.getDefaultInstance().where(History.class).findAll().stream()
                .anyMatch(h -> (h.getTitle() + h.getStatus()).equals("First Coffee was downloaded.")));
    }

    /**
     * Puts a finished download in place: song n's encrypted bytes under fileName, and an
     * AudioLocal keyed by fileName whose expirePeriod is the download time.
     */
    private void seed(String fileName, String title, int song, long downloadedAt) throws Exception {
        folder.mkdirs();
        FileUtils.saveFile(EncryptDecryptUtils.encode(EncryptDecryptUtils.getInstance(RuntimeEnvironment.getApplication())
                .getSecretKey(), served(song)), new File(folder, fileName).getPath());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AudioLocal download = realm.createObject(AudioLocal.class, fileName);
        download.setTitle(title);
        download.setArtist("Nadia Rivers");
        download.setExpirePeriod(downloadedAt);
        realm.commitTransaction();
    }

    @Test
    public void downloadsDropExpiredOnesDeleteAfterDialogAndPlayOffline() throws Exception {
        long now = System.currentTimeMillis();
        // Ages of 1, 2, 25 and 0 hours; only the 25-hour one (3.mp3) is dropped when the list
        // opens, both its file and its row.
        seed("1.mp3", "Low Tide", 7, now - HOUR);
        seed("2.mp3", "Ferry Bells", 8, now - 2 * HOUR);
        seed("3.mp3", "Folded Sails", 9, now - 25 * HOUR);
        seed("4.mp3", "Gravel", 6, now);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        waitUntil("the downloads", () -> shown() instanceof PlaylistFragment);
        RecyclerView downloads = list(R.id.playlist_recyclerView, 3);
        // Each row yields its title then its artist; the order is the one the screen produces for
        // these seeds.
        assertEquals(List.of("Ferry Bells", "Nadia Rivers", "Gravel", "Nadia Rivers", "Low Tide", "Nadia Rivers"), itemTexts(downloads));
        assertFalse(new File(folder, "3.mp3").exists());
        assertEquals(3, Realm.getDefaultInstance().where(AudioLocal.class).findAll().size());

        // Row 1 is Gravel, file 4.mp3; confirming the dialog removes the row, the file and the
        // Realm entry.
        downloads.getChildAt(1).findViewById(R.id.song_delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Are you sure to delete 'Gravel'?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> downloads.getAdapter().getItemCount() == 2);
        assertFalse(new File(folder, "4.mp3").exists());
        assertEquals(List.of("1.mp3", "2.mp3"), Realm.getDefaultInstance().where(AudioLocal.class).sort("fileName", io.realm.Sort.ASCENDING)
                .findAll().stream().map(AudioLocal::getFileName).collect(Collectors.toList()));

        // Plays the second of the two remaining rows; the queue holds both downloads and starts at
        // index 1.
        list(R.id.playlist_recyclerView, 2).getChildAt(1).findViewById(R.id.song_play_btn).performClick();
        waitUntil("offline play", () -> shown() instanceof PlayerFragment && AudioPlayerBindService.mSimpleExoPlayer != null
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 2);
        List<Uri> queue = AudioPlayerBindService.mSimpleExoPlayer.getQueue();
        // Queue paths point at decrypted copies, whose bytes equal the served audio: Ferry Bells
        // is song 8, Low Tide song 7.
        assertArrayEquals(served(8), FileUtils.readFile(queue.get(0).getPath()));
        assertArrayEquals(served(7), FileUtils.readFile(queue.get(1).getPath()));
        assertEquals(1, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());
    }

    @Test
    public void aFailedDownloadIsNotKeptAndTheNextOneMayStart() {
        // Seeds one favourite so the playlist holds a single row to play.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        FavoriteAudio favourite = realm.createObject(FavoriteAudio.class);
        favourite.setUrl(mediaUrl + "99.wav"); // the server has no such song
        favourite.setTitle("Lost Song");
        favourite.setArtist("Nadia Rivers");
        realm.commitTransaction();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_playlist);
        waitUntil("the playlist", () -> shown() instanceof PlaylistFragment);
        list(R.id.playlist_recyclerView, 1).getChildAt(0).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player", () -> shown() instanceof PlayerFragment && AudioPlayerBindService.mSimpleExoPlayer != null
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 1);
        View download = list(R.id.play_audio_list_recycler_view, 1).getChildAt(0).findViewById(R.id.song_download);

        download.performClick();
        // Waits for the failure toast; the failed download must then leave no AudioLocal row.
        waitUntil("the failure", () -> "Download failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Realm.getDefaultInstance().where(AudioLocal.class).findAll().isEmpty());
        // Clicked right after, the download is tried and fails again instead of being refused as
        // busy, so the failure freed the way for a new one.
        download.performClick();
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
    }
}
