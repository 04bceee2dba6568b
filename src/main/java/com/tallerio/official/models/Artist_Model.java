/*
 * Mutable holder of one artist card's fields. The constructor sets all five fields, and each
 * setter replaces one of them without any validation, so null values are accepted. The song count
 * is kept as text, so it is never parsed or checked as a number.
 */
package com.tallerio.official.models;

public class Artist_Model {
    /**
     * Kept as an int, unlike the text fields, and returned exactly as stored.
     */
    private int artist_image;
    private String artist_name;
    private String artist_song_count;
    private String catagory;
    private String album_code;

    public Artist_Model(int artist_image, String artist_name, String artist_song_count, String catagory, String album_code) {
        this.artist_image = artist_image;
        this.artist_name = artist_name;
        this.artist_song_count = artist_song_count;
        this.catagory = catagory;
        this.album_code = album_code;
    }

    public int getArtist_image() {
        return artist_image;
    }

    public void setArtist_image(int artist_image) {
        this.artist_image = artist_image;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getArtist_song_count() {
        return artist_song_count;
    }

    public void setArtist_song_count(String artist_song_count) {
        this.artist_song_count = artist_song_count;
    }

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getAlbum_code() {
        return album_code;
    }

    public void setAlbum_code(String album_code) {
        this.album_code = album_code;
    }
}
