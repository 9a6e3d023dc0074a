/*
 * Carries one geofence across Android Parcels: its id, centre latitude and longitude, radius and
 * an audio name. writeToParcel and the Parcel constructor must keep the same field order: id,
 * audioName, radius, latitude, longitude. If the orders differ, values land in the wrong fields
 * without any error. Android rebuilds instances through CREATOR, which delegates to the Parcel
 * constructor.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class GeofencesDataParcelable implements Parcelable {

    public int id;
    public String audioName;
    public int radius;
    public double latitude;
    public double longitude;

    public static final Parcelable.Creator<GeofencesDataParcelable> CREATOR = new Creator<GeofencesDataParcelable>() {

        @Override
        public GeofencesDataParcelable createFromParcel(Parcel parcel) {
            return new GeofencesDataParcelable(parcel);
        }

        @Override
        public GeofencesDataParcelable[] newArray(int size) {
            return new GeofencesDataParcelable[size];
        }
    };

    /**
     * The argument order (id, latitude, longitude, radius, audioName) differs from the parcel
     * order, so callers must follow this signature rather than the field layout.
     */
    public GeofencesDataParcelable(int id, double latitude, double longitude, int radius, String audioName) {
        this.id = id;
        this.audioName = audioName;
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null audioName written by writeString
     * comes back as null.
     */
    public GeofencesDataParcelable(Parcel parcel) {
        id = parcel.readInt();
        audioName = parcel.readString();
        radius = parcel.readInt();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(audioName);
        parcel.writeInt(radius);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }
}
