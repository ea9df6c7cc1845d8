package ralrirex.kamus.istilah.psikologi.indonesia;

import android.widget.ListView;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.DictionaryServer;

/**
 * The app's start (not a test: run it with mvn -q test -Dtest=Start). Brings up the dictionary
 * server stand-in on stubs/server/terms.txt, starts MainActivity under Robolectric, its host here,
 * lets its LoadTask finish, and prints the rows that the list shows and the last toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpsServer server = DictionaryServer.start(Paths.get("stubs/server/terms.txt"), Paths.get("target/server.p12"));
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.runTasks(executor);
		server.stop(0);

		ListView list = (ListView) activity.findViewById(R.id.List);
		System.out.println("MainActivity started; its list shows:");
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			System.out.println(MainActivityTest.field(list, i, R.id.TXT_ARRAY_LIST_ID).getText() + " | "
					+ MainActivityTest.field(list, i, R.id.TXT_ARRAY_LIST_SUBJECT).getText() + " | "
					+ MainActivityTest.field(list, i, R.id.TXT_ARRAY_LIST_CONTENT).getText() + " | "
					+ MainActivityTest.field(list, i, R.id.TXT_ARRAY_LIST_URL).getText());
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
