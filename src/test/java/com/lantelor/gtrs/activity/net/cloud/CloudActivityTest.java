/*
 * Drives the cloud preset browser under Robolectric against a server that each test fills with
 * preset records through seed, reading the list back through rows and firstTitle. The browse test
 * seeds 24 class-1 presets and walks through paging, refresh, sort by downloads, an artists-only
 * toggle, a device filter and a class switch. The second test breaks the request address so a
 * load-more fails, then checks that the retry fetches the same page. The third covers both search
 * entry points: from the cloud list and from the user area.
 */
package com.lantelor.gtrs.activity.net.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.standin.server.CloudServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    @BeforeClass
    public static void server() {
        // The server is reached once per class before any test; seed and the login calls read
        // AppRun.server(), so it must be up first.
        AppRun.server();
    }

    /** A shared preset record of class 1 by user {@code by}. */
    public static CloudServer.Preset seed(int id, String title, String by, String pType, int downloads) {
        // uid is taken from the server's user for by, so that user must already exist; this is why
        // each test logs in before seeding.
        CloudServer.Preset p = new CloudServer.Preset();
        p.id = id;
        p.uid = AppRun.server().user(by).id;
        p.cid = 1;
        p.title = title;
        p.name = title;
        p.desc = "seeded";
        p.guitar_location = "0";
        p.ir_location = "0";
        p.info = "12345678/11111111/.1.1.1.1.1.1.1.1/";
        p.gnr = "0";
        p.gir = "0";
        p.gnr_t = "";
        p.gir_t = "";
        p.p_type = pType;
        p.downloads = downloads;
        p.time = 1700000000;
        // The record goes straight into the server's presets list with no upload step, and the
        // returned object can still be changed by the caller afterwards.
        AppRun.server().presets.add(p);
        return p;
    }

    static int rows(AppRun app) {
        // Counts adapter items rather than laid-out views, so a full page of 20 is counted even if
        // only a few rows are on screen.
        return ((RecyclerView) app.view(R.id.listRv)).getAdapter().getItemCount();
    }

    static String firstTitle(AppRun app) {
        android.view.View row = AppRun.row(app.view(R.id.listRv), 0);
        // An absent first row gives an empty string, so await conditions on the title stay false
        // on an empty list instead of throwing.
        return row == null ? "" : ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void browseClassesPagesSortArtistsAndDevice() {
        AppRun.login("artist");
        AppRun.login("browser");
        // The first user is made an artist, and the artists-only toggle later narrows the list to
        // that user's records.
        AppRun.server().user("artist").is_artist = 1;
        // For i from 1 to 24 this seeds ids 101 to 124, titled Clean 1 to Clean 24. Only i 1 and 2
        // belong to the artist, only i 5 is not S800, and only i 7 has downloads (50); the sort,
        // artist and device checks below rely on exactly this.
        for (int i = 1; i <= 24; i++) {
            seed(100 + i, "Clean " + i, i <= 2 ? "artist" : "browser", i == 5 ? "OTHER" : "S800", i == 7 ? 50 : 0);
        }
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_cloud_iv);
        app.await("first page", () -> rows(app) == 20);
        // With equal times, the default order puts the last seeded record first.
        assertEquals("Clean 24", firstTitle(app));
        SmartRefreshLayout refresh = app.view(R.id.refresh_layout);
        refresh.autoLoadMore();
        // With these 24 records, the first page holds 20 and the second adds the remaining 4.
        app.await("second page", () -> rows(app) == 24);
        // pull to refresh, then load more again
        refresh.autoRefresh();
        // Refresh drops back to page one, so the load-more that follows must bring page two again
        // rather than page three.
        app.await("refreshed to page one", () -> rows(app) == 20);
        refresh.autoLoadMore();
        app.await("second page again", () -> rows(app) == 24);
        // sort by downloads
        app.click(R.id.sort_iv);
        // Clean 7 is the only record with downloads, so it leads once the list is sorted by
        // downloads.
        app.await("sorted", () -> "Clean 7".equals(firstTitle(app)));
        // artists only
        app.click(R.id.vipIcon);
        // Only Clean 1 and Clean 2 belong to the artist.
        app.await("artists", () -> rows(app) == 2);
        app.click(R.id.vipIcon);
        // Both controls are clicked a second time before the device filter, so the expected 23
        // below is the 24 records less Clean 5.
        app.click(R.id.sort_iv);
        // device filter: the pop-up lists the server's filters; "S800" drops the other device's preset
        app.click(R.id.filterText);
        // The pop-up lives in its own window, so its list is reached through the application
        // shadow's latest PopupWindow; row 1 is the S800 entry.
        AppRun.row(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listRv), 1).performClick();
        app.advance(1500);
        refresh.autoLoadMore();
        // 23 rows take both pages of the filtered list, hence the load-more after the clock moves
        // 1500 ms.
        app.await("filtered", () -> rows(app) == 23);
        // another class
        app.clickRow(R.id.typeRv, 1);
        // Type row 1 is a class with no seeded records.
        app.await("empty class", () -> rows(app) == 0);
    }

    @Test
    public void aFailedLoadMoreEndsTheFooterAndTheRetryGetsTheSamePage() {
        AppRun.login("pager");
        for (int i = 1; i <= 24; i++) {
            seed(400 + i, "Page " + i, "pager", "S800", 0);
        }
        // The server is shared by the whole class, so records left by the other tests are counted
        // too; the final wait depends on this total.
        int total = (int) AppRun.server().presets.stream().filter(p -> p.cid == 1).count();
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_cloud_iv);
        app.await("first page", () -> rows(app) == 20);
        SmartRefreshLayout refresh = app.view(R.id.refresh_layout);
        // no server at this address: the request fails
        System.setProperty("gtrs.domain", "http://127.0.0.1:1/");
        refresh.autoLoadMore();
        // The footer returning to RefreshState.None shows that the failure ended the loading
        // state.
        app.await("footer released", () -> refresh.getState() == RefreshState.None);
        // The failed page added nothing.
        assertEquals(20, rows(app));
        // Called again so that the retry reaches the server.
        AppRun.server();
        refresh.autoLoadMore();
        // Page two adds rows 21 to 40 to the 20 already shown. With 24 records, for example, this
        // is 24, while a retry that skipped to page three would leave only 20.
        app.await("page two, not three", () -> rows(app) == Math.min(total, 40));
    }

    @Test
    public void searchFromCloudAndFromUserArea() {
        AppRun.login("searcher");
        seed(300, "Blues Lead", "searcher", "S800", 0);
        seed(301, "Metal Rhythm", "searcher", "S800", 0);
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_cloud_iv);
        app.click(R.id.search_iv);
        // Search opens as a separate activity.
        assertTrue(app.top() instanceof SearchActivity);
        EditText field = app.view(R.id.searchEt);
        field.setText("blues");
        // The IME search action submits the query; lower-case blues is expected to match Blues
        // Lead.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.await("cloud search", () -> rows(app) == 1 && "Blues Lead".equals(firstTitle(app)));
        app.top().finish();
        app.idle();
        // Finishing the top activity twice, idling after each, backs out of search and then out of
        // the cloud list before the user tab is clicked.
        app.top().finish();
        app.idle();
        app.click(R.id.nav_user_iv);
        app.click(R.id.searchBtn);
        field = app.view(R.id.searchEt);
        field.setText("metal");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The user-area results are read as visible texts: the match must appear and the other
        // preset must not.
        app.await("user area search", () -> app.texts().contains("Metal Rhythm") && !app.texts().contains("Blues Lead"));
    }
}
