/*
 * Contract for running one update step against an open SQLite database.
 */
package com.lorsanor.scheduler.data.database.version;

import android.database.sqlite.SQLiteDatabase;

public interface IUpdateHelper {

    void onUpdate(SQLiteDatabase db);
}
