/*
 * Robolectric tests of FrasesDatabaseHelper on "love_db_en", checked both through its results and
 * through the "prefs" preferences it keeps. In those preferences, "checked" holds the local
 * midnight of the last day an order was chosen and "rand" holds a seed. The tests expect one order
 * per day and a seed raised by one on a new day. They also cover favourite marking, saving and
 * deleting down to an empty table, and lookup by id with a random fallback.
 */
package com.calvara.love.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvara.love.model.Estado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FrasesDatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so rows changed in one test do not leak
     * into another.
     */
    private final FrasesDatabaseHelper dbh = new FrasesDatabaseHelper(context, "love_db_en");

    private static List<String> texts(List<Estado> estados) {
        List<String> texts = new ArrayList<>();
        for (Estado estado : estados) {
            texts.add(estado.getEstado());
        }
        return texts;
    }

    @Test
    public void keepsOneOrderADayAndTakesTheNextSeedAfterMidnight() {
        // Restored in finally so later tests keep the real zone; the offset of 14 minus the UTC
        // hour, e.g. UTC 03:00 gives +11, sets local time to 14:00 and stays within ZoneOffset's
        // ±18 h.
        TimeZone saved = TimeZone.getDefault();
        // A zone where it is now afternoon, so that a noon taken for midnight shows.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // Start of today in the zone just set, as epoch millis; this is the value expected in
            // "checked".
            long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<String> first = texts(dbh.getAllEstados());
            assertEquals(5, first.size());
            assertEquals(midnight, prefs.getLong("checked", 0));
            // A second call on the same day must return the same order.
            assertEquals(first, texts(dbh.getAllEstados()));

            // Backdates the check by one day and plants seed 5 to simulate the first call after
            // midnight.
            prefs.edit().putLong("checked", midnight - 24 * 60 * 60 * 1000).putInt("rand", 5).commit();
            dbh.getAllEstados();
            // A stale day raises the seed from 5 to 6 and moves "checked" back to today's
            // midnight.
            assertEquals(6, prefs.getInt("rand", 0));
            assertEquals(midnight, prefs.getLong("checked", 0));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void listsOnlyTheMarkedFavourites() {
        dbh.updateFavorito(2, true);
        List<Estado> favoritos = dbh.getAllEstadosFavoritos();
        assertEquals(1, favoritos.size());
        assertEquals(2, favoritos.get(0).getId());
        assertTrue(favoritos.get(0).isFavorito());

        // No other row is a favourite in the fresh database, so clearing id 2 empties the list.
        dbh.updateFavorito(2, false);
        assertTrue(dbh.getAllEstadosFavoritos().isEmpty());
    }

    @Test
    public void savesAndDeletesQuotesUntilEmpty() {
        assertFalse(dbh.estaVacia());
        Estado nuevo = new Estado();
        nuevo.setEstado("A new quote");
        // No id is set before saving; the database assigns one, found below by the text.
        assertTrue(dbh.saveEstado(nuevo));
        // Stays -1 if the saved text is not found, which would make the delete below fail.
        int id = -1;
        for (Estado estado : dbh.getAllEstados()) {
            if (estado.getEstado().equals("A new quote")) {
                id = estado.getId();
            }
        }
        assertTrue(dbh.deleteEstado(id));
        assertFalse(texts(dbh.getAllEstados()).contains("A new quote"));
        // Deleting an id with no row reports false.
        assertFalse(dbh.deleteEstado(999));

        // Iterates the list returned before any delete, so removing rows does not disturb the
        // loop.
        for (Estado estado : dbh.getAllEstados()) {
            dbh.deleteEstado(estado.getId());
        }
        assertTrue(dbh.estaVacia());
    }

    @Test
    public void getsAQuoteByIdOrARandomOne() {
        assertEquals("Love grows when it is shared.", dbh.getEstado(4).getEstado());
        // Since id 999 yields a random quote, only membership in the full list can be asserted.
        assertTrue(texts(dbh.getAllEstados()).contains(dbh.getEstado(999).getEstado()));
    }
}
