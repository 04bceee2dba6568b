/*
 * A navigation image with an id and a location string, which getLocation returns percent-decoded,
 * or raw if decoding throws.
 */
package com.b2m.musicstreamer.models;

import java.net.URLDecoder;

public class NavImage {
    private int id;
    private String location;

    public int getId() {
        return id;
    }

    public String getLocation() {
        try {
            return URLDecoder.decode(location);
        } catch (Exception e) {
            return location;
        }
    }
}
