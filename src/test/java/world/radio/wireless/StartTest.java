/*
 * Drives the app from launch through the two-page intro to the home screen, then checks which
 * screen each home button starts. A click on the hint image moves the pager one page on. A click
 * on the last page starts the home screen and finishes the intro. Only the current page's dot has
 * the dark colour.
 */
package world.radio.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import world.radio.wireless.activity.ActivitySearch;
import world.radio.wireless.activity.CategoryActivity;
import world.radio.wireless.activity.FavoriteActivity;
import world.radio.wireless.activity.InfoActivity;
import world.radio.wireless.activity.StartActivity;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsIntroThenHomeWhoseButtonsOpenTheirScreens() throws Exception {
        assertTrue(app() instanceof YourApplication);
        Activity hint = launch();
        ViewPager pager = hint.findViewById(R.id.pager);
        LinearLayout dots = hint.findViewById(R.id.layoutDots);
        int dark = hint.getResources().getColor(R.color.dot_dark_screen1);
        assertEquals(0, pager.getCurrentItem());
        // Two dots mean two intro pages.
        assertEquals(2, dots.getChildCount());
        assertEquals(dark, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        assertNotEquals(dark, ((TextView) dots.getChildAt(1)).getCurrentTextColor());

        hint.findViewById(R.id.imghint).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(dark, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        // Page 1 is the last page, so this second click leaves the intro instead of paging.
        hint.findViewById(R.id.imghint).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(hint.isFinishing());

        StartActivity home = open(StartActivity.class);
        // The two arrays are paired by index: buttons[i] must start screens[i], so keep their
        // orders in step.
        int[] buttons = {R.id.btn_category, R.id.btn_search, R.id.btn_favorite, R.id.btn_info};
        Class<?>[] screens = {CategoryActivity.class, ActivitySearch.class, FavoriteActivity.class, InfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
