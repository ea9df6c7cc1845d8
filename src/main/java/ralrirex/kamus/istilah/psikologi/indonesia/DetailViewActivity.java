package ralrirex.kamus.istilah.psikologi.indonesia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the term that MainActivity hands over in the DATA_SUBJECT, DATA_CONTENT and DATA_URL
 * extras.
 */
public class DetailViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_view);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.DETAIL_SUBJECT)).setText(intent
				.getStringExtra("DATA_SUBJECT"));
		((TextView) findViewById(R.id.DETAIL_CONTENT)).setText(intent
				.getStringExtra("DATA_CONTENT"));
		((TextView) findViewById(R.id.DETAIL_URL)).setText(intent
				.getStringExtra("DATA_URL"));
	}
}
