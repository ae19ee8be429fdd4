/*
 * Tests the user screen's "my downloads" and "my uploads" lists against the server. Three presets
 * by the user are seeded, and the download list is set to two of them. The test enters select
 * mode, checks rows and toggles check-all, and watches the delete button. It then deletes through
 * a confirmation dialog and checks the rows left in the app and the ids left on the server.
 */
package com.lantelor.gtrs.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.cloud.CloudActivityTest;
import com.lantelor.gtrs.standin.server.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Returns the recyclerView of the first fragment of the given class that has a view; otherwise
     * it throws an AssertionError.
     */
    static RecyclerView list(AppRun app, Class<? extends Fragment> page) {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    static void check(AppRun app, Class<? extends Fragment> page, int row) {
        AppRun.row(list(app, page), row).findViewById(R.id.check).performClick();
        app.idle();
    }

    static void deleteConfirmed(AppRun app) {
        app.click(R.id.deleteBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        app.idle();
    }

    @Test
    public void downloadsAndUploadsSelectCheckAllDelete() {
        AppRun.login("lister");
        CloudServer server = AppRun.server();
        // Presets 600–602 are seeded for the user. The download list [601, 600] makes the
        // downloads page show 2 rows, with 601 first.
        for (int i = 0; i < 3; i++) {
            CloudActivityTest.seed(600 + i, "Mine " + i, "lister", "S800", 0);
        }
        int uid = server.user("lister").id;
        server.downloads.put(uid, new ArrayList<>(Arrays.asList(601, 600)));
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        app.await("my downloads", () -> list(app, UserDownloadsFragment.class).getAdapter().getItemCount() == 2);
        // select mode: one row, then check all and back to none
        app.click(R.id.moreBtn);
        check(app, UserDownloadsFragment.class, 0);
        assertTrue(app.view(R.id.deleteBtn).isEnabled());
        app.click(R.id.checkAllBtn);
        app.click(R.id.checkAllBtn);
        assertFalse(app.view(R.id.deleteBtn).isEnabled());
        // With the order [601, 600], row 1 is preset 600, so only 601 remains.
        check(app, UserDownloadsFragment.class, 1);
        deleteConfirmed(app);
        app.await("download removed", () -> list(app, UserDownloadsFragment.class).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(601), server.downloads.get(uid));
        // my uploads: check all, delete
        app.click(R.id.works);
        app.await("my uploads", () -> list(app, UserWorksFragment.class).getAdapter().getItemCount() == 3);
        app.click(R.id.moreBtn);
        app.click(R.id.checkAllBtn);
        deleteConfirmed(app);
        app.await("uploads removed", () -> list(app, UserWorksFragment.class).getAdapter().getItemCount() == 0);
        // Deleting all uploads must remove every server preset with this uid.
        assertTrue(server.presets.stream().noneMatch(p -> p.uid == uid));
    }
}
