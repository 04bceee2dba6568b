/*
 * Checks the history screen against the Realm store. Entries show newest first with title, artist,
 * status and formatted time, and an entry eight days old is deleted from the store when the screen
 * opens while ones a minute and two days old stay. Clear All empties both the list and the store
 * once its dialog is confirmed.
 */
package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.itemTexts;
import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.fragments.HistoryFragment;
import com.tallerio.official.models.History;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Stores one History row in its own transaction, always with artist Aurora Lane.
     */
    private static void add(String title, String status, long dateTime) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        History history = realm.createObject(History.class);
        history.setTitle(title);
        history.setArtist("Aurora Lane");
        history.setStatus(status);
        history.setDate_time(dateTime);
        realm.commitTransaction();
    }

    @Test
    public void historyListsNewestFirstDropsOldEntriesAndClearsAll() {
        long now = System.currentTimeMillis();
        // Inserted out of order, 2 days, 8 days and 1 minute ago, so the screen must sort them.
        add("Sunrise", " was played.", now - 2 * DAY);
        add("Polaris", " was played.", now - 8 * DAY);
        add("Open Window", " was shared to the social media.", now - 60000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_histroy, 0);
        waitUntil("the history", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HistoryFragment);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        RecyclerView list = screen.findViewById(R.id.history_recyclerView);
        // Pattern the screen must use for each entry's time.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aaa");
        assertEquals(List.of("Open Window", "Aurora Lane", " was shared to the social media.", format.format(new Date(now - 60000)),
                "Sunrise", "Aurora Lane", " was played.", format.format(new Date(now - 2 * DAY))), itemTexts(list));
        // Polaris, eight days old, was deleted from the store, not only hidden.
        assertEquals(2, Realm.getDefaultInstance().where(History.class).findAll().size());

        // Clear All asks first; the positive button empties both the list and the store.
        screen.findViewById(R.id.history_clear_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the list to empty", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(Realm.getDefaultInstance().where(History.class).findAll().isEmpty());
    }
}
