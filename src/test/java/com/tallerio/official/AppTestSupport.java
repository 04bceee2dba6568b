package com.tallerio.official;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallerio.official.api.ApiClient;
import com.tallerio.official.models.AudioLocal;
import com.tallerio.official.models.FavoriteAudio;
import com.tallerio.official.models.History;
import com.tallerio.official.services.AudioPlayerBindService;

import io.realm.Realm;
import musicapi.MusicApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once, points the app at it and empties the app's store per test. */
public final class AppTestSupport {
    private static MusicApiServer server;

    private AppTestSupport() {
    }

    public static synchronized MusicApiServer startServer() throws IOException {
        if (server == null) server = new MusicApiServer(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        Realm realm = Realm.getDefaultInstance();
        realm.delete(History.class);
        realm.delete(FavoriteAudio.class);
        realm.delete(AudioLocal.class);
        AudioPlayerBindService.mSimpleExoPlayer = null;
        return server;
    }

    /** Runs the main looper until the condition holds, as the device's main thread would. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }
}
