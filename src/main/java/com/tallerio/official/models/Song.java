/*
 * Holds a song's name, its Artist and its SongUrl, exposed only through getters with no setters.
 */
package com.tallerio.official.models;

public class Song {
    private String name;
    private Artist artist;
    private SongUrl url;

    public String getName() {
        return name;
    }

    public Artist getArtist() {
        return artist;
    }

    public SongUrl getUrl() {
        return url;
    }
}
