// Stand-in for androidx.core.app.NotificationCompat: its Builder wraps the framework Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int FLAG_ONGOING_EVENT = Notification.FLAG_ONGOING_EVENT;

    /**
     * Only these setters, each passed straight to a framework Notification.Builder; the androidx
     * Builder has many more.
     */
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context, String channelId) { b = new Notification.Builder(context, channelId); }

        public Builder setCategory(String category) { b.setCategory(category); return this; }
        public Builder setCustomContentView(RemoteViews v) { b.setCustomContentView(v); return this; }
        public Builder setCustomBigContentView(RemoteViews v) { b.setCustomBigContentView(v); return this; }
        public Builder setOngoing(boolean ongoing) { b.setOngoing(ongoing); return this; }
        public Builder setPriority(int priority) { b.setPriority(priority); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Notification build() { return b.build(); }
    }
}
