/*
 * Keeps settings for each widget as rows in a local SQLite table and serves them through a content
 * provider. The provider accepts two URI shapes: the whole widgets collection, and one row
 * addressed by its numeric system id. The static helpers are the client side: they build URIs
 * under WidgetColumns.CONTENT_URI, call the ContentResolver, and turn cursor rows into
 * WorkOrgWidget objects by fixed column positions. Writes call notifyChange on the URI they
 * touched, so cursors that query registered for change notices can refresh.
 */
package sumy.sneg.widgets;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class WorkOrgWidgetProvider extends ContentProvider {
    public static final String PROVIDER_URI = "sumy.sneg.workorg.workorgwidgetprovider";
    /**
     * Any URI not added in the static block gives NO_MATCH, and each operation below rejects that
     * case with an exception.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final int WIDGETS = 1;
    private static final int WIDGET_BY_SYSTEM_ID = 2;

    /*
     * Static initializer called when this class is loaded into memory
     */
    static {
        sURLMatcher.addURI(PROVIDER_URI, "widgets", WIDGETS);
        sURLMatcher.addURI(PROVIDER_URI, "widgets/#", WIDGET_BY_SYSTEM_ID);
    }

    /**
     * Set once in onCreate and shared by all the CRUD methods; the database file is opened lazily
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper mOpenHelper;
    @Override
    public boolean onCreate() {
        // Building the helper does no disk work; the table is created by DatabaseHelper.onCreate
        // the first time a database is actually requested.
        mOpenHelper = new DatabaseHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = sURLMatcher.match(url);
        switch (match) {
            case WIDGETS:
                // Query general table
                qb.setTables(WidgetColumns.WIDGETS_TABLE);
                break;
            case WIDGET_BY_SYSTEM_ID:
                qb.setTables(WidgetColumns.WIDGETS_TABLE);
                // Path segment 0 is "widgets" and segment 1 is the id, so widgets/7 adds
                // system_id=7; SQLiteQueryBuilder ANDs this with any caller selection.
                qb.appendWhere(WidgetColumns.SYSTEM_ID + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // Get the database and run the query
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // No group-by or having is used, and the caller's sort string is passed straight through.
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null,
                null, sort);
        if (ret == null) {
            Log.v("WorkOrgMagicWidgets", "Widgets.query: failed");
        } else {
            // The cursor watches the requested URL, so a later notifyChange from update, insert or
            // delete can tell its observers to requery.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public String getType(Uri url) {
        int match = sURLMatcher.match(url);
        switch (match) {
            case WIDGETS:
                // Collection URIs report a dir MIME type and single-id URIs an item type, matching
                // the two matcher codes.
                return "vnd.android.cursor.dir/widgets";
            case WIDGET_BY_SYSTEM_ID:
                return "vnd.android.cursor.item/widgets";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        int count = 0;
        String finalWhere;
        long rowId = 0;
        int match = sURLMatcher.match(url);
        SQLiteDatabase db;
        db = mOpenHelper.getWritableDatabase();
        switch (match) {
            // Only single-row updates are accepted; the collection URI falls to the default branch
            // and throws.
            case WIDGET_BY_SYSTEM_ID:
                // Get the row to update
                String segment = url.getPathSegments().get(1);
                // The matcher already guarantees digits here, so parseLong fails only on a number
                // too large for a long.
                rowId = Long.parseLong(segment);
                // The row is chosen only by the id from the path; the where and whereArgs
                // parameters play no part in this statement.
                finalWhere = WidgetColumns.SYSTEM_ID + "=" + rowId;
                // Perform the update
                count = db.update(WidgetColumns.WIDGETS_TABLE, values, finalWhere,
                        null);
                Log.v("WorkOrgMagicWidgets", "*** notifyChange() rowId: " + rowId + " url "
                        + url);
                // notifying the observers about the change
                getContext().getContentResolver().notifyChange(url, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }
        return count;
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        long rowId;
        // Inserts go only through the collection URI; an id URI is refused before the database is
        // opened.
        if (sURLMatcher.match(url) != WIDGETS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Insert the new row; returns the row id, or -1 on failure
        rowId = db.insert(WidgetColumns.WIDGETS_TABLE, null, values);
        if (rowId >= 0) {
            Log.v("WorkOrgMagicWidgets", "Added widget rowId = " + rowId);
            Uri newUrl = ContentUris.withAppendedId(WidgetColumns.CONTENT_URI,
                    rowId);
            getContext().getContentResolver().notifyChange(newUrl, null);
            return newUrl;
        }
        // Reached when insert returned -1, for example on a primary key clash.
        throw new SQLException("Failed to insert row into " + url);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sURLMatcher.match(url)) {
            case WIDGETS:
                // The caller's filter is used as given; a null where deletes every row in the
                // table.
                count = db.delete(WidgetColumns.WIDGETS_TABLE, where, whereArgs);
                break;
            case WIDGET_BY_SYSTEM_ID:
                String segment = url.getPathSegments().get(1);
                // The id is prefixed to any caller filter, e.g. widgets/5 with "graffid= ?"
                // becomes "system_id=5 AND (graffid= ?)".
                if (TextUtils.isEmpty(where)) {
                    where = WidgetColumns.SYSTEM_ID + "=" + segment;
                } else {
                    where = WidgetColumns.SYSTEM_ID + "=" + segment + " AND ("
                            + where + ")";
                }
                count = db.delete(WidgetColumns.WIDGETS_TABLE, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * Returns every row ordered by system id ascending, or an empty list when the table has no
     * rows. Being static synchronized, it shares one class lock with the other helpers within this
     * process.
     */
    public static synchronized ArrayList<WorkOrgWidget> getListOfWidgets(Context context) {
        ArrayList<WorkOrgWidget> ret = new ArrayList<WorkOrgWidget>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cur = contentResolver.query(WidgetColumns.CONTENT_URI, WidgetColumns.WIDGET_QUERY_COLUMNS, null, null, WidgetColumns.DEFAULT_SORT_ORDER);
        if (cur.moveToFirst()) {
            do {
                // The index constants line up with WIDGET_QUERY_COLUMNS, the projection passed to
                // the query above.
                WorkOrgWidget nsh = new WorkOrgWidget(cur.getInt(WidgetColumns.SYSTEM_ID_INDEX), cur.getInt(WidgetColumns.GRAFF_ID_INDEX), cur.getString(WidgetColumns.WIDGET_NAME_INDEX), cur.getInt(WidgetColumns.WIDGET_TYPE_INDEX), cur.getInt(WidgetColumns.WIDGET_COUNT_SHOWDAYS_INDEX), cur.getInt(WidgetColumns.BACKGROUND_COLOR_INDEX));
                ret.add(nsh);
            } while (cur.moveToNext());
        }
        cur.close();
        return ret;
    }

    /**
     * Returns null when no row has the given system id; with system_id as primary key, at most one
     * row can match.
     */
    public static synchronized WorkOrgWidget getWidgetBySystemId(int system_id, Context context) {
        WorkOrgWidget widget = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cur = contentResolver.query(ContentUris.withAppendedId(WidgetColumns.CONTENT_URI, system_id), WidgetColumns.WIDGET_QUERY_COLUMNS, null, null, WidgetColumns.DEFAULT_SORT_ORDER);
        if (cur.moveToFirst()) {
            widget = new WorkOrgWidget(cur.getInt(WidgetColumns.SYSTEM_ID_INDEX), cur.getInt(WidgetColumns.GRAFF_ID_INDEX), cur.getString(WidgetColumns.WIDGET_NAME_INDEX), cur.getInt(WidgetColumns.WIDGET_TYPE_INDEX), cur.getInt(WidgetColumns.WIDGET_COUNT_SHOWDAYS_INDEX), cur.getInt(WidgetColumns.BACKGROUND_COLOR_INDEX));
        }
        cur.close();
        return widget;
    }

    public static synchronized ArrayList<WorkOrgWidget> getListOfGraffWidgets(Context context, long graff_id) {
        ArrayList<WorkOrgWidget> ret = new ArrayList<WorkOrgWidget>();
        ContentResolver contentResolver = context.getContentResolver();
        String where = WidgetColumns.GRAFF_ID + "= ?";
        // The long id is turned into a string so it can be bound to the ? placeholder.
        String[] vals = new String[]{"" + graff_id};

        Cursor cur = contentResolver.query(WidgetColumns.CONTENT_URI, WidgetColumns.WIDGET_QUERY_COLUMNS, where, vals, WidgetColumns.DEFAULT_SORT_ORDER);
        if (cur.moveToFirst()) {
            do {
                WorkOrgWidget nsh = new WorkOrgWidget(cur.getInt(WidgetColumns.SYSTEM_ID_INDEX), cur.getInt(WidgetColumns.GRAFF_ID_INDEX), cur.getString(WidgetColumns.WIDGET_NAME_INDEX), cur.getInt(WidgetColumns.WIDGET_TYPE_INDEX), cur.getInt(WidgetColumns.WIDGET_COUNT_SHOWDAYS_INDEX), cur.getInt(WidgetColumns.BACKGROUND_COLOR_INDEX));
                ret.add(nsh);
            } while (cur.moveToNext());
        }
        cur.close();
        return ret;
    }

    /**
     * Acts as an upsert: any existing row with the same system id is deleted first, since
     * inserting a duplicate primary key would fail and throw. The delete and insert are two
     * separate resolver calls, not one transaction; the class lock only keeps the other static
     * helpers in this process from running between them.
     */
    public static synchronized void saveWidget(WorkOrgWidget widget, Context context) {
        deleteWidgetBySystemId(widget.getSystemId(), context);
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        values.put(WidgetColumns.SYSTEM_ID, widget.getSystemId());
        values.put(WidgetColumns.GRAFF_ID, widget.getGraffId());
        values.put(WidgetColumns.WIDGET_NAME, widget.getWidgetName());
        values.put(WidgetColumns.WIDGET_TYPE, widget.getWidgetType());
        // The WIDGET_COUNT column holds the widget's count of days.
        values.put(WidgetColumns.WIDGET_COUNT, widget.getCountOfDays());
        values.put(WidgetColumns.BACKGROUND_COLOR, widget.getBackgroundColor());
        contentResolver.insert(WidgetColumns.CONTENT_URI, values);
    }

    /**
     * Returns the number of rows removed, which is 0 or 1 because system_id is the primary key.
     */
    public static synchronized int deleteWidgetBySystemId(int system_id, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.delete(ContentUris.withAppendedId(WidgetColumns.CONTENT_URI, system_id ), null, null);
    }

    public static synchronized int deleteWidgetsOfGraff(int graff_id, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = WidgetColumns.GRAFF_ID + "= ?";
        String[] vals = new String[]{"" + graff_id};
        // Goes through the collection URI with a graffid filter, so observers of the collection
        // URI are notified.
        return contentResolver.delete(WidgetColumns.CONTENT_URI, where, vals);
    }

    /**
     * Creates and versions the widgets.db file that backs the provider.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The database that the provider uses as its underlying data store
         */
        private static final String DATABASE_NAME = "widgets.db";

        /**
         * The database version
         */
        private static final int DATABASE_VERSION = 1;

        /**
         * Creates a new helper object
         *
         * @param context
         */
        public DatabaseHelper(Context context) {
            // A null cursor factory makes SQLite use its default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // system_id is declared INTEGER PRIMARY KEY, so it doubles as the SQLite rowid and
            // must be unique.
            db.execSQL("CREATE TABLE " + WidgetColumns.WIDGETS_TABLE + " ("
                    + WidgetColumns.SYSTEM_ID + " INTEGER PRIMARY KEY,"
                    + WidgetColumns.GRAFF_ID + " INTEGER, "
                    + WidgetColumns.WIDGET_NAME + " TEXT, "
                    + WidgetColumns.WIDGET_TYPE + " INTEGER, "
                    + WidgetColumns.WIDGET_COUNT + " INTEGER, "
                    + WidgetColumns.BACKGROUND_COLOR + " INTEGER"
                    + "); ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int currentVersion) {
            // Runs only when DATABASE_VERSION is raised above the stored version; it drops the
            // table and recreates it empty, so every saved widget row is lost.
            Log.v("WorkOrgMagicWidgets", "Upgrading widgets database from version "
                    + oldVersion + " to " + currentVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + WidgetColumns.WIDGETS_TABLE);
            onCreate(db);
        }
    }

    /**
     * Holds the column names and their positions in query results; the *_INDEX values are only
     * valid for cursors built with WIDGET_QUERY_COLUMNS.
     */
    public static class WidgetColumns implements BaseColumns {
        public static final String SYSTEM_ID = "system_id";
        public final static int SYSTEM_ID_INDEX = 0;
        public static final String GRAFF_ID = "graffid";
        public final static int GRAFF_ID_INDEX = 1;
        public static final String WIDGET_NAME = "widgetname";
        public final static int WIDGET_NAME_INDEX = 2;
        public static final String WIDGET_TYPE = "widgettype";
        public final static int WIDGET_TYPE_INDEX = 3;
        public static final String WIDGET_COUNT = "countofdays";
        public final static int WIDGET_COUNT_SHOWDAYS_INDEX = 4;
        public static final String BACKGROUND_COLOR = "backgroundcolor";
        public final static int BACKGROUND_COLOR_INDEX = 5;
        /**
         * Table names
         */
        public static final String WIDGETS_TABLE = "widgets";
        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "system_id ASC";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + PROVIDER_URI + "/" + WIDGETS_TABLE);
        /**
         * Order here must match the *_INDEX constants above; reordering one without the other
         * makes the readers pull values from the wrong columns.
         */
        static final String[] WIDGET_QUERY_COLUMNS = {
                SYSTEM_ID, GRAFF_ID, WIDGET_NAME, WIDGET_TYPE, WIDGET_COUNT, BACKGROUND_COLOR
        };
    }
}
