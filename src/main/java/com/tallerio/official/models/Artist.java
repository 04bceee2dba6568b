/*
 * Holds an artist's numeric id, its name and its image URL object, exposed only through getters.
 */
package com.tallerio.official.models;

public class Artist {
    private int id;
    private String name;
    private ArtistImageUrl url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArtistImageUrl getUrl() {
        return url;
    }
}
