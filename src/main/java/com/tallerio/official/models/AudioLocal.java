/*
 * Realm-persisted record of a track kept on the device, keyed by file name, with title, artist and
 * an expiry value. All four fields are plain properties with getters and setters.
 */
package com.tallerio.official.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AudioLocal extends RealmObject {
    /**
     * Realm enforces uniqueness on this key, so saving a second record with the same file name
     * either replaces the first or fails, depending on the Realm call used.
     */
    @PrimaryKey
    private String fileName;
    private String title;
    private String artist;
    private long expirePeriod;

    /**
     * Realm needs a no-argument constructor to create instances when reading from the database.
     */
    public AudioLocal() {
    }

    public AudioLocal(String fileName, String title, String artist, long expirePeriod) {
        this.fileName = fileName;
        this.title = title;
        this.artist = artist;
        this.expirePeriod = expirePeriod;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public long getExpirePeriod() {
        return expirePeriod;
    }

    public void setExpirePeriod(long expirePeriod) {
        this.expirePeriod = expirePeriod;
    }
}
