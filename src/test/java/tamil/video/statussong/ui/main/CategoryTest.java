/*
 * Drives the category screen through the app's shortcut buttons against ContentServer, counting
 * its Bgm search requests to tell when pages load. One test opens Category from the Bgm button of
 * the status feed and checks the first page, loading more on scroll, swipe refresh, the retry
 * panel and a failing data file. The other test opens Category from the Sad button of the second
 * feed, then from Category's own Love button. After each test the default data file is loaded
 * back.
 */
package tamil.video.statussong.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.startup.listing.StatusListFragment;
import app.startup.listing.StatusListFragment2;
import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tamil.video.statussong.Host;
import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void host() {
        Host.start();
    }

    private static long fetches() {
        // Counts every recorded request for the Bgm category search, whatever parameters follow
        // the ampersand. Callers compare the result with a count taken earlier.
        return ContentServer.requests().stream().filter(r -> r.contains("Status_Search.php?CAT=Bgm&")).count();
    }

    private static Intent click(Activity a, View button) {
        button.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails at once if the click started anything but Category. A click that started nothing
        // gives a null intent and a NullPointerException here.
        assertEquals(Category.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static View tab(MainActivity main, Class<?> type, int id) {
        // Takes the first fragment of the given type and looks the view up inside it. isInstance
        // also matches subclasses, and get() throws if no such fragment is attached.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView().findViewById(id);
    }

    private static void reloads(Category c, Runnable action) {
        long n = fetches();
        action.run();
        assertEquals(0, c.statuses.size());
        // The list must be cleared at once, since statuses is checked right after the action,
        // while the new page arrives later. fetches() > n shows that a new request went out,
        // rather than the old rows coming back.
        Host.waitFor(() -> fetches() > n && !c.statuses.isEmpty());
    }

    @Test
    public void shortcutOpensCategoryThatListsRefreshesRetriesAndLoadsMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = click(main, tab(main, StatusListFragment.class, R.id.bgm));
        assertEquals("Bgm", intent.getStringExtra("SER_CAT"));

        Category c = Robolectric.buildActivity(Category.class, intent).setup().get();
        // two rows fill less than the screen, so the scroll listener loads more right after the first layout
        Host.waitFor(() -> c.statuses.size() == 4);
        // One fetch is for the first page and one is triggered by the scroll listener. Four rows
        // means each of these pages held two.
        assertEquals(2, fetches());
        assertEquals("Theme Bgm", ((TextView) c.recyclerView.getChildAt(0).findViewById(R.id.txt_2)).getText().toString());
        c.recyclerView.scrollBy(0, 10000);
        // Scrolling far past the end asks for a third page, which adds two more rows.
        Host.waitFor(() -> fetches() == 3 && c.statuses.size() == 6);

        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection to trigger a refresh without a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        reloads(c, ((SwipeRefreshLayout.OnRefreshListener) f.get(c.swipeToRefresh))::onRefresh);
        reloads(c, c.net_problem::performClick);

        // A status that is no object makes the stand-in fail every search: after the retries the
        // panel shows and the spinner stops.
        Path failing = Files.createTempFile("failing", ".json");
        Files.writeString(failing, "{\"statuses\": [1]}");
        ContentServer.load(failing.toString());
        // The file is deleted as soon as load returns, so the test relies on load reading it in
        // full at that point.
        Files.delete(failing);
        Category d = Robolectric.buildActivity(Category.class, intent).setup().get();
        Host.waitFor(() -> d.net_problem.getVisibility() == View.VISIBLE);
        // After the retries the spinner must be stopped, not left running beside the panel.
        assertFalse(d.swipeToRefresh.isRefreshing());
        // Loads the default data back before the retry tap, so the same activity can recover and
        // fill its list.
        restore();
        reloads(d, d.net_problem::performClick);
    }

    @After
    public void restore() {
        // Runs after each test and is also called directly mid-test. The contentserver.data system
        // property can point at another data file.
        ContentServer.load(System.getProperty("contentserver.data", "stubs/contentserver/data.json"));
    }

    @Test
    public void newFeedAndCategoryShortcutsOpenCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = click(main, tab(main, StatusListFragment2.class, R.id.sad));
        assertEquals("Sad", intent.getStringExtra("SER_CAT"));
        Category c = Robolectric.buildActivity(Category.class, intent).setup().get();
        assertEquals("Love", click(c, c.findViewById(R.id.love)).getStringExtra("SER_CAT"));
    }
}
