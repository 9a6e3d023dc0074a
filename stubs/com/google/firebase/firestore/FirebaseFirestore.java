// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here. This is a small in-process database with the same
// calls: documents live in memory (per collection path, ordered by document id), queries are
// evaluated on them, and snapshot listeners get their changes on the main thread, as the SDK
// delivers them. Nothing is sent anywhere and nothing outlives the process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every collection in memory and evaluates queries and listener refreshes synchronously
 * against it, with no disk cache and no server, unlike the SDK; each listener gets one initial
 * snapshot, then one more for each write that changes what it sees.
 */
public class FirebaseFirestore {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseFirestore instance;

    /** collection path -> (document id -> fields). Stored maps are never changed in place. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<QueryWatch> queryWatches = new ArrayList<>();
    private final List<DocumentWatch> documentWatches = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Ignores the settings, so persistence and the other options have no effect; the SDK applies
     * them and throws IllegalStateException if settings are changed after the instance has been
     * used, which this stub never does.
     */
    public void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, true));
    }

    /** Collection paths have an odd number of segments, document paths an even one. */
    static String checkPath(String path, boolean collection) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        int segments = path.split("/").length;
        if (collection != (segments % 2 == 1)) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference. It has " + segments + " segments: " + path);
        }
        return path;
    }

    static String parentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : path.substring(0, slash);
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    String newDocumentId() {
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) {
            sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ reads

    synchronized Map<String, Object> read(String documentPath) {
        TreeMap<String, Map<String, Object>> docs = collections.get(parentPath(documentPath));
        return docs == null ? null : docs.get(lastSegment(documentPath));
    }

    synchronized List<QueryDocumentSnapshot> run(Query query) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        TreeMap<String, Map<String, Object>> docs = collections.get(query.collectionPath);
        if (docs == null) {
            return result;
        }
        List<Map.Entry<String, Map<String, Object>>> matched = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            if (query.matches(e.getValue())) {
                matched.add(e);
            }
        }
        matched.sort(query::compare);
        for (Map.Entry<String, Map<String, Object>> e : matched) {
            if (query.limit >= 0 && result.size() >= query.limit) {
                break;
            }
            result.add(new QueryDocumentSnapshot(
                    new DocumentReference(this, query.collectionPath + "/" + e.getKey()), e.getValue()));
        }
        return result;
    }

    // ------------------------------------------------------------------ writes

    /** Stores (or with null data deletes) a document and tells the listeners that see it. */
    void write(String documentPath, Map<String, Object> data) {
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (this) {
            String parent = parentPath(documentPath);
            TreeMap<String, Map<String, Object>> docs = collections.get(parent);
            if (docs == null) {
                docs = new TreeMap<>();
                collections.put(parent, docs);
            }
            if (data == null) {
                docs.remove(lastSegment(documentPath));
            } else {
                docs.put(lastSegment(documentPath), data);
            }
            for (QueryWatch w : queryWatches) {
                if (w.query.collectionPath.equals(parent)) {
                    Runnable r = w.refresh();
                    if (r != null) deliveries.add(r);
                }
            }
            for (DocumentWatch w : documentWatches) {
                if (w.reference.getPath().equals(documentPath)) {
                    Runnable r = w.refresh();
                    if (r != null) deliveries.add(r);
                }
            }
        }
        for (Runnable r : deliveries) {
            post(r);
        }
    }

    // ------------------------------------------------------------------ listeners

    /** Listeners hear from the store on the main thread, after the call that caused it. */
    private static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    ListenerRegistration watch(Query query, EventListener<QuerySnapshot> listener) {
        QueryWatch w = new QueryWatch(query, listener);
        Runnable first;
        synchronized (this) {
            queryWatches.add(w);
            first = w.refresh();
        }
        post(first);
        return w;
    }

    ListenerRegistration watch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
        DocumentWatch w = new DocumentWatch(reference, listener);
        Runnable first;
        synchronized (this) {
            documentWatches.add(w);
            first = w.refresh();
        }
        post(first);
        return w;
    }

    private final class QueryWatch implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        /** what the listener was last told: document id -> fields, in query order; null before the first snapshot */
        LinkedHashMap<String, Map<String, Object>> last;
        volatile boolean removed;

        QueryWatch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Runs the query again; returns the delivery of the changes, or null when nothing changed. */
        Runnable refresh() {
            List<QueryDocumentSnapshot> now = run(query);
            LinkedHashMap<String, Map<String, Object>> current = new LinkedHashMap<>();
            for (QueryDocumentSnapshot d : now) {
                current.put(d.getId(), d.data);
            }
            boolean first = last == null;
            List<DocumentChange> changes = new ArrayList<>();
            if (!first) {
                for (Map.Entry<String, Map<String, Object>> old : last.entrySet()) {
                    if (!current.containsKey(old.getKey())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(
                                new DocumentReference(FirebaseFirestore.this, query.collectionPath + "/" + old.getKey()),
                                old.getValue())));
                    }
                }
            }
            for (QueryDocumentSnapshot d : now) {
                if (first || !last.containsKey(d.getId())) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                }
            }
            if (!first) {
                for (QueryDocumentSnapshot d : now) {
                    Map<String, Object> before = last.get(d.getId());
                    if (before != null && !before.equals(d.data)) {
                        changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                    }
                }
            }
            last = current;
            if (!first && changes.isEmpty()) {
                return null;
            }
            QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            return () -> {
                if (!removed) listener.onEvent(snapshot, null);
            };
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                queryWatches.remove(this);
            }
        }
    }

    private final class DocumentWatch implements ListenerRegistration {
        final DocumentReference reference;
        final EventListener<DocumentSnapshot> listener;
        boolean delivered;
        Map<String, Object> last;
        volatile boolean removed;

        DocumentWatch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
            this.reference = reference;
            this.listener = listener;
        }

        Runnable refresh() {
            Map<String, Object> now = read(reference.getPath());
            if (delivered && (now == null ? last == null : now.equals(last))) {
                return null;
            }
            delivered = true;
            last = now;
            DocumentSnapshot snapshot = new DocumentSnapshot(reference, now);
            return () -> {
                if (!removed) listener.onEvent(snapshot, null);
            };
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                documentWatches.remove(this);
            }
        }
    }
}
