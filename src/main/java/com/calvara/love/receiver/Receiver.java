/*
 * Posts a notification with one quote when a broadcast arrives. It reads the language code stored
 * under "bd" in the "estados" preferences (default "es"), turns it into a database name with
 * Utils, and loads every row through FrasesDatabaseHelper. It then picks one row at random, saves
 * its id under "daily" in the same preferences, and shows its text in a notification that opens
 * MainActivity when tapped.
 */
package com.calvara.love.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calvara.love.MainActivity;
import com.calvara.love.R;
import com.calvara.love.helper.FrasesDatabaseHelper;
import com.calvara.love.model.Estado;
import com.calvara.love.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class Receiver extends BroadcastReceiver {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	String bd;
	FrasesDatabaseHelper dbh;
	Utils utils;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DailyNotifier", "onReceiver, show notification");
		showNotification(context);
	}

	public void showNotification(Context context) {
		prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
		bd = prefs.getString("bd", "es");
		utils = new Utils(context);
		// Unknown language codes map to the English database, so any stored "bd" value yields a
		// name the helper can open.
		dbh = new FrasesDatabaseHelper(context, utils.getDatabaseName(bd));
		// The helper returns the whole table in a shuffled order that changes once per day, and is
		// closed before the notification is built.
		ArrayList<Estado> lista_estados = dbh.getAllEstados();
		dbh.close();
		// With no rows left there is no quote to show.
		if (lista_estados.isEmpty()) {
			return;
		}
		Random random = new Random();
		// The index is picked from 0 to size - 1; for example, 5 rows give 0 to 4. The empty check
		// above avoids nextInt(0), which throws.
		int pos = random.nextInt(lista_estados.size());

		Estado status = lista_estados.get(pos);

		editor = prefs.edit();
		// Stores the chosen row's id under "daily", so other code can tell which quote the
		// notification showed.
		editor.putInt("daily", status.getId());
		editor.commit();

		Intent intent = new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.mipmap.icon_notif)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.mipmap.ic_launcher))
				.setContentTitle(context.getString(R.string.daily_status))
				.setContentText(status.getEstado());
		mBuilder.setContentIntent(pi);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each post uses the fixed id 1, so a new daily notification replaces the earlier one
		// instead of adding another.
		mNotificationManager.notify(1, mBuilder.build());
	}
}
