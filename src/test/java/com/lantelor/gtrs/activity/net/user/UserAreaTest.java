/*
 * Tests the logged-in account pages: editing name and description through an input dialog,
 * changing the avatar through the picture selector, opening the privacy page, logging out and
 * deleting the account. openAccount logs a user in, starts the app, clicks agree and pro, then
 * opens the user area, and goes on to the account page when center is true. input opens a row's
 * dialog, fills its hint field and confirms. Native graphics mode lets the avatar bitmap's pixels
 * be read back.
 */
package com.lantelor.gtrs.activity.net.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.activity.net.LoginCNActivity;
import com.lantelor.gtrs.activity.push.PushContentActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAreaTest {

    /** Logged in: Home → user area → account page. */
    static AppRun openAccount(String name, boolean center) {
        AppRun.login(name);
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        if (center) {
            app.click(R.id.userView);
        }
        return app;
    }

    static void input(AppRun app, int row, String text) {
        app.click(row);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hint)).setText(text);
        app.clickInDialog(R.id.confirmBtn);
    }

    @Test
    public void editNameDescriptionAvatarAndReadThePrivacyPage() throws Exception {
        AppRun app = openAccount("ann", true);
        input(app, R.id.usernameLayout, "annie");
        app.await("the new name", () -> "annie".contentEquals(((TextView) app.view(R.id.text_username)).getText()));
        // The new name is saved locally as well as shown.
        assertEquals("annie", AccountUtils.getUserInfo().getUsername());
        input(app, R.id.descLayout, "plays jazz");
        app.await("the new description", () -> "plays jazz".equals(AccountUtils.getUserInfo().getDesc()));
        // The server now finds the user under the new name.
        assertEquals("plays jazz", AppRun.server().user("annie").desc);

        // the picker hands its pick to the listener given to forResult, then closes
        app.click(R.id.avatarLayout);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Writes an 8 by 8 image of pure red to use as the picked file; i runs from 0 to 63 with x
        // = i % 8 and y = i / 8, so i 9 sets pixel (1, 1).
        for (int i = 0; i < 64; i++) red.setRGB(i % 8, i / 8, 0xff0000);
        ImageIO.write(red, "png", png);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), png.getAbsolutePath()));
        // Calls the result listener held by the selector config with the pick, as a real selection
        // would, and then the picker screen is finished.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        app.top().finish();
        app.idle();
        // The uploaded picture is red throughout, so an opaque red pixel (0xffff0000) at (24, 24)
        // of the drawn avatar shows that this picture is the one now displayed.
        app.await("the avatar from the server", () -> ((BitmapDrawable) ((ImageView) app.view(R.id.avatar)).getDrawable())
                .getBitmap().getPixel(24, 24) == 0xffff0000);
        // Local user info holds the same image reference the server stored.
        assertEquals(AppRun.server().user("annie").img, AccountUtils.getUserInfo().getImg());
        // Uploading does not remove the picked file.
        assertTrue("the picked photo stays on the device", png.exists());

        app.click(R.id.privacyLayout);
        assertTrue(app.top() instanceof PushContentActivity);
        assertTrue(app.top().getIntent().getStringExtra("url").contains("getUserAgreement"));
        app.click(R.id.back_view);
        app.click(R.id.back_view);
        // Two backs leave the web page and then the account page; the user area then shows the new
        // name.
        assertEquals("annie", ((TextView) app.view(R.id.username)).getText().toString());
    }

    @Test
    public void logOut() {
        AppRun app = openAccount("bob", false);
        app.click(R.id.logout);
        app.clickInDialog(R.id.confirmBtn);
        // Logging out clears local user info, so the user tab leads to login afterwards.
        assertNull(AccountUtils.getUserInfo());
        assertTrue(app.top() instanceof HomeActivity);
        app.click(R.id.nav_user_iv);
        assertTrue(app.top() instanceof LoginCNActivity);
    }

    @Test
    public void deleteAccountChecksThePassword() {
        AppRun app = openAccount("cat", true);
        app.click(R.id.cancelAccount);
        app.click(R.id.cancel);
        app.click(R.id.cancel);
        // With the password field still empty, the cancel button is refused with a toast.
        assertEquals("Please enter your password", app.lastToast());
        ((EditText) app.view(R.id.pwd)).setText("guess");
        app.click(R.id.cancel);
        app.clickInDialog(R.id.confirmBtn);
        app.await("the refusal", () -> "Wrong password".equals(app.lastToast()));
        // A wrong password passes the confirm dialog, but the server refuses it and keeps the
        // account.
        assertNotNull(AppRun.server().user("cat"));

        ((EditText) app.view(R.id.pwd)).setText("secret1");
        app.click(R.id.cancel);
        app.clickInDialog(R.id.confirmBtn);
        // With the account's real password the deletion goes through and returns to home, after
        // which both the server record and the local user info are gone.
        app.await("the account gone", () -> app.top() instanceof HomeActivity);
        assertEquals("The account has been cancelled", app.lastToast());
        assertNull(AppRun.server().user("cat"));
        assertNull(AccountUtils.getUserInfo());
    }
}
