package com.weltevo.weightcalendar.bridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database named by its caller and creates its one table with the given SQL.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private String table, createSql;

	public DatabaseHelper(Context context, String name, String table, String createSql) {
		super(context, name, null, 1);
		this.table = table;
		this.createSql = createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}
}
