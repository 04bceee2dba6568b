/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that this build can't
 * have in the form the app calls (the served versions no longer hold ExoPlayerFactory and
 * ExtractorMediaSource). It keeps what the app hands it; it decodes and renders no sound.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Uri> queue = new ArrayList<>();
    private int currentWindowIndex;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    /** Takes the media URIs of the source as the queue and starts at its first window. */
    public void prepare(MediaSource mediaSource) {
        queue.clear();
        mediaSource.addUrisTo(queue);
        currentWindowIndex = 0;
    }

    /** The media URIs that prepare queued, in order. */
    public List<Uri> getQueue() {
        return new ArrayList<>(queue);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        if (windowIndex < 0 || (windowIndex >= queue.size() && !queue.isEmpty())) {
            throw new IndexOutOfBoundsException("windowIndex " + windowIndex + " of " + queue.size());
        }
        currentWindowIndex = windowIndex;
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /** Nothing is decoded here, so no duration is known. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void stop() {
        playWhenReady = false;
    }

    @Override
    public void release() {
        playWhenReady = false;
        listeners.clear();
    }
}
