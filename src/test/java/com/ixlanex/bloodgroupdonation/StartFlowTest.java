/*
 * Robolectric tests that drive the signed-out flow of StartActivity, whose pager holds the start
 * page (0), sign in (1), sign up (2), the second sign-up step (3) and the conditions (4).
 * openStart builds a fresh activity before each test, and the helpers then work on it. They find a
 * page's view by its fragment class, type into its fields, click or press Back, and settle the
 * looper with idle(). Each test then checks the pager position, the snackbar text, the next
 * activity started, the welcome notification or what sign-up wrote, read back through
 * Screens.read. Accounts live in the FirebaseAuth under stubs, which keeps them per Application,
 * so every test starts with none and nobody signed in.
 */
package com.ixlanex.bloodgroupdonation;

import static com.ixlanex.bloodgroupdonation.Screens.db;
import static com.ixlanex.bloodgroupdonation.Screens.idle;
import static com.ixlanex.bloodgroupdonation.Screens.read;
import static com.ixlanex.bloodgroupdonation.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.Splashactivity;
import com.ixlanex.bloodgroupdonation.Activities.StartActivity;
import com.ixlanex.bloodgroupdonation.Authentication.ConditionsFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignInFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignUpFragment;
import com.ixlanex.bloodgroupdonation.Authentication.SignUpNextFragment;
import com.ixlanex.bloodgroupdonation.Authentication.StartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/** Splash, signed-out start, sign in, sign up in two steps, conditions page. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Kept alongside the activity so a test can drive its lifecycle (pause, stop, destroy); the
     * test at 192 replaces both with a second StartActivity.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity start;

    @Before
    public void openStart() {
        Screens.newSnackbarManager();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
        idle();
    }

    /**
     * Returns the view of the first attached fragment of the given class and fails with an
     * AssertionError naming the class when none is attached. The page must therefore have been
     * reached, usually with setViewPager plus idle(), before it is used.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : start.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not in the pager");
    }

    private int currentPage() {
        return ((ViewPager) start.findViewById(R.id.vpStart)).getCurrentItem();
    }

    /**
     * Idles after the click so the click's work has run before the next step. The lifecycle test
     * calls performClick directly instead, so the answer is still pending when the screen pauses.
     */
    private void click(Class<? extends Fragment> type, int id) {
        page(type).findViewById(id).performClick();
        idle();
    }

    /**
     * Does not idle: the text is only read when a button on the page is clicked.
     */
    private void type(Class<? extends Fragment> type, int id, String text) {
        ((EditText) page(type).findViewById(id)).setText(text);
    }

    /**
     * Activity acts on Back when the key is released after being pressed, so both the down and the
     * up event are sent.
     */
    private void back() {
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Jumps straight to page 2 rather than going through the start page. An empty string leaves
     * that field empty, which the validation test relies on.
     */
    private void signUpStepOne(String name, String phone, String email, String pass) {
        start.setViewPager(2);
        idle();
        type(SignUpFragment.class, R.id.edtFullName, name);
        type(SignUpFragment.class, R.id.edtPhoneNumber, phone);
        type(SignUpFragment.class, R.id.edtEmail, email);
        type(SignUpFragment.class, R.id.edtPass, pass);
        click(SignUpFragment.class, R.id.btnNext);
    }

    /**
     * Robolectric removes the intent from its queue when it is read, so each call returns the next
     * started activity, or null when none was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The welcome is read under notification id 1 and is null when nothing was posted with that
     * id, as the failed sign-in test expects.
     */
    private Notification welcome() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void splashOpensMainWhichSendsSignedOutUserToStart() {
        // The field is static, so it is cleared first; otherwise the check below could pass on a
        // value set in an earlier test.
        Splashactivity.mInterstitialAd = null;
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class).setup().get();
        assertNotNull(Splashactivity.mInterstitialAd);
        // Moves main-looper time forward 5 seconds; the splash must finish and start MainActivity
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // MainActivity is built from the splash's own intent. With nobody signed in, it finishes
        // at once and starts StartActivity.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(mainActivity.isFinishing());
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startPageButtonsOpenSignInAndSignUpAndBackLeavesToHome() {
        // btnAlready leads to page 1 and btnIhaveAccount to page 2. The pager is reset to 0 before
        // each click because both buttons sit on the start page.
        click(StartFragment.class, R.id.btnAlready);
        assertEquals(1, currentPage());
        start.setViewPager(0);
        idle();
        click(StartFragment.class, R.id.btnIhaveAccount);
        assertEquals(2, currentPage());

        start.setViewPager(0);
        idle();
        // Back on the first page starts a home-category intent rather than staying in the app.
        back();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void signUpWritesTheUserAndTheDonorEntryThenOpensMain() {
        signUpStepOne("Ana Lima", "612345678", "ana@example.com", "secret1");
        assertEquals(3, currentPage());
        // The first image picks blood type A- and the second click ticks the conditions box; both
        // are needed before btnSignUp succeeds.
        click(SignUpNextFragment.class, R.id.imgvNoCheck_a_neg);
        click(SignUpNextFragment.class, R.id.chekbConditions);
        click(SignUpNextFragment.class, R.id.btnSignUp);

        // The uid is the one FirebaseAuth generated during this sign-up, so the paths below depend
        // on it.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Ana Lima", user.get("fullname"));
        // Age and sex are never entered in these steps, yet the test expects 18 years and Man.
        // thumb_photo holds the text "null", not a null value.
        assertEquals("18 years", user.get("age"));
        assertEquals("A-", user.get("type_blood"));
        assertEquals(SignUpFragment.country, user.get("country"));
        assertEquals("ana@example.com", user.get("email"));
        assertEquals("0", user.get("numberDonation"));
        assertEquals("null", user.get("thumb_photo"));
        assertEquals("Man", user.get("sex"));
        assertNull(user.get("password"));
        // The donor entry is stored under country, then blood type, then uid, with the phone
        // number prefixed by "+" and SignUpFragment.codephone. For example, if codephone were 34,
        // the value would be "+34612345678".
        assertEquals("+" + SignUpFragment.codephone + "612345678",
                read(SignUpFragment.country + "/A-/" + uid + "/numberPhone"));
        assertNotNull(welcome());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void signUpRefusesEmptyFieldsShortPasswordNoConditionsNoTypeAndTakenEmail() {
        signUpStepOne("", "", "", "");
        assertEquals(start.getString(R.string.sbAllEmpty), snackbar(start));
        // "12345" has only five characters, so the password-length message shows and the pager
        // stays on page 2. At 175 the empty fields are still reported even when the password is
        // valid.
        signUpStepOne("Ana Lima", "612345678", "ana@example.com", "12345");
        assertEquals(start.getString(R.string.sbPass6), snackbar(start));
        assertEquals(2, currentPage());
        signUpStepOne("", "", "", "secret1");
        assertEquals(start.getString(R.string.sbAllEmpty), snackbar(start));
        assertEquals(2, currentPage());

        // The email is registered in advance, but step one does not check it, so the failure only
        // shows at btnSignUp. The checks come in order: conditions first, then blood type, and
        // only then the sign-up itself, which the FirebaseAuth here rejects for a duplicate email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "secret1");
        signUpStepOne("Ana Lima", "612345678", "taken@example.com", "secret2");
        click(SignUpNextFragment.class, R.id.btnSignUp);
        assertEquals(start.getString(R.string.sbCheckCondition), snackbar(start));
        click(SignUpNextFragment.class, R.id.chekbConditions);
        click(SignUpNextFragment.class, R.id.btnSignUp);
        assertEquals(start.getString(R.string.sbSelectTypeBlood), snackbar(start));
        click(SignUpNextFragment.class, R.id.imgvNoCheck_o_pos);
        click(SignUpNextFragment.class, R.id.btnSignUp);
        assertEquals(start.getString(R.string.sbAuthFailed), snackbar(start));
        assertFalse(start.isFinishing());
    }

    @Test
    public void answersArrivingAfterTheScreenPausedOrClosedDoNotCrash() {
        signUpStepOne("Ana Lima", "612345678", "ana@example.com", "secret1");
        click(SignUpNextFragment.class, R.id.imgvNoCheck_a_neg);
        click(SignUpNextFragment.class, R.id.chekbConditions);
        // No idle before pause, so the sign-up answer is delivered to a paused activity. It must
        // still start MainActivity without crashing.
        page(SignUpNextFragment.class).findViewById(R.id.btnSignUp).performClick();
        controller.pause();
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
        start.setViewPager(1);
        idle();
        // Signs in with the account created above; the Application is unchanged, so FirebaseAuth
        // still has it. The activity is destroyed before the answer is handled, and afterwards
        // nothing may be started.
        type(SignInFragment.class, R.id.edtEmail, "ana@example.com");
        type(SignInFragment.class, R.id.edtPass, "secret1");
        page(SignInFragment.class).findViewById(R.id.btnSignIn).performClick();
        controller.pause().stop().destroy();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void signInOpensMainAndPostsTheWelcome() {
        // Registering here also signs the account in, but that has no effect on the sign-in screen
        // under test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        start.setViewPager(1);
        idle();
        type(SignInFragment.class, R.id.edtEmail, "ana@example.com");
        type(SignInFragment.class, R.id.edtPass, "secret1");
        click(SignInFragment.class, R.id.btnSignIn);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals(start.getString(R.string.welcome_back_blooddrop_app),
                welcome().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        start.setViewPager(1);
        idle();
        type(SignInFragment.class, R.id.edtEmail, "ana@example.com");
        // With only the email filled in, the empty-field message shows. "wrong1" is long enough to
        // pass any length rule, so it is rejected as a wrong password.
        click(SignInFragment.class, R.id.btnSignIn);
        assertEquals(start.getString(R.string.sbAllEmpty), snackbar(start));
        type(SignInFragment.class, R.id.edtPass, "wrong1");
        click(SignInFragment.class, R.id.btnSignIn);
        assertEquals(start.getString(R.string.sbSignInFailed), snackbar(start));
        click(SignInFragment.class, R.id.tvSignUpLogin);
        assertEquals(2, currentPage());
        assertNull(welcome());
    }

    @Test
    public void conditionsPageShowsTheConditionsAndBackReturnsToSignUp() {
        signUpStepOne("Ana Lima", "612345678", "ana@example.com", "secret1");
        // The conditions link moves to page 4. Back there returns to page 3 instead of leaving the
        // activity.
        click(SignUpNextFragment.class, R.id.tvConditionsSignUp);
        assertEquals(4, currentPage());
        assertEquals(start.getString(R.string.conditions_text),
                ((TextView) page(ConditionsFragment.class).findViewById(R.id.tvConditions)).getText().toString());
        back();
        assertEquals(3, currentPage());
    }
}
