/*
 * Robolectric tests of rules that the four feed tabs share: three failed attempts end in the error
 * panel, tapping that panel reloads, the next page asks from the number of items shown,
 * EndlessStaggeredScrollListener fires past a threshold and resets, and links and hashtags in
 * image text become clickable runs. TABS and ENDPOINTS are parallel by tab index, so ENDPOINTS[t]
 * is the request fragment that TABS.get(t) sends. The After hook reloads the normal server data,
 * because the first test replaces it with failing data.
 */
package app.startup.listing;

import static app.startup.listing.FeedsTest.count;
import static app.startup.listing.FeedsTest.fragment;
import static app.startup.listing.FeedsTest.row;
import static app.startup.listing.FeedsTest.shown;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tamil.video.statussong.Host;
import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    static final List<Class<? extends Fragment>> TABS = Arrays.asList(
            ImageStatusFragment.class, StatusListFragment.class, StatusListFragment2.class, TextStatusFragment.class);
    static final String[] ENDPOINTS = {"Image_Status.php?FROM=", "REFD=REFD&FROM=", "REFD=NEW&FROM=", "Text_Status.php?FROM="};

    @Before
    public void host() {
        Host.start();
    }

    @After
    public void restore() {
        // Uses the file named by the contentserver.data property, or the default data file; the
        // first test also calls this midway to bring the server back.
        ContentServer.load(System.getProperty("contentserver.data", "stubs/contentserver/data.json"));
    }

    @Test
    public void feedsTryThreeTimesThenShowThePanelWhoseTapReloads() throws Exception {
        // A negative page size makes the stand-in fail every paged request.
        Path failing = Files.createTempFile("failing", ".json");
        Files.writeString(failing, "{\"pageSize\": -1}");
        ContentServer.load(failing.toString());
        Files.delete(failing);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Selecting each tab in turn starts that fragment's load, and the panel turning visible
        // marks that all its retries are used up.
        for (int t = 0; t < 4; t++) {
            tabs.getTabAt(t).select();
            View panel = fragment(a, TABS.get(t)).requireView().findViewById(R.id.net_problem);
            Host.waitFor(() -> panel.getVisibility() == View.VISIBLE);
            // Three attempts, each reaching the stand-in twice: the JVM's HttpURLConnection sends a
            // POST again once when the connection closes unanswered (sun.net.http.retryPost).
            assertEquals(ENDPOINTS[t], 2 * 3, count(ENDPOINTS[t]));
        }
        restore();
        // With good data restored, tapping each panel reloads its feed, which must end with ten
        // rows and the panel hidden again; for StatusListFragment2 the tap calls refresh(), which
        // also resets the retry count.
        for (int t = 0; t < 4; t++) {
            View page = fragment(a, TABS.get(t)).requireView();
            page.findViewById(R.id.net_problem).performClick();
            Host.waitFor(() -> shown(page) == 10);
            assertEquals(View.GONE, page.findViewById(R.id.net_problem).getVisibility());
        }
    }

    @Test
    public void nextPageAsksFromTheNumberOfItemsShown() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Tab 1 is left out because its ENDPOINTS fragment holds REFD=REFD, while its second
        // request carries the stored REFD value, as FeedsTest shows.
        for (int t : new int[] {0, 2, 3}) {
            tabs.getTabAt(t).select();
            View page = fragment(a, TABS.get(t)).requireView();
            row(page, 0);
            ((RecyclerView) page.findViewById(R.id.recyclerView)).scrollToPosition(9);
            // Either total counts as done, so a second page that holds fewer than ten items still
            // ends the wait; in both cases the request asked from FROM=10.
            Host.waitFor(() -> shown(page) == 12 || shown(page) == 20);
            assertEquals(ENDPOINTS[t], 1, count(ENDPOINTS[t] + "10&"));
        }
    }

    @Test
    public void scrollListenerFiresPastTheThresholdAndResetsWhenItemsDrop() {
        int[] state = new int[2]; // item count, last visible position
        List<Integer> pages = new ArrayList<>();
        // Indexed by span count, so slot 0 stays empty.
        EndlessStaggeredScrollListener[] listeners = new EndlessStaggeredScrollListener[3];
        for (int spans = 1; spans <= 2; spans++) {
            // The manager is overridden to report its item count and visible positions from state,
            // so the listener can be driven without a real RecyclerView.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(spans, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public int getItemCount() {
                    return state[0];
                }

                @Override
                public int[] findLastVisibleItemPositions(int[] into) {
                    return new int[] {state[1] - 1, state[1]};
                }
            };
            listeners[spans] = new EndlessStaggeredScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    pages.add(page);
                }
            };
        }
        EndlessStaggeredScrollListener one = listeners[1];
        // With one span and 10 items, last position 5 does not fire, but 6 does.
        scroll(one, state, 10, 5);
        assertEquals(Collections.emptyList(), pages);
        scroll(one, state, 10, 6);
        // Reaching 9 at the same item count adds nothing, so one load is asked for each count.
        scroll(one, state, 10, 9);
        assertEquals(Arrays.asList(1), pages);
        // At 20 items, 15 does not fire and 16 fires page 2, the same four-from-the-end point as
        // before.
        scroll(one, state, 20, 15);
        scroll(one, state, 20, 16);
        assertEquals(Arrays.asList(1, 2), pages);
        // Dropping the item count to 0 resets the listener, so the next crossing reports page 1
        // again.
        scroll(one, state, 0, 0);
        scroll(one, state, 10, 6);
        assertEquals(Arrays.asList(1, 2, 1), pages);

        // With two spans and 20 items, 10 does not fire but 11 does, so the margin grows with the
        // span count, and this listener keeps its own page counter starting at 1.
        scroll(listeners[2], state, 20, 10);
        assertEquals(3, pages.size());
        scroll(listeners[2], state, 20, 11);
        assertEquals(Arrays.asList(1, 2, 1, 1), pages);
    }

    static void scroll(EndlessStaggeredScrollListener listener, int[] state, int items, int last) {
        state[0] = items;
        state[1] = last;
        // A vertical delta of 1 counts as a downward scroll, and null is passed for the
        // RecyclerView, which these calls do not need.
        listener.onScrolled(null, 0, 1);
    }

    @Test
    public void imageTextLinksAndHashtagsToastTheirRun() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageStatusItem item = new ImageStatusItem();
        item.link = "https://media-host.example/files/pic1.png";
        // Two web links and two hashtags spread across line breaks; the expected run for #one
        // shows that a hashtag run carries over the line break to the next word.
        item.text = "see http://a.example/p\nnext #one\ntwo http://b.example/q end #x";
        ImageStatusAdapter adapter = new ImageStatusAdapter(new ArrayList<>(List.of(item)), a);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView view = holder.itemView.findViewById(R.id.text);
        Spanned text = (Spanned) view.getText();
        List<String> runs = new ArrayList<>();
        // Each clickable span is clicked and must toast exactly the text it covers.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String run = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(view);
            assertEquals(run, ShadowToast.getTextOfLatestToast());
            runs.add(run);
        }
        // Sorted, so the check does not depend on the order getSpans returns.
        Collections.sort(runs);
        assertEquals(Arrays.asList("#one\ntwo", "#x", "http://a.example/p", "http://b.example/q"), runs);
    }
}
