/*
 * Tests the playback screen Play_Status, which each test reaches through the Intent that a tap on
 * the first status feed row starts, sometimes with the title extra changed. Covers the title
 * extras and the stream URI handed to the player, and the related statuses fetched through
 * Sugg.php. Also covers downloading with its progress dialog and cancel, sharing, reporting a
 * video, a per-day cap on counted ad clicks, and how the title decides whether the screen closes
 * or the video takes full weight.
 */
package tamil.video.statussong.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.startup.listing.StatusListFragment;
import contentserver.ContentServer;
import tamil.video.statussong.Host;
import tamil.video.statussong.MainActivity;
import tamil.video.statussong.R;

@RunWith(RobolectricTestRunner.class)
public class PlayStatusTest {

    @Before
    public void host() {
        Host.start();
    }

    /** Taps the first row of the status feed (tab 1) and returns the Intent the app started. */
    private static Intent tapFeedRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatusListFragment feed = (StatusListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == StatusListFragment.class).findFirst().get();
        Host.waitFor(() -> feed.recyclerView.getChildCount() > 0);
        // The tap happens only after rows exist. getNextStartedActivity gives null if the row
        // click started nothing.
        feed.recyclerView.getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Play_Status play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static Uri playing(Play_Status play) {
        // The URI of the item the player currently holds. The download test uses it to see the
        // switch from the stream to the saved file.
        return play.player.getCurrentMediaItem().playbackProperties.uri;
    }

    @Test
    public void tappedRowPlaysTheStreamAndListsMoreOfItsCategory() {
        Intent intent = tapFeedRow();
        assertEquals("Kadhal Mazhai", intent.getStringExtra("title"));
        assertEquals("காதல் மழை", intent.getStringExtra("title_tamil"));
        Play_Status play = Robolectric.buildActivity(Play_Status.class, intent).setup().get();
        assertEquals("Kadhal Mazhai", text(play, R.id.title_2));
        assertEquals("காதல் மழை", text(play, R.id.title_1));
        // No local file exists in this test, so the player gets the remote stream URL.
        assertEquals(Uri.parse("https://media-host.example/files/love1.mp4"), playing(play));

        RecyclerView more = play.findViewById(R.id.recycler_view);
        Host.waitFor(() -> more.getChildCount() > 0);
        // Exactly one related row is expected from the suggestion request for this title.
        assertEquals(1, more.getChildCount());
        assertEquals("என்றும் காதல்", ((TextView) more.getChildAt(0).findViewById(R.id.txt_1)).getText().toString());
        assertEquals("Love Forever", ((TextView) more.getChildAt(0).findViewById(R.id.txt_2)).getText().toString());
        // Log entries start with the method and the host and path, without the scheme. The prefix
        // stops at Kadhal, so the check holds however the rest of the title is encoded.
        assertTrue(ContentServer.requests().stream().anyMatch(r -> r.startsWith("POST media-host.example/Tamil_2/API_V1/Sugg.php?NAME=Kadhal")));

        more.getChildAt(0).performClick();
        assertEquals("Love Forever", shadowOf(play).getNextStartedActivity().getStringExtra("title"));
        // Opening a related status finishes this screen instead of stacking a second player on top
        // of it.
        assertTrue(play.isFinishing());
    }

