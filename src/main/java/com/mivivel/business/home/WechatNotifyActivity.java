/*
 * Shows a notice screen with a back button and a title. Its download button opens the URL from
 * ConfigInfo with ACTION_VIEW. When no URL is configured, a toast asks the user to restart the app
 * and nothing is opened.
 */
package com.mivivel.business.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import com.bytedance.applog.tracker.Tracker;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.ToastUtils;

public class WechatNotifyActivity extends BaseActivity {


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wechat_notice);
		// 标题
		setLeftButton(R.drawable.nav_back);
		setTopTitle(R.string.wechat_use_notice);
		setStatusBarWithColor(R.color.bgFavorite);
		RoundCornerButton gotoDownloadWechat =
				findViewById(R.id.goto_download_wechat);
		gotoDownloadWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				// The intent is created before the URL check but only started once it has data.
				Intent it = new Intent(Intent.ACTION_VIEW);
				String wechatUrl = ConfigInfo.getInstance().getWechatUrl();
				// Only null is rejected here, so an empty string would still be parsed and sent to
				// startActivity.
				if (wechatUrl != null) {
					it.setData(Uri.parse(wechatUrl));
				}else{
					ToastUtils.showToast("请重新启动应用再试");
					return;
				}
				startActivity(it);
			}
		});
	}

	@Override
	public void onLeftClick(View v) {
		// Runs the base class's left-click handling, then calls dismiss.
		super.onLeftClick(v);
		dismiss();
	}
}
