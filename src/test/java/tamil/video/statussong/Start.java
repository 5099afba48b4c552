/*
 * Runs the app as a JUnit test on a fixed 360x640 dp xxhdpi screen with native graphics. It finds
 * the status feed fragment and waits until its first row has an image. It then draws the whole
 * window into target/screen.png and prints every item of the feed's adapter.
 */
package tamil.video.statussong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.listing.StatusListFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start (README: `bash run`): opens MainActivity, prints the feed's rows, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatusListFragment feed = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match, not instanceof, so subclasses are skipped. If several
            // fragments match, the loop keeps the last one.
            if (f.getClass() == StatusListFragment.class) {
                feed = (StatusListFragment) f;
            }
        }
        if (feed == null) {
            throw new AssertionError("no status feed on the screen");
        }
        // An effectively final copy so the lambdas below can capture it, since feed itself is
        // reassigned in the loop.
        StatusListFragment shown = feed;
        Host.waitFor(() -> shown.recyclerView.getChildCount() > 0);
        // Rows can appear before their images are set, so the screenshot waits for the first row's
        // drawable as well.
        Host.waitFor(() -> ((ImageView) shown.recyclerView.getChildAt(0).findViewById(R.id.img)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. At 3x density the 360x640 dp qualifier
        // works out to about 1080x1920 pixels for a window that fills the screen.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the file lands under target in the working directory.
        // FileOutputStream throws if that folder does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = shown.recyclerView;
        System.out.println("Status feed, first page: " + list.getAdapter().getItemCount() + " rows ("
                + list.getChildCount() + " on screen)");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row as the screen's adapter binds it.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            System.out.println((i + 1) + ". " + ((TextView) row.itemView.findViewById(R.id.txt_1)).getText() + " | "
                    + ((TextView) row.itemView.findViewById(R.id.txt_2)).getText());
        }
        System.out.println("Saved target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
