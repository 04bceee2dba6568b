/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that this build can't
 * have in the form the app calls (the served versions no longer hold ExoPlayerFactory and
 * ExtractorMediaSource). It keeps what the app hands it; it decodes and renders no sound.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager implements Player.EventListener {

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    public final class BitmapCallback {
        private BitmapCallback() {
        }

        /** May be called from any thread; the notification is updated on the main thread. */
        public void onBitmap(final Bitmap bitmap) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (player != null) postNotification(bitmap);
            });
        }
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationManager notificationManager;
    private NotificationListener notificationListener;
    private Player player;
    private boolean isNotificationStarted;

    private PlayerNotificationManager(Context context, String channelId, int notificationId,
                                      MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId,
            int channelName, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    /** Posts the notification of the player's current window and keeps it up to date; null removes it. */
    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(this);
        this.player = player;
        if (player == null) {
            notificationManager.cancel(notificationId);
            if (isNotificationStarted && notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
            isNotificationStarted = false;
            return;
        }
        player.addListener(this);
        postNotification(mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback()));
    }

    /**
     * Ignored in this stub, unlike ExoPlayer, where it sets how far the notification's rewind
     * action seeks; this notification has no actions.
     */
    public void setRewindIncrementMs(long rewindMs) {
    }

    /**
     * Ignored in this stub, unlike ExoPlayer, where it sets how far the notification's
     * fast-forward action seeks.
     */
    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * This is the only player event the stub reacts to, where ExoPlayer also refreshes the
     * notification on play state and timeline changes.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        postNotification(mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback()));
    }

    private void postNotification(Bitmap largeIcon) {
        // Builds a plain notification with title, text, icons and content intent only, unlike
        // ExoPlayer, which builds a media-style notification with playback actions.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setLargeIcon(largeIcon)
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .build();
        notificationManager.notify(notificationId, notification);
        if (!isNotificationStarted) {
            isNotificationStarted = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }
}
