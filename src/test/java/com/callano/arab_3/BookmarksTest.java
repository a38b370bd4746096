/*
 * Robolectric tests for BookmarkActivity. They expect it to read the same "links" and "title_fav"
 * JSON lists in PREFERENCES_NAME that Webview writes. Each test seeds the preferences, starts the
 * activity and drains the main looper, then checks the rows, the item click, the long-press delete
 * dialog, the empty state and the ad banner.
 */
package com.callano.arab_3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // InlineExecutorService runs submitted AsyncTask work on the calling thread, so loading
        // finishes during setupActivity and idle instead of on another thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
    }

    private BookmarkActivity start(String links, String titles) {
        // commit writes synchronously, so the seeded lists are stored before the activity's
        // onCreate reads them.
        preferences.edit().putString("links", links).putString("title_fav", titles).commit();
        BookmarkActivity activity = Robolectric.setupActivity(BookmarkActivity.class);
        PagesTest.idle();
        return activity;
    }

    private static String title(ListView listView, int row) {
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // laying out the ListView.
        View view = listView.getAdapter().getView(row, null, listView);
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsBookmarksAndOpensThem() {
        BookmarkActivity activity = start("[\"https://example.com/a\",\"https://example.com/b\"]", "[\"أ\",\"\"]");
        ListView listView = activity.findViewById(R.id.listview);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("أ", title(listView, 0));
        // The second seeded title is empty, and the test expects the fallback "Bookmark " plus the
        // 1-based position, so row 1 reads "Bookmark 2".
        assertEquals("Bookmark 2", title(listView, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deletitem).getVisibility());

        // Clicking position 1 is expected to open Webview with that row's URL and with the
        // fallback title, not the empty one.
        listView.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webview.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/b", started.getStringExtra("url"));
        assertEquals("Bookmark 2", started.getStringExtra("Title"));
    }

    @Test
    public void noBookmarksShowsTheEmptyView() {
        BookmarkActivity activity = Robolectric.setupActivity(BookmarkActivity.class);
        PagesTest.idle();
        ListView listView = activity.findViewById(R.id.listview);
        // With nothing stored, no adapter is expected, line1 should be the visible empty view and
        // the delete control should be gone.
        assertNull(listView.getAdapter());
        assertEquals(activity.findViewById(R.id.line1), listView.getEmptyView());
        assertEquals(View.VISIBLE, listView.getEmptyView().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deletitem).getVisibility());
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() {
        BookmarkActivity activity = start("[\"https://example.com/a\",\"https://example.com/b\"]", "[\"أ\",\"ب\"]");
        ListView listView = activity.findViewById(R.id.listview);
        View row = listView.getAdapter().getView(0, null, listView);

        // The same long press is used twice. Dismissing the first dialog with cancel must leave
        // both the stored lists and the two rows untouched.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("[\"https://example.com/a\",\"https://example.com/b\"]", preferences.getString("links", null));
        assertEquals(2, listView.getAdapter().getCount());

        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("متأكد ", ((TextView) dialog.findViewById(R.id.exit)).getText().toString());
        // Confirming is expected to drop index 0 from both lists together, leaving only the b URL
        // and its "ب" title, both stored and shown.
        dialog.findViewById(R.id.exit).performClick();
        PagesTest.idle();
        assertEquals("[\"https://example.com/b\"]", preferences.getString("links", null));
        assertEquals("[\"ب\"]", preferences.getString("title_fav", null));
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("ب", title(listView, 0));
    }

    @Test
    public void deletingAnUntitledBookmarkKeepsTheTitlesPaired() {
        BookmarkActivity activity = start("[\"https://example.com/a\",\"https://example.com/b\",\"https://example.com/c\"]", "[\"أ\",\"\",\"ج\"]");
        ListView listView = activity.findViewById(R.id.listview);
        // Deleting index 1, whose title is empty, must remove index 1 from both lists, so c stays
        // paired with "ج". The fallback label is never written back to the preferences.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        PagesTest.idle();
        assertEquals("[\"https://example.com/a\",\"https://example.com/c\"]", preferences.getString("links", null));
        assertEquals("[\"أ\",\"ج\"]", preferences.getString("title_fav", null));
    }

    @Test
    public void bannerHoldsTheAdView() {
        BookmarkActivity activity = Robolectric.setupActivity(BookmarkActivity.class);
        RelativeLayout banner = activity.findViewById(R.id.banner);
        // The banner is expected to hold exactly one AdView, and its unit id must be the one
        // Globalv provides.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(((Globalv) activity.getApplication()).getAdmob_bannerID(), ((AdView) banner.getChildAt(0)).getAdUnitId());
    }
}
