/*
 * Wraps a list of Artist objects in its value field; getArtists returns that list itself, or null
 * if unset.
 */
package com.b2m.musicstreamer.models;

import com.tallerio.official.models.Artist;

import java.util.List;

public class ArtistQuery {

    private List<Artist> value;

    public List<Artist> getArtists() {
        return value;
    }

}
