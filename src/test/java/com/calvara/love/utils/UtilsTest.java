/*
 * Checks that Utils names the quote database "love_db_" plus a language code. The code comes from
 * a "language" value saved in "estados", or else from the device locale. A language with no
 * database, such as "ja", falls back to "en".
 */
package com.calvara.love.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Utils utils = new Utils(context);

    @Test
    @Config(qualifiers = "de")
    public void namesTheDatabaseOfTheSavedOrDeviceLanguage() {
        // The "de" qualifier sets the device locale to German while no language is saved.
        assertEquals("love_db_de", utils.getDatabaseName());
        context.getSharedPreferences("estados", Context.MODE_PRIVATE).edit().putString("language", "fr").commit();
        // A saved language overrides the device locale.
        assertEquals("love_db_fr", utils.getDatabaseName());
        context.getSharedPreferences("estados", Context.MODE_PRIVATE).edit().putString("language", "ja").commit();
        assertEquals("love_db_en", utils.getDatabaseName());
    }

    @Test
    public void namesTheDatabaseOfACode() {
        assertEquals("love_db_pt", utils.getDatabaseName("pt"));
        // Unsupported codes map to the English database.
        assertEquals("love_db_en", utils.getDatabaseName("ja"));
    }
}
