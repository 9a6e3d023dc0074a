package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain list of events, as read for the home screen.
 */
public class EventListModel {
    private final List<EventModel> eventList = new ArrayList<>();

    public EventListModel() {
    }

    public void add(EventModel event) {
        eventList.add(event);
    }

    public List<EventModel> getList() {
        return eventList;
    }

    /**
     * Earliest start first; events without a start date go last.
     */
    public void sortByDate() {
        Collections.sort(eventList, (e1, e2) -> {
            // Boolean.compare(false, true) is -1, so dated events come first. Collections.sort is
            // stable, so undated events keep their order.
            if (!e1.hasDateStart() || !e2.hasDateStart()) {
                return Boolean.compare(!e1.hasDateStart(), !e2.hasDateStart());
            }
            return e1.getDateStart().compareTo(e2.getDateStart());
        });
    }
}
