/*
 * Drives RedrawActivity against a local HTTPS coupon server started before and stopped after each
 * test, checking the length rule, the redraw limit, the stored redraw count and the refusal when
 * the server is down. The request runs off the main thread, so submit polls up to 200 times 50 ms,
 * about 10 seconds, running the main looper through snackbarText each turn until the screen
 * finishes or shows a snackbar.
 */
package com.zalvetec.dailytransformation;

import static com.zalvetec.dailytransformation.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpsServer;
import com.zalvetec.dailytransformation.Activities.RedrawActivity;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import couponservice.CouponServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon redraw, against the coupon service stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RedrawTest {

    private HttpsServer couponService;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The server is built from the keystore file target/coupons.p12, so that file must exist
        // before the tests run.
        couponService = CouponServer.start(new File("target/coupons.p12"));
        prefs = AppPreferences.getInstance();
        prefs.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        couponService.stop(0);
    }

    /** Submits the number, then waits for the screen to close or say why not. */
    private RedrawActivity submit(String number) throws InterruptedException {
        RedrawActivity redraw = Robolectric.buildActivity(RedrawActivity.class).setup().get();
        ((EditText) redraw.findViewById(R.id.etnumber)).setText(number);
        redraw.findViewById(R.id.submit).performClick();
        // Each check runs the main looper through snackbarText, so work the response posts to the
        // main thread runs between sleeps.
        for (int i = 0; i < 200 && !redraw.isFinishing() && snackbarText(redraw) == null; i++) {
            Thread.sleep(50);
        }
        return redraw;
    }

    @Test
    public void redrawPostsTheNumberCountsItAndCloses() throws Exception {
        // The padded number is 12 characters, inside the 10 to 13 allowed; success counts 1
        // redraw, clears the field and closes the screen.
        RedrawActivity redraw = submit(" 0123456789 ");

        assertTrue(redraw.isFinishing());
        assertEquals(Integer.valueOf(1), prefs.getRedrawCount());
        assertEquals("", ((EditText) redraw.findViewById(R.id.etnumber)).getText().toString());
    }

    @Test
    public void thirdRedrawIsTheLast() throws Exception {
        // Starting at 2, a 13-character number makes the third redraw, count 3; the fourth is
        // refused with the limit snackbar and the count stays 3.
        prefs.setRedrawCount(2);
        assertTrue(submit("+441234567890").isFinishing());
        assertEquals(Integer.valueOf(3), prefs.getRedrawCount());

        RedrawActivity fourth = submit("0123456789");

        assertEquals("You have exceeded the Limit!", snackbarText(fourth));
        assertEquals(Integer.valueOf(3), prefs.getRedrawCount());
    }

    @Test
    public void numberOutsideTenToThirteenCharactersIsRefused() throws Exception {
        // 9 and 14 characters both fail the length check, and nothing is counted.
        assertEquals("Invalid Length", snackbarText(submit("012345678")));
        assertEquals("Invalid Length", snackbarText(submit("01234567890123")));
        assertEquals(Integer.valueOf(0), prefs.getRedrawCount());
    }

    @Test
    public void failedRequestSaysTryLater() throws Exception {
        // With the server stopped the request fails: Try Later, the screen stays open, and nothing
        // is counted; the server is started again at the end so tearDown has one to stop.
        couponService.stop(0);

        RedrawActivity redraw = submit("0123456789");

        assertEquals("Try Later", snackbarText(redraw));
        assertFalse(redraw.isFinishing());
        assertEquals(Integer.valueOf(0), prefs.getRedrawCount());
        couponService = CouponServer.start(new File("target/coupons.p12"));
    }

    @Test
    public void linkOpensTheCouponSite() {
        RedrawActivity redraw = Robolectric.buildActivity(RedrawActivity.class).setup().get();

        // The redraw link opens a view intent to the coupon site.
        redraw.findViewById(R.id.redraw).performClick();

        Intent site = shadowOf(redraw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://coupons.example/", site.getDataString());
    }
}
