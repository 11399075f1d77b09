/*
 * An Android Handler whose destroy drops all its queued callbacks and messages.
 */
package ch.beekeeper.sdk.core.util;

import android.os.Handler;

public class DestroyableHandler extends Handler implements Destroyable {
    @Override
    public void destroy() {
        removeCallbacksAndMessages(null);
    }
}
