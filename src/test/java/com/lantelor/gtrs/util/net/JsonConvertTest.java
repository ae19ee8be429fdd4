/*
 * Drives the account page through AppRun against its simulated server and checks how the app
 * handles the result codes of profile edits. A refused rename leaves the name unchanged. An
 * accepted rename updates both the stored user info and the page. An edit for a user the server no
 * longer holds ends on the login page with the user info cleared.
 */
package com.lantelor.gtrs.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.LoginCNActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JsonConvertTest {

    /**
     * Opens the edit dialog of the given row, types the text into its field and confirms.
     */
    private static void rename(AppRun app, int row, String text) {
        app.click(row);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hint)).setText(text);
        app.clickInDialog(R.id.confirmBtn);
    }

    /** Through the account page: 1000 applies the edit, another code toasts its text and fails, 8888 opens the login. */
    @Test
    public void theEnvelopeCodes() {
        AppRun.login("eve");
        // dan is logged in last, and the page is expected to show dan.
        AppRun.login("dan");
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        app.click(R.id.userView);

        rename(app, R.id.usernameLayout, "eve");
        // Renaming to a name that already exists gets a refusal whose text is toasted, and the
        // shown name stays dan.
        app.await("the refusal", () -> "This account already exists".equals(app.lastToast()));
        assertEquals("dan", ((TextView) app.view(R.id.text_username)).getText().toString());

        rename(app, R.id.usernameLayout, "dan2");
        app.await("the new name", () -> "dan2".equals(AccountUtils.getUserInfo().getUsername()));
        assertEquals("dan2", ((TextView) app.view(R.id.text_username)).getText().toString());

        // With dan2 removed from the server, the next edit is refused with the code that sends the
        // app to the login page.
        AppRun.server().users.remove(AppRun.server().user("dan2"));
        rename(app, R.id.descLayout, "gone");
        app.await("the login", () -> app.top() instanceof LoginCNActivity);
        assertNull(AccountUtils.getUserInfo());
    }
}
