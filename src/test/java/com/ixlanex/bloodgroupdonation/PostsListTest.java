/*
 * Opens PostsListActivity after two users sign up in one country and one post is pushed for each,
 * with the second user left signed in. Tests check that only that user's post is listed with its
 * date, code and type. They also check that a stop and restart followed by a change to the user's
 * record leaves the adapter in place, and that both up and back start MainActivity and finish the
 * list.
 */
package com.ixlanex.bloodgroupdonation;

import static com.ixlanex.bloodgroupdonation.Screens.db;
import static com.ixlanex.bloodgroupdonation.Screens.idle;
import static com.ixlanex.bloodgroupdonation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.PostsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;
import java.util.Map;

/** The list of my own posts. */
@RunWith(RobolectricTestRunner.class)
public class PostsListTest {

    private ActivityController<PostsListActivity> screen;
    private PostsListActivity list;
    private String me;

    @Before
    public void openMyPosts() {
        // Screens.user signs in each new account, so creating the other user first leaves me
        // signed in.
        String other = user("bo@example.com", "Bo Chen", "France", "B+", "+33 611111111");
        me = user("me@example.com", "Me Myself", "France", "O+", "+33 622222222");
        post(other, "A-", 654321, "2026/12/01 09:00:00");
        post(me, "B+", 111111, "2026/12/02 10:30:00");
        screen = Robolectric.buildActivity(PostsListActivity.class).setup();
        list = screen.get();
        idle();
    }

    /**
     * Records carry only userID, which the list filters on, and the three fields a row shows. push
     * gives each record its own key.
     */
    private static void post(String uid, String type, int code, String date) {
        Map<String, Object> post = new HashMap<>();
        post.put("userID", uid);
        post.put("poster_type_blood", type);
        post.put("numeroPost", code);
        post.put("date_post", date);
        db("Posts/France").push().setValue(post);
    }

    @Test
    public void listsOnlyMyPostsWithDateCodeAndType() {
        RecyclerView posts = list.findViewById(R.id.rvPostsPoster);
        // A single child: the other user's post is filtered out.
        assertEquals(1, posts.getChildCount());
        View row = posts.getChildAt(0);
        assertEquals("2026/12/02 10:30:00", ((TextView) row.findViewById(R.id.tvDatePost)).getText().toString());
        assertEquals("111111", ((TextView) row.findViewById(R.id.tvNumeroPost)).getText().toString());
        assertEquals("B+", ((TextView) row.findViewById(R.id.tvlisttypeBloodPost)).getText().toString());
        // The ad banner is expected to be hidden in this run.
        assertEquals(View.GONE, list.findViewById(R.id.banner_admob).getVisibility());
    }

    @Test
    public void aRestartedListIsNotRebuiltByLaterChangesToMyRecord() {
        // Stop and restart make the activity resume a second time. The adapter present after that
        // must survive a later write to the user's record.
        screen.pause().stop().restart().resume();
        idle();
        RecyclerView posts = list.findViewById(R.id.rvPostsPoster);
        RecyclerView.Adapter<?> adapter = posts.getAdapter();
        // One item, so resuming again did not duplicate the list.
        assertEquals(1, adapter.getItemCount());
        db("users/" + me + "/numberDonation").setValue("1");
        idle();
        assertSame(adapter, posts.getAdapter());
    }

    @Test
    public void upAndBackReturnToMain() {
        // android.R.id.home is the id that the action bar's up arrow delivers.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        // A second instance is built because the first has already finished.
        PostsListActivity again = Robolectric.buildActivity(PostsListActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
