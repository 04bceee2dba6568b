/*
 * Wraps the album list under value; it may be null, which the fragment checks.
 */
package com.tallerio.official.models;

import java.util.List;

public class AlbumQuery {

    private List<Album> value;

    public List<Album> getAlbums() {
        return value;
    }

}
