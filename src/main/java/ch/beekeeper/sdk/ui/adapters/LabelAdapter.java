/*
 * Shows a list of label strings as colored chips in a flow layout and, depending on its settings,
 * lets a tap open a stream filtered by that label or ask to remove it. FlowLayoutAdapter pulls
 * getCount, getItemView, getAbbreviationView and highlightView, and each change to the list or to
 * the marked label calls the base's dataChanged. Label lookups ignore case, except removeLabel,
 * which uses exact equality. Filter intents are not started here but published on intentSource for
 * whoever observes it.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity;
import ch.beekeeper.sdk.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Adapter for showing labels. Also optionally includes the removal.
 */
public class LabelAdapter extends FlowLayoutAdapter {
    /**
     * Filled by ApplicationGraphUtils.inject in the constructor and used by the click handlers and
     * removeLastLabel.
     */
    @Inject Analytics analytics;
    private final Context context;
    private final BeekeeperColors colors;
    private final boolean editable;
    /**
     * Stays 0 until setLabels is called; the filter click is only enabled for a value above 0.
     */
    private int streamId;
    /**
     * setLabels stores the caller's list itself, so addLabel and the remove methods change that
     * same list.
     */
    private List<String> labels;
    /**
     * One shared wrap_content LayoutParams object is set on every chip.
     */
    private ViewGroup.LayoutParams layoutParams;
    private final EventSource<Intent> intentSource;
    private View.OnClickListener abbreviationViewClickListener;

    /**
     * The marked label is drawn inverted and never gets the filter click; null marks no label, and
     * matching ignores case.
     */
    private String markedLabel;

    public LabelAdapter(Context context, BeekeeperColors colors) {
        this(context, colors, false);
    }

