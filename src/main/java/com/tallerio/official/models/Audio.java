/*
 * Describes a playable track: a stream address, title and artist, plus an optional image address.
 * localFileUniqueName is set separately through its setter.
 */
package com.tallerio.official.models;

import java.net.URLDecoder;

public class Audio {
    private String url, title, artist, image_url;
    private String localFileUniqueName;

    public Audio(){}

    /**
     * Sets url, title and artist only; image_url and localFileUniqueName are left for their
     * setters.
     */
    public Audio(String url, String title,String artist) {
        this.url = url;
        this.image_url = image_url;
        this.title = title;
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Decodes on each call, so a value stored already decoded is decoded a second time; on any
     * exception the stored text comes back as is.
     */
    public String getImage_url() {
        try {
            return URLDecoder.decode(image_url);
        } catch (Exception e) {
            return image_url;
        }
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLocalFileUniqueName() { return localFileUniqueName; }

    public void setLocalFileUniqueName(String localFileUniqueName) { this.localFileUniqueName = localFileUniqueName; }
}
