package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations. The lists behind it change under the
 * adapter (live Realm results with notifyDataSetChanged), so predicted positions would be stale.
 */
public class NPALinearLayoutManager extends LinearLayoutManager {

    public NPALinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips the pre-layout pass that would place items at positions
        // taken before the change.
        return false;
    }
}
