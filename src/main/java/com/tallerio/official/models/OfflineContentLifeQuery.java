package com.tallerio.official.models;

import java.util.List;

/**
 * getValue returns the first list element; an empty or null list throws.
 */
public class OfflineContentLifeQuery {
    private List<OfflineContentLife> value;

    public OfflineContentLife getValue() {
        return value.get(0);
    }
}
