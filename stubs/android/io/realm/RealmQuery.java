/*
 * Stand-in for Realm's query (see Realm.java): filters a class's stored objects by field values
 * and sorts them by a field, reading the fields by name.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> equalFields = new ArrayList<>();
    private final List<Object> equalValues = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalTo(fieldName, (Object) value);
    }

    RealmQuery<E> equalTo(String fieldName, Object value) {
        equalFields.add(field(fieldName));
        equalValues.add(value);
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = field(fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * The list is filled once, unlike Realm's live results, which follow later changes to the
     * store; objects added or deleted afterwards don't show in it.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        synchronized (realm) {
            for (Object object : realm.objects(clazz)) {
                if (matches(object)) results.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Collections.sort(results, new Comparator<E>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(E a, E b) {
                    Comparable first = (Comparable) get(sortField, a);
                    Comparable second = (Comparable) get(sortField, b);
                    int order = first == null ? (second == null ? 0 : -1)
                            : second == null ? 1 : first.compareTo(second);
                    return sortOrder == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return results;
    }

    /**
     * The store answers at once, so the results are already loaded.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(Object object) {
        for (int i = 0; i < equalFields.size(); i++) {
            Object value = get(equalFields.get(i), object);
            Object wanted = equalValues.get(i);
            if (value instanceof Number && wanted instanceof Number) {
                if (((Number) value).longValue() != ((Number) wanted).longValue()) return false;
            } else if (value == null ? wanted != null : !value.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at a field declared on the class itself, where Realm also accepts dotted paths
     * through linked objects; such a path throws here.
     */
    private Field field(String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'", e);
        }
    }

    static Object get(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
