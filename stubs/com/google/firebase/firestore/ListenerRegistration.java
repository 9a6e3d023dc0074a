// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: handle of a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; snapshots already queued for it are dropped. */
    void remove();
}
