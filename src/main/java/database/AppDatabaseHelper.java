/*
 * Opens one of two SQLite schemas chosen by the constructor. The ContextWrapper constructor fixes
 * the screenshot-history database, and the general one picks the key/value share table. onCreate
 * and onUpgrade switch on variant to pick the schema.
 */
package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
	// 0: screenshot history database, 1: key/value share database
	public final int variant;

	/**
	 * The caller supplies the name and version. Variant 1 gets the share table, which has no
	 * upgrade steps.
	 */
	public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		this.variant = 1;
	}

	/**
	 * Fixed file name and schema version 2.
	 */
	public AppDatabaseHelper(ContextWrapper ss) {
		super(ss, "jettoastdb", null, 2);

		this.variant = 0;
	}

	private final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		switch (variant) {
			case 0:
				db.execSQL("create table ss_hist ( time int primary key , path text , uri text, pkg text, width int, height int, size int );");
				break;
			default:
				db.execSQL("CREATE TABLE share ( _id INTEGER PRIMARY KEY AUTOINCREMENT, k text, v text );");
				break;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (variant) {
			case 0:
				// Only a step from version 1 to 2 adds uri and pkg. onCreate already includes them
				// for databases created fresh at version 2.
				if (oldVersion == 1 && newVersion == 2) {
					db.execSQL("ALTER TABLE ss_hist add uri text;");
					db.execSQL("ALTER TABLE ss_hist add pkg text;");
				}
				break;
			default:
				break;
		}
	}
}
