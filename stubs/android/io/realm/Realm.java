/*
 * Stand-in for Realm (io.realm), which needs Android native libraries and a build-time transformer
 * that this build can't run. A real in-memory object store that lives as long as the process:
 * objects are kept per class, and queries hand out the stored objects themselves, so what a
 * transaction changed is what later queries see. Only the members the app calls are here.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Realm DEFAULT_INSTANCE = new Realm();

    final Map<Class<?>, List<Object>> store = new HashMap<>();
    private Map<Class<?>, List<Object>> beforeTransaction;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static Realm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The store lives as long as the process, so closing an instance releases nothing.
     */
    public void close() {
    }

    /**
     * Keeps the store as it was, for cancelTransaction to put back.
     */
    public synchronized void beginTransaction() {
        beforeTransaction = snapshot();
    }

    public synchronized void commitTransaction() {
        beforeTransaction = null;
    }

    public synchronized boolean isInTransaction() {
        return beforeTransaction != null;
    }

    public synchronized void cancelTransaction() {
        if (beforeTransaction == null) throw new IllegalStateException("Not in a transaction.");
        store.clear();
        store.putAll(beforeTransaction);
        beforeTransaction = null;
    }

    private synchronized Map<Class<?>, List<Object>> snapshot() {
        Map<Class<?>, List<Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : store.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * Runs the transaction and then reports its outcome; a transaction that throws leaves the
     * store as it was.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Map<Class<?>, List<Object>> before = snapshot();
        try {
            transaction.execute(this);
        } catch (Throwable error) {
            synchronized (this) {
                store.clear();
                store.putAll(before);
            }
            if (onError != null) onError.onError(error);
            return;
        }
        if (onSuccess != null) onSuccess.onSuccess();
    }

    public synchronized <E> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " can't be created", e);
        }
    }

    /**
     * Sets the @PrimaryKey field to the given value and refuses a second object with that key.
     */
    public synchronized <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field keyField = null;
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) keyField = field;
        }
        if (keyField == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key");
        }
        if (!where(clazz).equalTo(keyField.getName(), primaryKeyValue).findAll().isEmpty()) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = createObject(clazz);
        RealmQuery.set(keyField, object, primaryKeyValue);
        return object;
    }

    public synchronized void delete(Class<?> clazz) {
        objects(clazz).clear();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized List<Object> objects(Class<?> clazz) {
        List<Object> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    synchronized boolean remove(Object object) {
        List<Object> objects = objects(object.getClass());
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                return true;
            }
        }
        return false;
    }
}
