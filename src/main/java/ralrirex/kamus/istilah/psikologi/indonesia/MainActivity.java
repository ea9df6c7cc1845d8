/*
 * Shows the dictionary list from a local SQLite table and refreshes that table from a web service.
 * LoadTask runs loadData off the UI thread. loadData fills the shared ContentStore lists with
 * either all rows sorted by subject or a search on subject and content, and onPostExecute hands
 * copies of those lists to a ContentAdapter. When the table is empty and no search is set,
 * loadData downloads first through syncFromServer. SyncTask runs the same download from the
 * refresh menu and starts a LoadTask on success. Item taps read ContentStore by position to open
 * DetailViewActivity.
 */
package ralrirex.kamus.istilah.psikologi.indonesia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Dialog shown by SyncTask; LoadTask keeps its own in a field of the same name.
	 */
	ProgressDialog progressDialog;

	private InterstitialAd interstitialAd;
	private ListView listView;

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	String newUser = "0";
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/**
	 * Shared by SyncTask and syncFromServer. syncResult first holds the row count, then "1" on
	 * success or "0" on a parse or network error; only "1" is treated as success.
	 */
	JSONArray dataArray = null;
	String syncResult = "";

	/**
	 * Set by the first back press; nothing here sets it back to false, so any later press exits.
	 */
	private boolean exitPressed = false;

	/**
	 * Empty means show the whole table; otherwise loadData runs a LIKE search with this text.
	 */
	private String searchQuery = "";

	/**
	 * Written by loadData on the background thread and read in onPostExecute for the count toast.
	 */
	private int dataCount = 0;

	private class LoadTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage("Menampilkan data...");
			progressDialog.setIndeterminate(false);
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread because loadData may make a network call when the table is
			// empty.
			loadData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// The adapter gets copies of the ContentStore lists, so a later load's background thread
			// does not change what the list shows. The click handler's position lookups read
			// ContentStore, which holds the same rows while no load runs.
			ContentAdapter adapter = new ContentAdapter(MainActivity.this,
					new ArrayList<String>(ContentStore.ids),
					new ArrayList<String>(ContentStore.subjects),
					new ArrayList<String>(ContentStore.contents),
					new ArrayList<String>(ContentStore.urls));
			listView.setAdapter(adapter);
			Toast.makeText(MainActivity.this, "Jumlah data " + dataCount,
					Toast.LENGTH_SHORT).show();
		}
	}

	private class SyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * SyncTask opens its own helper, and its writable database replaces the activity's
		 * database field while it runs.
		 */
		final DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage("Mengambil data baru...");
			progressDialog.setIndeterminate(false);
			progressDialog.show();
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder formBuilder = new FormBody.Builder();
				
                // The request is a form POST carrying one field.
                FormBody formBody = formBuilder.add("YOUR_API_KEY_NAME", "YOUR_API_KEY").build();
                
				Request request = new Request.Builder()
						.url("https://android.dictionary.example/kamuspsikologi/getkamuspsikologi/")
						.post(formBody)
						.build();

				// execute() blocks until the whole response body is read into a string, which is
				// allowed here only because this runs in doInBackground.
				String data = client.newCall(request).execute().body().string();

				// JSON Parsing of data
				JSONObject jsonObj;
				database = dbHelper.getWritableDatabase();
				ContentValues values;

				values = new ContentValues();
				if (data != null) {
					jsonObj = new JSONObject(data);
					dataArray = jsonObj.getJSONArray("data");
					syncResult = String.valueOf(dataArray.length());
					// Old rows are deleted only when the server returned at least one row. An
					// empty "data" array therefore leaves the existing table as it is.
					if (dataArray.length() > 0) {
						database.execSQL("DELETE FROM "
								+ "content_table");
					}

					// One ContentValues object is reused; every iteration puts the same five keys,
					// so each insert carries only row i. The server's id goes into the
					// AUTOINCREMENT key.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject c = dataArray.getJSONObject(i);

						values.put("id", c.getString("id"));
						values.put("subject",
								c.getString("subject"));
						values.put("content",
								c.getString("content"));
						values.put("url", c.getString("url"));
						values.put("category",
								c.getString("category"));

						database.insert("content_table", null,
								values);
					}
					database.close();
					// Overwrites the row count, so a sync of 3 rows ends with "1", not "3".
					syncResult = "1";
				}

			} catch (JSONException e) {
				syncResult = "0";
				dbHelper.close();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				syncResult = "0";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();

			Context context = getApplicationContext();
			// On success the list is reloaded from the refreshed table; otherwise a centered
			// failure toast is shown.
			if (syncResult.equals("1")) {
				new LoadTask().execute();
			} else {
				Toast toast = Toast
						.makeText(context,
								"Sinkronisasi gagal, silakan periksa koneksi data anda.",
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * A search intent stores the query and reloads the list filtered by it; other actions are
	 * ignored.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			new LoadTask().execute();
		}
	}

	private void showSyncConfirm() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				MainActivity.this);

		alertDialogBuilder.setTitle("Konfirmasi");

		// Setting Dialog Message
		alertDialogBuilder.setMessage("Sinkronkan data dengan server ?");

		// Setting Icon to Dialog
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);

		// Setting Positive "Yes" Button
		alertDialogBuilder.setPositiveButton("Ya",
				new DialogInterface.OnClickListener() {
					// The network is checked again at tap time, since the dialog may stay open
					// while the connection changes.
					public void onClick(DialogInterface dialog, int which) {

						// CHECK FOR NETWORK ACCESS
						NetworkInfo netInfo = ((ConnectivityManager) getApplication()
								.getSystemService(CONNECTIVITY_SERVICE))
								.getActiveNetworkInfo();
						if (netInfo != null && netInfo.isConnectedOrConnecting()) {
							new SyncTask().execute();
						} else {
							Toast.makeText(getApplication(),
									"Please check your Internet connection.",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		// Setting Negative "NO" Button
		alertDialogBuilder.setNegativeButton("Tidak",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining also clears any search, so the full sorted list is shown.
						searchQuery = "";
						new LoadTask().execute();
					}
				});

		// Showing Alert Message
		alertDialogBuilder.show();
	}

	/**
	 * Ads load only when the display_ads string resource equals "1". Otherwise interstitialAd
	 * stays null and showInterstitial only logs.
	 */
	private void setupAds() {
		String displayAd = getString(R.string.display_ads);

		if (displayAd.equals("1")) {

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.ad_unit_in));
			final AdRequest request = new AdRequest.Builder().build();
			interstitialAd.loadAd(request);

		}
	}

	/**
	 * Does the same download and table replacement as SyncTask, but on the caller's thread.
	 * loadData calls it from LoadTask's background thread.
	 */
	private void syncFromServer() {

		Log.d("jumlah", "ambil data dari langit");

		final DatabaseHelper dbHelper = new DatabaseHelper(this);

		try {

			OkHttpClient client = new OkHttpClient();
			FormBody.Builder formBuilder = new FormBody.Builder();
			
            FormBody formBody = formBuilder.add("YOUR_API_KEY_NAME", "YOUR_API_KEY").build();
            
			Request request = new Request.Builder()
					.url("https://android.dictionary.example/kamuspsikologi/getkamuspsikologi/")
					.post(formBody)
					.build();

			String data = client.newCall(request).execute().body().string();

			// JSON Parsing of data
			JSONObject jsonObj;
			database = dbHelper.getWritableDatabase();
			ContentValues values;

			values = new ContentValues();
			if (data != null) {
				jsonObj = new JSONObject(data);
				dataArray = jsonObj.getJSONArray("data");
				syncResult = String.valueOf(dataArray.length());
				if (dataArray.length() > 0) {
					database.execSQL("DELETE FROM "
							+ "content_table");
				}

				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject c = dataArray.getJSONObject(i);

					values.put("id", c.getString("id"));
					values.put("subject",
							c.getString("subject"));
					values.put("content",
							c.getString("content"));
					values.put("url", c.getString("url"));
					values.put("category",
							c.getString("category"));

					database.insert("content_table", null, values);
				}
				database.close();
				syncResult = "1";
			}

			// / HARUSNYA DATA UDAH MASUK DI DATABASE KALO SYNCRESULT DI ATAS 0
			if (dataArray.length() > 0) {
				loadData();
			}

		} catch (JSONException e) {
			syncResult = "0";
			dbHelper.close();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			syncResult = "0";
		}
	}

	public void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("inter", "interstitial not loaded");
		}
	}

	/**
	 * Must run off the UI thread, because it can reach syncFromServer. ContentStore's five lists
	 * are refilled together, so index i in each refers to the same row.
	 */
	public void loadData() {

		String queryString = null;
		database = dbHelper.getWritableDatabase();

		Cursor cursor;

		if (searchQuery.isEmpty()) {
			queryString = "SELECT * FROM " + "content_table"
					+ " ORDER BY " + "subject" + " ";
			cursor = database.rawQuery(queryString, null);

			int count = cursor.getCount();

			// An empty table with no search triggers a blocking download, followed by a second
			// query.
			if (count == 0) { // AGGACELA HARUNYA REQUEST
				cursor.close();
				syncFromServer();

				queryString = "SELECT * FROM " + "content_table"
						+ " ORDER BY " + "subject" + " ";
				// syncFromServer left database on a connection of its own, which it may have
				// closed, so this query goes back to this activity's helper.
				database = dbHelper.getWritableDatabase();
				cursor = database.rawQuery(queryString, null);
			}

		} else {
			// Both placeholders get the query wrapped in wildcards, so "cem" matches any subject
			// or content containing "cem". RANDOM() gives a new order on each search.
			queryString = "SELECT * FROM " + "content_table"
					+ " WHERE " + "subject" + " like ? OR " + "content"
					+ " like ? ORDER BY RANDOM() ";

			cursor = database.rawQuery(queryString, new String[] {
					"%" + searchQuery + "%", "%" + searchQuery + "%" });
		}

		// Counted before the lists are refilled; it drives the toast in LoadTask.onPostExecute.
		dataCount = cursor.getCount();

		// All five lists are cleared together so they stay the same length and aligned by index.
		ContentStore.ids.clear();
		ContentStore.subjects.clear();
		ContentStore.contents.clear();
		ContentStore.urls.clear();
		ContentStore.categories.clear();

		// moveToFirst returns false for an empty result, which leaves all lists empty.
		if (cursor.moveToFirst()) {
			do {
				ContentStore.ids.add(cursor.getString(cursor
						.getColumnIndex("id")));
				ContentStore.subjects.add(cursor.getString(cursor
						.getColumnIndex("subject")));
				ContentStore.contents.add(cursor.getString(cursor
						.getColumnIndex("content")));
				ContentStore.urls.add(cursor.getString(cursor
						.getColumnIndex("url")));
				ContentStore.categories.add(cursor.getString(cursor
						.getColumnIndex("category")));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/*
	 * ONBACK
	 */
	@Override
	public void onBackPressed() {
		if (exitPressed) {
			super.onBackPressed();
			return;
		} else {
			exitPressed = true;
			Toast.makeText(this.getApplicationContext(),
					"Press again to exit.", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * ONCREATE
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The NEWUSER extra is stored here, and onResume sets newUser back to "0".
		newUser = getIntent().getStringExtra("NEWUSER");

		listView = findViewById(R.id.List);
		dbHelper = new DatabaseHelper(MainActivity.this);

		// CHECK FOR NETWORK ACCESS
		NetworkInfo netInfo = ((ConnectivityManager) getApplication()
				.getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// The first load starts only when a network is present or connecting, even though loadData
		// reads the local table first.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			new LoadTask().execute();
		} else {
			Toast.makeText(getApplication(),
					"Please check your Internet connection.", Toast.LENGTH_SHORT)
					.show();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						DetailViewActivity.class);

				// position is used as an index into ContentStore, which holds the same rows as the
				// adapter's copies while no load is running.
				intent.putExtra("DATA_ID", ContentStore.ids.get(position)
						.toString());
				intent.putExtra("DATA_SUBJECT",
						ContentStore.subjects.get(position).toString());
				intent.putExtra("DATA_CONTENT",
						ContentStore.contents.get(position).toString());
				intent.putExtra("DATA_URL", ContentStore.urls.get(position)
						.toString());

				startActivity(intent);

				// The interstitial is requested after the detail activity starts, and only if an
				// ad has finished loading.
				showInterstitial();

			}
		});

		/*
		 * Setup the iklan
		 */

		setupAds();
		
		/**
		 * Get the intent, verify the action and get the query
		 */
		// For a search launch this starts a second LoadTask, this time filtered, after the one
		// started above.
		handleIntent(getIntent());
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		final MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.activity_main_actions, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Links the action-bar SearchView to this activity's searchable configuration, so
		// submitted searches come back as ACTION_SEARCH intents.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so that later getIntent calls return the search intent and not the
		// launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Reloads with the current searchQuery, which is not cleared here.
			new LoadTask().execute();
			return true;

		case R.id.menu_refresh:

			// The download starts only after the user confirms in the dialog.
			showSyncConfirm();

			return true;
		case R.id.menu_twitter:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getString(R.string.twitter_url)));
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onResume() {
		// newUser is reset every time the activity resumes, including the first resume after
		// onCreate.
		newUser = "0";
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
}
