/*
 * Stand-in for the LitePal ORM (not served by the registry): holds the app's one SQLite database,
 * in which org.litepal.crud.DataSupport keeps a table per model class.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static final String DB_NAME = "dormelio.db";
    private static SQLiteDatabase database;

    /** Opens (or creates) the app's database; called once from Application.onCreate. */
    public static void initialize(Context context) {
        database = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** The database opened by initialize(). */
    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
