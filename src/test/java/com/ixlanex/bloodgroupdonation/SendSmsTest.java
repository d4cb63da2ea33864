/*
 * Opens the SMS page of MainActivity with a signed-in O+ user in France. Donor numbers are seeded
 * under country and type paths: two O+ and one A-. Tests pick a type, fill in the message and the
 * donor-count spinner, and check sends through SmsManager's shadow. The last message comes from
 * Robolectric's record and every destination from EveryText.
 */
package com.ixlanex.bloodgroupdonation;

import static com.ixlanex.bloodgroupdonation.Screens.db;
import static com.ixlanex.bloodgroupdonation.Screens.idle;
import static com.ixlanex.bloodgroupdonation.Screens.snackbar;
import static com.ixlanex.bloodgroupdonation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlanex.bloodgroupdonation.Activities.MainActivity;
import com.ixlanex.bloodgroupdonation.Activities.Splashactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Texting random donors of a blood type in my country. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {

    /**
     * Keeps where every text went; Robolectric's own shadow keeps the last one only. It is set in
     * robolectric.properties, because every test class shares the one default SmsManager.
     */
    @Implements(SmsManager.class)
    public static class EveryText extends ShadowSmsManager {
        /**
         * Static because Robolectric, not the test, creates the shadow instance. openSmsPage
         * clears the list so counts do not carry over between tests.
         */
        static final List<String> sentTo = new ArrayList<>();

        @Implementation
        protected void sendTextMessage(String destinationAddress, String scAddress, String text,
                                       PendingIntent sentIntent, PendingIntent deliveryIntent) {
            sentTo.add(destinationAddress);
            // Calling the parent keeps Robolectric's last-message record working, which lastSms
            // reads.
            super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }
    }

    private MainActivity main;
    private String me;

    @Before
    public void openSmsPage() {
        Screens.newSnackbarManager();
        Robolectric.buildActivity(Splashactivity.class).setup();
        // The default SmsManager's shadow outlives a test, so its last message is cleared first.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        EveryText.sentTo.clear();
        me = user("me@example.com", "Me Myself", "France", "O+", "+33 600000000");
        // Donors sit at country/type/id/numberPhone. The page is expected to count those under the
        // user's country and the chosen type.
        db("France/O+/donor1/numberPhone").setValue("+33611111111");
        db("France/O+/donor2/numberPhone").setValue("+33622222222");
        db("France/A-/donor3/numberPhone").setValue("+33633333333");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page is reached through the same menu handler the toolbar uses, then idled so the
        // commit and the database reads finish.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.itemSendSms));
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void send(String message, int donors) {
        ((EditText) main.findViewById(R.id.edtSendMessage)).setText(message);
        ((Spinner) main.findViewById(R.id.spChooseNumbersDonors)).setSelection(donors);
        main.findViewById(R.id.imgvSendSMS).performClick();
        idle();
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void sendsTheMessageToADonorOfTheChosenType() {
        assertEquals("France", text(R.id.tvCityDonors));
        // The total starts at 2, matching the two O+ donors of this O+ user. Choosing A- drops it
        // to the one A- donor.
        assertEquals("2", text(R.id.tvTotalDonor));
        main.findViewById(R.id.imgvNoCheck_a_neg).performClick();
        idle();
        assertEquals("1", text(R.id.tvTotalDonor));

        send("Blood needed at Saint Louis", 0);
        assertEquals("+33633333333", lastSms().getDestinationAddress());
        assertEquals("Blood needed at Saint Louis", lastSms().getText());
        assertEquals(main.getString(R.string.sendSuccess), snackbar(main));
        // The message field is cleared after a successful send.
        assertEquals("", text(R.id.edtSendMessage));
    }

    @Test
    public void theChosenTypeHoldsWhileOtherTypesAndMyRecordChange() {
        main.findViewById(R.id.imgvNoCheck_a_neg).performClick();
        idle();
        // A new O+ donor and a write to the user's record, both after A- was chosen, must reset
        // neither the type nor the count.
        db("France/O+/donor4/numberPhone").setValue("+33644444444");
        db("users/" + me + "/numberDonation").setValue("1");
        idle();
        assertEquals("1", text(R.id.tvTotalDonor));
        send("Blood needed", 0);
        assertEquals(Collections.singletonList("+33633333333"), EveryText.sentTo);
    }

    @Test
    public void eachChosenDonorIsTextedOnce() {
        // Eight more O+ donors join the two seeded ones, ten in all.
        for (int i = 10; i < 18; i++) {
            db("France/O+/donor" + i + "/numberPhone").setValue("+336000000" + i);
        }
        main.findViewById(R.id.imgvNoCheck_o_pos).performClick();
        idle();
        // Position 4 is expected to text all ten O+ donors.
        send("Blood needed", 4);
        assertEquals(10, EveryText.sentTo.size());
        // The set is as large as the list only if no number was texted twice.
        assertEquals(10, new HashSet<>(EveryText.sentTo).size());
    }

    @Test
    public void donorsWhoLeftAreNotTextedOnTheNextSend() {
        // Both O+ donors are removed before any send, so the page's list for the default type must
        // drop them. The Snackbar checked belongs to the second send.
        db("France/O+/donor1").removeValue();
        db("France/O+/donor2").removeValue();
        idle();
        send("Blood needed", 0);
        // lets the first answer go before the second send
        snackbar(main);
        send("Blood needed", 0);
        assertEquals(main.getString(R.string.sbErrorSMSlessThan), snackbar(main));
    }

    @Test
    public void refusesAnEmptyMessageAndMoreDonorsThanListed() {
        // Empty text is refused first. Position 2 is then refused because only two O+ donors are
        // listed, and neither attempt sends a text.
        send("", 0);
        assertEquals(main.getString(R.string.sbErrorEdtPostVide), snackbar(main));
        send("Blood needed", 2);
        assertEquals(main.getString(R.string.sbErrorSMSlessThan), snackbar(main));
        assertNull(lastSms());
    }
}
