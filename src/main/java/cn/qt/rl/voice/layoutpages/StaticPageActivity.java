/*
 * Shows one fixed layout when the activity starts, without fields, listeners or state handling.
 */
package cn.qt.rl.voice.layoutpages;

import android.app.Activity;
import android.os.Bundle;

import com.selvono.youth.R;

public class StaticPageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass onCreate must be called, or Android throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qg_cn_qt_rl_voice_yhscdf5_activity_xsalia0);
	}
}
