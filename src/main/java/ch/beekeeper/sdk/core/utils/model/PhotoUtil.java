/*
 * Picks from a photo's versions the one whose width and height best fit given minimums, starting
 * from a version built from the photo's own URL and size and switching only when a candidate
 * improves both dimensions.
 */
package ch.beekeeper.sdk.core.utils.model;

import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;

import java.util.Collections;
import java.util.List;

public class PhotoUtil {

    public static PhotoVersion getBestVersionForWidth(Photo photo, int width) {
        return getBestVersion(photo, width, -1);
    }

    public static PhotoVersion getBestVersionForHeight(Photo photo, int height) {
        return getBestVersion(photo, -1, height);
    }

    public static PhotoVersion getBestVersion(Photo photo) {
        // With both minimums at Integer.MAX_VALUE only the second clause can hold, so each switch
        // moves to a larger version.
        return getBestVersion(photo, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public static PhotoVersion getBestVersion(Photo photo, int width, int height) {
        // A null list counts as empty, returning the fallback.
        List<PhotoVersion> versions = photo.getVersions() != null ? photo.getVersions() : Collections.<PhotoVersion>emptyList();

        PhotoVersion bestVersionForWidth = getNullVersion(photo);

        for (PhotoVersion version: versions) {
            if (isBetterMatch(width, bestVersionForWidth.getWidth(), version.getWidth()) &&
                    isBetterMatch(height, bestVersionForWidth.getHeight(), version.getHeight())) {
                bestVersionForWidth = version;
            }
        }

        return bestVersionForWidth;
    }

    // A candidate is better if it is smaller than the current best but still above the minimum,
    // or larger than the current best while the current best is below the minimum.
    protected static boolean isBetterMatch(int min, int bestMatch, int checkMatch) {
        // For min 300 and best 1000, a candidate of 400 wins; 300 loses, since bounds are strict.
        return (checkMatch < bestMatch && checkMatch > min) || (checkMatch > bestMatch && bestMatch < min);
    }

    private static PhotoVersion getNullVersion(Photo photo) {
        return new PhotoVersion(photo.getUrl(), "original", photo.getHeight(), photo.getWidth());
    }
}
