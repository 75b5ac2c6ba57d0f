/*
 * Keeps favorite stations in a SQLite table in favorites.db. onCreate makes the table on first
 * open, addFavorite inserts a row, removeFavorite deletes by station id, and both lookups go
 * through query. query rebuilds Radio objects in the order of the autoincrement id.
 */
package world.radio.wireless.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import world.radio.wireless.Model.Radio;

/**
 * The favorite stations, kept in SQLite in the order they were added.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";
    /**
     * The order matters: query reads the columns by index, and this order matches the Radio
     * constructor's arguments.
     */
    private static final String[] COLUMNS = {"radio_id", "radio_name", "category_name", "radio_image", "radio_url"};

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, radio_id TEXT,"
                + " radio_name TEXT, category_name TEXT, radio_image TEXT, radio_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so raising the version passed to the constructor discards
        // every stored favorite.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * There is no duplicate check: adding the same station twice stores two rows, and
     * findFavorites then returns both.
     */
    public void addFavorite(Radio radio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", radio.radio_id);
        values.put("radio_name", radio.radio_name);
        values.put("category_name", radio.category_name);
        values.put("radio_image", radio.radio_image);
        values.put("radio_url", radio.radio_url);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeFavorite(Radio radio) {
        // Deletes every row with that radio_id, so duplicates are removed in one call.
        getWritableDatabase().delete(TABLE, "radio_id = ?", new String[]{radio.radio_id});
    }

    /** The stored stations with this id; empty when there are none. */
    public List<Radio> findFavorites(String radioId) {
        return query("radio_id = ?", new String[]{radioId});
    }

    public List<Radio> getFavorites() {
        return query(null, null);
    }

    private List<Radio> query(String selection, String[] arguments) {
        List<Radio> radios = new ArrayList<>();
        // A null selection reads every row; ordering by id returns the rows in the order they were
        // inserted.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, arguments, null, null, "id");
        while (cursor.moveToNext()) {
            radios.add(new Radio(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return radios;
    }
}
