package com.calvara.love.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.calvara.love.model.Estado;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

/**
 * Serves quotes from a database that ships prebuilt in the assets and is copied to the app's
 * databases folder on first use. Each language has its own asset file.
 */
public class FrasesDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "estadosDB";

    // Table Names
    private static final String TABLE_ESTADO = "quotes";

    // estados Table - column names
    private static final String KEY_TEXTO = "body";
    private static final String KEY_FAVORITO = "is_favourist";

    private static final String LOG = "BaseDatos";

    /**
     * DB_PATH and DB_NAME are static, so every construction overwrites them for all instances, and
     * the last language passed wins.
     */
    private static String DB_PATH = "";

    private static String DB_NAME = "";

    private SQLiteDatabase mDataBase;
    private final Context mContext;

    private static final String KEY_ID = "_id";

    /***
     * El constructor debe recibir el nombre correspondiente al idioma en el que
     * esta la bbdd generada
     * @param context
     * @param idiomaBBDD
     */
    public FrasesDatabaseHelper(Context context, String idiomaBBDD) {
        // The name passed here must match both the asset file and the copied file, because
        // createDataBase opens the same name through getReadableDatabase.
        super(context, idiomaBBDD, null, 10);
        DB_NAME = idiomaBBDD;
        // From API 17 the data directory comes from ApplicationInfo. Older releases use the fixed
        // /data/data path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;

        // The copy must finish before opening, or CREATE_IF_NECESSARY would create an empty
        // database with no quotes table. Copy failures end in an Error, which catching Exception
        // does not stop.
        try {
            createDataBase();
            openDataBase();
        } catch (IOException ioex) {
            Log.e("Frases", ioex.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        } catch (SQLException e) {

        }

    }

    /**
     * Crea una base de datos vacia en el path por defecto del sistema
     * */
    public void createDataBase() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        if (!mDataBaseExist) {
            // Opening and closing through the helper first creates the databases directory, which
            // FileOutputStream needs. Closing releases the file before it is overwritten.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
                Log.e("Frases", "createDatabase database created");
            } catch (IOException mIOException) {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Comprueba si la bbdd ya está creada y existe en el path por defecto del
     * sistema.
     * @return true is existe, false other wise
     */
    private boolean checkDataBase() {
        // Only presence is checked, not size or contents.
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copia la base de datos desde el directorio local a la carpeta /data/ del
     * sistema para que se pueda editar mediante la bbdd que se crea en el path
     * por defecto.
     *
     * @throws IOException, if there is any problem
     */
    private void copyDataBase() throws IOException {
        // The asset must be named exactly like DB_NAME. The copy overwrites any file already at
        // the target path.
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        // Buffer para que copiar la base de datos mas eficazmente
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Open the pre-created database
     *
     * @throws SQLException
     */
    public boolean openDataBase() throws SQLException {
        // This handle is separate from the one returned by getReadableDatabase and
        // getWritableDatabase, which the query methods use.
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    /**
     * Cierra la base de datos si se tiene abierta
     */
    @Override
    public synchronized void close() {
        // Both handles are closed: the one from openDataBase and the helper's own.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    /**
     * Vacío: la bbdd se copia ya construida desde los assets.
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Nothing is migrated, so a copied database is kept as is when the version number changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Guardar un estado en la bbdd
     * Devuelve true si todo fue bien
     * Devuelve false si hubo un error
     *
     * @param frase
     */
    public boolean saveEstado(Estado frase) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TEXTO, frase.getEstado());
        // The boolean is stored as 1 or 0.
        values.put(KEY_FAVORITO, frase.isFavorito());
        boolean flag = true;
        // insertando fila
        long id = db.insert(TABLE_ESTADO, null, values);
        // insert reports failure as -1 rather than throwing.
        if (id == -1) {
            flag = false;
        }
        return flag;
    }

    /**
     * Saber si hay estados en la bbdd
     * El metodo devuelve true si es que faltan datos en el arraylist
     *
     * @return boolean
     */
    public boolean estaVacia () {
        ArrayList<Estado> listaEstados = new ArrayList<>();
        boolean flag = true;
        // Any exception while reading counts as empty. This also runs getAllEstados, which may
        // advance the daily shuffle seed.
        try {
            listaEstados = getAllEstados();
            if (listaEstados.size() != 0)
                flag = false;
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Devuelve un estado con el id indicado
     *
     * @param estado_id is issued in the Cursor 'c' query
     * @return Estado object
     */
    public Estado getEstado(long estado_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_ESTADO + " WHERE "
                + KEY_ID + " = " + estado_id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        Estado estado = new Estado();
        if (c != null) {
            // An unknown id falls back to a random row of the whole table.
            if (c.moveToFirst()) {
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
            } else {
                String selectQuery2 = "SELECT  * FROM " + TABLE_ESTADO;

                c.close();
                c = db.rawQuery(selectQuery2, null);
                Random rnd = new Random();
                // On an empty table no row is picked and the Estado stays empty.
                if (c != null && c.getCount() > 0 && c.moveToPosition(rnd.nextInt(c.getCount()))) {
                    estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                    estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
                }
            }
        }
        if (c != null) {
            c.close();
        }
        return estado;
    }

    public void updateFavorito(long id, boolean flag) {
        ContentValues data = new ContentValues();
        data.put(KEY_FAVORITO, flag);
        SQLiteDatabase db = this.getReadableDatabase();
        // A missing id changes no row and reports nothing.
        db.update(TABLE_ESTADO, data, KEY_ID + "=" + id, null);
    }

    /**
     * Devuelve un Arraylist con todos los datos de la tabla que tratemos
     *
     * @return Arraylist
     */
    public ArrayList<Estado> getAllEstados() {
        ArrayList<Estado> estados = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_ESTADO;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // Recorrer todas las lineas de la tabla y añadirlas al array
        if (c.moveToFirst()) {
            do {
                Estado estado = new Estado();
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
                estados.add(estado);
            } while (c.moveToNext());
        }
        c.close();
        // The order is a shuffle seeded by "rand" from the "prefs" file, so it stays the same
        // through one day and changes on the next. The same seed gives the same order only while
        // the rows read stay the same.
        SharedPreferences prefs = mContext.getSharedPreferences("prefs",
                Context.MODE_PRIVATE);
        long timeSaved = prefs.getLong("checked", 0);
        int rand = prefs.getInt("rand", 1);
        // Tomamos las 00:00:00 de hoy
        Calendar cal = Calendar.getInstance();
        cal.clear(Calendar.AM_PM);
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        long today = cal.getTimeInMillis();
        // The first call records today but keeps seed 1 without storing it.
        if (timeSaved == 0) {
            prefs.edit().putLong("checked", today).commit();
            Collections.shuffle(estados, new Random(rand));
        } else {
            // The seed advances one step per call, however many days have passed. For example,
            // midnight of day 1 saved and a read on day 4 gives a gap of 3 × 86,400,000 ms, yet
            // rand only goes from, say, 5 to 6.
            if ((today - timeSaved) >= 24*60*60*1000) {
                prefs.edit().putLong("checked", today).commit();
                rand++;
                Collections.shuffle(estados, new Random(rand));
                prefs.edit().putInt("rand", rand).commit();
            } else {
                Collections.shuffle(estados, new Random(rand));
            }
        }
        return estados;
    }

    public ArrayList<Estado> getAllEstadosFavoritos() {
        ArrayList<Estado> estados = new ArrayList<>();
        // The bare column works as a condition: SQLite keeps rows whose value is nonzero and drops
        // 0 and NULL. This list is not shuffled.
        String selectQuery = "SELECT  * FROM " + TABLE_ESTADO + " WHERE " + KEY_FAVORITO;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // Recorrer todas las lineas de la tabla y añadirlas al array
        if (c.moveToFirst()) {
            do {
                Estado estado = new Estado();
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
                estados.add(estado);
            } while (c.moveToNext());
        }
        c.close();
        return estados;
    }

    public void closeDB() {
        // If no database is open yet, this opens one only to close it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Borra la fila indicada del ID de la tabla que se esté usando
     *
     * @param id
     * @return boolean si el elemento es borrado o no
     */
    public boolean deleteEstado(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = db.delete(TABLE_ESTADO, KEY_ID + "=" + id, null);
        // True when at least one row with that id was removed.
        return (deletedRows > 0);
    }
}
