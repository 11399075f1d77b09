/*
 * Button-like layout that shows either a text label or a ThemedProgressBar in the same space.
 * setLoading and setVisibility both funnel into setViews. setViews picks the visible child from
 * isLoading and the layout's own visibility.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.R;

public class LoadingButton extends RelativeLayout {

    boolean isLoading = false;
    TextView textView;
    ThemedProgressBar loadingView;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating into this layout attaches the children directly, so they can be looked up right
     * after.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_button, this);
        loadingView = (ThemedProgressBar) findViewById(R.id.beekeeper_loading_button_loading);
        textView = (TextView) findViewById(R.id.beekeeper_loading_button_text);
        setViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are assigned in init and again here. setText, setLoading and
        // setContentColor rely on this having run.
        loadingView = (ThemedProgressBar) findViewById(R.id.beekeeper_loading_button_loading);
        textView = (TextView) findViewById(R.id.beekeeper_loading_button_text);
        setViews();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        setViews();
    }

    /**
     * Takes a string resource id rather than text.
     */
    public void setText(final int text) {
        textView.setText(text);
    }
    public void setText(final CharSequence text) {
        textView.setText(text);
    }

    /**
     * While the layout is visible, the inactive child is set INVISIBLE rather than GONE, so it
     * still takes up space and the button keeps its size when switching. When the layout is
     * INVISIBLE or GONE, both children copy that value. isLoading is kept and applied again once
     * the layout becomes visible.
     */
    private void setViews() {
        if (getVisibility() == VISIBLE) {
            if (isLoading) {
                textView.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(VISIBLE);
                loadingView.setVisibility(INVISIBLE);
            }
        } else {
            textView.setVisibility(getVisibility());
            loadingView.setVisibility(getVisibility());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Calling super first means setViews sees the new value through getVisibility.
        super.setVisibility(visibility);
        setViews();
    }

    public void setContentColor(int color){
        textView.setTextColor(color);
    }

    public void setBackgroundImage(Drawable drawable) {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }
}
