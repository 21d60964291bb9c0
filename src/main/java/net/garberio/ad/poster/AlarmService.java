package net.garberio.ad.poster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// PLACEHOLDER
public class AlarmService extends Service {
    public static NotificationManager nm;
    public static Notification n;
    public IBinder onBind(Intent i) { return null; }
}
