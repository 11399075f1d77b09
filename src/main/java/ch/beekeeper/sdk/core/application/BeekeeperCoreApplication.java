/*
 * Holds the process-wide Application and builds one Dagger ObjectGraph from its module list the
 * first time it is needed, then injects objects through that graph. onCreate stores the instance
 * in a static field, so getInstance returns null until it has run. Graph creation and injection
 * lock on the same shared monitor.
 */
package ch.beekeeper.sdk.core.application;

import android.app.Application;

import ch.beekeeper.sdk.core.dagger.BeekeeperCoreDaggerModule;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class BeekeeperCoreApplication extends Application {

    private static final Object MONITOR = new Object();

    private static BeekeeperCoreApplication instance;

    public static BeekeeperCoreApplication getInstance() {
        return instance;
    }

    private ObjectGraph applicationGraph;

    final ArrayList<Object> modules = new ArrayList<Object>();

    public ObjectGraph getApplicationGraph() {
        synchronized (MONITOR) {
            if (applicationGraph == null) {
                // Built only on the first call; later calls return the cached graph without
                // calling getModules again.
                applicationGraph = ObjectGraph.create(getModules().toArray());
            }
        }
        return applicationGraph;
    }

    protected List<Object> getModules() {
        synchronized (MONITOR) {
            modules.add(new BeekeeperCoreDaggerModule(this));
        }
        return modules;
    }

    public void inject(Object o) {
        synchronized (MONITOR) {
            // Null targets are ignored. The lock is reentrant, so taking it again inside
            // getApplicationGraph does not block.
            if (o != null) getApplicationGraph().inject(o);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
