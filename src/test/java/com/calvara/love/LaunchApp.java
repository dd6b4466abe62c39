package com.calvara.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The start command (see README): launches MainActivity in Robolectric as Android's launcher
 * would, prints the quote on the screen, lets a day pass so that the alarm falls due, and prints
 * the notification it brought.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        ShadowAlarmManager.setAutoSchedule(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.quote)).getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
