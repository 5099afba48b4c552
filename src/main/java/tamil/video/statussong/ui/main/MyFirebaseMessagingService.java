package tamil.video.statussong.ui.main;

import android.os.Bundle;

import b.f.a_2;

import c.c.d.u.t;
import c.c.d.u.u;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Handles incoming messages and token updates. The token handler has an empty body.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public final void handleNewToken() {
    }
    @Override
    public void e(u remoteMessage) {
        // Build the message data map from the bundle on first access
        if (remoteMessage.e == null) {
            Bundle extras = remoteMessage.d;
            a_2<String, String> data = new a_2<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    // Only String values are kept. Keys starting with "google." or "gcm.", and
                    // from, message_type and collapse_key, are left out.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, text);
                    }
                }
            }
            // Stored on the message, so the map is built only once per message.
            remoteMessage.e = data;
        }
        remoteMessage.e.size();
        // f is filled at most once, and only when t.l accepts the bundle.
        if (remoteMessage.f == null && t.l(remoteMessage.d)) {
            remoteMessage.f = new u.b_2(new t(remoteMessage.d), null);
        }
    }

    @Override public void g(String token) {
        handleNewToken();
    }

}
