/*
 * Shows a view pager of apps that the user can add, backed by an AppPagerAdapter built on the
 * activity's fragment manager. Other screens open it for a result through gotoListApp. The back
 * icon and the toolbar home action both close it. When a permission request returns with at least
 * one grant, the pager gets a new adapter so its pages are built again.
 */
package com.mivivel.business.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

import com.bytedance.applog.tracker.Tracker;
import app.common.business.clone.adapter.AppPagerAdapter;

public class AddRealAppActivity extends BaseActivity {

	private ViewPager mViewPager;


	private void onAddRealAppBackClick(View v) {
		Tracker.onClick(v);
		onBackPressed();
	}

	/**
	 * Starts this screen with request code 5, so the caller's onActivityResult receives the
	 * outcome under that code.
	 */
	public static void gotoListApp(Activity activity) {
		Intent intent = new Intent(activity, AddRealAppActivity.class);
		activity.startActivityForResult(intent, 5);
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_real_app);
		// The back icon goes through onBackPressed, so it behaves like the system back key rather
		// than calling finish directly.
		findViewById(R.id.iv_back).setOnClickListener(this::onAddRealAppBackClick);
		mViewPager = findViewById(R.id.clone_app_view_pager);
		AppPagerAdapter adapter = new AppPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Stops at the first granted entry and rebuilds the adapter only once. If every result is
		// denied, or the array is empty, the pager is left as it was.
		for (int i : grantResults) {
			if (i == PackageManager.PERMISSION_GRANTED) {
				AppPagerAdapter adapter = new AppPagerAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(adapter);
				return;
			}
		}
	}
}
