package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.ActiveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Home: the guitar, its current IR gear and tone; the effect and gear buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** As in a new app process: no activation known yet. */
    @Before
    public void newProcess() {
        ActiveManager.getInstance().cleanData();
    }

    @Test
    public void showsTheGuitarWithItsGearAndToneAndOpensEffectsAndIr() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        // the guitar plays gear 2 (of V..I) with tone 4 chosen for it
        app.guitar.ir[1] = 2;
        // A '4' as the first character of gear 2's tone name makes Home show Fat Single.
        app.guitar.tcName[2][0] = '4';
        app.connect();
        app.click(R.id.pro);
        Object guitarView = app.view(R.id.guitar_view);
        ImageView image = ReflectionHelpers.getField(guitarView, "guitarView");
        app.await("the guitar's picture from the server", () -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.isSelected());
        assertEquals("III", ((TextView) ReflectionHelpers.getField(guitarView, "gearTextView")).getText().toString());
        assertEquals("Fat Single", ((TextView) ReflectionHelpers.getField(guitarView, "toneTextView")).getText().toString());
        app.click(R.id.guitarBtn);
        assertEquals(EffectorActivity.class, app.top().getClass());
        // Closing the effects screen returns to Home so the gear title can be clicked there.
        app.top().finish();
        app.idle();
        app.click(R.id.gearTitleView);
        assertEquals(IRActivity.class, app.top().getClass());
    }
}
