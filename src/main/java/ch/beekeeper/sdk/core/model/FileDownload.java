/*
 * FileDownload records the progress of one download, keyed by its url and holding an int state and
 * a downloadManagerId. isFinished and isFailed test the state against the constants. Public
 * accessors delegate to the realmGet$/realmSet$ pair.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.FileDownloadRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FileDownload extends RealmObject implements FileDownloadRealmProxyInterface {

    /**
     * state starts at 0 by the int default, which equals STATE_INITIAL, so a new FileDownload is
     * in the initial state until setState is called.
     */
    public static final int STATE_INITIAL = 0;

    public static final int STATE_DOWNLOADING = 1;

    public static final int STATE_FINISHED = 2;

    public static final int STATE_FAILED = 3;

    /**
     * Both strings equal Java field names in this class and must change together with them.
     */
    public static final String FIELD_URL = "url";

    public static final String FIELD_DOWNLOAD_MANAGER_ID = "downloadManagerId";

    @PrimaryKey
    private String url;

    private int state;

    private long downloadManagerId;

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public int getState() {
        return realmGet$state();
    }

    public void setState(int state) {
        realmSet$state(state);
    }

    public long getDownloadManagerId() {
        return realmGet$downloadManagerId();
    }

    public void setDownloadManagerId(long downloadManagerId) {
        realmSet$downloadManagerId(downloadManagerId);
    }

    /**
     * Only state 2, STATE_FINISHED, returns true; states 0, 1 and 3 give false.
     */
    public boolean isFinished() {
        return (realmGet$state() == STATE_FINISHED);
    }

    public boolean isFailed() {
        return (realmGet$state() == STATE_FAILED);
    }

    @Override
    public long realmGet$downloadManagerId() {
        return downloadManagerId;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$downloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}
