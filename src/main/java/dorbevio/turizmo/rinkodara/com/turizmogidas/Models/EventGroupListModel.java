package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Events grouped by the day they start, days in ascending order; events without a start date form
 * a last group with a null day.
 */
public class EventGroupListModel {

    public static class EventGroup {
        private final Calendar day;
        private final List<EventModel> events = new ArrayList<>();

        private EventGroup(Calendar day) {
            this.day = day;
        }

        /**
         * Midnight of the group's day, or null for events without a start date.
         */
        public Calendar getDay() {
            return day;
        }

        public List<EventModel> getEvents() {
            return events;
        }
    }

    private final List<EventGroup> groups = new ArrayList<>();
    private int eventCount = 0;

    public EventGroupListModel() {
    }

    /**
     * Adds the event to its day's group, keeping the order in which events of one day arrive.
     */
    public void add(EventModel event) {
        // An event without a start date gets a null day, which puts it in the last group.
        Calendar day = startOfDay(event.getStartDateCalendar());
        int i = 0;
        for (; i < groups.size(); i++) {
            // Groups stay sorted by day. The first group later than the day marks the insert
            // position. Example: groups [1 Mar, 5 Mar] and an event on 3 Mar give index 1.
            int c = compareDays(groups.get(i).getDay(), day);
            if (c == 0) {
                groups.get(i).events.add(event);
                eventCount++;
                return;
            }
            if (c > 0) break;
        }
        EventGroup group = new EventGroup(day);
        group.events.add(event);
        groups.add(i, group);
        eventCount++;
    }

    public List<EventGroup> getGroups() {
        return groups;
    }

    public int getEventCount() {
        return eventCount;
    }

    public boolean isEmpty() {
        return eventCount == 0;
    }

    private static Calendar startOfDay(Calendar c) {
        if (c == null) return null;
        // Works on a clone, so the event's own Calendar is not changed.
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static int compareDays(Calendar a, Calendar b) {
        if (a == null || b == null) {
            // A null day sorts after every real day: Boolean.compare(true, false) is 1. Two nulls
            // compare equal.
            return Boolean.compare(a == null, b == null);
        }
        // Both sides are midnight in the default time zone, so equal instants mean the same day.
        return a.compareTo(b);
    }
}
