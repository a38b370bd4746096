/*
 * Robolectric tests for Activity_Comment, run against the same Realtime Database URL that
 * LoginActivity_phone writes to. Each test starts signed out with an emptied database and seeds
 * data under Comment_post/KEY. It then opens the screen with the url and Title extras that Webview
 * sends and idles the main looper so that database callbacks run. The test checks visible text,
 * the stored nodes, listener removal on destroy, prettyCount and CommentAdapter's relative times.
 */
package com.callano.arab_3;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    static final String URL = "https://example.com/page";
    /**
     * KEY is URL with its one dot replaced by an underscore. The tests seed and read under it, so
     * they pass only if the screen derives this same key from the url extra.
     */
    static final String KEY = "https://example_com/page";
    static final FirebaseDatabase DATABASE = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/");

    @Before
    public void setUp() {
        // Signing out makes every poster a visitor, which visitorPostsThroughTheDialog relies on.
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root deletes everything earlier tests left behind; idling lets that
        // write land before the next screen starts.
        DATABASE.getReference().setValue(null);
        PagesTest.idle();
    }

    static ActivityController<Activity_Comment> screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Comment.class)
                .putExtra("url", URL).putExtra("Title", "مثال");
        // setup runs create, start and resume. The controller is returned so that a test can drive
        // the later lifecycle steps itself.
        ActivityController<Activity_Comment> screen = Robolectric.buildActivity(Activity_Comment.class, intent).setup();
        PagesTest.idle();
        return screen;
    }

    static Activity_Comment start() {
        return screen().get();
    }

    static DataSnapshot read(DatabaseReference reference) {
        // A one-element array is used because the anonymous listener can only assign into an
        // effectively final holder. It stays null if no callback arrived during idle.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                snapshot[0] = data;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        PagesTest.idle();
        return snapshot[0];
    }

    static String text(Activity_Comment activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCommentsAndTheirCount() {
        // Before anything is seeded, the count view is expected to show the no-comments text,
        // trailing space included.
        assertEquals("لا توجد تعليقات ", text(start(), R.id.total_comment));

        DatabaseReference post = DATABASE.getReference("Comment_post").child(KEY);
        // push keys sort by creation time, so the two comments come back in insertion order, with
        // the first author in row 0.
        post.child("comment").push().setValue(new Comment("أول", "u1", "", "سامي"));
        post.child("comment").push().setValue(new Comment("ثان", "u2", "", "ليلى"));
        post.child("total_comment").setValue(2);
        Activity_Comment activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        // The RecyclerView creates child views only after measure and layout; without these steps
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("عدد التعليقات: 2", text(activity, R.id.total_comment));
        assertEquals(2, list.getChildCount());
        assertEquals("سامي", ((TextView) list.getChildAt(0).findViewById(R.id.comment_username)).getText().toString());
        assertEquals("ثان", ((TextView) list.getChildAt(1).findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void visitorPostsThroughTheDialog() {
        Activity_Comment activity = start();
        EditText field = activity.findViewById(R.id.post_detail_comment);
        field.setText("تعليق زائر");
        activity.findViewById(R.id.post_detail_add_comment_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing cancel in the dialog is expected to post the comment under the visitor name,
        // not to abandon it.
        dialog.findViewById(R.id.cancel).performClick();
        PagesTest.idle();

        DataSnapshot post = read(DATABASE.getReference("Comment_post").child(KEY));
        DataSnapshot comment = post.child("comment").getChildren().iterator().next();
        assertEquals("تعليق زائر", comment.child("content").getValue());
        assertEquals("زائر غير مسجل", comment.child("uname").getValue());
        // Whole numbers read back from the database arrive as Long, hence 1L rather than 1.
        assertEquals(1L, post.child("total_comment").getValue());
        assertEquals("عدد التعليقات: 1", text(activity, R.id.total_comment));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void emptyCommentIsNotPosted() {
        Activity_Comment activity = start();
        activity.findViewById(R.id.post_detail_add_comment_btn).performClick();
        PagesTest.idle();
        assertEquals("خانة التعليق فارغة", ShadowToast.getTextOfLatestToast());
        // An empty field must produce neither a Comment_post node nor a showing dialog.
        assertFalse(read(DATABASE.getReference("Comment_post")).exists());
        assertFalse(dialogShown());
    }

    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void closedScreenStopsListening() {
        ActivityController<Activity_Comment> screen = screen();
        // After destroy, a write of 5 to total_comment must not reach the text view, which shows
        // that the listener was detached.
        screen.pause().stop().destroy();
        DATABASE.getReference("Comment_post").child(KEY).child("total_comment").setValue(5);
        PagesTest.idle();
        assertEquals("لا توجد تعليقات ", text(screen.get(), R.id.total_comment));
    }

    @Test
    public void prettyCountShortensLargeNumbers() {
        Activity_Comment activity = start();
        // Expected shortening: 999 stays as it is, 1500 becomes 1.5k and 2,500,000 becomes 2.5M.
        assertEquals("999", activity.prettyCount(999));
        assertEquals("1.5k", activity.prettyCount(1500));
        assertEquals("2.5M", activity.prettyCount(2500000));
    }

    @Test
    public void commentTimesReadAsArabicRelativeTimes() {
        long now = System.currentTimeMillis();
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        List<Comment> comments = new ArrayList<>();
        for (long age : Arrays.asList(0L, 40 * minute, 6 * hour, 3 * day)) {
            // Gson sets only timestamp and skips the constructor that would stamp the current
            // time, so each comment's age is exactly the chosen value.
            comments.add(new Gson().fromJson("{\"timestamp\":" + (now - age) + "}", Comment.class));
        }
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), comments);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<String> times = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            // A fresh holder is created and bound for each position; the parent needs a layout
            // manager for inflation to work.
            CommentAdapter.CommentViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            times.add(holder.tv_date.getText().toString());
        }
        // The labels expected for ages of 0, 40 minutes, 6 hours and 3 days, in that order.
        assertEquals(Arrays.asList("الآن", "40 دقيقة", "6 ساعات", "3 أيام"), times);
    }
}
