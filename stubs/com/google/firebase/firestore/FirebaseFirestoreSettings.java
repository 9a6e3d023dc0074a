// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: the settings object. The in-process store keeps its
// documents in memory for the life of the process; the persistence setting is ignored.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    private FirebaseFirestoreSettings() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setPersistenceEnabled(boolean value) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
