// Stand-in for the Realm database (its native library does not load on the JVM): an in-memory store per app.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    static final List<RealmObject> store = new ArrayList<>();
    private static final Realm instance = new Realm();
    private static Context app;

    private Realm() {
    }

    // The store belongs to the app's files: another application starts with an empty one.
    public static void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != app) {
            app = application;
            store.clear();
        }
    }

    public static Realm getDefaultInstance() {
        if (app == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return instance;
    }

    // Writes apply at once to the one in-memory store.
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void deleteAll() {
        store.clear();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            store.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    // The in-memory store holds no files or handles, so there is nothing to release.
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }
}
