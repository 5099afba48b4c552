/*
 * Builds MainActivity under Robolectric after Host.start() and checks its first screen: four tabs
 * titled Images, Status, New and Text, the pager opened on index 1, a search item in the toolbar
 * menu and an ad view. It then waits until Firebase's stored topic queue holds an entry containing
 * S!ALL.
 */
package tamil.video.statussong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void host() {
        Host.start();
    }

    @Test
    public void startsOnTheStatusTabWithFourTitledTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Status", tabs.getTabAt(1).getText());
        assertEquals("New", tabs.getTabAt(2).getText());
        assertEquals("Text", tabs.getTabAt(3).getText());
        // Index 1 is the Status tab checked above, so the pager opens on the second of the four
        // tabs, not the first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_search));
        assertNotNull(activity.findViewById(R.id.adView));
        // The topic queue is written on Firebase's executor, in the context of the test that started Firebase.
        SharedPreferences queue = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // The queue is filled off the main thread, so an assertion right after setup could run
        // before the write. A missing key reads as the empty default, so waitFor keeps polling
        // until the write lands.
        Host.waitFor(() -> queue.getString("topic_operation_queue", "").contains("S!ALL"));
    }
}
