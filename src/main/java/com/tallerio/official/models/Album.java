/*
 * Holds an album's numeric id, its name and its image URL object, exposed only through getters.
 */
package com.tallerio.official.models;

public class Album {
    private int id;
    private String name;
    private AlbumImageUrl url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AlbumImageUrl getUrl() {
        return url;
    }
}
