// Stand-in screen for the QR code reader (no camera or barcode scanner here): the code's text is typed in, or handed over in EXTRA_SCANNED_TEXT.
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.beekeeper.sdk.ui.R;

/**
 * Returns the scanned text in EXTRA_SCANNED_TEXT with RESULT_OK, or RESULT_CANCELED. A plain
 * activity, not a BaseActivity, since it is used on the login screen before anyone is logged in.
 */
public class QrReaderActivity extends Activity {

    public static final String EXTRA_SCANNED_TEXT = "ch.beekeeper.sdk.ui.activities.QrReaderActivity.scanned_text";

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String scannedText = getIntent().getStringExtra(EXTRA_SCANNED_TEXT);
        if (scannedText != null) {
            returnScannedText(scannedText);
            return;
        }

        input = new EditText(this);
        input.setHint(R.string.hint_qr_reader_text);
        input.setSingleLine(true);

        Button button = new Button(this);
        button.setText(R.string.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    returnScannedText(text);
                }
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(button);
        setContentView(layout);
    }

    private void returnScannedText(String text) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SCANNED_TEXT, text);
        setResult(RESULT_OK, result);
        finish();
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, QrReaderActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
