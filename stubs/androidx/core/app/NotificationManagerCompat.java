// Stand-in for androidx.core's NotificationManagerCompat: from() and areNotificationsEnabled(),
// answered by the platform's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // Unlike androidx.core, this skips its app-ops fallback below API 24.
        return notificationManager.areNotificationsEnabled();
    }
}
