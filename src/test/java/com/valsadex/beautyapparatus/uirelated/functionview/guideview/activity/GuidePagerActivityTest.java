/*
 * Robolectric tests of the guide pager reached the way the app reaches it. setUp starts the launch
 * screen, sends the registration-success notification and drains the main looper, then builds
 * GuidePagerActivity from the very intent the launch screen started. Each test moves the ViewPager
 * through showPage, which idles the looper after every move. Only then does it read the page dots,
 * the mode images or the next started activity.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest {
    /**
     * Dot i belongs to page i, so on page p only DOTS[p] may be selected; the order must follow
     * the pager's pages.
     */
    private static final int[] DOTS = {R.id.guide_point_1, R.id.guide_point_2, R.id.guide_point_3, R.id.guide_point_4};
    private GuidePagerActivity guide;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The package's launcher intent, so InitFrameActivity starts as it would from the home
        // screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity init = Robolectric.buildActivity(InitFrameActivity.class, launch).setup().get();
        // With the state freshly reset, this success makes the launch screen start the guide
        // rather than the homepage; InitFrameActivityTest shows the homepage comes only once
        // isFirstAccess is false.
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        // Runs what the notification posted to the main thread; the started intent is read only
        // after, so it is there for the assertion below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(init).getNextStartedActivity();
        assertEquals(GuidePagerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so whatever the launch screen put into it reaches the
        // guide.
        guide = Robolectric.buildActivity(GuidePagerActivity.class, intent).setup().get();
        pager = guide.findViewById(R.id.guide_viewpager);
    }

    /**
     * Idling after setCurrentItem lets work posted during the page change run before a test
     * inspects the views.
     */
    private void showPage(int page) {
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The four pages in order, and the selected dot follows the page, there and back. */
    @Test
    public void swipingMovesTheSelectedDot() {
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 0 to 3 and then back to 1, so moving backwards is checked too: on the last step
        // dot 3 must clear and dot 1 must be selected.
        for (int page : new int[]{0, 1, 2, 3, 1}) {
            showPage(page);
            for (int i = 0; i < DOTS.length; i++) {
                assertEquals("page " + page + " dot " + i, i == page, guide.findViewById(DOTS[i]).isSelected());
            }
        }
    }

    /** Page three starts on the phone mode; each mode's item selects its image and clears the other. */
    @Test
    public void thirdPageChoosesOneMode() {
        showPage(2);
        assertTrue(guide.findViewById(R.id.select_model_phone).isSelected());
        assertFalse(guide.findViewById(R.id.select_model_no_phone).isSelected());
        // performClick returns true only when a click listener is set, so this also proves the row
        // itself, not only its image, reacts.
        assertTrue(guide.findViewById(R.id.select_model_no_phone_ll).performClick());
        assertTrue(guide.findViewById(R.id.select_model_no_phone).isSelected());
        assertFalse(guide.findViewById(R.id.select_model_phone).isSelected());
        // Switching back proves the choice toggles both ways, not just away from the default.
        assertTrue(guide.findViewById(R.id.select_model_phone_ll).performClick());
        assertTrue(guide.findViewById(R.id.select_model_phone).isSelected());
        assertFalse(guide.findViewById(R.id.select_model_no_phone).isSelected());
    }

    /** Page four's confirm opens the homepage. */
    @Test
    public void fourthPageConfirmOpensHomepage() {
        showPage(3);
        assertTrue(guide.findViewById(R.id.fragment_four_confirm).performClick());
        // Read from the guide's own shadow; the intent that setUp took came from the launch
        // screen's shadow, so it cannot show up here.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
    }
}
