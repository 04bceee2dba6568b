/*
 * Holds a song's thumbnail and streaming URLs and returns each one percent-decoded, so "a%20b"
 * becomes "a b". If decoding throws, as on null or a malformed escape such as "%zz", the raw
 * string is returned.
 */
package com.b2m.musicstreamer.models;

import java.net.URLDecoder;

public class SongUrl {
    private String thumbnail_image_url;
    private String streaming_url;

    public String getThumbnail_image_url() {
        try {
            return URLDecoder.decode(thumbnail_image_url);
        } catch (Exception e) {
            return thumbnail_image_url;
        }
    }

    public String getStreaming_url() {
        try {
            return URLDecoder.decode(streaming_url);
        } catch (Exception e) {
            return streaming_url;
        }
    }
}
