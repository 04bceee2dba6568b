/*
 * Drives the app's playback screens under Robolectric against a local test server. Each test opens
 * MainActivity and reaches a player, either by tapping through the home album list or through the
 * favourites. It then checks the queue held in the static AudioPlayerBindService.mSimpleExoPlayer,
 * the title shown, the posted notifications and the Realm history rows. Lists, the player fragment
 * and the service's player fill in after the click, so every check first polls with waitUntil.
 * Several tests build a second MainActivity from a notification's content intent and expect it to
 * reopen on the same player.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.itemTexts;
import static com.tallerio.official.AppTestSupport.texts;
import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.fragments.HomeFragment;
import com.tallerio.official.fragments.PlayerFragment;
import com.tallerio.official.fragments.PlaylistFragment;
import com.tallerio.official.fragments.SeeAllDetailsFragment;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.History;
import com.tallerio.official.services.AudioPlayerBindService;
import com.tallerio.official.utils.AudioConstants;
import com.tallerio.official.utils.Utils;

import io.realm.Realm;
import io.realm.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Base of the served media files; expected queue entries are this plus "1.wav", "2.wav" or
     * "3.wav".
     */
    private String mediaUrl;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is started before MainActivity is built, so the activity's setup already has
        // it to talk to.
        mediaUrl = AppTestSupport.startServer().getBaseUrl() + "media/";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Whatever fragment currently fills the main container, or null before one is added; every
     * screen check goes through it.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Every History row, oldest first by date_time, as title plus status, e.g. "First Coffee" plus
     * " was played." gives "First Coffee was played.".
     */
    private static List<String> history() {
        return Realm.getDefaultInstance().where(History.class).sort("date_time", Sort.ASCENDING).findAll()
                .stream().map(h -> h.getTitle() + h.getStatus()).collect(Collectors.toList());
    }

    private static RecyclerView list(MainActivity activity, int listId, int rows) {
        // Waits for an exact row count, not just a non-empty list, so callers get a fully bound
        // list; a count that never comes keeps the wait going.
        waitUntil("the list", () -> shown(activity) != null && shown(activity).getView() != null
                && ((RecyclerView) shown(activity).getView().findViewById(listId)).getChildCount() == rows);
        return shown(activity).getView().findViewById(listId);
    }

    /** Home, album "Morning", then the play button of its song at the index. */
    private void playAlbumSong(int index) {
        // The first album row is the three-song album, which the playlist wait below relies on.
        RecyclerView albums = main.findViewById(R.id.home_album_recycler);
        waitUntil("albums", () -> albums.getChildCount() > 0);
        albums.getChildAt(0).performClick();
        list(main, R.id.playlist_recyclerView, 3).getChildAt(index).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player", () -> shown(main) instanceof PlayerFragment);
        // Waits both for the full three-song queue and for a filled title, so callers can read the
        // queue and titleShown at once.
        waitUntil("the player's song", () -> AudioPlayerBindService.mSimpleExoPlayer != null
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 3
                && ((TextView) shown(main).getView().findViewById(R.id.song_title)).getText().length() > 0);
    }

    /**
     * Title and artist of the shown player joined by " / ", e.g. "First Coffee / Aurora Lane"; the
     * shown fragment must be the player.
     */
    private static String titleShown(MainActivity activity) {
        return ((TextView) shown(activity).getView().findViewById(R.id.song_title)).getText() + " / "
                + ((TextView) shown(activity).getView().findViewById(R.id.song_artist)).getText();
    }

    @Test
    public void onlinePlayQueuesTheAlbumPostsTheNotificationAndFollowsTheSong() {
        // Tapping the song at index 1 queues the whole album and starts at window 1, rather than
        // queuing one song.
        playAlbumSong(1);

        assertEquals(List.of(Uri.parse(mediaUrl + "1.wav"), Uri.parse(mediaUrl + "2.wav"), Uri.parse(mediaUrl + "3.wav")),
                AudioPlayerBindService.mSimpleExoPlayer.getQueue());
        assertEquals(1, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());
        assertEquals("First Coffee / Aurora Lane", titleShown(main));
        // Exactly one history row so far: starting the song records it once.
        assertEquals(List.of("First Coffee was played."), history());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the song; only the start of its text, "by Aurora
        // Lane (", is checked.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("First Coffee", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("by Aurora Lane ("));
        assertNotNull(notification.getLargeIcon());
        // The service's foreground notification must name the same song as the posted one.
        Notification foreground = shadowOf(AppTestSupport.service).getLastForegroundNotification();
        assertEquals("First Coffee", shadowOf(foreground).getContentTitle().toString());

        // The player screen's own song list; tapping its third row seeks the existing queue, so
        // the window is 2 right after the click, while the title and notification need a wait.
        RecyclerView songs = list(main, R.id.play_audio_list_recycler_view, 3);
        songs.getChildAt(2).findViewById(R.id.song_play_btn).performClick();
        assertEquals(2, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());
        waitUntil("the next title", () -> titleShown(main).equals("Open Window / Aurora Lane"));
        Notification next = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Open Window", shadowOf(next).getContentTitle().toString());

        // The notification's content intent names MainActivity; a new activity built from it must
        // land on the player with the same three songs and window.
        Intent reopen = shadowOf(next.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, reopen).setup();
        MainActivity reopened = controller.get();
        waitUntil("the player again", () -> shown(reopened) instanceof PlayerFragment);
        RecyclerView again = list(reopened, R.id.play_audio_list_recycler_view, 3);
        // itemTexts gives title then artist for each row, in list order.
        assertEquals(List.of("Sunrise", "Aurora Lane", "First Coffee", "Aurora Lane", "Open Window", "Aurora Lane"),
                itemTexts(again));
        assertEquals(2, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());

        // a recreated activity (turned, say) keeps the screen the listener went on to
        ((BottomNavigationView) reopened.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_new);
        waitUntil("the new releases", () -> shown(reopened) instanceof SeeAllDetailsFragment);
        // recreate() hands back a new instance, so the check reads recreated, not reopened.
        MainActivity recreated = controller.recreate().get();
        waitUntil("the restored screen", () -> shown(recreated) != null);
        assertTrue(shown(recreated) instanceof SeeAllDetailsFragment);
    }

    @Test
    public void heartAddsFavouriteThatPlaylistListsPlaysAndDeletes() {
        // Index 2 is "Open Window"; the heart tap adds a second history row after the play row.
        playAlbumSong(2);
        shown(main).getView().findViewById(R.id.favorite).performClick();
        assertEquals(List.of("Open Window was played.", "Open Window was added to the playlist."), history());
        // Plays Sunrise from the album, so the next heart tap adds a second favourite.
        playAlbumSongAfterBack();
        shown(main).getView().findViewById(R.id.favorite).performClick();

        ((BottomNavigationView) main.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_playlist);
        waitUntil("the playlist", () -> shown(main) instanceof PlaylistFragment);
        // Two favourite rows, in the order they were hearted: Open Window, then Sunrise.
        RecyclerView favourites = list(main, R.id.playlist_recyclerView, 2);
        assertEquals(List.of("Open Window", "Aurora Lane", "Sunrise", "Aurora Lane"), itemTexts(favourites));

        // Playing the second favourite queues only the two favourites, 3.wav then 1.wav, and
        // starts at window 1.
        favourites.getChildAt(1).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the favourites' player", () -> shown(main) instanceof PlayerFragment
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 2);
        assertEquals(List.of(Uri.parse(mediaUrl + "3.wav"), Uri.parse(mediaUrl + "1.wav")),
                AudioPlayerBindService.mSimpleExoPlayer.getQueue());
        assertEquals(1, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());
        Notification playing = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Reopening from this notification must show the favourite being played, Sunrise, not an
        // album song.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, shadowOf(playing.contentIntent).getSavedIntent())
                .setup().get();
        waitUntil("the favourites again", () -> shown(reopened) instanceof PlayerFragment
                && titleShown(reopened).equals("Sunrise / Aurora Lane"));

        // Back from the player returns to the favourites list, whose delete button asks for
        // confirmation first.
        main.onBackPressed();
        RecyclerView again = list(main, R.id.playlist_recyclerView, 2);
        again.getChildAt(0).findViewById(R.id.song_delete_btn).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Are you sure to delete 'Open Window'?"));
        // The negative button cancels, so both favourites must still be stored.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, Realm.getDefaultInstance().where(FavoriteAudio.class).findAll().size());

        again.getChildAt(0).findViewById(R.id.song_delete_btn).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the row from the list and the record from Realm, leaving only
        // Sunrise.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> again.getChildCount() == 1);
        assertEquals(List.of("Sunrise"), Realm.getDefaultInstance().where(FavoriteAudio.class).findAll()
                .stream().map(FavoriteAudio::getTitle).collect(Collectors.toList()));
    }

    /**
     * Back to the album's song list, then plays its first song and waits until the player shows
     * Sunrise at window 0.
     */
    private void playAlbumSongAfterBack() {
        main.onBackPressed();
        list(main, R.id.playlist_recyclerView, 3).getChildAt(0).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player's first song", () -> shown(main) instanceof PlayerFragment
                && AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex() == 0
                && titleShown(main).startsWith("Sunrise"));
    }

    @Test
    public void aStoredIndexBeyondTheListStillPlaysTheTappedSong() {
        // A saved index of 5 is past the end of the three-song album; playing the tapped song and
        // the later seek must both still work.
        Utils.setCurrentAudioIndex(5, main); // from an earlier, longer list
        RecyclerView albums = main.findViewById(R.id.home_album_recycler);
        waitUntil("albums", () -> albums.getChildCount() > 0);
        albums.getChildAt(0).performClick();
        list(main, R.id.playlist_recyclerView, 3).getChildAt(0).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player", () -> shown(main) instanceof PlayerFragment);
        RecyclerView songs = list(main, R.id.play_audio_list_recycler_view, 3);
        waitUntil("the service", () -> AudioPlayerBindService.mSimpleExoPlayer != null
                && AudioPlayerBindService.mSimpleExoPlayer.getQueue().size() == 3);

        // seekToDefaultPosition throws for an index at or past a non-empty queue, so this tap
        // passes only on the full three-song queue.
        songs.getChildAt(2).findViewById(R.id.song_play_btn).performClick();
        assertEquals(2, AudioPlayerBindService.mSimpleExoPlayer.getCurrentWindowIndex());
    }

    @Test
    public void leavingAPlayerWhoseListIsEmptyKeepsTheAppRunning() {
        // Robolectric's unbindService then throws IllegalArgumentException, which leaving the
        // player must survive.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as a device does
        // Opens the player directly, without the lists; with no album behind it, its list stays
        // empty.
        main.onPlayRequest(AudioConstants.ONLINE_AUDIOlIST, AudioConstants.ALBUM, 99, 0); // no such album
        waitUntil("the player", () -> shown(main) instanceof PlayerFragment);
        // A fixed one-second wait gives the server's reply for the missing album time to arrive
        // before leaving.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the answer", () -> System.currentTimeMillis() > answered);

        // Back must still reach HomeFragment, which shows the activity outlived the unbind.
        main.onBackPressed();
        waitUntil("home", () -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void shareSendsTheSongAsTextThroughAChooser() {
        playAlbumSong(0);
        shown(main).getView().findViewById(R.id.share).performClick();

        // The share tap starts a chooser wrapping an ACTION_SEND of plain text: title, " by ",
        // artist, "...", then the media URL on its own line; any text after that is not checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunrise by Aurora Lane...\n" + mediaUrl + "1.wav\n"));
        // Sharing adds its own history row after the play row.
        assertEquals(List.of("Sunrise was played.", "Sunrise was shared to the social media."), history());
    }
}
