/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that this build can't
 * have in the form the app calls (the served versions no longer hold ExoPlayerFactory and
 * ExtractorMediaSource). It keeps what the app hands it; it decodes and renders no sound.
 */
package com.google.android.exoplayer2;

public interface Player {
    int DISCONTINUITY_REASON_SEEK = 1;

    interface EventListener {
        default void onPositionDiscontinuity(int reason) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getCurrentWindowIndex();

    void seekToDefaultPosition(int windowIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean isLoading();

    long getDuration();

    void stop();

    void release();
}
