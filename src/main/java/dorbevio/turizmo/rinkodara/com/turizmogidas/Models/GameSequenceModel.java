/*
 * Holds a task id and a type as package-private ints, marked with org.parceler's @Parcel so
 * GameSequenceModel$$Parcelable reads and writes them directly.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import org.parceler.Parcel;

@Parcel
public class GameSequenceModel {

    int taskId;
    int type;

    /**
     * The parcel reader needs this no-argument constructor; it creates an empty instance and then
     * sets type and taskId.
     */
    public GameSequenceModel() {
    }

    public GameSequenceModel(int taskId, int type) {
        this.taskId = taskId;
        this.type = type;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }
}
