/*
 * Builds and versions the local SQLite database that holds the dictionary rows. SQLiteOpenHelper
 * runs onCreate to make content_table the first time the database is opened. It runs onUpgrade
 * when the version given to the constructor is higher than the stored one.
 */
package ralrirex.kamus.istilah.psikologi.indonesia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	private static String packageName = "ralrirex.kamus.istilah.psikologi.indonesia";
	private static String databasePath = "/data/data/" + packageName + "/databases/";
	private static String databaseName = "content_db";
	private final Context context;
	
	public DatabaseHelper(Context context) {
		// Version 1 is the schema version; raising it makes the next open run onUpgrade.
		super(context, databaseName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;
		sql = "CREATE TABLE content_table(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"subject TEXT,"+
				"content TEXT,"+
				"url TEXT,"+
				"category TEXT" +
				")"; 
		db.execSQL(sql);
		Log.d("gawe database", "bikin lagi ");

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 
		// An upgrade drops every stored row, so the list stays empty until it is downloaded again.
		db.execSQL("DROP TABLE IF EXISTS content_table");
    	onCreate(db); 
	}
}
