/*
 * Wraps the artist list under value; it may be null, which the fragment checks.
 */
package com.tallerio.official.models;

import java.util.List;

public class ArtistQuery {
   private List<Artist> value;
    public List<Artist> getArtists(){
        return value;
    }
}
