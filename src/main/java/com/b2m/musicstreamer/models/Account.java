/*
 * Holds a user account as the server returns it. No field has a setter, so each value stays as it
 * was when the object was built.
 */
package com.b2m.musicstreamer.models;

import java.net.URLDecoder;

public class Account {
    private int id;
    private int status;
    private String identify;
    private String msisdn;
    private String password;
    private String name;
    private String image_url;
    private String details;
    private String token;
    private String created;
    private String modified;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getIdentify() {
        return identify;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    /**
     * Percent-decodes the stored URL, so "a%2Fb.png" becomes "a/b.png". A null or malformed value
     * makes decode throw, and the raw field is returned instead.
     */
    public String getImage_url() {
        try {
            return URLDecoder.decode(image_url);
        } catch (Exception e) {
            return image_url;
        }
    }

    public String getDetails() {
        return details;
    }

    public String getToken() {
        return token;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }
}
