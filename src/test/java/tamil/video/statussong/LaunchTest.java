/*
 * Robolectric tests of the app's outside entry points: MainActivity launched with notification
 * extras, and the messaging service taking a message and a token. launch builds an intent holding
 * a video URL, a caller-chosen image and the English and Tamil titles, then runs the activity
 * through setup to the resumed state.
 */
package tamil.video.statussong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tamil.video.statussong.ui.main.MyFirebaseMessagingService;
import tamil.video.statussong.ui.main.Play_Status;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void host() {
        Host.start();
    }

    private static ActivityController<MainActivity> launch(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("video", "https://media-host.example/files/love1.mp4").putExtra("image", image)
                .putExtra("title_eng", "Kadhal Mazhai").putExtra("title_tamil", "காதல் மழை");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void notificationExtrasOpenThePlayerOncePerTitle() {
        // With a non-empty image, MainActivity starts Play_Status and passes on all four values,
        // with the player's title extra taken from title_eng.
        ActivityController<MainActivity> c = launch("https://media-host.example/files/love1.png");
        Intent play = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Play_Status.class.getName(), play.getComponent().getClassName());
        assertEquals("Kadhal Mazhai", play.getStringExtra("title"));
        assertEquals("காதல் மழை", play.getStringExtra("title_tamil"));
        assertEquals("https://media-host.example/files/love1.png", play.getStringExtra("image"));
        assertEquals("https://media-host.example/files/love1.mp4", play.getStringExtra("video"));
        // Pausing and resuming the same activity must not start the player a second time.
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // A second launch with the same titles but an empty image starts nothing.
        assertNull(shadowOf(launch("").get()).getNextStartedActivity());
    }

    @Test
    public void messagingServiceTakesMessagesAndTokens() {
        // The manifest must register exactly one service in this package for the messaging event
        // action, and it must be MyFirebaseMessagingService.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, found.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);
        // The service is created directly and given a message built from a Bundle and then a new
        // token; the test passes as long as neither call throws.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle b = new Bundle();
        b.putString("title", "Kadhal Mazhai");
        b.putString("gcm.n.title", "New status");
        service.onMessageReceived(new RemoteMessage(b));
        service.onNewToken("token");
    }
}
