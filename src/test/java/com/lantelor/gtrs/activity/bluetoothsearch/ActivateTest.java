package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

    @Test
    public void scanningTheSerialActivatesTheGuitar() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.await("scan tips", () -> app.texts().contains("scan the QR code"));
        app.clickInDialog(R.id.confirmBtn);
        app.scan(" GT800A00001 ");
        app.await("serial shown", () -> app.view(R.id.code).getVisibility() == View.VISIBLE);
        app.advance(3000);
        System.out.println("TOP " + app.top() + "\n" + app.texts() + "\nSERIAL " + app.guitar.serialText());
        System.out.println(app.server().activations);
        app.click(R.id.code);
        System.out.println(app.texts());
    }
}
