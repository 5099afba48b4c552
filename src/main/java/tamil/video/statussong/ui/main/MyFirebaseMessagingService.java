/*
 * Firebase messaging service: onMessageReceived reads the data map's size and the notification
 * without using either, and onNewToken calls handleNewToken, whose body is empty.
 */
package tamil.video.statussong.ui.main;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public final void handleNewToken() {
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        remoteMessage.getNotification();
    }

    @Override public void onNewToken(String token) {
        handleNewToken();
    }

}