    @Test
    public void downloadSavesTheVideoThenSharesIt() throws Exception {
        // Robolectric reports no external storage unless given some; Android has a media folder.
        ShadowEnvironment.addExternalDir("sdcard");
        ActivityController<Play_Status> controller = Robolectric.buildActivity(Play_Status.class, tapFeedRow()).setup();
        Play_Status play = controller.get();
        // The expected path is the first external media folder plus the title and .mp4.
        File file = new File(play.getExternalMediaDirs()[0], "Kadhal Mazhai.mp4");

        play.findViewById(R.id.download).performClick();
        // Cancelling from the progress dialog must leave no file and no toast behind.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // The cancelled download's thread may still be writing: wait until it has ended, then run what it posted.
        Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("download-")));
        // Runs anything the ended thread posted to the main looper, so any late progress or
        // completion callback would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertNull(ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog closes when the download finishes, so its disappearance marks
        // completion.
        Host.waitFor(() -> !progress.isShowing());
        // The label keeps its last value after the dialog closes. With a known size, the final
        // read gives done equal to total, so progress is done*100/total = 100.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.percentage)).getText().toString());
        assertEquals("Downloaded on SDcard", ShadowToast.getTextOfLatestToast());
        // The saved file must have the same length as the served blank.mp4.
        assertEquals(Files.size(Paths.get("stubs/contentserver/files/blank.mp4")), file.length());
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) play.findViewById(R.id.download)).getDrawable()).getCreatedFromResId());

        play.findViewById(R.id.share).performClick();
        Intent share = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The plain share names no package, so any app can receive it. The second share button
        // targets com.whatsapp only.
        assertNull(share.getPackage());
        play.findViewById(R.id.share_whatsstatus).performClick();
        assertEquals("com.whatsapp", shadowOf(play).getNextStartedActivity().getPackage());

        // Pausing and resuming makes the screen play the local file rather than the stream, now
        // that the file exists.
        controller.pause().resume();
        assertEquals(Uri.fromFile(file), playing(play));
    }

    @Test
    public void reportSendsTheTextToReportPhp() {
        Play_Status play = Robolectric.buildActivity(Play_Status.class, tapFeedRow()).setup().get();
        play.findViewById(R.id.flag_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.report_text)).setText("wrong song");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast appears only after the report request returns, so the test waits for its text
        // instead of asserting at once.
        Host.waitFor(() -> "Reported Successfully...".equals(ShadowToast.getTextOfLatestToast()));
        // The server records each report as its NAME and REP fields. One report holding the title
        // and the typed text is expected.
        assertEquals("[NAME=Kadhal Mazhai REP=wrong song]", ContentServer.reports().toString());
        // Only the presence of the ABS parameter is checked, not its value.
        assertTrue(ContentServer.requests().stream().anyMatch(r -> r.startsWith("POST media-host.example/Tamil_2/API_V1/report.php?") && r.contains(" ABS=")));
    }

    @Test
    public void adClicksAreCountedUntilTwoADay() {
        Intent intent = tapFeedRow();
        Play_Status play = Robolectric.buildActivity(Play_Status.class, intent).setup().get();
        // Both the preference file and the key are named after today's day of the month, so a
        // different day uses a different counter.
        String key = "TAMIL_AD_CLICK_COUNT_" + Calendar.getInstance().get(Calendar.DATE);
        SharedPreferences prefs = play.getSharedPreferences(key, Context.MODE_PRIVATE);
        play.findViewById(R.id.adView).performClick();
        assertEquals(1, prefs.getInt(key, -1));
        play.findViewById(R.id.adView).performClick();
        assertEquals(2, prefs.getInt(key, -1));

        // A fresh Play_Status on the same day does not raise the count past two, so the cap holds
        // across screens, not just within one activity.
        Robolectric.buildActivity(Play_Status.class, intent).setup().get().findViewById(R.id.adView).performClick();
        assertEquals(2, prefs.getInt(key, -1));
    }

    @Test
    public void titleLeavingTheMediaFolderClosesAndFullTitleFillsTheScreen() {
        Intent intent = tapFeedRow();
        // A title of ../x would put the file path outside the media folder, and the screen
        // finishes at once instead of playing.
        assertTrue(Robolectric.buildActivity(Play_Status.class, new Intent(intent).putExtra("title", "../x")).setup().get().isFinishing());
        // The title Song FuLL Screen gives the video view a layout weight of exactly 1, while the
        // feed's own title gives 0.
        assertEquals(1f, videoWeight(new Intent(intent).putExtra("title", "Song FuLL Screen")), 0);
        assertEquals(0f, videoWeight(intent), 0);
    }

    private static float videoWeight(Intent intent) {
        Play_Status play = Robolectric.buildActivity(Play_Status.class, intent).setup().get();
        // Makes sure the weight is read from a screen that stayed open, unlike the ../x case.
        assertFalse(play.isFinishing());
        return ((LinearLayout.LayoutParams) play.findViewById(R.id.video_view).getLayoutParams()).weight;
    }
}
