/*
 * Holds the optional help for a question: a text, a media id for a photo and a POI id, where ids
 * of zero or below mean absent. The photo's MediaModel is fetched lazily and kept once found.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

/**
 * Naudojamas klausimuose kaip pagalba
 */
public class GameHelpModel {
    private MediaModel helpPhotoMedia;

    private Integer helpPhotoResID = -1;
    private String helpText;
    private int helpPoiId;

    /**
     * Starts null and is only set through its setter; the constructor leaves it unset.
     */
    private Boolean helpShowFullPhoto;

    public GameHelpModel(String text, int photoResId, int poiId) {
        this.helpText = text;
        this.helpPhotoResID = photoResId;
        this.helpPoiId = poiId;
    }

    /**
     * Any one source is enough; for example, empty text with photo id 15 still counts as help.
     */
    public boolean isAnyHelp() {
        return (!Utils.isEmpty(helpText) || helpPhotoResID > 0 || helpPoiId > 0);
    }

    public int getPoiId() {
        return helpPoiId;
    }

    public MediaModel getPhotoMedia() {
        if (helpPhotoMedia == null && helpPhotoResID > 0) {
            helpPhotoMedia = MediaModel.byId(helpPhotoResID);
        }
        return helpPhotoMedia;
    }

    public Boolean getHelpShowFullPhoto() {
        return helpShowFullPhoto;
    }

    public void setHelpShowFullPhoto(Boolean helpShowFullPhoto) {
        this.helpShowFullPhoto = helpShowFullPhoto;
    }

    public String getText() {
        return helpText;
    }



    public int getPhotoResId() {
        return helpPhotoResID;
    }

}
