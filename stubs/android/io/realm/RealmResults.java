/*
 * Stand-in for Realm's query results (see Realm.java): a list of the stored objects themselves.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public boolean deleteFirstFromRealm() {
        if (isEmpty()) return false;
        return realm.remove(remove(0));
    }
}
