/*
 * Robolectric tests that follow the path from MainActivity's page list to Webview,
 * BookmarkActivity and the comments screen, plus the interstitial counter kept in Globalv. The
 * static helpers idle and text are shared with BookmarksTest and CommentsTest. The first test
 * expects the bundled pages.json to yield three rows. The second goes from Webview to a bookmark,
 * then to the bookmark list, then to comments. The third counts opens across both list screens.
 */
package com.callano.arab_3;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static void idle() {
        // Runs every task queued on the main looper, so callbacks posted there are delivered
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The RecyclerView creates its child rows only after measure and layout; the rows are then
        // read through getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        idle();
        return activity;
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachPageAndOpensIt() {
        MainActivity activity = startList();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At 480 by 2000 all rows fit on screen, so the child count equals the number of pages,
        // which is expected to be three.
        assertEquals(3, list.getChildCount());
        assertEquals("الخط العربي", text(list, 1, R.id.title));
        assertEquals("https://ar.wikipedia.org/wiki/خط_عربي", text(list, 1, R.id.url));
        assertEquals("أنواع الخط العربي وأشهر الخطاطين", text(list, 1, R.id.description));

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webview.class.getName(), started.getComponent().getClassName());
        assertEquals("الخط العربي", started.getStringExtra("Title"));
        assertEquals("https://ar.wikipedia.org/wiki/خط_عربي", started.getStringExtra("url"));
    }

    @Test
    public void webviewLoadsBookmarksAndOpensComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Webview.class)
                .putExtra("url", "https://example.com/page").putExtra("Title", "مثال");
        Webview webview = Robolectric.buildActivity(Webview.class, intent).setup().get();
        // The WebView shadow records the URL passed to loadUrl, confirming the extra was used.
        assertEquals("https://example.com/page", shadowOf((WebView) webview.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("مثال", webview.getSupportActionBar().getTitle());

        webview.findViewById(R.id.bookmark).performClick();
        // The executor is replaced after the bookmark click but before BookmarkActivity starts, so
        // the activity's loading runs inline.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        BookmarkActivity bookmarks = Robolectric.setupActivity(BookmarkActivity.class);
        idle();
        ListView listView = bookmarks.findViewById(R.id.listview);
        assertEquals(1, listView.getAdapter().getCount());
        // Adapter items are maps keyed by BookmarkActivity.TAG_TITLE, and the title saved by
        // Webview should come back under that key.
        assertEquals("مثال", ((java.util.Map<?, ?>) listView.getAdapter().getItem(0)).get(BookmarkActivity.TAG_TITLE));

        webview.findViewById(R.id.comments).performClick();
        Intent started = shadowOf(webview).getNextStartedActivity();
        assertEquals(Activity_Comment.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/page", started.getStringExtra("url"));
        assertEquals("مثال", started.getStringExtra("Title"));
    }

    @Test
    public void fourthOpenShowsTheInterstitialAcrossScreens() {
        // One bookmark is stored so that BookmarkActivity has a row to click.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit()
                .putString("links", "[\"https://example.com/a\"]").putString("title_fav", "[\"a\"]").commit();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The Application object is this Globalv, so one counter is shared by MainActivity's rows
        // and the bookmark rows.
        Globalv globalv = (Globalv) RuntimeEnvironment.getApplication();
        RecyclerView list = startList().findViewById(R.id.recyclerView);
        BookmarkActivity bookmarks = Robolectric.setupActivity(BookmarkActivity.class);
        idle();
        ListView listView = bookmarks.findViewById(R.id.listview);

        // inter_con starts at 1. Three opens, two from the page list and one from the bookmarks,
        // should raise it to 4, which equals inter_con_fire, with nothing yet logged under the
        // InterstitialAd tag.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        listView.performItemClick(null, 0, 0);
        assertEquals(4, globalv.getInter_con());
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());

        // The fourth open is expected to reset the counter to 1 and leave exactly one entry under
        // the InterstitialAd tag.
        listView.performItemClick(null, 0, 0);
        assertEquals(1, globalv.getInter_con());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