    public LabelAdapter(Context context, BeekeeperColors colors, boolean editable) {
        intentSource = new EventSource<>();
        labels = new ArrayList<>();
        // Injection uses the context to reach the application graph and only sets analytics.
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
        this.colors = colors;
        this.editable = editable;
        this.layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public EventSource<Intent> getIntentSource() {
        return intentSource;
    }

    public void setLabels(int streamId, List<String> labels) {
        this.streamId = streamId;
        this.labels = labels;
        dataChanged();
    }

    public void setMarkedLabel(String label) {
        markedLabel = label;
        dataChanged();
    }

    public void addLabel(String label) {
        // Null and empty strings are ignored without a refresh.
        if (TextUtils.isEmpty(label)) {
            return;
        }

        int position = indexOf(label);
        // The duplicate check ignores case: adding "News" while "news" sits at index 0 highlights
        // that chip instead of adding a second one.
        if (position > -1) {
            // no duplicates, highlight existing label
            highlight(position);
        } else {
            labels.add(label);
            dataChanged();
        }
    }

    /**
     * Checks for the index of a certain label, ignoring case.
     *
     * @param label the label to search for its position.
     * @return the position of the label, or {@code -1} if the
     * labels do not contain it.
     */
    private int indexOf(String label) {
        // Linear scan, so the first case-insensitive match wins.
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).equalsIgnoreCase(label)) {
                return i;
            }
        }
        return -1;
    }

    public void removeLabel(String label) {
        // List.remove uses equals, so "News" does not remove "news"; when nothing matches the list
        // stays unchanged but a refresh still happens.
        labels.remove(label);
        dataChanged();
    }

    public void removeLastLabel() {
        // An empty list is left alone, with no analytics event and no refresh.
        if (labels.size() > 0) {
            analytics.logEvent(EventType.COMPOSE_REMOVE_LABEL_THROUGH_TYPING);
            labels.remove(labels.size() - 1);
            dataChanged();
        }
    }

    public boolean hasLabel(String label) {
        return indexOf(label) != -1;
    }

    public String[] getAllLabels() {
        // Returns a new array, so changing it does not touch the adapter's labels.
        return labels.toArray(new String[labels.size()]);
    }


    @Override
    public View getItemView(View view, ViewGroup parent, int sortedPosition) {
        // The sorted position indexes labels directly; the marked label is passed as not clickable
        // so it never opens the filter.
        return getLabelView((TextView) view, parent, labels.get(sortedPosition),
                !labels.get(sortedPosition).equalsIgnoreCase(markedLabel));
    }

    private View getLabelView(TextView view, ViewGroup parent, final String content, boolean clickable) {
        // A recycled view is reused as is; only a missing view is inflated.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (TextView) inflater.inflate(R.layout.label_view, parent, false);
        }
        view.setText(content);

        // Each bind creates a new drawable so chips never share a background, which highlightView
        // then changes for one chip only.
        GradientDrawable background = new GradientDrawable();
        int stroke = context.getResources().getDimensionPixelSize(R.dimen.label_stroke_width);
        background.setStroke(stroke, colors.getLink());

        // The marked chip gets link-colored text on the cell background; every other chip gets
        // contrast text on a link-colored fill, and both keep the link-colored stroke.
        if (content.equalsIgnoreCase(markedLabel)) {
            view.setTextColor(colors.getLink());
            background.setColor(context.getResources().getColor(R.color.cell_background));
        } else {
            view.setTextColor(colors.getLinkContrast());
            background.setColor(colors.getLink());
        }

        ViewUtils.setBackground(view, background);

        // Filtering wins over removal, removal over nothing; setting null clears a listener left
        // on a reused view.
        if (streamId > 0 && clickable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(EventType.FILTER_STREAM_BY_LABEL);
                    // The intent is handed to observers instead of being started here.
                    Intent intent = new StreamFilteredByLabelActivity.IntentBuilder(context, streamId, content).build();
                    intentSource.notifyObservers(intent);
                }
            });
        } else if (editable) {
            view.setOnClickListener(new LabelClickListener(content));
        } else {
            view.setOnClickListener(null);
        }

        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public View getAbbreviationView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_abbreviation_view, parent, false);
        // The listener is read when the view is inflated, so setting it later only affects
        // abbreviation views created afterwards.
        if (abbreviationViewClickListener != null) {
            view.setOnClickListener(abbreviationViewClickListener);
        }
        return view;
    }

    public void setOnAbbreviationClickListener(@Nullable View.OnClickListener listener) {
        abbreviationViewClickListener = listener;
    }

    @Override
    public void highlightView(final View view) {
        // Only backgrounds built by getLabelView are GradientDrawables, so other views are skipped
        // without animation.
        if (!(view.getBackground() instanceof GradientDrawable)) {
            return;
        }
        
        final GradientDrawable background = (GradientDrawable) view.getBackground();
        final int stroke = context.getResources().getDimensionPixelSize(R.dimen.label_stroke_width);
        int start = context.getResources().getColor(R.color.warning);
        int end = colors.getLink();

        // The stroke fades from the warning color to the link color over 750 ms while the chip
        // shrinks from 1.05 to 1 scale over 500 ms, all started together.
        final ValueAnimator colorAnimation = ValueAnimator
                .ofObject(new ArgbEvaluator(), start, end);
        colorAnimation.setDuration(750);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Only the stroke color changes per frame; the width stays the configured stroke
                // width.
                background.setStroke(stroke, (int) animator.getAnimatedValue());
                ViewUtils.setBackground(view, background);
            }
        });

        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", 1f + 1f / 20f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", 1f + 1f / 20f, 1f);

        x.setDuration(colorAnimation.getDuration() - 250);
        y.setDuration(colorAnimation.getDuration() - 250);

        final AnimatorSet set = new AnimatorSet();
        set.play(colorAnimation).with(x).with(y);
        set.start();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    /**
     * Confirms before removing the label it was created for, logging which choice was made.
     */
    private class LabelClickListener implements View.OnClickListener {
        private String label;
        
        public LabelClickListener(String label) {
            super();
            this.label = label;
        }

        @Override
        public void onClick(View v) {
            analytics.logEvent(EventType.COMPOSE_REMOVE_LABEL);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The label text is inserted into the confirmation message string.
            CharSequence message = StringFormatter.format(context.getString(R.string.warning_confirm_delete_label), label);
            builder.setMessage(message)
                    .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            analytics.logEvent(EventType.CONFIRM_LABEL_DELETION);
                            // Removal is by exact string, the same value shown on the chip.
                            removeLabel(label);
                        }
                    })
                    .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining only logs; the label stays in place.
                            analytics.logEvent(EventType.CANCEL_LABEL_DELETION);
                        }
                    });
            builder.create().show();
        }
    }
}
