/*
 * Realm-persisted play-history entry: track url, title, artist, image address and a status text,
 * plus a timestamp held as a long. There is no primary key, so repeated plays add separate
 * entries.
 */
package com.tallerio.official.models;

import io.realm.RealmObject;

public class History extends RealmObject {
    private String  url, title, artist, image_url, status;
    /**
     * Stored as a raw long; its unit is set by whoever calls setDate_time.
     */
    private long date_time;

    public History() {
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }
}
