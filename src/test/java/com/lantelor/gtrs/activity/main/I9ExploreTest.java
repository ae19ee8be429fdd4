package com.lantelor.gtrs.activity.main;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class I9ExploreTest {
    @Test
    public void explore() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        app.connect();
        app.advance(3000);
        app.click(R.id.pro);
        app.advance(2000);
        System.out.println("TOP " + app.top() + "\n" + app.texts());
        app.click(R.id.guitarBtn);
        System.out.println("TOP " + app.top() + "\n" + app.texts());
    }
}
