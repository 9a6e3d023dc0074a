package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import com.google.firebase.firestore.DocumentReference;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Event document of the "events" collection. Like NewsModel, name and text are maps lang -> text,
 * reduced to the user's language when the document is read; the photo is a path on the site.
 */
public class EventModel extends BaseFirebaseModel {
    private static final String PHOTO_HOST = "https://www.tourism-guide.example";

    // firestore
    private String name = "";
    private String text = "";
    private String photo = "";
    private Date dateStart;
    private Date dateEnd;
    private List<String> activeLangs = new ArrayList<>();
    private DocumentReference categoryRef;

    public EventModel() {
    }

    /**
     * A missing language key gives an empty name.
     */
    public void setName(Map<String, String> n) {
        // The language is resolved when the document is mapped, so a later change of language
        // needs a fresh read.
        String s = n.get(App.user.getUserLangTag());
        this.name = s != null ? s : "";
    }

    public void setText(Map<String, String> t) {
        String s = t.get(App.user.getUserLangTag());
        this.text = s != null ? s : "";
    }

    public void setPhoto(String photo) {
        this.photo = photo != null ? photo : "";
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setActiveLangs(List<String> activeLangs) {
        // The list is stored as passed, so it is null when the setter gets null.
        this.activeLangs = activeLangs;
    }

    public void setCategoryRef(DocumentReference categoryRef) {
        this.categoryRef = categoryRef;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /**
     * Full URL of the photo, or "" when the event has none.
     */
    public String getImageUrl() {
        if (photo.isEmpty()) return "";
        // The stored path is appended to the host as it is, without adding a separator.
        return PHOTO_HOST + photo;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public List<String> getActiveLangs() {
        return activeLangs;
    }

    public DocumentReference getCategoryRef() {
        return categoryRef;
    }

    public boolean hasDateStart() {
        return dateStart != null;
    }

    public boolean hasDateEnd() {
        return dateEnd != null;
    }

    /**
     * Null when the event has no start date.
     */
    public Calendar getStartDateCalendar() {
        return toCalendar(dateStart);
    }

    public Calendar getEndDateCalendar() {
        return toCalendar(dateEnd);
    }

    private static Calendar toCalendar(Date date) {
        if (date == null) return null;
        // The Calendar uses the device's default time zone, so events are grouped by local day.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
