/*
 * Plain data record for one game, held in public fields that GameData$$Parcelable reads and writes
 * directly. That class calls the no-argument constructor before filling the fields, so that
 * constructor must stay. The full constructor and the getters serve other callers, and there are
 * no setters.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import org.parceler.Parcel;

@Parcel
public class GameData {

    public int gameDifficulty;
    public double gameDistance;
    public int gameDuration;
    public String gameImgUrl;
    public int gameId;
    public String gamePhoto;
    public String gamePlaceName;
    public double gameStartLat;
    public double gameStartLng;
    public int gameTravelType;
    public String name;
    public String url;
    public String gameName;
    public long size;
    public int radius;
    public int showPath;


    /**
     * Parameters come in a different order from both the field declarations and the parcel layout,
     * so callers must match arguments by name. Several neighbouring parameters share a type, so a
     * swap still compiles, for example gameStartLat with gameStartLng or radius with showPath.
     */
    public GameData(int gameId, int gameDifficulty, double gameDistance, int gameDuration, String gamePhoto, String gamePlaceName,
                    double gameStartLat, double gameStartLng, int gameTravelType, String name, String url, String gameName, String gameImgUrl,
                    long size, int radius, int showPath) {
        this.gameId = gameId;
        this.gameDifficulty = gameDifficulty;
        this.gameDistance = gameDistance;
        this.gameDuration = gameDuration;
        this.gamePhoto = gamePhoto;
        this.gamePlaceName = gamePlaceName;
        this.gameStartLat = gameStartLat;
        this.gameStartLng = gameStartLng;
        this.gameTravelType = gameTravelType;
        this.name = name;
        this.url = url;
        this.gameName = gameName;
        this.gameImgUrl = gameImgUrl;
        this.size = size;
        this.radius = radius;
        this.showPath = showPath;
    }

    /**
     * Leaves every field at its Java default (0, 0.0 or null) until assigned.
     */
    public GameData() {

    }


    public int getGameId() {
        return gameId;
    }

    public int getGameDifficulty() {
        return gameDifficulty;
    }

    public double getGameDistance() {
        return gameDistance;
    }

    public int getGameDuration() {
        return gameDuration;
    }

    public String getGameImgUrl() {
        return gameImgUrl;
    }

    public String getGamePhoto() {
        return gamePhoto;
    }

    public String getGamePlaceName() {
        return gamePlaceName;
    }

    public double getGameStartLat() {
        return gameStartLat;
    }

    public double getGameStartLng() {
        return gameStartLng;
    }

    public int getGameTravelType() {
        return gameTravelType;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getGameName() {
        return gameName;
    }

    public long getSize() {
        return size;
    }

    public int getRadius() {
        return radius;
    }

    public int getShowPath() {
        return showPath;
    }
}
