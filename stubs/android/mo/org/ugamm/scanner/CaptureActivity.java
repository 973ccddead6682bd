/*
 * Stand-in for the camera capture screen (a device: camera preview and barcode decoding). It shows a
 * field for the code text and two buttons. "Scan" answers RESULT_OK with the text in a list under
 * INTENT_KEY_RESULT_SUCCESS, as the decoder would; "Cancel" or back answers RESULT_CANCELED.
 */
package mo.org.ugamm.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CaptureActivity extends Activity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanConfig config = (ScanConfig) getIntent().getSerializableExtra(ScanLauncher.EXTRA_SCAN_CONFIG);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        View laser = new View(this);
        laser.setBackgroundColor(config != null ? Color.parseColor(config.getLaserColor()) : Color.RED);
        codeInput = new EditText(this);
        codeInput.setHint("QR code text");
        Button scanButton = new Button(this);
        scanButton.setText("Scan");
        scanButton.setOnClickListener(v -> deliver(codeInput.getText().toString()));
        Button cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(laser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4));
        layout.addView(codeInput);
        layout.addView(scanButton);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    private void deliver(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ArrayList<String> texts = new ArrayList<>();
        texts.add(text);
        Intent data = new Intent();
        data.putStringArrayListExtra(ScanLauncher.INTENT_KEY_RESULT_SUCCESS, texts);
        setResult(RESULT_OK, data);
        finish();
    }
}
