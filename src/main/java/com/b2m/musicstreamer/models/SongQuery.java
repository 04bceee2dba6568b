/*
 * Wraps a list of Song objects in its value field; getValue returns it unchanged, or null if
 * unset.
 */
package com.b2m.musicstreamer.models;

import com.tallerio.official.models.Song;

import java.util.List;

public class SongQuery {

    private List<Song> value;

    public List<Song> getValue() {
        return value;
    }

}
