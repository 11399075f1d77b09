/*
 * Routes objects into the application's Dagger 1 object graph from whichever Android component the
 * caller has. Every path resolves a BeekeeperCoreApplication and injects through it. The Context
 * overload picks the path by context type, and buildActivityGraph can extend the graph with a
 * per-activity module for a single injection.
 */
package ch.beekeeper.sdk.core.dagger;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import ch.beekeeper.sdk.core.application.BeekeeperCoreApplication;

import dagger.ObjectGraph;

public class ApplicationGraphUtils {

    /**
     * Build an activity graph so we can inject it in our activities.
     */
    public static void buildActivityGraph(Activity activity, Object activityModule) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity is not allowed to be null.");
        }

        // for each activity we try to add our activity module into the object graph
        BeekeeperCoreApplication application = ((BeekeeperCoreApplication) activity.getApplication());
        ObjectGraph objectGraph = application.getApplicationGraph();

        if (activityModule == null) {
            objectGraph.inject(activity);
        } else {
            // plus creates a child graph that adds activityModule's bindings on top of the
            // application graph; the child is not kept, so each call builds a new one.
            objectGraph.plus(activityModule).inject(activity);
        }
    }

    public static void inject(final Activity activity, final Object object) {
        ApplicationGraphUtils.inject((BeekeeperCoreApplication) activity.getApplication(), object);
    }

    /**
     * Checks run in order: Activity, Service, application context, then unwrapping wrappers. When
     * none of them yields a target, the object is left uninjected without any error.
     */
    public static void inject(@NonNull Context context, final Object object) {
        if (context instanceof Activity) {
            inject((Activity) context, object);
        } else if (context instanceof Service) {
            inject((Service) context, object);
        } else if (context.getApplicationContext() instanceof BeekeeperCoreApplication) {
            inject((BeekeeperCoreApplication) context.getApplicationContext(), object);
        } else {
            Activity activity = findActivityFromContext(context);
            if (activity != null) {
                inject(activity, object);
            }
        }
    }

    public static void inject(final BeekeeperCoreApplication application, final Object object) {
        // A null application makes this call a no-op.
        if (application != null) {
            application.inject(object);
        }
    }

    public static void inject(Service service, Object object) {
        ApplicationGraphUtils.inject((BeekeeperCoreApplication) service.getApplication(), object);
    }

    private static Activity findActivityFromContext(Context context) {
        // Activity is itself a ContextWrapper, so the check inside the loop finds it; the walk
        // stops at the first base context that is not a wrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
}
