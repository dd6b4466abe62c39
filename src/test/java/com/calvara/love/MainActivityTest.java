/*
 * Robolectric tests that start MainActivity and check the quote on screen, the notification
 * brought by the daily alarm, and both paths of the share button. Each test writes the
 * application's "estados" preferences, where a stored "daily" id decides which quote a start
 * shows. Expected texts are read back from the bundled "love_db_en" and "love_db_es" databases
 * rather than hard-coded, except for known ids.
 */
package com.calvara.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.calvara.love.helper.FrasesDatabaseHelper;
import com.calvara.love.model.Estado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file MainActivity reads "daily" from.
     */
    private final SharedPreferences estados = context.getSharedPreferences("estados", Context.MODE_PRIVATE);

    private String quoteShown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.quote)).getText().toString();
    }

    @Test
    public void showsTheDailyQuoteOrARandomOneForAnUnknownId() {
        // commit() writes synchronously, so the activity created next already sees id 3.
        estados.edit().putInt("daily", 3).commit();
        // setupActivity runs onCreate, and under Robolectric's default English locale the quote
        // comes from the English database.
        assertEquals("You are my today and all of my tomorrows.", quoteShown(Robolectric.setupActivity(MainActivity.class)));

        estados.edit().putInt("daily", 999).commit();
        // 999 is not a quote id, so any quote of the database may appear.
        String shown = quoteShown(Robolectric.setupActivity(MainActivity.class));
        boolean known = false;
        for (Estado estado : new FrasesDatabaseHelper(context, "love_db_en").getAllEstados()) {
            // Accumulates with |=, so one match anywhere in the list is enough.
            known |= estado.getEstado().equals(shown);
        }
        assertTrue(shown, known);
    }

    @Test
    public void alarmPostsTheDailyQuoteThatTheNextStartShows() {
        // Makes the shadow AlarmManager fire alarms once the looper clock passes their trigger
        // time.
        ShadowAlarmManager.setAutoSchedule(true);
        Robolectric.setupActivity(MainActivity.class);
        // One day reaches the first trigger set in onCreate, so Receiver runs and posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Read after the alarm because the test expects the receiver to have stored the id it
        // notified.
        int daily = estados.getInt("daily", 0);
        assertEquals("Quote of the day", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification text is expected from the Spanish database for that id, while the
        // screen check below uses the English one.
        assertEquals(new FrasesDatabaseHelper(context, "love_db_es").getEstado(daily).getEstado(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(new FrasesDatabaseHelper(context, "love_db_en").getEstado(daily).getEstado(),
                quoteShown(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void sharesWithWhatsAppWhenInstalled() {
        // Registering the package makes WhatsApp appear installed, which selects the direct share
        // path.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.share).performClick();

        // The share leaves as ACTION_SEND aimed at the WhatsApp package and carrying the visible
        // quote.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(quoteShown(activity), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offersTheStoreWithoutWhatsApp() {
        // No WhatsApp package is installed here, so the click shows a dialog instead of sharing.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the button click posted, so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a VIEW intent for the WhatsApp page of the Play Store.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", view.getDataString());
    }
}
