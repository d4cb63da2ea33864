package com.ixlanex.bloodgroupdonation;

import static com.ixlanex.bloodgroupdonation.Screens.db;
import static com.ixlanex.bloodgroupdonation.Screens.idle;
import static com.ixlanex.bloodgroupdonation.Screens.snackbar;
import static com.ixlanex.bloodgroupdonation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSmsManager;

/** Job 14: texting random donors of a blood type in my country. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {

    private MainActivity main;

    @Before
    public void openSmsPage() {
        Screens.newSnackbarManager();
        Robolectric.buildActivity(Splashactivity.class).setup();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        user("me@example.com", "Me Myself", "France", "O+", "+33 600000000");
        db("France/O+/donor1/numberPhone").setValue("+33611111111");
        db("France/O+/donor2/numberPhone").setValue("+33622222222");
        db("France/A-/donor3/numberPhone").setValue("+33633333333");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertEquals("2", text(R.id.tvTotalDonor));
        main.findViewById(R.id.imgvNoCheck_a_neg).performClick();
        idle();
        assertEquals("1", text(R.id.tvTotalDonor));

        send("Blood needed at Saint Louis", 0);
        assertEquals("+33633333333", lastSms().getDestinationAddress());
        assertEquals("Blood needed at Saint Louis", lastSms().getText());
        assertEquals(main.getString(R.string.sendSuccess), snackbar(main));
        assertEquals("", text(R.id.edtSendMessage));
    }

    @Test
    public void refusesAnEmptyMessageAndMoreDonorsThanListed() {
        send("", 0);
        assertEquals(main.getString(R.string.sbErrorEdtPostVide), snackbar(main));
        send("Blood needed", 2);
        assertEquals(main.getString(R.string.sbErrorSMSlessThan), snackbar(main));
        assertNull(lastSms());
    }
}
