/*
 * Serves one SQLite table, "share" in the "glb_sha" database, to other apps through the
 * ContentProvider interface. onCreate builds the database helper and a strict query builder that
 * is fixed to that table and whose projection map lists only column "v"; query passes the caller's
 * selection through that builder. insert adds a row and returns the given URI with the new row id
 * appended, and delete removes rows only for one exact key selection. Update always throws, and
 * getType returns null. The URI never selects a table: every operation targets "share".
 */
package elsaren.global.shared;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import database.AppDatabaseHelper;

import java.util.HashMap;

public class SharedProvider extends ContentProvider {

    /** デフォルト */
    public static final int DEFAULT_ID = 0;

    /**
     * Set once in onCreate and reused by every query call, so onCreate must run before query.
     */
    public SQLiteQueryBuilder queryBuilder;
    public AppDatabaseHelper dbHelper;
    /**
     * Only "v" is mapped, so with strict mode a projection naming any other column is rejected by
     * the builder.
     */
    public final HashMap projectionMap = new HashMap();

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Only the exact string " k = ? ", spaces included, with exactly one argument is accepted;
        // "k=?" or two arguments fall through to the exception.
        if(selectionArgs != null && selectionArgs.length == 1 && " k = ? ".equals(selection)){
            // 共有データの削除
            final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // Returns the number of rows removed, which is 0 when no row has that key.
            final int ret = sqLiteDatabase.delete("share", " k = ? ", selectionArgs);
            // 削除件数を返す
            return ret;
        }
        throw new IllegalStateException("no support");
    }

    @Override
    public final String getType(final Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        // 共有データへの書き込み
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, which yields a null URI below; a new row id
        // of 7 is appended as the last path segment "7".
        final long ret = sqLiteDatabase.insert("share", null, values);
        // 書き込み結果を返す
        final Uri u = ret >= 0 ? Uri.withAppendedPath(uri, String.valueOf(ret)) : null;
        // DBを閉じる
        sqLiteDatabase.close();
        return u;
    }

    @Override
    public final boolean onCreate() {
        // The database name is "glb_sha" at version 1, and every other method relies on this
        // helper existing.
        dbHelper = new AppDatabaseHelper(getContext(), "glb_sha", null, 1);
        final HashMap projectionMap = this.projectionMap;
        projectionMap.put("v", "v");

        queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        queryBuilder.setTables("share");
        queryBuilder.setProjectionMap(projectionMap);
        return false;
    }

    /**
     * Selection, arguments and sort order come straight from the caller, grouping and having are
     * always null, and the URI is not consulted.
     */
    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // 共有データの読み込み
        final SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // 読み込み結果を返す
        return queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs){
        throw new IllegalStateException("no support");
    }
}
