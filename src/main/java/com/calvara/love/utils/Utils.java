/*
 * Helpers tied to one Context. One part shares text directly to WhatsApp, or, if WhatsApp is
 * missing, shows a dialog whose Download button opens its store page. The other part turns a
 * language code into the name of the bundled quote database, and unknown codes fall back to the
 * English one.
 */
package com.calvara.love.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calvara.love.R;

import java.util.Locale;

public class Utils {
    /**
     * Assigned only by getDatabaseName(), so it stays null until that method runs.
     */
    SharedPreferences prefs;
    Context context;

    public Utils(Context ctx) {
        this.context = ctx;
    }

    /**
     * Looks up the package's info; a NameNotFoundException means WhatsApp is not installed, and
     * the result stays false.
     */
    private boolean isWhatsAppInstalled() {
        boolean returnVal = false;
        try {
            context.getPackageManager()
                    .getPackageInfo("com.whatsapp",
                            PackageManager.GET_META_DATA);
            returnVal = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return returnVal;
    }

    /**
     * setPackage sends the ACTION_SEND intent only to WhatsApp. The dialog branch needs a Context
     * that can show a dialog, such as an Activity.
     */
    public void shareWithWhatsApp(String texto) {
        if (isWhatsAppInstalled()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
            shareIntent.setType("text/plain");
            context.startActivity(shareIntent);
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle(context.getString(R.string.download_whatsapp_title));
            adb.setMessage(context.getString(R.string.download_whatsapp_message));
            adb.setCancelable(true);
            adb.setPositiveButton(context.getString(R.string.download),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Download opens the WhatsApp store page through downloadWhatsApp().
                            downloadWhatsApp();
                        }
                    });
            adb.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog downWhatsAppDialog = adb.create();
            downWhatsAppDialog.show();
        }
    }

    private void downloadWhatsApp() {
        String url = getWhatsAppMarketLink();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The chooser lets the user pick which app opens the store link.
        context.startActivity(Intent.createChooser(i, context.getString(R.string.download_whatsapp)));
    }

    private String getWhatsAppMarketLink() {
        final String whatsApp = "com.whatsapp";
        return "https://play.google.com/store/apps/details?id="
                + whatsApp;
    }

    /**
     * Uses the saved "language" preference, or the device language if none is saved. For example,
     * "fr" gives "love_db_fr" and "ja" gives "love_db_en". FrasesDatabaseHelper uses the returned
     * name both as the asset to copy and as the local database file name.
     */
    public String getDatabaseName() {
        String bd;
        prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        final String locale = prefs.getString("language", Locale.getDefault().getLanguage());

        if (locale.equals("en")) {
            bd = "love_db_en";
        } else if (locale.equals("es")) {
            bd = "love_db_es";
        } else if (locale.equals("fr")) {
            bd = "love_db_fr";
        } else if (locale.equals("de")) {
            bd = "love_db_de";
        } else if (locale.equals("it")) {
            bd = "love_db_it";
        } else if (locale.equals("pt")) {
            bd = "love_db_pt";
        } else if (locale.equals("ru")) {
            bd = "love_db_ru";
        } else {
            bd = "love_db_en";
        }
        return bd;
    }
    /**
     * Same mapping as above, but for a code passed in by the caller. Switching on a null String
     * throws NullPointerException, so language must not be null.
     */
    public String getDatabaseName(String language) {
        String bd;
        switch (language) {
            case "es":
                bd = "love_db_es";
                break;
            case "en":
                bd = "love_db_en";
                break;
            case "fr":
                bd = "love_db_fr";
                break;
            case "de":
                bd = "love_db_de";
                break;
            case "pt":
                bd = "love_db_pt";
                break;
            case "it":
                bd = "love_db_it";
                break;
            case "ru":
                bd = "love_db_ru";
                break;
            // Any code not listed falls back to the English database.
            default:
                bd = "love_db_en";
                break;
        }
        return bd;
    }
}
