/*
 * Gathers a feedback message, optional contact text and a set of checked problem boxes, passes
 * them to FeedbackSender, and then closes the screen. It refuses to submit, showing a toast
 * instead, when the message is blank or no network is reported.
 */
package com.zalvilor.clean.specialized;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvilor.clean.specialized.cleanui.FeedbackSender;
import com.zalvilor.clean.specialized.util.NetworkUtil;

public class FeedBackActivity extends Activity {
    /**
     * The order of the boxes sets the number that is reported: the box at index i is sent as i +
     * 1.
     */
    private static final int[] itemIds = {R.id.cb_item1, R.id.cb_item2, R.id.cb_item3, R.id.cb_item4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // The text is trimmed, so a message made only of spaces counts as empty.
        String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.feedback_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // fbItems: the numbers of the checked problems, comma-separated
        StringBuilder fbItems = new StringBuilder();
        for (int i = 0; i < itemIds.length; i++) {
            if (((CheckBox) findViewById(itemIds[i])).isChecked()) {
                // Example: with the second and fourth boxes checked, the string becomes 2,4. With
                // nothing checked, it is empty.
                if (fbItems.length() > 0) fbItems.append(',');
                fbItems.append(i + 1);
            }
        }
        String contact = ((EditText) findViewById(R.id.et_contact)).getText().toString().trim();
        FeedbackSender.submit(content, contact, fbItems.toString());
        Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        finish();
    }
}
