/*
 * Reads the feedback text from its field and, when the text is not empty, sends it by mail through
 * SendMail; an empty field only shows a toast. onSend and onBackPress take a View, so the layout
 * can wire them as click handlers.
 */
package com.obdevan.hunting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obdevan.hunting.utils.SendMail;

/**
 * Sends the typed feedback by mail to the support address, from the same account as ShareAppActivity.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etFeedback = (EditText) findViewById(R.id.etFeedback);
    }

    public void onSend(View view) {
        String feedback = etFeedback.getText().toString();
        // TextUtils.isEmpty treats only "" as empty, so text made only of spaces is still sent.
        if (TextUtils.isEmpty(feedback)) {
            BaseListActivity.makeCustomToast(this, getString(R.string.feedback_empty));
            return;
        }
        new SendMail(this, "support@huntapp.example", "", "Feedback für das Huntapp.example App",
                feedback, "sender@mail.example", "YOUR_MAIL_PASSWORD", getString(R.string.feedback_sent)).SendMail();
    }

    public void onBackPress(View view) {
        onBackPressed();
    }
}
