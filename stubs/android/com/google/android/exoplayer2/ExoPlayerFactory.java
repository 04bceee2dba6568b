/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that this build can't
 * have in the form the app calls (the served versions no longer hold ExoPlayerFactory and
 * ExtractorMediaSource). It keeps what the app hands it; it decodes and renders no sound.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
