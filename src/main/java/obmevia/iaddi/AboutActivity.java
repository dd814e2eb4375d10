/*
 * Shows the about screen by inflating its layout, with no other setup or behaviour.
 */
package obmevia.iaddi;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
