/*
 * Inflates the activity_install layout and binds its tips text, left and right buttons, progress
 * bar and progress text to fields; onCreate does nothing beyond this view lookup.
 */
package com.selvono.youth.voice.business.realtime.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;

public class InstallerActivity extends BaseActivity {
    private int      mInstallCount = 0;

    private TextView   mTips;
    private Button     mLeft;
    private Button     mRight;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private int reloadCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_install);
        // These lookups must come after setContentView, since findViewById searches the inflated
        // layout and returns null before it exists.
        this.mTips = this.findViewById(R.id.tips);
        this.mLeft = this.findViewById(R.id.left);
        this.mRight = this.findViewById(R.id.right);
        this.mProgressBar = this.findViewById(R.id.progress);
        this.mProgressText = this.findViewById(R.id.progress_text);
    }
}
