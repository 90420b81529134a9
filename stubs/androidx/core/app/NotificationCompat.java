// Stand-in for androidx.core's NotificationCompat (Builder and the big text style): the members
// GCMIntentService calls, under their short names, each passed on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        // content intent
        public Builder h(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // content title
        public Builder j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // content text
        public Builder i(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style.platformStyle);
            return this;
        }

        // group key
        public Builder n(String groupKey) {
            builder.setGroup(groupKey);
            return this;
        }

        // group alert behavior (0 all, 1 summary, 2 children)
        public Builder o(int groupAlertBehavior) {
            builder.setGroupAlertBehavior(groupAlertBehavior);
            return this;
        }

        // auto cancel
        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        // small icon
        public Builder w(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // defaults: 5 = DEFAULT_SOUND | DEFAULT_LIGHTS
        public Builder k(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        // ticker
        public Builder z(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        // group summary
        public Builder p(boolean isGroupSummary) {
            builder.setGroupSummary(isGroupSummary);
            return this;
        }

        // build
        public Notification b() {
            return builder.build();
        }
    }

    public abstract static class Style {

        final Notification.Style platformStyle;

        Style(Notification.Style platformStyle) {
            this.platformStyle = platformStyle;
        }
    }

    // big text style
    public static class c_2 extends Style {

        public c_2() {
            super(new Notification.BigTextStyle());
        }

        // big text
        public c_2 h(CharSequence text) {
            ((Notification.BigTextStyle) platformStyle).bigText(text);
            return this;
        }
    }
}
