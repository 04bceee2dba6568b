/*
 * Wraps a list of Banner objects in its value field; getValue returns it unchanged, or null if
 * unset.
 */
package com.b2m.musicstreamer.models;

import java.util.List;

public class BannerQuery {
    private List<Banner> value;

    public List<Banner> getValue() {
        return value;
    }
}
