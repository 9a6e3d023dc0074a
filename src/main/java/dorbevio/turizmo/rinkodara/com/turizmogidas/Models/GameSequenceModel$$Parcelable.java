/*
 * Wraps a GameSequenceModel so it can be sent through an Android Parcel, using the org.parceler
 * identity map so each instance is written only once. writeToParcel and CREATOR.createFromParcel
 * each start a fresh IdentityCollection and pass it to the static write and read. Those two
 * methods must mirror each other exactly: an identity int, then type, then taskId. An instance
 * already seen in the same pass is written as its identity alone, and read back from the map as
 * the same object. getParcel returns the wrapped model.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GameSequenceModel$$Parcelable
    implements Parcelable, ParcelWrapper<dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel>
{

    private dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel gameSequenceModel$$0;
    public final static Parcelable.Creator<GameSequenceModel$$Parcelable> CREATOR = new Creator<GameSequenceModel$$Parcelable>() {


        public GameSequenceModel$$Parcelable createFromParcel(Parcel parcel) {
            return new GameSequenceModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GameSequenceModel$$Parcelable[] newArray(int size) {
            return new GameSequenceModel$$Parcelable[size] ;
        }

    }
    ;

    public GameSequenceModel$$Parcelable(dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel gameSequenceModel) {
        gameSequenceModel$$0 = gameSequenceModel;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(gameSequenceModel$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel gameSequenceModel, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this model has not been written yet in this pass; any other value
        // means its fields are already in the parcel, so only the reference goes out.
        int identity = identityMap .getKey(gameSequenceModel);
        if (identity != (-1)) {
            parcel .writeInt(identity);
        } else {
            // put assigns the new identity, which is written before the fields so read can
            // register the object under it. The field order type then taskId must match read.
            parcel .writeInt(identityMap .put(gameSequenceModel));
            parcel .writeInt(gameSequenceModel.type);
            parcel .writeInt(gameSequenceModel.taskId);
        }
    }

    public dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel getParcel() {
        return gameSequenceModel$$0;
    }

    public static dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        // A known identity either points to a finished instance, which is returned, or to a slot
        // still reserved.
        if (identityMap .containsKey(identity)) {
            // A reserved slot means the object is referenced while it is still being built, which
            // cannot be resolved.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel) identityMap .get(identity));
        }
        // Reserving a slot before reading fields lets any nested read in this pass detect a loop
        // back to this instance; here the fields are two plain ints.
        int reservedId = identityMap .reserve();
        dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel gameSequenceModel = new dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameSequenceModel();
        identityMap .put(reservedId, gameSequenceModel);
        gameSequenceModel.type = parcel .readInt();
        gameSequenceModel.taskId = parcel .readInt();
        // Register the object under the identity read from the parcel so later occurrences of that
        // identity return this same instance.
        identityMap .put(identity, gameSequenceModel);
        return gameSequenceModel;
    }

    public int describeContents() {
        return 0;
    }

}
