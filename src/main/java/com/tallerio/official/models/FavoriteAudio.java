/*
 * Realm-persisted favourite track with url, title, artist and image address. There is no primary
 * key, so the same track can be stored more than once.
 */
package com.tallerio.official.models;

import io.realm.RealmObject;

public class FavoriteAudio extends RealmObject {
    private String url, title, artist, image_url;

    public FavoriteAudio() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Returns the stored text as is, with no URL decoding, unlike Audio's getter.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
