/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that this build can't
 * have in the form the app calls (the served versions no longer hold ExoPlayerFactory and
 * ExtractorMediaSource). It keeps what the app hands it; it decodes and renders no sound.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    @Override
    public void addUrisTo(List<Uri> uris) {
        for (MediaSource mediaSource : mediaSources) mediaSource.addUrisTo(uris);
    }
}
