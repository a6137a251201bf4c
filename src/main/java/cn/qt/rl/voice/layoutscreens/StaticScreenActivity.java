/*
 * Shows a single layout resource when the activity starts and stores no state.
 */
package cn.qt.rl.voice.layoutscreens;

import android.app.Activity;
import android.os.Bundle;

import com.selvono.youth.R;

public class StaticScreenActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is handed to the superclass and not read here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_cn_qt_rl_voice_zlryup15_activity_owefsa0);
	}
}
