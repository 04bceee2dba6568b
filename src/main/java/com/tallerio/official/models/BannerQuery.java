/*
 * Wraps the banner list under value; it is returned as stored, null included.
 */
package com.tallerio.official.models;

import java.util.List;

public class BannerQuery {
    private List<Banner> value;

    public List<Banner> getValue() {
        return value;
    }
}
