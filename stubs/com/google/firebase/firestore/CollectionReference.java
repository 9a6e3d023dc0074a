// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: a collection of the in-process store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** A reference with a new automatic id; nothing is written until set() is called. */
    @NonNull
    public DocumentReference document() {
        return document(firestore.newDocumentId());
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore,
                FirebaseFirestore.checkPath(collectionPath + "/" + documentPath, false));
    }

    /** Writes the data as a new document with an automatic id. */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        DocumentReference ref = document();
        firestore.write(ref.getPath(), DocumentValues.toStoredMap(data));
        return Tasks.forResult(ref);
    }
}
