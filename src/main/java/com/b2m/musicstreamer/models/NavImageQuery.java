/*
 * Wraps a list of NavImage objects in its value field; getValue returns it unchanged, or null if
 * unset.
 */
package com.b2m.musicstreamer.models;

import java.util.List;

public class NavImageQuery {
    private List<NavImage> value;

    public List<NavImage> getValue() {
        return value;
    }
}
