/*
 * Wraps the navigation image list under value, returned as stored.
 */
package com.tallerio.official.models;

import java.util.List;

public class NavImageQuery {
      private List<NavImage> value;

    public List<NavImage> getValue() {
        return value;
    }
}
