/*
 * Tests the search flow. The toolbar action opens Search_Sugg, which lists suggestion keys fetched
 * from a stored search link and filters them as text is typed. It opens Search with the chosen
 * key, and a failed fetch shows a retry panel. A second test drives SearchAdapter's filter
 * directly to check its ranking, its cap of thirty items, and that a result already produced is
 * not changed by a later pass. Stored keys are seeded in the SEARCH_KEYS preferences before a
 * screen is opened.
 */
package tamil.video.statussong.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.startup.listing.NetUtil;
import app.startup.listing.SearchAdapter;
import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tamil.video.statussong.Host;
import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void host() {
        Host.start();
    }

    private static Search_Sugg open(Intent intent, String keys) {
        if (keys != null) {
            // commit, not apply, so the keys are written before the activity reads them in setup.
            // A null argument leaves earlier keys in place.
            RuntimeEnvironment.getApplication().getSharedPreferences("SEARCH_KEYS", 0).edit().putString("SEARCH_KEYS", keys).commit();
        }
        return Robolectric.buildActivity(Search_Sugg.class, intent).setup().get();
    }

    private static boolean requested(String part) {
        // Matches anywhere in any recorded request line, so callers can pass a method and host
        // prefix or just a query fragment.
        return ContentServer.requests().stream().anyMatch(r -> r.contains(part));
    }

    @Test
    public void searchActionSuggestsFiltersAndOpensResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Search_Sugg.class.getName(), intent.getComponent().getClassName());

        // the status feed stores the fetched search link and flags it as changed
        Host.waitFor(() -> NetUtil.linkChanged);
        // The whole stored string is compared, including the prefix before <> and the URL after
        // it.
        assertEquals("1<>http://search-api.example/keys.txt", NetUtil.getSearchLink(main));
        Search_Sugg s = open(intent, "Kanneer");
        // With the link flagged as changed, the single stored key is replaced by the fetched list
        // of fourteen keys, which is also saved, and the flag is cleared.
        Host.waitFor(() -> s.myListView.getCount() == 14);
        assertFalse(NetUtil.linkChanged);
        assertTrue(NetUtil.getSearchKeys(s).startsWith("love\nlove failure\n"));
        assertEquals("love", s.myListView.getItemAtPosition(0));
        Search_Sugg k = open(intent, "Kanneer\nBgm");
        // Now that the flag is clear, two stored keys are shown as stored, lowercased, with no
        // wait for a fetch.
        assertEquals(2, k.myListView.getCount());
        assertEquals("kanneer", k.myListView.getItemAtPosition(0));
        Search_Sugg e = open(intent, "");
        // An empty stored value triggers a fetch again, even though the flag is clear.
        Host.waitFor(() -> e.myListView.getCount() == 14);

        e.edittext.setText("failure");
        Host.waitFor(() -> "love failure".equals(e.myListView.getItemAtPosition(0)));
        // Typing also sends a remote search request for the typed text.
        Host.waitFor(() -> requested("GET search-api.example/search.php?KEY=failure"));
        // A null view is enough to tap position 0 of the filtered list.
        e.myListView.performItemClick(null, 0, 0);
        Intent tap = shadowOf(e).getNextStartedActivity();
        assertEquals("love failure", tap.getStringExtra("SER_CAT"));
        // The Intent carries both the chosen suggestion and the text that was typed.
        assertEquals("failure", tap.getStringExtra("ORG_SEARCHED"));
        e.cleartext.performClick();
        assertEquals("", e.edittext.getText().toString());

        Search r = Robolectric.buildActivity(Search.class, tap).setup().get();
        Host.waitFor(() -> r.recyclerView.getChildCount() > 0);
        assertEquals("Love Failure", ((TextView) r.recyclerView.getChildAt(0).findViewById(R.id.txt_2)).getText().toString());
        // The space in the chosen key arrives double-encoded: love failure becomes love%20failure,
        // then its percent sign is encoded again as %25, giving love%2520failure.
        assertTrue(requested("Status_Search.php?CAT=love%2520failure&ORG_SEARCHED=failure&"));

        // a failed suggestion fetch stores nothing and shows the retry panel, whose tap fetches again
        SharedPreferences link = main.getSharedPreferences("SEARCH_LINK", 0);
        // Pointing the stored link at a file the server does not have makes the suggestion fetch
        // fail.
        link.edit().putString("SEARCH_LINK", "1<>http://search-api.example/none.txt").commit();
        Search_Sugg f = open(intent, "");
        Host.waitFor(() -> f.nettryagain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.progressBar.getVisibility());
        assertEquals("", NetUtil.getSearchKeys(f));
        link.edit().putString("SEARCH_LINK", "1<>http://search-api.example/keys.txt").commit();
        // Restoring the link before the tap lets the retry succeed, and the panel then hides.
        f.nettryagain.performClick();
        Host.waitFor(() -> f.myListView.getCount() == 14);
        assertEquals(View.GONE, f.nettryagain.getVisibility());
    }

    private static void filter(SearchAdapter a, String key) {
        // An array so the lambda can set it. The filter reports through the listener when its pass
        // is published, and the helper waits for that.
        boolean[] done = {false};
        a.getFilter().filter(key, n -> done[0] = true);
        Host.waitFor(() -> done[0]);
    }

    @Test
    public void adapterRanksSubstringsThenRunsAndKeepsThirty() {
        List<String> items = new ArrayList<>(Arrays.asList("x loved", "loved loved", "lov", "love"));
        for (int i = 0; i < 37; i++) {
            items.add("a" + i);
        }
        SearchAdapter a = new SearchAdapter(RuntimeEnvironment.getApplication(), R.layout.drop_sugg, items);
        // Ranking for the key loved: the two items containing it come first in input order, then
        // love (four matching characters) before lov (three), then the unmatched a0 onward. The
        // checks read items itself, so the adapter reorders the list it was given.
        List<String> top = Arrays.asList("x loved", "loved loved", "love", "lov", "a0");
        filter(a, "loved");
        // 41 items go in and 30 come out.
        assertEquals(30, a.getCount());
        assertEquals(top, items.subList(0, 5));
        // A null key keeps the last order and the cap of thirty.
        filter(a, null);
        assertEquals(30, a.getCount());
        assertEquals(top, items.subList(0, 5));

        // results still being shown are not rewritten by the next pass
        Object shown = ReflectionHelpers.callInstanceMethod(a.suggestionFilter, "performFiltering", ClassParameter.from(CharSequence.class, "loved"));
        ReflectionHelpers.callInstanceMethod(a.suggestionFilter, "performFiltering", ClassParameter.from(CharSequence.class, "a3"));
        // performFiltering is called twice without publishing. The first result's values must
        // still hold the loved order after the a3 pass.
        assertEquals(top, ((List<?>) ReflectionHelpers.getField(shown, "values")).subList(0, 5));
    }
}
