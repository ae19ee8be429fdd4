package com.lantelor.gtrs.activity.net.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserAreaTest {

    @Test
    public void editProfile() throws Exception {
        AppRun.login("ann");
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        System.out.println("TOP " + app.top() + "\n" + app.texts());
        app.click(R.id.userView);
        System.out.println("TOP " + app.top() + "\n" + app.texts());
        app.click(R.id.usernameLayout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hint)).setText("annie");
        app.clickInDialog(R.id.confirmBtn);
        app.await("name", () -> "annie".equals(AccountUtils.getUserInfo().getUsername()));
        System.out.println("TOP " + app.top() + "\n" + app.texts());
        app.click(R.id.avatarLayout);
        System.out.println("TOP " + app.top());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        LocalMedia media = LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), png.getAbsolutePath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(list);
        app.top().finish();
        app.idle();
        app.await("img", () -> !AccountUtils.getUserInfo().getImg().isEmpty());
        app.await("shown", () -> ((android.graphics.drawable.BitmapDrawable) ((ImageView) app.view(R.id.avatar)).getDrawable()).getBitmap().getWidth() != 32);
        System.out.println(AppRun.server().user("annie").img);
        System.out.println("TOP " + app.top() + " IMG " + AccountUtils.getUserInfo().getImg() + " " + ((android.graphics.drawable.BitmapDrawable) ((ImageView) app.view(R.id.avatar)).getDrawable()).getBitmap().getWidth());
    }
}
