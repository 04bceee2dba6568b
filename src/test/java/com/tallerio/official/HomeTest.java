/*
 * Robolectric tests of the home screen against the music API server. They cover the banner, album,
 * latest-release and artist rows, the snackbar on a failed call, and the See All grids reached
 * from the links, the drawer and the bottom bar. They also follow an album or artist to its songs
 * and into the player. setUp resets the shared server and store and opens MainActivity; item texts
 * are read by binding every adapter position into a fresh holder, so rows off screen count too.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.itemTexts;
import static com.tallerio.official.AppTestSupport.texts;
import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.api.ApiClient;
import com.tallerio.official.fragments.PlayerFragment;
import com.tallerio.official.fragments.PlaylistFragment;
import com.tallerio.official.fragments.SeeAllDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The six album names the server returns; rows carry other texts too, so lists are filtered by
     * these names.
     */
    private static final List<String> ALBUMS = Arrays.asList("Morning", "Night Drive", "Old Roads", "Riverside", "Paper Boats", "North Sky");
    /**
     * Order the latest-release row and its grid must show: North Sky first, Old Roads absent.
     */
    private static final List<String> LATEST = Arrays.asList("North Sky", "Riverside", "Night Drive", "Morning", "Paper Boats");
    private static final List<String> ARTISTS = Arrays.asList("Aurora Lane", "Copper Hills", "Nadia Rivers");

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Waits until the row has an adapter and at least one laid-out child, then reads every adapter
     * item, not only the visible ones.
     */
    private List<String> rowTexts(int recyclerId) {
        RecyclerView recycler = main.findViewById(recyclerId);
        waitUntil("the row " + main.getResources().getResourceEntryName(recyclerId),
                () -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        return itemTexts(recycler);
    }

    /**
     * Checks presence only; order and extra texts are ignored.
     */
    private static void assertNames(List<String> expected, List<String> texts) {
        for (String name : expected) assertTrue(name + " in " + texts, texts.contains(name));
    }

    @Test
    public void homeRowsShowTheServersItems() {
        RecyclerView banners = main.findViewById(R.id.home_recycler_poster);
        waitUntil("banners", () -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getItemCount());
        // The album row must hold as many album-name texts as ALBUMS has, six.
        assertEquals(ALBUMS.size(), rowTexts(R.id.home_album_recycler).stream().filter(ALBUMS::contains).count());
        List<String> latest = rowTexts(R.id.home_new_release_recycler);
        // Filtering keeps the row's order, so this checks both which albums are latest and their
        // sequence.
        assertEquals(LATEST, latest.stream().filter(ALBUMS::contains).collect(Collectors.toList()));
        assertNames(ARTISTS, rowTexts(R.id.home_artist_recycler));
    }

    @Test
    public void failedCallShowsItsMessageInSnackbar() {
        // The server goes away while home shows; the Home tab then builds a fresh home screen whose
        // calls fail. (Calls that fail while setup() still runs would answer before the window shows.)
        System.setProperty(ApiClient.BASE_URL_SETTING, "http://localhost:1/");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_home);
        View decor = main.getWindow().getDecorView();
        // The snackbar's text holds the failing host's name, which tells it apart from the
        // screen's other texts.
        waitUntil("the Snackbar", () -> texts(decor).stream().anyMatch(t -> t.contains("localhost")));
    }

    /**
     * Waits for SeeAllDetailsFragment, checks its heading and a three-column grid, then compares
     * the named items in order.
     */
    private void assertGrid(String title, List<String> names) {
        waitUntil("the grid", () -> shown() instanceof SeeAllDetailsFragment && shown().getView() != null);
        View grid = shown().getView();
        assertEquals(title, texts(grid.findViewById(R.id.see_all_type)).get(0));
        RecyclerView recycler = grid.findViewById(R.id.seeAllDetails_RecyclerView);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        waitUntil("the grid items", () -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        List<String> texts = itemTexts(recycler);
        assertEquals(names, texts.stream().filter(names::contains).collect(Collectors.toList()));
    }

    @Test
    public void seeAllLinksAndMenusOpenTheGrid() {
        // Waiting for the artist row makes sure home has loaded before its link is clicked.
        rowTexts(R.id.home_artist_recycler);
        main.findViewById(R.id.home_artist_seeall).performClick();
        assertGrid("Artists", ARTISTS);
        main.onBackPressed();
        // Back rebuilds home; its See All links exist again once its view is back.
        waitUntil("home", () -> main.findViewById(R.id.home_album_seeall) != null);
        main.findViewById(R.id.home_album_seeall).performClick();
        assertGrid("Albums", ALBUMS);
        main.onBackPressed();
        waitUntil("home", () -> main.findViewById(R.id.home_new_release_seeall) != null);
        main.findViewById(R.id.home_new_release_seeall).performClick();
        assertGrid("Recently Added Albums", LATEST);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer and bottom-bar entries open the same grids as the home links.
        drawer.getMenu().performIdentifierAction(R.id.nav_artist, 0);
        assertGrid("Artists", ARTISTS);
        drawer.getMenu().performIdentifierAction(R.id.nav_new_realesed, 0);
        assertGrid("Recently Added Albums", LATEST);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavId)).setSelectedItemId(R.id.nav_bottom_new);
        assertGrid("Recently Added Albums", LATEST);

        ((RecyclerView) shown().getView().findViewById(R.id.seeAllDetails_RecyclerView)).getChildAt(0).performClick();
        // The first item of the latest grid is North Sky, whose single song is Polaris by Aurora
        // Lane.
        waitUntil("North Sky's songs", () -> shown() instanceof PlaylistFragment && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.playlist_recyclerView)).getChildCount() == 1);
        assertEquals(Arrays.asList("Polaris", "Aurora Lane"), texts(shown().getView().findViewById(R.id.playlist_recyclerView)));
    }

    @Test
    public void tappingAnAlbumOrArtistListsItsSongsAndPlayOpensThePlayer() {
        RecyclerView albums = main.findViewById(R.id.home_album_recycler);
        rowTexts(R.id.home_album_recycler);
        albums.getChildAt(1).performClick(); // Night Drive
        waitUntil("the track list", () -> shown() instanceof PlaylistFragment && shown().getView() != null);
        RecyclerView songs = shown().getView().findViewById(R.id.playlist_recyclerView);
        // Night Drive has two songs; each row gives its title then its artist.
        waitUntil("the songs", () -> songs.getAdapter() != null && songs.getChildCount() == 2);
        assertEquals(Arrays.asList("Headlights", "Copper Hills", "Empty Streets", "Copper Hills"), texts(songs));

        main.onBackPressed();
        RecyclerView artists = main.findViewById(R.id.home_artist_recycler);
        // Child 2 must exist before it is tapped, so the wait asks for more than two laid-out
        // artists.
        waitUntil("home", () -> artists.isAttachedToWindow() && artists.getChildCount() > 2);
        artists.getChildAt(2).performClick(); // Nadia Rivers
        waitUntil("the artist's songs", () -> shown() instanceof PlaylistFragment && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.playlist_recyclerView)).getChildCount() == 3);
        RecyclerView artistSongs = shown().getView().findViewById(R.id.playlist_recyclerView);
        assertNames(Arrays.asList("Low Tide", "Ferry Bells", "Folded Sails"), texts(artistSongs));

        // Playing the second song hands the player its position, 1, the list kind ARTIST and the
        // artist id, 3 for Nadia Rivers.
        artistSongs.getChildAt(1).findViewById(R.id.song_play_btn).performClick();
        waitUntil("the player", () -> shown() instanceof PlayerFragment);
        assertEquals(1, shown().getArguments().getInt("trackIndex"));
        assertEquals("ARTIST", shown().getArguments().getString("track-list"));
        assertEquals(3, shown().getArguments().getInt("id"));
    }
}
