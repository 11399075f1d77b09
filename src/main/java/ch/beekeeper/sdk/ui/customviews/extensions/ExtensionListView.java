/*
 * Shows a list of extensions as a vertical stack of child views made by an ExtensionFactory.
 * setGlide must be called before start, because only it creates the factory that updateExtensions
 * uses. Between start and stop, a change listener on the wrapped list data rebuilds all children
 * whenever the data changes. stop only removes that listener and leaves the current children in
 * place.
 */
package ch.beekeeper.sdk.ui.customviews.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.core.util.Restartable;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.ListDataWrapper;

import com.bumptech.glide.RequestManager;

public class ExtensionListView extends LinearLayout implements Restartable {

    /**
     * The wrapper keeps its own listeners, so setExtensions can swap the data source without
     * re-registering changedListener.
     */
    private final ListDataWrapper<Extension> extensions = new ListDataWrapper<>();
    private ExtensionFactory factory;

    public ExtensionListView(Context context) {

        super(context);
    }

    public ExtensionListView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ExtensionListView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public void setGlide(RequestManager glide) {

        this.factory = new ExtensionFactory(getContext(), glide);
    }

    public void setExtensions(ListData<Extension> extensions) {

        this.extensions.setData(extensions);
    }

    @Override
    public void start() {

        extensions.addChangeListener(changedListener);
        updateExtensions();
    }

    @Override
    public void stop() {

        extensions.removeChangeListener(changedListener);
    }

    private final DataChangedListener changedListener = new DataChangedListener() {

        @Override
        public void dataChanged() {

            updateExtensions();
        }
    };

    private void updateExtensions() {

        // Each update rebuilds every child from scratch, so old views never stay next to new ones.
        removeAllViews();
        for (int i = 0; i < extensions.getCount(); i++) {
            try {

                final Extension extension = extensions.getItem(i);
                // The factory throws for unknown types and for subsections; such items are
                // skipped, so the list shows only the items it can display.
                addView(factory.create(extension));

            } catch (InvalidExtensionException e) {
                //Ignore
            }
        }
    }
}
