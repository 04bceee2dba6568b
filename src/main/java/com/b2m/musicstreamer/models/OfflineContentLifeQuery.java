/*
 * Returns only the first item of its list. An empty or null list makes getValue throw.
 */
package com.b2m.musicstreamer.models;

import java.util.List;

public class OfflineContentLifeQuery {
    private List<OfflineContentLife> value;

    public OfflineContentLife getValue() {
        return value.get(0);
    }
}
