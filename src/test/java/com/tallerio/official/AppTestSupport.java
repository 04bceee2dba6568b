package com.tallerio.official;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.official.api.ApiClient;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.History;
import com.tallerio.official.services.AudioPlayerBindService;

import io.realm.Realm;
import musicapi.MusicApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once, points the app at it and empties the app's store per test. */
public final class AppTestSupport {
    private static MusicApiServer server;
    public static AudioPlayerBindService service;

    private AppTestSupport() {
    }

    public static synchronized MusicApiServer startServer() throws IOException {
        if (server == null) server = new MusicApiServer(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        Realm realm = Realm.getDefaultInstance();
        realm.delete(History.class);
        realm.delete(FavoriteAudio.class);
        realm.delete(AudioLocal.class);
        // the system's part: a bindService of the player service reaches a real instance of it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE); // normal: granted at install
        service = Robolectric.buildService(AudioPlayerBindService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerBindService.class),
                service.onBind(new Intent(app, AudioPlayerBindService.class)));
        return server;
    }

    /** Runs the main looper until the condition holds, as the device's main thread would. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }

    /** The texts of every item of the list, each bound into a fresh holder as the list would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> itemTexts(RecyclerView recycler) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.addAll(texts(holder.itemView));
        }
        return texts;
    }
}
