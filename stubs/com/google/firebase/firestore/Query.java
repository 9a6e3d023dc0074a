// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here: a query over one collection of the in-process store.
// Filters, ordering and limit follow Firestore's rules: range filters only match values of the
// filter value's type, documents without an ordered field are left out, ties go by document id,
// and the limit applies after ordering whatever the call order.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each builder method returns a new Query over copied filter and order lists, which
 * FirebaseFirestore evaluates in process through matches and compare.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private enum Op {
        EQUAL, ARRAY_CONTAINS, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL
    }

    private static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    /** -1: no limit */
    final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query where(String field, Op op, Object value) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(new Filter(field, op, DocumentValues.toStored(value)));
        return new Query(firestore, collectionPath, f, orders, limit);
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, @Nullable Object value) {
        return where(field, Op.EQUAL, value);
    }

    @NonNull
    public Query whereArrayContains(@NonNull String field, @NonNull Object value) {
        return where(field, Op.ARRAY_CONTAINS, value);
    }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(field, Op.LESS_OR_EQUAL, value);
    }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) {
        return where(field, Op.GREATER, value);
    }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(field, Op.GREATER_OR_EQUAL, value);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<Order> o = new ArrayList<>(orders);
        o.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, o, limit);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    /**
     * Completes the task at once from the in-memory store and reports every document as ADDED,
     * whereas the SDK's task completes later, once the server or local cache has answered.
     */
    @NonNull
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = firestore.run(this);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        }
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return firestore.watch(this, listener);
    }

    // ------------------------------------------------------------------ evaluation

    boolean matches(Map<String, Object> data) {
        for (Filter f : filters) {
            Object v = DocumentValues.lookup(data, f.field);
            if (v == DocumentValues.ABSENT) {
                return false;
            }
            switch (f.op) {
                case EQUAL:
                    if (!DocumentValues.valuesEqual(v, f.value)) return false;
                    break;
                case ARRAY_CONTAINS:
                    if (!(v instanceof List)) return false;
                    boolean found = false;
                    for (Object element : (List<?>) v) {
                        if (DocumentValues.valuesEqual(element, f.value)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) return false;
                    break;
                default:
                    if (!DocumentValues.sameType(v, f.value)) return false;
                    int c = DocumentValues.compare(v, f.value);
                    if (f.op == Op.LESS && c >= 0) return false;
                    if (f.op == Op.LESS_OR_EQUAL && c > 0) return false;
                    if (f.op == Op.GREATER && c <= 0) return false;
                    if (f.op == Op.GREATER_OR_EQUAL && c < 0) return false;
            }
        }
        for (Order o : orders) {
            if (DocumentValues.lookup(data, o.field) == DocumentValues.ABSENT) {
                return false;
            }
        }
        return true;
    }

    int compare(Map.Entry<String, Map<String, Object>> a, Map.Entry<String, Map<String, Object>> b) {
        for (Order o : orders) {
            int c = DocumentValues.compare(DocumentValues.lookup(a.getValue(), o.field),
                    DocumentValues.lookup(b.getValue(), o.field));
            if (c != 0) {
                return o.direction == Direction.ASCENDING ? c : -c;
            }
        }
        int c = a.getKey().compareTo(b.getKey());
        boolean descending = !orders.isEmpty() && orders.get(orders.size() - 1).direction == Direction.DESCENDING;
        return descending ? -c : c;
    }
}
