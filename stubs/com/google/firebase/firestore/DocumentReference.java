// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: a document of the in-process store. Writes apply at
// once; the returned Tasks are already complete and their listeners run on the main thread.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return FirebaseFirestore.lastSegment(path);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.checkPath(path + "/" + collectionPath, true));
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.read(path)));
    }

    /** Replaces the whole document with the fields of the data (a Map or an object). */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.write(path, DocumentValues.toStoredMap(data));
        return Tasks.forResult(null);
    }

    /** Changes the named fields (dotted paths reach into maps); fails if the document does not exist. */
    @NonNull
    public Task<Void> update(@NonNull String field, @Nullable Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Fields and values must come in pairs");
        }
        synchronized (firestore) {
            Map<String, Object> current = firestore.read(path);
            if (current == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> updated = (Map<String, Object>) DocumentValues.copy(current);
            put(updated, field, value);
            for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
                // The (String) cast fails for a FieldPath, which the SDK accepts in this position.
                put(updated, (String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
            }
            firestore.write(path, updated);
        }
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> data, String fieldPath, Object value) {
        String[] parts = fieldPath.split("\\.");
        Map<String, Object> target = data;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = target.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                target.put(parts[i], next);
            }
            target = (Map<String, Object>) next;
        }
        target.put(parts[parts.length - 1], DocumentValues.toStored(value));
    }

    /** Removes the document (its subcollections stay, as in Firestore); deleting a missing one succeeds. */
    @NonNull
    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        return firestore.watch(this, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference
                && ((DocumentReference) o).firestore == firestore
                && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
