/*
 * Robolectric tests that launch MainActivity against the local content server and check each feed
 * from end to end: the text its rows show, the request URLs the server logged, the values written
 * to shared preferences, and the intents that sharing starts. The static helpers find fragments,
 * select tabs, wait for bound rows and count logged requests, and ListRulesTest imports several of
 * them. Each test begins with Host.start, which starts the server, calls its reset and clears
 * NetUtil.linkChanged, so counts and flags reflect only that test.
 */
package app.startup.listing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import contentserver.ContentServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tamil.video.statussong.Host;
import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void host() {
        Host.start();
    }

    /**
     * Returns the first attached fragment of the given class, or throws an AssertionError carrying
     * the class's simple name, so a tab that never attached fails at once.
     */
    static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Selects the tab before the lookup; StatusListFragment2, for example, makes no request until
     * its tab at index 2 is shown.
     */
    static <T extends Fragment> T tab(MainActivity a, int index, Class<T> type) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(index).select();
        return fragment(a, type);
    }

    /** The row at that position once the RecyclerView has laid it out. */
    static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Rows exist only after the fetch task has returned and the adapter is set, so the main
        // looper is run until the holder is laid out.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts the logged requests whose text contains part; the tests pass query fragments such as
     * FROM=0 to count page fetches.
     */
    static long count(String part) {
        return ContentServer.requests().stream().filter(r -> r.contains(part)).count();
    }

    /**
     * Zero when no adapter is set, since the feed fragments build their adapter only on the first
     * successful page.
     */
    static int shown(View page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void statusFeedShowsPagesRefreshesAndStoresTheSearchLink() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(a, StatusListFragment.class).requireView();
        SharedPreferences link = a.getSharedPreferences("SEARCH_LINK", 0);
        // The first row needs the first page, while the search link is written separately and gets
        // its own wait.
        View first = row(page, 0);
        Host.waitFor(() -> link.contains("SEARCH_LINK"));
        assertEquals("காதல் மழை", text(first, R.id.txt_1));
        assertEquals("Kadhal Mazhai", text(first, R.id.txt_2));
        // The first request carries REFD=REFD; once the first page stores 1001 under the REFD
        // preferences, the later requests below carry REFD=1001.
        assertEquals(1, count("Status_List.php?REFD=REFD&FROM=0&"));
        assertEquals("1001", a.getSharedPreferences("REFD", 0).getString("REFD", null));
        assertEquals("1<>http://search-api.example/keys.txt", link.getString("SEARCH_LINK", null));
        // Host.start cleared this flag, so true here means a response during this test set it.
        assertTrue(NetUtil.linkChanged);

        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Scrolling to the last of the ten first-page rows fires the scroll listener, which asks
        // for FROM=10, and the second page brings the total to 20.
        list.scrollToPosition(9);
        Host.waitFor(() -> shown(page) == 20);
        assertEquals(1, count("Status_List.php?REFD=1001&FROM=10&"));
        list.scrollToPosition(10);
        assertEquals("Vadivelu Fun", text(row(page, 10), R.id.txt_2));

        list.scrollToPosition(0);
        row(page, 0);
        // The request log is cleared so that the counts below cover only the reload.
        ContentServer.reset();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Refreshing empties the list, so the reload asks from FROM=0 and finishes with the ten
        // items of a single page and the spinner stopped.
        Host.waitFor(() -> count("FROM=0") == 1 && shown(page) == 10 && !swipe.isRefreshing());
        assertEquals(1, count("Status_List.php?REFD=1001&FROM=0&"));
        assertEquals("Kadhal Mazhai", text(row(page, 0), R.id.txt_2));
    }

    @Test
    public void newFeedLoadsWhenItsTabShowsNewestFirst() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(fragment(a, StatusListFragment.class).requireView(), 0);
        // The default tab has loaded, yet no REFD=NEW request exists, because that feed starts
        // loading only when its own tab becomes visible.
        assertEquals(0, count("REFD=NEW"));
        View page = tab(a, 2, StatusListFragment2.class).requireView();
        assertEquals("Vijay Mass Entry", text(row(page, 0), R.id.txt_2));
        assertEquals(1, count("Status_List.php?REFD=NEW&FROM=0&"));
    }

    @Test
    public void imageStatusRowDownloadsAndSharesItsPicture() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = row(tab(a, 0, ImageStatusFragment.class).requireView(), 0);
        assertEquals("Morning wishes #goodmorning 1", text(first, R.id.text));

        // The saved image.gif must match the served file byte for byte, in the first external
        // media folder or in the files folder when there is none.
        first.findViewById(R.id.download_layout).performClick();
        Host.waitFor(() -> "Downloaded...".equals(ShadowToast.getTextOfLatestToast()));
        File dir = a.getExternalMediaDirs().length > 0 ? a.getExternalMediaDirs()[0] : a.getFilesDir();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/contentserver/files/blank.png")),
                Files.readAllBytes(new File(dir, "image.gif").toPath()));

        // a picture whose connection drops mid-copy is not announced as downloaded
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A single-connection local server reads the request headers up to the blank line, then
        // sends a chunked 200 response whose body ends without the closing chunk, so the client's
        // copy breaks partway.
        new Thread(() -> {
            try (Socket s = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                while (!request.readLine().isEmpty()) { }
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789".getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).start();
        // The adapter is reached through the row's parent RecyclerView, so startDownload can be
        // given the local server's URL directly.
        ImageStatusAdapter adapter = (ImageStatusAdapter) ((RecyclerView) first.getParent()).getAdapter();
        ShadowToast.reset();
        adapter.startDownload("http://localhost:" + cut.getLocalPort() + "/cut.png");
        // The dialog closing marks the end of the attempt; because the toasts were reset just
        // before, a null latest toast shows that no success message followed.
        Host.waitFor(() -> !adapter.progressDialog.isShowing());
        cut.close();
        assertNull(ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.share_layout).performClick();
        // The share is awaited rather than read at once, and it must offer a content URI under the
        // app's FileProvider authority instead of a file path.
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("tamil.video.statussong.file_tamilstatus_share_provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/image.gif"));
    }

    @Test
    public void textStatusRowSharesItsText() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the text feed, and position 1 is its second item.
        View second = row(tab(a, 3, TextStatusFragment.class).requireView(), 1);
        assertEquals("Life is beautiful", text(second, R.id.text));
        // No wait is needed, because TextShareClickListener starts the intent inside the click
        // itself.
        second.findViewById(R.id.share_layout).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Life is beautiful", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
