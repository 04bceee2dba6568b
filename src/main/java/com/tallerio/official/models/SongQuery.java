package com.tallerio.official.models;

import java.util.List;

/**
 * Wraps a song list under value, returned as stored.
 */
public class SongQuery {

    private List<Song> value;

    public List<Song> getValue() {
        return value;
    }
}
