// Stand-in for Realm's query: every stored object of one model class.
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : Realm.store) {
            if (object.getClass() == clazz) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }
}
