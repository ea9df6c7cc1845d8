package ralrirex.kamus.istilah.psikologi.indonesia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void createsContentTableAndAVersionRaiseRecreatesItEmpty() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(content_table)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		assertEquals(Arrays.asList("id", "subject", "content", "url", "category"), columns);

		db.execSQL("INSERT INTO content_table (subject) VALUES (?)", new Object[] { "Emosi" });
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "content_table"));
		db.execSQL("INSERT INTO content_table (subject) VALUES (?)", new Object[] { "Emosi" });
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "content_table"));
	}
}
