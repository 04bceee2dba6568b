/*
 * The start: plays the host's part that a device plays for the app. It starts the stand-in music
 * API server (musicapi.MusicApiServer, on the port of the music.server.port setting, 8080 unless
 * set), points the app at it, launches the launcher activity, answers the phone-state permission
 * request as a user who allows it, lets the 2 s splash pass and follows the app to MainActivity.
 * Once the home rows are filled from the server it prints what the screen shows and saves a
 * screenshot to target/start-screen.png. Run by the README's start command, not by the tests.
 */
package androidhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.R;
import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.activities.SplashScreenActivity;
import com.tallerio.official.api.ApiClient;

import musicapi.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MusicApiServer server = new MusicApiServer(Integer.getInteger(MusicApiServer.PORT_SETTING, 8080));
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            run("the splash to pass", () -> shadowOf(splash).getLastRequestedPermission() != null
                    || shadowOf(splash).peekNextStartedActivity() != null);
            if (shadowOf(splash).getLastRequestedPermission() != null) {
                shadowOf(splash).getNextStartedActivity(); // the system's permission screen: Allow
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
                run("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            int[] rows = {R.id.home_album_recycler, R.id.home_new_release_recycler, R.id.home_artist_recycler};
            for (int row : rows) {
                RecyclerView recycler = main.findViewById(row);
                run("the home rows", () -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
            }

            System.out.println("Screen: " + main.getClass().getSimpleName() + ", toolbar and bottom bar with "
                    + main.getString(R.string.home) + " / " + main.getString(R.string.new_tab) + " / "
                    + main.getString(R.string.playlist) + " / " + main.getString(R.string.logout));
            String[] titles = {"Albums", "New Releases", "Artists"};
            for (int i = 0; i < rows.length; i++) {
                System.out.println(titles[i] + ": " + String.join(", ", items(main.findViewById(rows[i]))));
            }
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper, as the device's main thread would, until the condition holds. */
    private static void run(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }

    /** The first text of each item of the row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> items(RecyclerView recycler) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(firstText(holder.itemView));
        }
        return names;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
