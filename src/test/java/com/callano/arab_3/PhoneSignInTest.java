/*
 * Robolectric tests of phone sign-in as reached from the comments screen. Each test starts that
 * screen through CommentsTest and clicks a button that launches LoginActivity_phone, then builds
 * that activity from the captured intent and fills in phone, code and name. It then brings the
 * comments screen back and checks the auth state, the database nodes and the screen texts. The
 * Firebase stubs let this run offline: any non-empty code signs in, and the uid is made from the
 * number's digits.
 */
package com.callano.arab_3;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {
    /**
     * Controller for the comments screen, kept so tests can pause, stop, restart and resume it
     * around the login screen.
     */
    private ActivityController<Activity_Comment> comments;

    @Before
    public void setUp() {
        new CommentsTest().setUp();
        comments = CommentsTest.screen();
    }

    /** The login screen that the comments screen has just started, shown over it. */
    private LoginActivity_phone openedLogin() {
        // Robolectric records started intents instead of launching them, so the login activity is
        // built by hand from this intent; the assert fails at once if the click opened another
        // screen.
        Intent started = shadowOf(comments.get()).getNextStartedActivity();
        assertEquals(LoginActivity_phone.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping the comments screen mirrors it being covered by the login screen,
        // so the later restart().resume() follows a real return path.
        comments.pause().stop();
        return Robolectric.buildActivity(LoginActivity_phone.class, started).setup().get();
    }

    private static void enter(LoginActivity_phone login, String phone, String code) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        // The code field is filled only after send_code and an idle, because the stub
        // PhoneAuthProvider reports the code as sent through a callback posted to the main looper.
        login.findViewById(R.id.send_code).performClick();
        PagesTest.idle();
        ((EditText) login.findViewById(R.id.code)).setText(code);
        ((EditText) login.findViewById(R.id.name)).setText("سامي");
        // Verify is clicked only when it is shown, so the same helper also serves the empty-phone
        // case, where it stays GONE.
        if (login.findViewById(R.id.verify).getVisibility() == View.VISIBLE) {
            login.findViewById(R.id.verify).performClick();
        }
        PagesTest.idle();
    }

    private void signInAndComeBack(int button) {
        comments.get().findViewById(button).performClick();
        LoginActivity_phone login = openedLogin();
        // With the stub, this number signs in as uid phone212600000001, which is "phone" followed
        // by the number's digits.
        enter(login, "+212600000001", "123456");
        // A finishing login activity shows that sign-in succeeded and that control will return to
        // the comments screen.
        assertTrue(login.isFinishing());
        // Restart and resume bring the comments screen back, and the idle lets posted listener
        // callbacks update its views.
        comments.restart().resume();
        PagesTest.idle();
    }

    @Test
    public void loginButtonSignsInByPhone() {
        signInAndComeBack(R.id.login);
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("+212600000001", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // The user node is read at the stub uid, so the name and profile image must have been
        // written there by the login flow.
        DataSnapshot user = CommentsTest.read(CommentsTest.DATABASE.getReference("users").child(uid));
        assertEquals("سامي", user.child("name").getValue());
        assertTrue(user.child("profileImage").exists());
        assertEquals("خروج!", CommentsTest.text(comments.get(), R.id.login));
    }

    @Test
    public void emptyPhoneOrCodeSignsNobodyIn() {
        comments.get().findViewById(R.id.login).performClick();
        LoginActivity_phone login = openedLogin();
        // With an empty phone no code is ever sent, which is why the toast appears and the verify
        // button stays hidden.
        enter(login, "", "123456");
        assertEquals("أدخل رقم الهاتف", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.verify).getVisibility());

        // An empty code would also be refused by the auth stub, which fails the task instead of
        // signing anyone in.
        enter(login, "+212600000001", "");
        assertEquals("أدخل الرمز", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInUserPostsUnderTheirName() {
        ((EditText) comments.get().findViewById(R.id.post_detail_comment)).setText("تعليق");
        comments.get().findViewById(R.id.post_detail_add_comment_btn).performClick();
        // Posting while signed out raises a dialog, and its yes button leads to the login screen
        // that is captured next.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        PagesTest.idle();
        LoginActivity_phone login = openedLogin();
        enter(login, "+212600000001", "123456");
        comments.restart().resume();
        PagesTest.idle();
        assertEquals("خروج!", CommentsTest.text(comments.get(), R.id.login));

        ((EditText) comments.get().findViewById(R.id.post_detail_comment)).setText("تعليق مسجل");
        comments.get().findViewById(R.id.post_detail_add_comment_btn).performClick();
        PagesTest.idle();
        DataSnapshot post = CommentsTest.read(CommentsTest.DATABASE.getReference("Comment_post").child(CommentsTest.KEY));
        // getChildren returns the children sorted by key, and only one comment exists, so the
        // first child is the one just posted.
        DataSnapshot comment = post.child("comment").getChildren().iterator().next();
        assertEquals("تعليق مسجل", comment.child("content").getValue());
        assertEquals(FirebaseAuth.getInstance().getUid(), comment.child("uid").getValue());
        assertEquals("سامي", comment.child("uname").getValue());
        assertEquals("عدد التعليقات: 1", CommentsTest.text(comments.get(), R.id.total_comment));

        // A later change to the user's node posts nothing again.
        CommentsTest.DATABASE.getReference("users").child(FirebaseAuth.getInstance().getUid()).child("name").setValue("سامي ع");
        // The stub database fires listeners on changes above or below their path, so this write
        // reaches any listener on the user node; the idle delivers it before the count is checked.
        PagesTest.idle();
        assertEquals("عدد التعليقات: 1", CommentsTest.text(comments.get(), R.id.total_comment));
    }

    @Test
    public void sendWithoutACachedNameGivesTheButtonBack() {
        // Signs in directly through the auth stub before the activity starts, skipping the login
        // screen that stores the name.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential("+212600000001", "123456"));
        Activity_Comment activity = CommentsTest.start();
        ((EditText) activity.findViewById(R.id.post_detail_comment)).setText("تعليق");
        activity.findViewById(R.id.post_detail_add_comment_btn).performClick();
        PagesTest.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_detail_add_comment_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_send).getVisibility());
    }

    @Test
    public void signOutTurnsTheButtonBack() {
        signInAndComeBack(R.id.login);
        // Clicking login while signed in signs out at once, so no login screen and no idle are
        // needed before the checks.
        comments.get().findViewById(R.id.login).performClick();
        assertNull(FirebaseAuth.getInstance().getUid());
        assertEquals("تسجيل", CommentsTest.text(comments.get(), R.id.login));
    }
}
