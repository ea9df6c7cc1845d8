package ralrirex.kamus.istilah.psikologi.indonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.DictionaryServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String AFEKSI = "1\tAfeksi\tPerasaan yang tampak\thttps://a.example/afeksi\tUmum";
	static final String EMOSI = "2\tEmosi\tReaksi perasaan\thttps://a.example/emosi\tUmum";
	static final String KOGNISI = "3\tKognisi\tProses mental\thttps://a.example/kognisi\tUmum";

	private final PausedExecutorService executor = new PausedExecutorService();
	private HttpsServer server;
	private Path terms;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs the queued AsyncTasks and what they post back, until none is left. */
	static void runTasks(PausedExecutorService executor) {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	/** The text of one field of the list's row at position, as its adapter shows it. */
	static TextView field(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** Has the dictionary server stand-in serve these terms from now on. */
	private void serve(String... lines) throws Exception {
		if (terms == null) {
			terms = Files.createTempFile("terms", ".txt");
		}
		Files.write(terms, Arrays.asList(lines));
		if (server == null) {
			server = DictionaryServer.start(terms, Paths.get("target/server.p12"));
		}
	}

	private void insert(String... lines) {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (String line : lines) {
			helper.getWritableDatabase()
					.execSQL("INSERT INTO content_table VALUES (?, ?, ?, ?, ?)", line.split("\t"));
		}
		helper.close();
	}

	private MainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		runTasks(executor);
		return controller.get();
	}

	private static Intent search(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	private static List<String> subjects(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.List);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			shown.add(field(list, i, R.id.TXT_ARRAY_LIST_SUBJECT).getText().toString());
		}
		return shown;
	}

	private void choose(MainActivity activity, int button) {
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sinkronkan data dengan server ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		runTasks(executor);
	}

	private static void dropNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void firstLoadFetchesTheServersTermsIntoAnEmptyTable() throws Exception {
		serve(KOGNISI, AFEKSI);
		MainActivity activity = launch(new Intent());
		assertEquals(Arrays.asList("Afeksi", "Kognisi"), subjects(activity));
		assertEquals("Jumlah data 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLoadWithAnEmptyServerListShowsAnEmptyList() throws Exception {
		serve();
		MainActivity activity = launch(new Intent());
		assertEquals(Arrays.asList(), subjects(activity));
		assertEquals("Jumlah data 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchWithoutNetworkLoadsNothing() {
		insert(AFEKSI);
		dropNetwork();
		MainActivity activity = launch(new Intent());
		assertEquals("Please check your Internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), subjects(activity));
	}

	@Test
	public void rowsShowEachTermsFieldsInTheCustomFont() {
		insert(KOGNISI, AFEKSI);
		MainActivity activity = launch(new Intent());
		ListView list = (ListView) activity.findViewById(R.id.List);
		assertEquals(Arrays.asList("Afeksi", "Kognisi"), subjects(activity));
		assertEquals("1", field(list, 0, R.id.TXT_ARRAY_LIST_ID).getText().toString());
		assertEquals("Perasaan yang tampak", field(list, 0, R.id.TXT_ARRAY_LIST_CONTENT).getText().toString());
		TextView url = field(list, 0, R.id.TXT_ARRAY_LIST_URL);
		assertEquals("https://a.example/afeksi", url.getText().toString());
		ShadowLegacyTypeface font = Shadow.extract(url.getTypeface());
		assertEquals("fonts/" + activity.getString(R.string.customfont), font.getFontDescription().getFamilyName());
	}

	@Test
	public void searchFromTheSearchViewListsTermsWhoseSubjectOrContentMatch() {
		insert(AFEKSI, EMOSI, KOGNISI);
		MainActivity activity = launch(new Intent());
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView() instanceof SearchView);
		controller.newIntent(search("perasaan"));
		runTasks(executor);
		List<String> shown = subjects(activity);
		shown.sort(null);
		assertEquals(Arrays.asList("Afeksi", "Emosi"), shown);
		assertEquals("Jumlah data 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchAtLaunchWithNoMatchShowsAnEmptyList() {
		insert(AFEKSI);
		MainActivity activity = launch(search("psikosis"));
		assertEquals(Arrays.asList(), subjects(activity));
		assertEquals("Jumlah data 0", ShadowToast.getTextOfLatestToast());
		// Launch starts a whole-list load and then the search's; neither leaves its dialog up.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	@Test
	public void tapOnARowOpensThatTermsDetail() {
		insert(KOGNISI, AFEKSI);
		MainActivity activity = launch(new Intent());
		ListView list = (ListView) activity.findViewById(R.id.List);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("DATA_ID"));

		DetailViewActivity detail = Robolectric.buildActivity(DetailViewActivity.class, started).setup().get();
		assertEquals("Kognisi", ((TextView) detail.findViewById(R.id.DETAIL_SUBJECT)).getText().toString());
		assertEquals("Proses mental", ((TextView) detail.findViewById(R.id.DETAIL_CONTENT)).getText().toString());
		assertEquals("https://a.example/kognisi", ((TextView) detail.findViewById(R.id.DETAIL_URL)).getText().toString());
	}

	@Test
	public void syncYesReplacesTheTableWithTheServedTerms() throws Exception {
		insert(AFEKSI);
		MainActivity activity = launch(new Intent());
		serve(KOGNISI, EMOSI);
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Emosi", "Kognisi"), subjects(activity));
		assertEquals("Jumlah data 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncThatCannotRunLeavesTheTable() {
		insert(AFEKSI);
		MainActivity activity = launch(new Intent());
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Sinkronisasi gagal, silakan periksa koneksi data anda.", ShadowToast.getTextOfLatestToast());

		dropNetwork();
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please check your Internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Afeksi"), subjects(activity));
	}

	@Test
	public void syncNoClearsTheSearchAndShowsTheWholeList() {
		insert(AFEKSI, EMOSI);
		MainActivity activity = launch(search("emosi"));
		assertEquals(Arrays.asList("Emosi"), subjects(activity));
		choose(activity, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Afeksi", "Emosi"), subjects(activity));
	}

	@Test
	public void homeReloadsWithTheCurrentSearch() {
		insert(AFEKSI);
		MainActivity activity = launch(search("emosi"));
		insert(EMOSI);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		runTasks(executor);
		assertEquals(Arrays.asList("Emosi"), subjects(activity));
	}

	@Test
	public void twitterOpensTheTwitterUrl() {
		insert(AFEKSI);
		MainActivity activity = launch(new Intent());
		shadowOf(activity).clickMenuItem(R.id.menu_twitter);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.twitter_url)), started.getData());
	}

	@Test
	public void backExitsOnlyOnTheSecondPress() {
		insert(AFEKSI);
		MainActivity activity = launch(new Intent());
		activity.onBackPressed();
		assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
