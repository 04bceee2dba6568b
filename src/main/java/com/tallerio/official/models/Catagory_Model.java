/*
 * Holds an image address, a name and a song count, all as text and all settable.
 */
package com.tallerio.official.models;

public class Catagory_Model {
    /**
     * These fields have no access modifier, so code in the same package can read or change them
     * without the accessors.
     */
    String imageurl,artist_name,song_count;

    public Catagory_Model(String imageurl, String artist_name, String song_count) {
        this.imageurl = imageurl;
        this.artist_name = artist_name;
        this.song_count = song_count;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getSong_count() {
        return song_count;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }
}
