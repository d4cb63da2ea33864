/*
 * Robolectric tests for GetTimeAgo's two formatters and for the typeface myFontSpecialTextView
 * picks. getTimeAgo is fed timestamps made by subtracting an offset from the current clock, while
 * parseDate is fed the same kind of moment formatted as "dd-MM-yyyy HH:mm:ss" text. The font is
 * checked through Robolectric's typeface shadow, which records the asset path as the family name.
 */
package com.ixlanex.bloodgroupdonation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlanex.bloodgroupdonation.Utils.GetTimeAgo;
import com.ixlanex.bloodgroupdonation.Utils.myFontSpecialTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Time texts and the font text view. */
@RunWith(RobolectricTestRunner.class)
public class TimeAndFontTest {

    /**
     * Durations in milliseconds, so for example HOUR is 3,600,000.
     */
    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A few milliseconds pass before getTimeAgo reads the clock itself. This is why every boundary
     * below is tested one second before or after its limit rather than exactly on it.
     */
    private String ago(long millis) {
        return GetTimeAgo.getTimeAgo(System.currentTimeMillis() - millis, context);
    }

    @Test
    public void getTimeAgoNamesEachRange() {
        assertEquals("just now", ago(59 * SECOND));
        assertEquals("a minute ago", ago(61 * SECOND));
        assertEquals("2 min ago", ago(2 * MINUTE + SECOND));
        assertEquals("49 min ago", ago(50 * MINUTE - SECOND));
        // Per these expectations, 50 to 90 minutes reads "an hour ago", and beyond that whole
        // hours are rounded down: 90 min + 1 s gives "1 hours ago".
        assertEquals("an hour ago", ago(50 * MINUTE + SECOND));
        assertEquals("an hour ago", ago(90 * MINUTE - SECOND));
        assertEquals("1 hours ago", ago(90 * MINUTE + SECOND));
        assertEquals("23 hours ago", ago(DAY - SECOND));
        assertEquals("yesterday", ago(DAY + SECOND));
        assertEquals("yesterday", ago(2 * DAY - SECOND));
        assertEquals("2 days ago", ago(2 * DAY + SECOND));
    }

    @Test
    public void getTimeAgoTakesSecondsAndRefusesFutureTimes() {
        // The timestamp is divided by 1000, which gives seconds; it must still read as 3 hours. A
        // future time and zero both give null.
        assertEquals("3 hours ago", GetTimeAgo.getTimeAgo((System.currentTimeMillis() - 3 * HOUR) / 1000, context));
        assertNull(GetTimeAgo.getTimeAgo(System.currentTimeMillis() + HOUR, context));
        assertNull(GetTimeAgo.getTimeAgo(0, context));
    }

    private static String parsed(long millisAgo) {
        // The pattern has second resolution and must match the one parseDate reads.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(new Date().getTime() - millisAgo));
        return GetTimeAgo.parseDate(date);
    }

    @Test
    public void parseDateNamesEachRange() {
        assertEquals("", GetTimeAgo.parseDate(""));
        assertEquals("now", parsed(0));
        assertEquals("30mins ago", parsed(30 * MINUTE));
        assertEquals("2hr ago", parsed(2 * HOUR));
        assertEquals("13hr ago", parsed(13 * HOUR));
        assertEquals("1d ago", parsed(DAY + HOUR));
        assertEquals("29d ago", parsed(29 * DAY));
        // The expected steps are: months from 30 days, 2Mth from 59 days, and years from 361 days.
        assertEquals("1Mth ago", parsed(30 * DAY));
        assertEquals("1Mth ago", parsed(58 * DAY));
        assertEquals("2Mth ago", parsed(59 * DAY));
        assertEquals("12Mth ago", parsed(360 * DAY));
        assertEquals("1 year ago", parsed(361 * DAY));
        assertEquals("2 years ago", parsed(800 * DAY));
    }

    private static String font(myFontSpecialTextView view) {
        Typeface typeface = view.getTypeface();
        // The family name comes from Robolectric's recorded font description, which holds the
        // asset path, so paths are compared.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void fontViewTakesItsFontFromTheLayoutElseTheRegularOne() {
        // In fragment_conditions, tvConditions names the bold font through layout attributes. A
        // view built in code with no attributes falls back to the regular one.
        View page = LayoutInflater.from(context).inflate(R.layout.fragment_conditions, null);
        assertEquals("fonts/TitilliumWeb-Bold.ttf", font((myFontSpecialTextView) page.findViewById(R.id.tvConditions)));
        assertEquals("fonts/TitilliumWeb-Regular.ttf", font(new myFontSpecialTextView(context)));
    }
}
