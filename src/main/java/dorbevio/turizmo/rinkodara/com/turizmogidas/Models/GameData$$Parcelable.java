/*
 * Wraps a GameData so it can travel in an Android Parcel, copying its sixteen public fields one by
 * one. writeToParcel and the CREATOR each start a fresh IdentityCollection and pass it to the
 * static write and read. Those methods tag every instance with an integer id, so a repeated
 * reference is sent as a bare id and restored as the same object. read must consume values in
 * exactly the order write produces them; changing one side without the other shifts every later
 * value.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GameData$$Parcelable
        implements Parcelable, ParcelWrapper<GameData> {

    /**
     * Platform entry point for rebuilding. Each unparcel starts with an empty identity collection,
     * so ids only have meaning within one parcel.
     */
    public static final Creator<GameData$$Parcelable> CREATOR = new Creator<GameData$$Parcelable>() {

        @Override
        public GameData$$Parcelable createFromParcel(Parcel parcel) {
            return new GameData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public GameData$$Parcelable[] newArray(int size) {
            return new GameData$$Parcelable[size];
        }
    };
    private GameData gameData$$0;

    public GameData$$Parcelable(GameData gameData$$2) {
        gameData$$0 = gameData$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(gameData$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already in the collection is written as its id alone; a new one is registered
     * and written as its new id followed by its fields. For example, writing the same GameData
     * twice with one collection emits the id and sixteen values, then only the id.
     */
    public static void write(GameData gameData, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int id = identityCollection.getKey(gameData);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            parcel.writeInt(identityCollection.put(gameData));
            parcel.writeInt(gameData.gameId);
            parcel.writeInt(gameData.gameDuration);
            parcel.writeString(gameData.gamePlaceName);
            parcel.writeDouble(gameData.gameStartLng);
            parcel.writeInt(gameData.showPath);
            parcel.writeString(gameData.url);
            parcel.writeString(gameData.gameImgUrl);
            parcel.writeInt(gameData.gameDifficulty);
            parcel.writeInt(gameData.gameTravelType);
            parcel.writeDouble(gameData.gameStartLat);
            parcel.writeString(gameData.gamePhoto);
            parcel.writeString(gameData.gameName);
            parcel.writeLong(gameData.size);
            parcel.writeDouble(gameData.gameDistance);
            parcel.writeString(gameData.name);
            parcel.writeInt(gameData.radius);
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GameData getParcel() {
        return gameData$$0;
    }

    /**
     * Mirrors write: reads the id, returns the already-built instance for a known id, and
     * otherwise builds a new GameData field by field.
     */
    public static GameData read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GameData) identityCollection.get(id);
        }
        // A slot is reserved and the still-empty instance stored before any field is read,
        // following the Parceler identity protocol. The instance is registered under the parcel's
        // id only after all sixteen fields are read.
        int reservation = identityCollection.reserve();
        GameData gameData = new GameData();
        identityCollection.put(reservation, gameData);
        gameData.gameId = parcel.readInt();
        gameData.gameDuration = parcel.readInt();
        gameData.gamePlaceName = parcel.readString();
        gameData.gameStartLng = parcel.readDouble();
        gameData.showPath = parcel.readInt();
        gameData.url = parcel.readString();
        gameData.gameImgUrl = parcel.readString();
        gameData.gameDifficulty = parcel.readInt();
        gameData.gameTravelType = parcel.readInt();
        gameData.gameStartLat = parcel.readDouble();
        gameData.gamePhoto = parcel.readString();
        gameData.gameName = parcel.readString();
        gameData.size = parcel.readLong();
        gameData.gameDistance = parcel.readDouble();
        gameData.name = parcel.readString();
        gameData.radius = parcel.readInt();
        identityCollection.put(id, gameData);
        return gameData;
    }
}
