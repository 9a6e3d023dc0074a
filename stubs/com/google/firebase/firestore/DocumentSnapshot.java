// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: a document as read from the in-process store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    /** the stored fields (never changed in place), or null when the document does not exist */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) DocumentValues.copy(data);
    }

    /** The fields mapped onto a new object of the class, or null when the document does not exist. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : DocumentValues.toObject(data, valueType);
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
