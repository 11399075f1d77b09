/*
 * Holds the app's current colour palette as colour ints and tells listeners when it changes. Each
 * update takes six colours from the stored styling when a valid config is present, or otherwise
 * from the four ints given at construction. It then derives the highlighted background from the
 * link colour and notifies onChanged. The constructor runs update once, so the getters return
 * filled values from the start.
 */
package ch.beekeeper.sdk.core.config;

import android.graphics.Color;

import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.ColorUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BeekeeperColors {

    /**
     * Fallback values that are copied directly into the colour fields when no valid config exists.
     */
    private final int mainRes;
    private final int mainContrastRes;
    private final int backgroundRes;
    private final int backgroundContrastRes;

    private int main;
    private int mainContrast;
    private int background;
    private int backgroundContrast;
    private int link;
    private int linkContrast;
    private int backgroundHighlighted;

    /**
     * Initialised before the constructor body runs, so update() can notify it during construction;
     * at that point no outside code holds a reference to subscribe.
     */
    public final EventSource<BeekeeperColors> onChanged = new EventSource<>();

    private BeekeeperPreferences preferences;

    @Inject
    public BeekeeperColors(int mainRes,
                           int mainContrastRes,
                           int backgroundRes,
                           int backgroundContrastRes,
                           BeekeeperPreferences preferences) {

        this.mainRes = mainRes;
        this.mainContrastRes = mainContrastRes;
        this.backgroundRes = backgroundRes;
        this.backgroundContrastRes = backgroundContrastRes;
        this.preferences = preferences;

        update();
    }

    /**
     * With no config or an invalid one, link reuses mainRes and linkContrast reuses
     * mainContrastRes. For example, fallback ints 10 and 20 give main 10, link 10, mainContrast 20
     * and linkContrast 20.
     */
    public void update() {
        ConfigObject config = preferences.getConfig();
        if (config != null && config.isValid()) {
            ConfigObject.Styling configStyling = config.getStyling();
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
            // leaves the fields set earlier in this call updated and skips the notification.
            main = Color.parseColor(configStyling.getColor());
            mainContrast = Color.parseColor(configStyling.getColorContrast());
            background = Color.parseColor(configStyling.getColorBackground());
            backgroundContrast = Color.parseColor(configStyling.getColorBackgroundContrast());
            link = Color.parseColor(configStyling.getColorLink());
            linkContrast = Color.parseColor(configStyling.getColorLinkContrast());
        } else {
            main = mainRes;
            mainContrast = mainContrastRes;
            background = backgroundRes;
            backgroundContrast = backgroundContrastRes;
            link = mainRes;
            linkContrast = mainContrastRes;
        }

        // Runs after both branches so the highlight always follows the link colour that was just
        // chosen.
        generateBackgroundHighlighted();

        // Fired last so observers read a fully updated palette.
        onChanged.notifyObservers(this);
    }

    private void generateBackgroundHighlighted() {
        // Derived from link with the factor 0.1 passed to ColorUtils.adjustAlpha.
        backgroundHighlighted = ColorUtils.adjustAlpha(link, 0.1f);
    }

    public int getMain() {
        return main;
    }

    public int getMainContrast() {
        return mainContrast;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundContrast() {
        return backgroundContrast;
    }

    public int getLink() {
        return link;
    }

    public int getLinkContrast() {
        return linkContrast;
    }

    public int getBackgroundHighlighted() {
        return backgroundHighlighted;
    }
}
