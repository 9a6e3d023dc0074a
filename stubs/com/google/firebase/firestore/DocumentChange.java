// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: one change of a query result between two snapshots.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    /** The document after the change; for REMOVED, as it was before. */
    @NonNull
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
