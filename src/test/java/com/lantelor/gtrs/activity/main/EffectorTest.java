package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.standin.GuitarStandIn;
import com.lantelor.gtrs.widget.rv.CustomItemTouchHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Effects on the guitar's working preset 0 (amp and cab on, the rest off). */
@RunWith(RobolectricTestRunner.class)
public class EffectorTest {

    /** As in a new app process: no activation known yet (the test methods share the app's singletons). */
    @Before
    public void newProcess() {
        ActiveManager.getInstance().cleanData();
    }

    private static AppRun effects() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        // the guitar holds a user amp capture in GNR slot 2 and a cab IR in GIR slot 1
        app.guitar.gnr.flags[2] = 1;
        app.guitar.gnr.names[2][0] = 'A';
        app.guitar.gir.flags[1] = 1;
        app.guitar.gir.names[1][0] = 'C';
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.guitarBtn);
        return app;
    }

    private static int word(AppRun app, int moduleCmd, int word) {
        return GuitarStandIn.word(app.guitar.working, moduleCmd, word);
    }

    /** A view of one module page (the pages share ids). */
    private static <V extends View> V in(AppRun app, String fragment, int id) {
        return ((Fragment) ReflectionHelpers.getField(app.top(), fragment)).requireView().findViewById(id);
    }

    private static void tap(AppRun app, View v) {
        v.performClick();
        app.idle();
    }

    @Test
    public void eachNavItemOpensItsPageAndASecondTapSwitchesTheModule() {
        AppRun app = effects();
        ViewPager2 pages = app.view(R.id.effector_view_pger);
        for (int pos : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            app.clickRow(R.id.effector_nav_rv, pos);
            assertEquals(pos, pages.getCurrentItem());
        }
        app.clickRow(R.id.effector_nav_rv, 0);
        app.advance(100);
        assertEquals(1, word(app, 0x80, 1));
        app.clickRow(R.id.effector_nav_rv, 0);
        app.advance(100);
        assertEquals(0, word(app, 0x80, 1));
        // EQ: its on flag is word 1 of the EQ block (payload offset 197)
        app.clickRow(R.id.effector_nav_rv, 7);
        app.clickRow(R.id.effector_nav_rv, 7);
        app.advance(100);
        assertEquals(1, app.guitar.working[199]);
    }

    @Test
    public void quickTapsOnRowsBeingRedrawnAreIgnored() {
        AppRun app = effects();
        RecyclerView nav = app.view(R.id.effector_nav_rv);
        View amp = AppRun.row(nav, 1), cab = AppRun.row(nav, 2);
        int[] before = app.guitar.working.clone();
        // the first tap redraws the list; the next two land before it is laid out again
        amp.performClick();
        cab.performClick();
        amp.performClick();
        app.advance(100);
        assertEquals(1, ((ViewPager2) app.view(R.id.effector_view_pger)).getCurrentItem());
        assertArrayEquals("no module switched", before, app.guitar.working);
    }

    @Test
    public void draggingANavItemReordersTheChain() {
        AppRun app = effects();
        RecyclerView nav = app.view(R.id.effector_nav_rv);
        AppRun.row(nav, 0);
        CustomItemTouchHelper drag = ReflectionHelpers.getField(app.view(R.id.effector_nav_list_view), "mCustomItemTouchHelper");
        RecyclerView.ViewHolder od = nav.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(od, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(nav, od, nav.findViewHolderForAdapterPosition(2));
        drag.clearView(nav, od);
        app.advance(100);
        // order bytes at payload offset 189: OD moved behind AMP and CAB
        assertArrayEquals(new int[]{2, 3, 1, 4, 5, 6, 7, 8}, Arrays.copyOfRange(app.guitar.working, 189, 197));
        assertEquals("OD/DS", ((TextView) AppRun.row(nav, 2).findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void chosenModelsIncludingUserSlotsReachTheGuitar() {
        AppRun app = effects();
        // high gain row 2, "Modern Hi Gain", is amp model 9
        tap(app, in(app, "ampFragment", R.id.effector_left_view));
        tap(app, AppRun.row(in(app, "ampFragment", R.id.first_recycler_view), 1));
        tap(app, AppRun.row(in(app, "ampFragment", R.id.second_recycler_view), 2));
        app.advance(100);
        assertEquals(9, word(app, 0x82, 1));
        // user GNR slot 2 is amp model 102, user GIR slot 1 cab model 101
        tap(app, in(app, "ampFragment", R.id.effector_left_view));
        tap(app, in(app, "ampFragment", R.id.gnr));
        tap(app, AppRun.row(in(app, "ampFragment", R.id.other_recycler_view), 2));
        tap(app, in(app, "cabFragment", R.id.effector_left_view));
        tap(app, in(app, "cabFragment", R.id.gir));
        tap(app, AppRun.row(in(app, "cabFragment", R.id.otherRecyclerView), 1));
        app.advance(100);
        assertEquals(102, word(app, 0x82, 1));
        assertEquals(101, word(app, 0x83, 1));
    }

    @Test
    public void knobsChangeTheWorkingPreset() {
        AppRun app = effects();
        // 27 degrees of the 270 degree arc: a tenth of the range
        app.turn(in(app, "oddsFragment", R.id.asb_gain), 27);
        app.turn(in(app, "ampFragment", R.id.asb_gain), 27);
        View time = in(app, "delayFragment", R.id.asb_time);
        assertEquals("500ms", ReflectionHelpers.getField(time, "labelText"));
        app.turn(time, 27);
        app.advance(100);
        assertEquals(60, word(app, 0x80, 2));
        assertEquals(30, word(app, 0x82, 2));
        assertEquals(706, word(app, 0x85, 4));
        assertEquals("746ms", ReflectionHelpers.getField(time, "labelText"));
    }
}
