/*
 * Declares shared string constants that label kinds of audio collections: albums, artists, new
 * releases, and local, online and favorite lists.
 */
package com.tallerio.official.utils;

public class AudioConstants {
    public static final String ALBUM = "ALBUM";
    public static final String ARTIST = "ARTIST";
    public static final String NEW_RELEASE = "NEW_RELEASE";
    public static final String LOCAL_AUDIOlIST = "LOCAL_AUDIOlIST";
    public static final String ONLINE_AUDIOlIST = "ONLINE_AUDIOLIST";
    public static final String FAVORITE_AUDIOLIST = "FAVORITE_AUDIOLIST";
    public static final String AUTH = "YOUR_AUTH_KEY";

    /**
     * Each of these labels adds a _LIST suffix to the album, artist or new-release name above.
     */
    public static final String ALBUM_LIST = "ALBUM_LIST";
    public static final String ARTIST_LIST = "ARTIST_LIST";
    public static final String NEW_RELEASE_LIST = "NEW_RELEASE_LIST";
}
