/*
 * Mutable holder for one new-release card: an int image value plus the album name and artist name.
 * The constructor sets all three fields, and the setters change them one at a time without any
 * checks.
 */
package com.tallerio.official.models;

public class NewRelaesed_Model {
    /**
     * Private, while the two text fields are package-private and can be reached directly from the
     * same package.
     */
    private int newrealesd_image;
    String newReleased_album;
    String newReleased_album_artist;

    public NewRelaesed_Model(int newrealesd_image, String newReleased_album, String newReleased_album_artist) {
        this.newrealesd_image = newrealesd_image;
        this.newReleased_album = newReleased_album;
        this.newReleased_album_artist = newReleased_album_artist;
    }

    public int getNewrealesd_image() {
        return newrealesd_image;
    }

    public void setNewrealesd_image(int newrealesd_image) {
        this.newrealesd_image = newrealesd_image;
    }

    public String getNewReleased_album() {
        return newReleased_album;
    }

    public void setNewReleased_album(String newReleased_album) {
        this.newReleased_album = newReleased_album;
    }

    public String getNewReleased_album_artist() {
        return newReleased_album_artist;
    }

    public void setNewReleased_album_artist(String newReleased_album_artist) {
        this.newReleased_album_artist = newReleased_album_artist;
    }
}
