/*
 * Drives the share and feedback screens through Robolectric and checks the mail that actually
 * reaches a GreenMail SMTP server, which is started fresh for each test. startServer opens the
 * server on a free port with one login account and points the mail.smtp.host and mail.smtp.port
 * system properties at it, for mail code that reads them. stopServer undoes both, so each test
 * begins with an empty inbox and no leftover properties. Sending runs behind a progress dialog, so
 * sent waits for that dialog to close before it reads the inbox.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.obdevan.hunting.databinding.ActivityShareAppBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/**
 * Recommending the app and sending feedback, both by mail to a real SMTP server on this machine.
 */
public class MailTest extends AppTestBase {
    private GreenMail server;

    @Before
    public void startServer() {
        server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        // The account's login doubles as the address, and sent checks each message's From against
        // that same address.
        server.setUser("sender@mail.example", "sender@mail.example", "YOUR_MAIL_PASSWORD");
        server.start();
        // System properties are JVM-wide, which is why stopServer clears both after every test.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Test
    public void theRecommendationGoesByMailToTheShareAddress() throws Exception {
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, fromSettings(4)).setup().get();
        // The helper idles the main looper before looking up the binding, so views inflated during
        // setup are bound.
        ActivityShareAppBinding binding = binding(share);
        binding.etSuggestion.setText("jaeger@wald.example");
        binding.etShareEmail.setText("freund@feld.example");
        // Text typed into the two fields must already be mirrored into the activity's email and
        // shareEmail fields before send is pressed.
        assertEquals("jaeger@wald.example", share.email);
        assertEquals("freund@feld.example", share.shareEmail);

        binding.feedbackSend.performClick();
        // The expected body is the shareMailMessage string formatted with the sender address typed
        // into etSuggestion.
        MimeMessage mail = sent(share.getString(R.string.shareMailMessage, "jaeger@wald.example"));
        assertEquals("freund@feld.example", mail.getAllRecipients()[0].toString());
        assertEquals("Sie haben eine Empfehlung für die hunting-app.example App erhalten", mail.getSubject());
        assertEquals("Ihre Empfehlung wurde erfolgfeich gesendet", toastText());
    }

    @Test
    public void feedbackNeedsATextAndGoesByMailToTheSupport() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, fromSettings(5)).setup().get();
        // The send control is found by position: it is the third child (index 2) of the feedback
        // field's parent, so reordering that layout breaks this lookup.
        View send = ((ViewGroup) feedback.findViewById(R.id.etFeedback).getParent()).getChildAt(2);
        send.performClick();
        // An empty text only toasts feedback_empty, and because no progress dialog appears,
        // nothing was sent.
        assertEquals(feedback.getString(R.string.feedback_empty), toastText());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Bitte Nilgänse ergänzen.");
        send.performClick();
        MimeMessage mail = sent("Bitte Nilgänse ergänzen.");
        assertEquals("support@huntapp.example", mail.getAllRecipients()[0].toString());
        assertEquals("Feedback für das Huntapp.example App", mail.getSubject());
        assertEquals(feedback.getString(R.string.feedback_sent), toastText());
    }

    @Test
    public void theAddressesAreCheckedInOrderBeforeAnyMailGoes() {
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, fromSettings(4)).setup().get();
        ActivityShareAppBinding binding = binding(share);
        // Each case lists the suggestion text, the share address and the expected toast. The cases
        // are ordered so that the sender address is checked as empty and then as malformed before
        // the share address is checked. The malformed share address is present from the first case
        // but only produces its own toast in the last one.
        String[][] cases = { { "", "freund@", "E-Mail ist leer" },
                { "jaeger", "freund@", "Bitte geben Sie eine gültige Email Adresse an" },
                { "jaeger@wald.example", "", "Share Email ist leer" },
                { "jaeger@wald.example", "freund@", "Bitte geben Sie eine gültige Freigabe-E-Mail-Adresse ein" } };
        for (String[] c : cases) {
            binding.etSuggestion.setText(c[0]);
            binding.etShareEmail.setText(c[1]);
            binding.feedbackSend.performClick();
            assertEquals(c[2], toastText());
        }
        // Since none of the cases opened a progress dialog, no mail was started.
        assertNull(ShadowDialog.getLatestDialog());
        binding.tvBack.performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aMailThatCannotBeSentClosesTheProgressWithoutTheSuccessToast() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, fromSettings(5)).setup().get();
        // With the server stopped before the click, the SMTP connection fails during sending.
        server.stop();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Hallo");
        ((ViewGroup) feedback.findViewById(R.id.etFeedback).getParent()).getChildAt(2).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must still close on failure, and no toast at all may follow it.
        waitFor(() -> !progress.isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    /** Waits until sending has ended and returns the one mail the server took, checking its sender and body. */
    private MimeMessage sent(String body) throws Exception {
        // The latest dialog is the progress dialog opened by the send click, and its closing marks
        // the end of the send attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        MimeMessage[] received = server.getReceivedMessages();
        // Exactly one message means the click sent the mail once.
        assertEquals(1, received.length);
        assertEquals("sender@mail.example", received[0].getFrom()[0].toString());
        // The body is trimmed, so trailing whitespace or a line break added to the text part does
        // not matter.
        assertEquals(body, received[0].getContent().toString().trim());
        return received[0];
    }

    private static ActivityShareAppBinding binding(ShareAppActivity share) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = share.findViewById(android.R.id.content);
        // The activity's layout root is the first child of android.R.id.content, and getBinding
        // returns null if that view is not data-bound.
        return DataBindingUtil.getBinding(content.getChildAt(0));
    }
}
