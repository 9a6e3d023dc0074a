package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import java.util.ArrayList;
import java.util.List;

public class RecordResponseModel {
    public Integer id;
    private List<Lang> files;

    /**
     *
     * @return - never null, an empty list if no files were received
     */
    public List<Lang> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return  files;
    }

    public class Lang {
        public String lang;
        public Long updated;
    }
}
