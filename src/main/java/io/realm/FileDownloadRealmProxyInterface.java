package io.realm;

/**
 * Accessor contract for the url, state and downloadManagerId fields of FileDownload objects.
 */
public interface FileDownloadRealmProxyInterface {
    public String realmGet$url();

    public void realmSet$url(String value);

    public int realmGet$state();

    public void realmSet$state(int value);

    /**
     * Matched against the download manager's id when FileDownloadService records a finished
     * download.
     */
    public long realmGet$downloadManagerId();

    public void realmSet$downloadManagerId(long value);
}
