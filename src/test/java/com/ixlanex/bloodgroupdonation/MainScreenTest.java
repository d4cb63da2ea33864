/*
 * Drives MainActivity under Robolectric against Firebase auth and a database that the tests write
 * to directly. Before each test, a poster and then the current user sign up, both in France, and
 * four posts of differing ages are pushed, three of them under France. Tests open the activity,
 * click its buttons and AlertDialog controls, and let the main looper run through Screens.idle.
 * They then check feed rows, Snackbars, Toasts, started intents and stored records.
 */
package com.ixlanex.bloodgroupdonation;

import static com.ixlanex.bloodgroupdonation.Screens.db;
import static com.ixlanex.bloodgroupdonation.Screens.idle;
import static com.ixlanex.bloodgroupdonation.Screens.read;
import static com.ixlanex.bloodgroupdonation.Screens.snackbar;
import static com.ixlanex.bloodgroupdonation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.PostsListActivity;
import com.ixlanex.bloodgroupdonation.Activities.Splashactivity;
import com.ixlanex.bloodgroupdonation.Fragments.PostBeneficiaryFragment;
import com.ixlanex.bloodgroupdonation.Fragments.SendSmsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Main screen, feed, writing, searching, donation code, share, poster badge. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Milliseconds in an hour. Posts are backdated by storing now minus an age built from it.
     */
    private static final long HOUR = 3600 * 1000;
    /**
     * Uids returned by Screens.user. me is created second, so it is the account left signed in.
     */
    private String other, me;
    /**
     * Kept so tests can drive lifecycle steps past setup, such as stop, restart and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signInWithPosts() {
        // A fresh manager per test stops a Snackbar left over from an earlier test from holding
        // back this test's Snackbars.
        Screens.newSnackbarManager();
        // Runs the splash's creation before any account exists. The activity itself is not kept.
        Robolectric.buildActivity(Splashactivity.class).setup();
        other = user("bo@example.com", "Bo Chen", "France", "B+", "+33 611111111");
        me = user("me@example.com", "Me Myself", "France", "O+", "+33 622222222");
        // Worked ages: 26 hours renders as yesterday, 3 hours as 3 hours ago and half an hour as
        // 30 min ago, as the feed assertion expects. The Spain post must never show for this
        // France user.
        post("France", me, "Need B+ for my sister", "B+", 111111, 26 * HOUR);
        post("France", other, "Need O+ for my father", "O+", 123456, 3 * HOUR);
        post("France", other, "Need A- today", "A-", 654321, HOUR / 2);
        post("Spain", other, "Need AB+ in Madrid", "AB+", 222222, HOUR);
    }

    /**
     * Builds a record with the field names the feed reads. poster_name and poster_age are fixed,
     * so every row shows the same name and age whoever posted. push gives each post a new key.
     */
    private static void post(String country, String uid, String text, String type, int code, long age) {
        Map<String, Object> post = new HashMap<>();
        post.put("userID", uid);
        post.put("text_post", text);
        post.put("hospital_name", "Saint Louis");
        post.put("poster_type_blood", type);
        post.put("numeroPost", code);
        post.put("date_post", "2026/12/01 10:00:00");
        // Epoch milliseconds moved back by age. The feed is expected to order by this value and
        // render it relative to now.
        post.put("time_post_ago", System.currentTimeMillis() - age);
        post.put("poster_age", "40 years");
        post.put("poster_name", "Bo Chen");
        db("Posts/" + country).push().setValue(post);
    }

    private void open() {
        // setup takes the activity to resumed. idle then lets the fragment commit and the database
        // callbacks run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    private RecyclerView feed() {
        // Idles first so listeners have delivered. Refresh and search can swap the adapter, so
        // callers fetch the view again each time.
        idle();
        return main.findViewById(R.id.rvPosts);
    }

    /** The feed's rows as shown, top to bottom. */
    private java.util.List<View> shownRows() {
        RecyclerView feed = feed();
        // A fixed 480 by 4000 measure and layout makes the RecyclerView create and place a child
        // for every post here, whatever the window size.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 4000);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < feed.getChildCount(); i++) {
            rows.add(feed.getChildAt(i));
        }
        // Sorted by top edge because child order need not match on-screen order once rows are
        // recycled.
        rows.sort(java.util.Comparator.comparingInt(View::getTop));
        return rows;
    }

    /** "text|hospital|name|age|time|type" for each row shown. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (View row : shownRows()) {
            rows.append(text(row, R.id.tvTexxtpost)).append('|').append(text(row, R.id.tvHospitalNameShow))
                    .append('|').append(text(row, R.id.tvFullnamePoster)).append('|').append(text(row, R.id.tvAgePoster))
                    .append('|').append(text(row, R.id.tvTimePostAgo)).append('|').append(text(row, R.id.tvBloodTypeShow))
                    .append('\n');
        }
        return rows.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void clickInDialog(int id) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void mainShowsTheFeedAndItsMenuSwitchesPages() {
        open();
        assertTrue(fragment() instanceof PostBeneficiaryFragment);
        // Reads the first permission of the last request, which onCreate makes.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.itemSendSms));
        idle();
        assertTrue(fragment() instanceof SendSmsFragment);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.itemPosts));
        idle();
        assertTrue(fragment() instanceof PostBeneficiaryFragment);
        // My posts starts an activity rather than swapping fragments, so the check is on the next
        // started intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.itemMyPosts));
        assertEquals(PostsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Object fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void feedListsMyCountrysPostsNewestFirstAndRefreshes() {
        open();
        // Only the three France posts show, newest first: 30 minutes, 3 hours, then 26 hours
        // rendered as yesterday.
        assertEquals("Need A- today|Saint Louis|Bo Chen|40 years|30 min ago|A-\n"
                + "Need O+ for my father|Saint Louis|Bo Chen|40 years|3 hours ago|O+\n"
                + "Need B+ for my sister|Saint Louis|Bo Chen|40 years|yesterday|B+\n", rows());
        // No Snackbar is expected while the device is online.
        assertNull(snackbar(main));

        RecyclerView.Adapter<?> before = feed().getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.srlrvPosts);
        // The spinner is set on and the listener is called directly. The test then sees the
        // listener turn the spinner off and install a new adapter.
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        assertNotSame(before, feed().getAdapter());
        assertFalse(swipe.isRefreshing());
        assertEquals(3, feed().getAdapter().getItemCount());
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            // SwipeRefreshLayout offers no getter for its listener, so the private field is read
            // reflectively. If the field cannot be found, the test fails with an AssertionError.
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedAndSearchStopFollowingWhatTheyNoLongerShow() {
        open();
        // A stop and restart comes before the search, so the screen has resumed twice when the
        // results are checked.
        controller.pause().stop().restart().resume();
        click(R.id.fabSearch);
        clickInDialog(R.id.imgvNoCheck_a_neg);
        clickInDialog(R.id.btnSearch);
        // A second click on Search must still leave only the A- post.
        clickInDialog(R.id.btnSearch);
        assertEquals("Need A- today|Saint Louis|Bo Chen|40 years|30 min ago|A-\n", rows());
        RecyclerView.Adapter<?> results = feed().getAdapter();
        // A write to the user's own record must not reload the list: the same results adapter is
        // expected afterwards.
        db("users/" + me + "/numberDonation").setValue("1");
        assertSame(results, feed().getAdapter());

        // After destroy, a write to another user's record is idled through. The test passes if
        // nothing left running throws.
        controller.pause().stop().destroy();
        db("users/" + other + "/numberDonation").setValue("2");
        idle();
    }

    @Test
    public void feedWarnsWhenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the activity opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        assertEquals(main.getString(R.string.youarntConnected), snackbar(main));
    }

    /**
     * Fills the compose form. The hospital dialog reuses the edtGetCodePostDonation id for its
     * field, and the blood type is picked by tile, then OK.
     */
    private void writePost(String text, int typeTile) {
        click(R.id.fabPrincipale);
        ((EditText) main.findViewById(R.id.edtWritepost)).setText(text);
        click(R.id.imgvChooseHospital);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtGetCodePostDonation)).setText("Pitie");
        clickInDialog(R.id.btnOk);
        click(R.id.imgvChooseType);
        clickInDialog(typeTile);
        clickInDialog(R.id.btnOk);
    }

    @Test
    public void writingAPostStoresItUnderMyCountry() {
        open();
        writePost("Need O- urgently", R.id.imgvNoCheck_o_neg);
        click(R.id.imgvSendPost);

        Map<?, ?> posts = (Map<?, ?>) read("Posts/France");
        assertEquals(4, posts.size());
        // Push keys sort by creation time, so the last key is the newest post. The cast expects
        // the read map to be a TreeMap.
        Map<?, ?> post = (Map<?, ?>) posts.get(((java.util.TreeMap<?, ?>) posts).lastKey());
        assertEquals("Need O- urgently", post.get("text_post"));
        assertEquals("Pitie", post.get("hospital_name"));
        assertEquals("O-", post.get("poster_type_blood"));
        assertEquals(me, post.get("userID"));
        assertEquals("Me Myself", post.get("poster_name"));
        // Name and age come from the signed-in user's record written by Screens.user, not from the
        // seeded posts.
        assertEquals("30 years", post.get("poster_age"));
        // Whole numbers read back through snapshot.getValue arrive as Long.
        assertTrue(post.get("numeroPost") instanceof Long);
        // Timestamped within the last five seconds of wall time.
        assertTrue(System.currentTimeMillis() - (Long) post.get("time_post_ago") < 5000);
        assertTrue(((String) post.get("date_post")).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The text field is expected to be empty after a send.
        assertEquals("", ((EditText) main.findViewById(R.id.edtWritepost)).getText().toString());
    }

    @Test
    public void aPostKeepsTheTypeChosenForItAfterASearch() {
        open();
        writePost("Need O- urgently", R.id.imgvNoCheck_o_neg);
        click(R.id.fabSearch);
        clickInDialog(R.id.imgvNoCheck_a_neg);
        clickInDialog(R.id.btnSearch);
        clickInDialog(R.id.btnCancelSearch);
        click(R.id.fabWritePost);
        click(R.id.fabWritePost);
        click(R.id.imgvSendPost);
        Map<?, ?> posts = (Map<?, ?>) read("Posts/France");
        assertEquals("O-", ((Map<?, ?>) posts.get(((java.util.TreeMap<?, ?>) posts).lastKey())).get("poster_type_blood"));
    }

    @Test
    public void earlierSendsAndCodesDoNotActAgainWhenDataChanges() {
        open();
        // A wrong code, then a newly pushed post, a send and a change to the user's record.
        // Counting toasts catches any earlier action that runs again.
        donate("999999");
        ShadowToast.reset();
        post("France", other, "Need A+ tonight", "A+", 333333, 0);
        idle();
        // The new post brings no toast, so the failed code check did not run again.
        assertEquals(0, ShadowToast.shownToastCount());
        writePost("Need O- urgently", R.id.imgvNoCheck_o_neg);
        click(R.id.imgvSendPost);
        assertEquals(1, ShadowToast.shownToastCount());
        click(R.id.imgvSendPost);
        // The second send finds the text already cleared, so the empty-text Snackbar shows.
        assertEquals(main.getString(R.string.sbErrorEdtPostVide), snackbar(main));
        db("users/" + me + "/numberDonation").setValue("1");
        // Three seeded France posts, the one pushed in this test and the one sent make five, so
        // nothing was stored twice.
        assertEquals(5, ((Map<?, ?>) read("Posts/France")).size());
    }

    @Test
    public void writingAPostNeedsTextHospitalAndType() {
        open();
        // Checks run in the order text, hospital, type. Each Snackbar names the first missing
        // field, and no post is stored.
        click(R.id.imgvSendPost);
        assertEquals(main.getString(R.string.sbErrorEdtPostVide), snackbar(main));
        ((EditText) main.findViewById(R.id.edtWritepost)).setText("Need O- urgently");
        click(R.id.imgvSendPost);
        assertEquals(main.getString(R.string.sbErrortvHospitalNamewrite), snackbar(main));
        click(R.id.imgvChooseHospital);
        // OK with the hospital field left empty still gets past the hospital check, so the next
        // error is about the type.
        clickInDialog(R.id.btnOk);
        click(R.id.imgvSendPost);
        assertEquals(main.getString(R.string.sbErrorChooseTypePost), snackbar(main));
        assertEquals(3, ((Map<?, ?>) read("Posts/France")).size());
    }

    @Test
    public void searchShowsOnlyOneTypeAndRefreshBringsAllBack() {
        open();
        click(R.id.fabSearch);
        clickInDialog(R.id.imgvNoCheck_a_neg);
        clickInDialog(R.id.btnSearch);
        assertEquals("Need A- today|Saint Louis|Bo Chen|40 years|30 min ago|A-\n", rows());
        // The refresh control inside the search dialog brings all three France posts back.
        clickInDialog(R.id.imgvRefleshrecycler);
        assertEquals(3, feed().getAdapter().getItemCount());
    }

    @Test
    public void donationCodeCountsMyDonationAndRemovesThePost() {
        open();
        // 654321 is the code of another user's France post: the count goes from 0 to 1 and that
        // post is removed, leaving 2.
        donate("654321");
        assertEquals(main.getString(R.string.give_yourblood), ShadowToast.getTextOfLatestToast());
        assertEquals("1", read("users/" + me + "/numberDonation"));
        assertEquals(2, ((Map<?, ?>) read("Posts/France")).size());
    }

    @Test
    public void donationCodeRefusesAWrongCodeAndMyOwnPost() {
        open();
        // An unknown code and the code of the user's own post get the same refusal. Neither one
        // changes the count or the posts.
        donate("999999");
        assertEquals(main.getString(R.string.inccorect_serailcode), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        donate("111111");
        assertEquals(main.getString(R.string.inccorect_serailcode), ShadowToast.getTextOfLatestToast());
        assertEquals("0", read("users/" + me + "/numberDonation"));
        assertEquals(3, ((Map<?, ?>) read("Posts/France")).size());
    }

    private void donate(String code) {
        // The donation dialog also uses edtGetCodePostDonation, here for the typed code.
        click(R.id.fabDonation);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtGetCodePostDonation)).setText(code);
        clickInDialog(R.id.btnOk);
    }

    @Test
    public void shareSendsThePostText() {
        open();
        // After sorting by top, row 0 is the newest post.
        shownRows().get(0).findViewById(R.id.imgvSharePost).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the post text followed by a fixed suffix.
        assertEquals("Need A- today- Copyright - BlooDrop Blood Donation App", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void posterBadgeShowsThePosterAndCallsThem() {
        open();
        shownRows().get(0).findViewById(R.id.imgvUserPoster).performClick();
        AlertDialog badge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bo Chen", text(badge.getWindow().getDecorView(), R.id.tvFullNameMyprobadge));
        // The badge reads the poster's user record, so it shows 30 years from Screens.user, not
        // the 40 years stored in the post.
        assertEquals("30 years", text(badge.getWindow().getDecorView(), R.id.tvAgeMyProfileBadge));
        assertEquals("0", text(badge.getWindow().getDecorView(), R.id.tvNmbDonationsMyProfileBadge));
        assertEquals("B+", text(badge.getWindow().getDecorView(), R.id.tvBloodTypeMyproBadge));
        badge.findViewById(R.id.imgvCallPhoneBadge).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL fills the dialer with the poster's number from their record; it does not
        // place a call.
        assertEquals("tel:+33 611111111", dial.getDataString());
    }
}
