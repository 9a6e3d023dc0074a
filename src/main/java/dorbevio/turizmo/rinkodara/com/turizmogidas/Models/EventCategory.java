package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Exclude;

/**
 * Event category document of the "eventCats" collection; its reference is what events point to in
 * their categoryRef field.
 */
public class EventCategory {
    // firestore
    private String name = "";
    /**
     * Firestore maps this by the getter and setter names, so renaming them changes the document
     * key that is read.
     */
    private long upcommingEvents = 0;

    // internal
    private DocumentReference reference;

    public EventCategory() {
    } // Default constructor required for Firestore deserialization

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null from the document becomes "".
        this.name = name != null ? name : "";
    }

    public long getUpcommingEvents() {
        return upcommingEvents;
    }

    public void setUpcommingEvents(long upcommingEvents) {
        this.upcommingEvents = upcommingEvents;
    }

    /**
     * Kept out of Firestore's mapping; the reader sets it from the document snapshot.
     */
    @Exclude
    public DocumentReference getReference() {
        return reference;
    }

    public void setReference(DocumentReference reference) {
        this.reference = reference;
    }
}
