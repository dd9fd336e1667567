/*
 * Test screen whose button starts an activity by intent action for a result, passing domain,
 * username and pass extras. It shows the returned "data" string extra in a text view.
 */
package talmelio.globalgroupware.com.vn.hp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TestApp extends Activity {
	private Button btnTest;
	private TextView result;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		btnTest = (Button) findViewById(R.id.test);
		result = (TextView) findViewById(R.id.result);
		btnTest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent("com.Miraria.clouddisk.getfiles");
				// These are the same extra keys that LoginForSelectCloudDiskFile reads in
				// checkAutoLogin and onSessionExpire.
				i.putExtra("domain", "demo.example");
				i.putExtra("username", "demo.user");
				i.putExtra("pass", "YOUR_PASSWORD");
				// Request code 99 ties the result back to this launch; onActivityResult ignores
				// other codes and any result other than RESULT_OK.
				startActivityForResult(i, 99);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 99) {
				result.setText(data.getStringExtra("data"));
			}
		}
	}

}
