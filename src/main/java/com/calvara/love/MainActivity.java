/*
 * Shows the quote whose id is stored under "daily" in the "estados" preferences, read from the
 * database that Utils names for the current language. It then wires the share button to send that
 * text. Last, it schedules a repeating broadcast to Receiver, first due one day after launch. The
 * alarm is registered again on every creation; an equal PendingIntent replaces the earlier alarm
 * rather than adding one.
 */
package com.calvara.love;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.calvara.love.helper.FrasesDatabaseHelper;
import com.calvara.love.receiver.Receiver;
import com.calvara.love.utils.Utils;

/**
 * Shows the day's quote, shares it, and sets the daily alarm that brings the notification.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Utils utils = new Utils(this);
        FrasesDatabaseHelper dbh = new FrasesDatabaseHelper(this, utils.getDatabaseName());
        // Falls back to id 0 when nothing is stored yet; the tests expect an id absent from the
        // database, such as 999, to yield a random quote instead.
        int daily = getSharedPreferences("estados", Context.MODE_PRIVATE).getInt("daily", 0);
        final TextView quote = findViewById(R.id.quote);
        quote.setText(dbh.getEstado(daily).getEstado());
        // The helper serves only this single read, so it is closed before the listener exists;
        // sharing later uses the view's text, not the database.
        dbh.close();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the view at click time, so it shares exactly what is on screen.
                utils.shareWithWhatsApp(quote.getText().toString());
            }
        });

        // Request code 0 and the same explicit intent make this PendingIntent equal across
        // launches, which lets the alarm below replace rather than duplicate its predecessor.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, Receiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Elapsed time since boot ignores clock and zone changes, and WAKEUP fires even while the
        // device sleeps; inexact repeating lets the system shift each firing to batch it.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pi);
    }
}
