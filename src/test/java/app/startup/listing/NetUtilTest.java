/*
 * Checks NetUtil.parseItems and NetUtil.toUri against hand-built input. entry makes an item
 * holding all five required fields, and parse wraps entries in an array under result before
 * passing the JSON text to parseItems.
 */
package app.startup.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tamil.video.statussong.Host;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Before
    public void host() {
        Host.start();
    }

    static JSONObject entry(String title) throws Exception {
        return new JSONObject().put("title", title).put("image", "https://h.example/i.png")
                .put("video", "https://h.example/v.mp4").put("date", "2024-01-01").put("publisher", "P");
    }

    static ArrayList<VideoItem> parse(JSONObject... entries) throws Exception {
        return NetUtil.parseItems(new JSONObject().put("result", new JSONArray(entries)).toString());
    }

    @Test
    public void parseItemsStopsAtAMissingRequiredFieldAndFallsBackToTheTitle() throws Exception {
        // Removing any one required field from the middle entry ends parsing there, so only A is
        // returned and B, after the broken entry, is dropped.
        for (String field : new String[] {"title", "image", "video", "date", "publisher"}) {
            JSONObject broken = entry("X");
            broken.remove(field);
            ArrayList<VideoItem> items = parse(entry("A"), broken, entry("B"));
            assertEquals(field, 1, items.size());
            assertEquals("A", items.get(0).title);
        }
        // REFD is kept when present and is null when missing or JSON null, while an empty or null
        // title_tamil falls back to the English title.
        ArrayList<VideoItem> items = parse(entry("A").put("REFD", "7").put("title_tamil", "அ"),
                entry("B").put("title_tamil", ""), entry("C").put("title_tamil", JSONObject.NULL).put("REFD", JSONObject.NULL));
        assertEquals(3, items.size());
        assertEquals("7", items.get(0).refd);
        assertEquals("அ", items.get(0).titleTamil);
        assertNull(items.get(1).refd);
        assertEquals("B", items.get(1).titleTamil);
        assertNull(items.get(2).refd);
        assertEquals("C", items.get(2).titleTamil);
        // Null input gives an empty list rather than an exception.
        assertTrue(NetUtil.parseItems(null).isEmpty());
    }

    @Test
    public void toUriEncodesWebLinksOnly() {
        // Spaces in the path and the query are percent-encoded, while schemes other than http and
        // https, and null input, give null.
        assertEquals("https://h.example/a%20b.png?q=x%20y", NetUtil.toUri("https://h.example/a b.png?q=x y").toString());
        assertEquals("http://h.example/p", NetUtil.toUri("http://h.example/p").toString());
        assertNull(NetUtil.toUri("ftp://h.example/p"));
        assertNull(NetUtil.toUri(null));
    }
}
