/*
 * Collects the user's address and a recipient address, checks both, and sends a recommendation
 * mail. The binding is given the activity itself, and onAppShare reads email and shareEmail from
 * it. The checks run in a fixed order: own address empty, own address malformed, recipient empty,
 * recipient malformed. The first failure shows a toast and stops; only when all pass is the mail
 * handed to SendMail.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obdevan.hunting.databinding.ActivityShareAppBinding;
import com.obdevan.hunting.utils.SendMail;

public class ShareAppActivity extends AppCompatActivity {

    private ActivityShareAppBinding appBinding;
    private MyClickHandlers handlers;
    /**
     * Both fields start null; TextUtils.isEmpty treats null as empty, so an unset field fails the
     * first check for it.
     */
    public String email;
    public String shareEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appBinding = DataBindingUtil.setContentView(this, R.layout.activity_share_app);
        handlers = new MyClickHandlers(this);
        appBinding.setActivity(this);
        appBinding.setHandlers(handlers);
    }

    // Returns true when the address does NOT match the e-mail pattern
    public static boolean isInvalidEmail(CharSequence target) {
        // matches requires the whole text to fit the pattern, so trailing spaces make an address
        // invalid. Callers check emptiness first because a null target cannot be matched.
        if (Patterns.EMAIL_ADDRESS.matcher(target).matches())
        {
            return false;
        } else {
            return true;
        }
    }

    public class MyClickHandlers {
        Activity context;

        public MyClickHandlers(Activity context) {
            this.context = context;
        }

        public void onAppShare(View view) {

            //if email is empty
            if (TextUtils.isEmpty(email)) {
                BaseListActivity.makeCustomToast(context, "E-Mail ist leer");
                return;
            }

            //if the email is not valid
            if (isInvalidEmail(email)) {
                BaseListActivity.makeCustomToast(context, "Bitte geben Sie eine gültige Email Adresse an");
                return;
            }

            //if share email is empty
            if (TextUtils.isEmpty(shareEmail)) {
                BaseListActivity.makeCustomToast(context, "Share Email ist leer");
                return;
            }

            //if the email is not valid
            if (isInvalidEmail(shareEmail)) {
                BaseListActivity.makeCustomToast(context, "Bitte geben Sie eine gültige Freigabe-E-Mail-Adresse ein");
                return;
            }

            // send the recommendation to shareEmail
            new SendMail(context, shareEmail, "", "Sie haben eine Empfehlung für die hunting-app.example App erhalten",
                    getString(R.string.shareMailMessage, email), "sender@mail.example", "YOUR_MAIL_PASSWORD", "Ihre Empfehlung wurde erfolgfeich gesendet").SendMail();
        }

        public void onBackPress(View view) {

            onBackPressed();
        }
    }
}
