/*
 * Wraps a list of Album objects in its value field; getAlbums returns that list itself, or null if
 * unset.
 */
package com.b2m.musicstreamer.models;

import com.tallerio.official.models.Album;

import java.util.List;

public class AlbumQuery {

    private List<Album> value;

    public List<Album> getAlbums() {
        return value;
    }

}
