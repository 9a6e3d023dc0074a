package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.filter;

/**
 * One row of a filter list, shared by identity between the list, its adapter and the appliers.
 * data holds the value the appliers compare (an id, a String or a Range); a null type marks a
 * section header.
 */
public class Filter {

    private Object data;
    private boolean enabled;
    private String label;
    private Enum<?> type;
    /**
     * 0 means no icon.
     */
    private int iconId = 0;

    /**
     * Built with no icon (iconId 0); only enabled and data can change after construction.
     */
    public Filter(Object data, boolean enabled, String label, Enum<?> type) {
        this.data = data;
        this.enabled = enabled;
        this.label = label;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Changes the shared row in place, so the list, its adapter and every applier holding this
     * object see the new state without being told.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public Enum<?> getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
