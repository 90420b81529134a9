// Stand-in for androidx.core's NotificationCompat (Builder and BigTextStyle): the members
// GCMIntentService calls, each passed on to android.app.Notification.Builder.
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

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style throws here, where the real builder accepts null to clear the style.
            builder.setStyle(style.platformStyle);
            return this;
        }

        public Builder setGroup(String groupKey) {
            builder.setGroup(groupKey);
            return this;
        }

        public Builder setGroupAlertBehavior(int groupAlertBehavior) {
            builder.setGroupAlertBehavior(groupAlertBehavior);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            builder.setGroupSummary(isGroupSummary);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public abstract static class Style {

        final Notification.Style platformStyle;

        Style(Notification.Style platformStyle) {
            this.platformStyle = platformStyle;
        }
    }

    public static class BigTextStyle extends Style {

        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) platformStyle).bigText(text);
            return this;
        }
    }
}
