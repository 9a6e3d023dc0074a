package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import com.google.firebase.firestore.Exclude;

/**
 * Base of Firestore documents read with toObject; the document id is not a field of the document,
 * so callers attach it with withId.
 */
public abstract class BaseFirebaseModel {

    private String id;

    /**
     * Returns this, so it can be chained right after toObject.
     */
    public BaseFirebaseModel withId(String id) {
        this.id = id;
        return this;
    }

    @Exclude
    public String getId() {
        return id;
    }
}
