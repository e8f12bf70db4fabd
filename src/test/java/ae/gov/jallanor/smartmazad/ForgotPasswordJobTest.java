/*
 * Drives ForgotPasswordActivity, opened from LoginActivity's forgot-password button, against the
 * server returned by StandIn.server(). The flow is: submit a user name or e-mail, answer the
 * security question shown in a popup, confirm a second popup, and return to LoginActivity. The
 * refusal test walks the same steps with bad input and checks each alert text in turn.
 */
package ae.gov.jallanor.smartmazad;

import static ae.gov.jallanor.smartmazad.StandIn.alert;
import static ae.gov.jallanor.smartmazad.StandIn.click;
import static ae.gov.jallanor.smartmazad.StandIn.next;
import static ae.gov.jallanor.smartmazad.StandIn.popup;
import static ae.gov.jallanor.smartmazad.StandIn.start;
import static ae.gov.jallanor.smartmazad.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ae.gov.jallanor.smartmazad.uicontorls.DubaiEditText;
import ae.gov.jallanor.smartmazad.uicontorls.DubaiTextView;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * Password recovery by security question, from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        // Kept so assertions can read what the server recorded, such as the e-mail it sends.
        mServer = StandIn.server();
    }

    private static ForgotPasswordActivity open() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnForgotPassword);
        return next(login, ForgotPasswordActivity.class);
    }

    @Test
    public void rightAnswerSendsPasswordAndReturnsToLogin() throws Exception {
        ForgotPasswordActivity forgot = open();
        type(forgot, R.id.txtUsername, "approved@mail.example");
        click(forgot, R.id.btnSubmit);
        View answer = popup(R.id.lblSecurityQuestion);
        // Only the end of the label is compared, so any text placed before the question does not
        // matter.
        assertTrue(((DubaiTextView) answer.findViewById(R.id.lblSecurityQuestion)).getText().toString()
                .endsWith("What is the name of your first school?"));
        ((DubaiEditText) answer.findViewById(R.id.txtSecurityAnswer)).setText("al noor");
        // In the answer popup the submit button has the id btnBackToLogin; the same id closes the
        // confirmation popup next.
        click(answer, R.id.btnBackToLogin);
        View done = popup(R.id.lblUsernameOrEmail);
        click(done, R.id.btnBackToLogin);
        next(forgot, LoginActivity.class);
        // The answer "al noor" is accepted, and the server log line shows the password was sent to
        // that address.
        assertTrue(mServer.store().log().contains("E-mail to approved@mail.example: your password is Approved@123"));
    }

    @Test
    public void recoveryRefusals() throws Exception {
        ForgotPasswordActivity forgot = open();
        click(forgot, R.id.btnSubmit);
        assertEquals("Please enter Username or e-mail.", alert());

        type(forgot, R.id.txtUsername, "nobody_here");
        click(forgot, R.id.btnSubmit);
        assertEquals("No account has this user name or e-mail.", alert());

        // After two refusals the same screen still accepts a known user name and shows the
        // question popup.
        type(forgot, R.id.txtUsername, "approved_user");
        click(forgot, R.id.btnSubmit);
        View answer = popup(R.id.lblSecurityQuestion);
        click(answer, R.id.btnBackToLogin);
        assertEquals("Please enter Answer.", alert());
        ((DubaiEditText) answer.findViewById(R.id.txtSecurityAnswer)).setText("wrong");
        click(answer, R.id.btnBackToLogin);
        assertEquals("The answer is not correct.", alert());
    }
}
