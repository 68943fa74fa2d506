/*
 * Keeps weight entries in one SQLite table and answers the calendar's day, month, extreme and
 * period queries on it; saveWeight updates a day's existing entry rather than adding another. Each
 * public method opens the database lazily through open() and the shared opened flag, reusing the
 * handle until close(). SQL failures are swallowed: writes return false, queries return an empty
 * list or empty string. queryEntries also sets the public hasLowerPrevious flag, and saveWeight
 * calls it for its day lookup, so a caller must read the flag after a month query and before the
 * next save.
 */
package com.weltevo.weightcalendar.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.weltevo.weightcalendar.MainActivity;
import com.weltevo.weightcalendar.R;
import com.weltevo.weightcalendar.bridge.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class WeightDatabase {
	private SQLiteDatabase db;
	private MainActivity activity;
	private String dbName = "db_app", 
			tableName = "tb_app",
			createSql;
	public boolean opened = false;
	private String dateColumn = "date_", 
			weightColumn = "weight_";
	public boolean hasLowerPrevious = false;
	private String errorMessage;
	private DatabaseHelper helper;
	
	public WeightDatabase(Context context) {
		activity = (MainActivity) context;
		
		errorMessage = activity.getString(R.string.db_error);
		
		
		// Schema: an autoincrement _id, the entry's timestamp as text and the weight as an
		// integer; DatabaseHelper receives this statement to build the table.
		createSql = "CREATE TABLE " + tableName + "(_id integer"
				+ " primary key autoincrement not null, " + dateColumn + 
				" text not null, " + weightColumn + " int not null)";
		
		helper = new DatabaseHelper(context, dbName, tableName, createSql);
	}
	
	private void showToast(String message) {
		try {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			
		}
	}

	
	public void close() {
		// Closing an unopened handle does nothing; after closing, the next query reopens lazily
		// through open().
		if (db == null || !opened) return;
		
		try {
			db.close();
			opened = false;
		}
		catch(SQLException e) {
			
		}
	}


	public boolean deleteEntry(int id) {
		boolean result = false;
		
		try {
			if (!opened) {
				open();
			}
			
			if (opened) {
				// Returns true only when a row with that _id existed and was removed.
				int rowsAffected = db.delete(tableName, "_id=" + id, null);
				if (rowsAffected > 0) result = true;
			}
		}
		catch(SQLException e) {
			
		}
		
		return result;
	}


	/**
	 * date must be "YYYY-MM-DD", because queryEntries finds the day's existing entry by comparing
	 * strftime('%Y-%m-%d') of stored timestamps with it.
	 */
	public boolean saveWeight(String date, int weight) {
		boolean result = false;
		
		try {
			if (!opened) open();
			
			if (opened) {
				ContentValues cv = new ContentValues();
				
				//добавить также минуты и часы, 
				//дабы данные могли быть сортированы по времени
				// The time comes from the device clock in the default time zone. Locale.ENGLISH
				// keeps the digits ASCII so strftime can read them.
				String time = new SimpleDateFormat("HH:mm", 
						Locale.ENGLISH).format(System.currentTimeMillis());
				String dateTime = date + " " + time;
				
				// Rows come newest _id first, so index 0 is the latest entry for this day and is
				// the one overwritten; this call also resets hasLowerPrevious.
				ArrayList<String[]> queryResult = queryEntries(date, true);
				
				cv.put(dateColumn, dateTime);
				cv.put(weightColumn, weight);

				
				if (queryResult.size() == 0) {
					
					long rowId = db.insert(tableName, null, cv);
					
					// insert returns -1 on failure, so only a positive row id counts as saved.
					if (rowId > 0) result = true;
				}
				else {//такие данные уже записаны, поэтому обновить эти данные
					String id = queryResult.get(0)[0];
					int rowsAffected = db.update(tableName, cv, "_id=" + id, null);
					if (rowsAffected > 0) result = true;
				}
			}// if opened
		}
		catch (SQLException e) {
			
		}
		
		return result;
	}
	
	
	/**
	 * Tries a writable handle first and falls back to a readable one; opened ends false only when
	 * both attempts throw.
	 */
	public void open() {
		try {
			db = helper.getWritableDatabase();
			opened = true;
		}
		catch(SQLException e) {
			try {
				db = helper.getReadableDatabase();
				opened = true;
			}
			catch(SQLException eInternal) {
				opened = false;
			}
		}
	}

	
	/**
	 * yearMonth is a full "YYYY-MM-DD" day when isDay is true and a "YYYY-MM" month otherwise;
	 * each result row is {_id, two-digit day of month, weight}, sorted by day ascending and,
	 * within a day, newest _id first.
	 */
	public ArrayList<String[]> queryEntries(String yearMonth, boolean isDay) {
		if (!opened) open();
		
		ArrayList<String[]> data = new ArrayList<String[]>();
		
		try {
			if (opened) {
				Cursor cursor;
				String[] args = new String[] {String.valueOf(yearMonth)};
				String query = 
						"SELECT *, strftime('%d',"+dateColumn+") as d_ FROM "+tableName+
						" WHERE strftime('%Y-%m-%d', "+dateColumn+") = ?"+
						" ORDER BY date("+dateColumn+") ASC, _id DESC";
				
				if (!isDay) {
					query = 
						"SELECT *, strftime('%d',"+dateColumn+") as d_ FROM "+tableName+
						" WHERE strftime('%Y-%m', "+dateColumn+") = ?"+
						" ORDER BY date("+dateColumn+") ASC, _id DESC";
				}
				
				cursor = db.rawQuery(query, args);
		        String id, day, weight;
		        int count = 0;
		        // Taken from the first row, so for a month it is the newest entry on the earliest
		        // recorded day.
		        float firstWeight = 0;//вес первой записи в выборке
		        
		        // Reset here so the flag reflects only this query; saveWeight's internal day
		        // lookup overwrites it too.
		        hasLowerPrevious = false;
		        
		        if (cursor.moveToFirst()) {
		            do {
		               id = cursor.getString(cursor.getColumnIndex("_id"));
		               day =  cursor.getString(cursor.getColumnIndex("d_"));
		               weight =  cursor.getString(cursor.getColumnIndex(weightColumn));
		               
		               if (count == 0) 
		            	   firstWeight = cursor.getFloat(
		            			   cursor.getColumnIndex(weightColumn));
		               count++;
		               data.add(new String[] {id, day, weight});
		            } while (cursor.moveToNext());
		        }
		        
		        if (cursor != null)
		            cursor.close();
		        
		        //сравнить с последним значением из предыдущих месяцев
		        query = 
		        		"SELECT strftime('%d', "+dateColumn+") AS day_num, "+
		        		"strftime('%Y-%m-%d', "+dateColumn+") AS "+dateColumn+", "+
		        		weightColumn+", "+
		        		" + strftime('%Y-%m-%d', "+dateColumn+") AS d_ "+ 
		        		"FROM "+tableName+" "+
		        		"WHERE strftime('%Y-%m', "+dateColumn+") < ? "+
		        		"GROUP BY d_ "+//показать данные по отдельным дням
		        		"ORDER BY date("+dateColumn+") DESC, _id DESC";
		        // Reads earlier data, one row per day, latest day first. With a day argument the
		        // filter compares "YYYY-MM" to "YYYY-MM-DD" as strings, and a prefix sorts lower,
		        // so rows from that same month also pass.
		        cursor = db.rawQuery(query, args);
		        float previousWeight = 0;
		        if (cursor.moveToFirst()) {
					previousWeight = cursor.getFloat(cursor.getColumnIndex(weightColumn));
					// Example: the earliest entry in the selection is 80 and the latest earlier
					// day holds 79, so 79 < 80 sets hasLowerPrevious; an empty selection never
					// sets it.
					if (data.size() > 0 && previousWeight < firstWeight) {
						hasLowerPrevious = true;
					}
		        }
		        if (cursor != null)
		        	cursor.close();
				
			}// if open
			

		}
		catch(Exception e) {
			
		}
		
		return data;
	}


	/**
	 * type "max" sorts weights descending and any other value ascending; periodType 3 limits the
	 * search to the "YYYY-MM" month in period, 4 to the "YYYY" year, and any other value searches
	 * all rows with no arguments.
	 */
	public String queryExtreme(String type, int periodType, String period) {
		if (!opened) open();
		
		String res = "";
		String query;
		
		try {
			if (opened) {
				Cursor cursor;
				String[] args = null;
				String sort = "ASC";
				if (type.equals("max")) sort = "DESC";
				// Ties on weight go to the latest date, then the newest _id; LIMIT 0,1 keeps one
				// row, so the loop runs at most once and res becomes "YYYY-MM-DD,weight" or stays
				// empty.
				query = 
						"SELECT strftime('%Y-%m-%d', "+dateColumn+") AS "+
						dateColumn+", "+weightColumn+" "+
						"FROM "+tableName+" "+
						"ORDER BY "+weightColumn+" "+sort+", date("+dateColumn+") DESC, _id DESC LIMIT 0,1";
				if (periodType == 3) {
					query = 
							"SELECT strftime('%Y-%m-%d', "+dateColumn+") AS "+
							dateColumn+", "+weightColumn+" "+
							"FROM "+tableName+" "+
							"WHERE strftime('%Y-%m', "+dateColumn+") = ? "+
							"ORDER BY "+weightColumn+" "+sort+", date("+dateColumn+") DESC, _id DESC LIMIT 0,1";
					args = new String[] {String.valueOf(period)};
				}
				else if (periodType == 4) {

					query =
							"SELECT strftime('%Y-%m-%d', "+dateColumn+") AS "+
							dateColumn+", "+weightColumn+" "+
							"FROM "+tableName+" "+
							"WHERE strftime('%Y', "+dateColumn+") = ? "+
							"ORDER BY "+weightColumn+" "+sort+", date("+dateColumn+") DESC, _id DESC LIMIT 0,1";
					args = new String[] {String.valueOf(period)};
				}


				cursor = db.rawQuery(query, args);
				String date, weight;
				if (cursor.moveToFirst()) {
					do {
						date = cursor.getString(cursor.getColumnIndex(dateColumn));

						weight =  cursor.getString(cursor.getColumnIndex(weightColumn));

						res = date+","+weight;
					} while (cursor.moveToNext());
				}

				if (cursor != null)
					cursor.close();

			}

		}
		catch (Exception e) {
			
		}
		
		return res;
	}


	/**
	 * "year" lists distinct years and any other value lists distinct months, in ascending order of
	 * their timestamps.
	 */
	public ArrayList<String> queryPeriods(String period) {
		if (!opened) {
			open();
		}

		ArrayList<String> periods = new ArrayList<String>();

		try {
			if (opened) {
				String query = "SELECT DISTINCT strftime('%Y-%m',"+dateColumn+") as d_ "+
						"FROM "+tableName+" ORDER BY strftime('%s',"+dateColumn+") ASC";

				String query1 = "SELECT strftime('%Y-%m','now') as d_";

				if (period.equals("month")) {
					query = "SELECT DISTINCT strftime('%Y-%m',"+dateColumn+") as d_ "+
							"FROM "+tableName+" ORDER BY strftime('%s',"+dateColumn+") ASC";
				}
				else if (period.equals("year")) {
					query = "SELECT DISTINCT strftime('%Y',"+dateColumn+") as d_ "+
							"FROM "+tableName+" ORDER BY strftime('%s',"+dateColumn+") ASC";

					query1 = "SELECT strftime('%Y','now') as d_";
				}

				
				Cursor cursor = db.rawQuery(query, null);
				String date;
				
				if (cursor.moveToFirst()) {
					do {
						date = cursor.getString(cursor.getColumnIndex("d_"));

				   		// Null values, periods containing "1970" and repeats are skipped.
				   		if (date != null && 
								date.indexOf("1970") == -1 && !periods.contains(date)) {
				   			periods.add(date);
			   			}
					} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					cursor.close();
				}

				
				// Adds the current month or year from SQLite's 'now', which is UTC, so the list
				// has an entry even when no weight is stored.
				cursor = db.rawQuery(query1, null);
				if (cursor.moveToFirst()) {
					date = cursor.getString(cursor.getColumnIndex("d_"));

			   		if (date != null && 
							date.indexOf("1970") == -1 && !periods.contains(date)) {
				   		periods.add(date);
			   		}
				}
				
				if (cursor != null) {
					cursor.close();
				}

				// Reversal puts the current period first, followed by the stored periods in the
				// reverse of the query's order.
				Collections.reverse(periods);
			}
			else {
				// Only queryPeriods tells the user about a failed open; the other methods just
				// return their empty result.
				showToast(errorMessage);
			}
		}
		catch (Exception e) {
			
		}
		
		return periods;
	}
	
}
