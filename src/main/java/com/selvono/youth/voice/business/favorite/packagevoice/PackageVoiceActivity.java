/*
 * Lists the favorite voice packages and lets the user play each one, unfavorite it, or send it to
 * a messaging app. Playback goes through one AudioPlayer. A file already cached under the item's
 * id plays at once; otherwise it is downloaded on the single executor while a loading dialog shows
 * until playback starts. detailItem and detailHolder remember the row that last started, so its
 * icon can be reset when another row plays. Sending picks a target package, asks for confirmation
 * through ToggleDialog unless the user opted out, downloads the file if needed, then opens the
 * target app and starts AutoSendService with the file path.
 */
package com.selvono.youth.voice.business.favorite.packagevoice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.autosend.AutoSendService;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.AppLauncher;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import appicon.AppIconItem;
import app.concurrent.pool.ThreadPools;
import ui.dialog.LoadingDialog;
import app.dialog.ShareDialog;
import app.dialog.ToggleDialog;
import download.DownloadTask;
import ixmelin.favorite.IxmeLinFavorites;
import app.ui.BaseListAdapter;
import app.ui.SafeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音收藏夹
 */
public class PackageVoiceActivity extends BaseActivity implements View.OnClickListener,
	IxmeLinFavoriteAdapter.IxmeLinActionListener {


	private ListView lvPackageVoice;
	private IxmeLinFavoriteAdapter adapter;
	/**
	 * Read once when the activity object is built; the adapter is created on this reference and
	 * the list is not reloaded later in this class.
	 */
	private ArrayList<IxmeLinDetailItem> items = IxmeLinFavorites.getFavoritePackages();

	private AudioPlayer audioPlayer;
	private LoadingDialog loadingDialog;
	private IxmeLinDetailItem detailItem;
	/**
	 * Row views belonging to detailItem, used to redraw that row's play icon when a different item
	 * starts.
	 */
	private BaseListAdapter.ViewHolder detailHolder;
	/**
	 * The item chosen through onSendClick; onShareClick with a package name sends this item.
	 */
	private IxmeLinDetailItem item;

	private ImageView ivLeft;
	private ImageView ivIcon;
	private TextView tvShareApp;
	private TextView tvTutorial;
	private TextView tvFavoriteCount;

	private List<AppIconItem> iconList = new ArrayList<AppIconItem>();
	/**
	 * Name of the preference store for share targets. Key "appsum" holds the stored count, and
	 * keys "app" plus a number hold package names, as deleteAPP reads and writes them.
	 */
	private static final String applist = "user_share_app_list";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_voice);
		updateStatusBarWithTransparent();
		audioPlayer = new AudioPlayer();
		tvShareApp = findViewById(R.id.tv_share_app);
		tvTutorial = findViewById(R.id.tv_tutorial);
		tvFavoriteCount = findViewById(R.id.tvFavoriteCount);
		int sum = 0;
		if (IxmeLinFavorites.getFavoritePackages() != null) {
			sum = IxmeLinFavorites.getFavoritePackages().size();
		}
		tvFavoriteCount.setText(String.format(StringUtils.getString(R.string.formatter_voice_collection), sum));
		ivLeft = findViewById(R.id.iv_left);
		ivIcon = findViewById(R.id.iv_icon);

		ivLeft.setOnClickListener(this);
		tvTutorial.setOnClickListener(this);
		tvShareApp.setOnClickListener(this);
		lvPackageVoice = findViewById(R.id.lv_package_voice);

		// Must run before the adapter is built, because the adapter receives iconList and shows
		// its entries.
		readAppNew();

		adapter = new IxmeLinFavoriteAdapter(items, R.layout.list_item_voice_package, iconList);
		adapter.setListener(this);
		lvPackageVoice.setAdapter(adapter);
	}

	public void readAppNew() {
		// Seeds the two fixed share targets only while the list is empty, so a repeated call adds
		// no duplicates.
		if (iconList == null || iconList.isEmpty()) {
			String packageNameweixin = "com.tencent.mm";
			Drawable iconweixin = getDrawable(R.mipmap.ic_appshare_wx);
			AppIconItem appIconItem = new AppIconItem(packageNameweixin, iconweixin);
			iconList.add(appIconItem);

			String packageNameQQ = "com.tencent.mobileqq";
			Drawable iconQQ = getDrawable(R.mipmap.ic_appshare_qq);
			AppIconItem qqItem = new AppIconItem(packageNameQQ, iconQQ);
			iconList.add(qqItem);
		}
	}

	@Override
	public void onPlayClick(final IxmeLinDetailItem clicked, final BaseListAdapter.ViewHolder holder) {
		// Rows without a download URL cannot be played or fetched, so the tap is ignored.
		if (clicked.url == null) {
			return;
		}
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}

		// Tapping a row that is already playing only stops the player.
		if (clicked.isPlay) {
			audioPlayer.stop();
			return;
		}
		final String filePath = AudioFileManager.getDownloadFilePath(clicked.id);
		// The listener is replaced on every play, so the callbacks always capture the row and
		// holder of this tap.
		audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
			@Override
			public void onCompleted(boolean b) {
				clicked.isPlay = false;
				adapter.updatePlayIcon(holder, clicked);
			}

			@Override
			public void onStart() {
				clicked.isPlay = true;
				adapter.updatePlayIcon(holder, clicked);
				// If a different item was playing, its flag is cleared and its icon redrawn;
				// restarting the same id leaves it alone. The current row then becomes the
				// remembered one.
				if (detailItem != null && detailHolder != null) {
					//上一个播放的暂停
					if (clicked.id != detailItem.id) {
						detailItem.isPlay = false;
						adapter.updatePlayIcon(detailHolder, detailItem);
					}
				}
				detailItem = clicked;
				detailHolder = holder;
				// Hiding the dialog on start also ends the loading state shown during a download.
				showLoading(false);
			}
		});
		if (FileUtils.isFileExists(filePath)) {
			audioPlayer.play(filePath);
		} else {
			showLoading(true);
			// The file is saved to the same id-based path, so the next tap on this row plays from
			// the cache without downloading.
			DownloadTask task = new DownloadTask(clicked.url, filePath);
			task.setCallback(new TaskCallback<String>() {
				@Override
				public void onSuccess(String s) {
					if (audioPlayer.getMediaPlayerId() <= 0) {
						audioPlayer.stop();
						detailItem.isPlay = false;
						adapter.notifyDataSetChanged();
					}
					audioPlayer.play(s);
				}

				@Override
				public void onFailed(Exception e) {
					showLoading(false);
					ToastUtils.showToast("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				}
			});
			// The single executor runs play downloads one after another in the order they were
			// submitted.
			ThreadPools.getSingleExecutor().execute(task);
		}

	}

	private void showLoading(boolean show) {
		overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
		if (show) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onFavoriteClick(IxmeLinDetailItem item, int position) throws CloneNotSupportedException {
		// The item's isFavorite flag is read as its new state: true adds it to the stored
		// favorites and false removes it.
		if (item.isFavorite) {
			IxmeLinFavorites.addFavoritePackage(item);
		} else {
			IxmeLinFavorites.removeFavoritePackage(item);
		}
	}

	@Override
	public void onSendClick(IxmeLinDetailItem item) {
		this.item = item;
	}

	public void onSendClick() {

	}


	@Override
	public void onShareClick(final IxmeLinDetailItem clicked, final int shareType) {
		// The dialog is skipped once the user has chosen not to be reminded; otherwise sharing
		// happens only when the user confirms.
		if (!AppPrefs.isNoLongerNotice()) {
			final ToggleDialog dialog = new ToggleDialog(SafeDialog.getTopActivity(), true, true);
			dialog.show();
			dialog.setOnClickListener(new ToggleDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					doShare(clicked, shareType);
				}
			});
		} else {
			doShare(clicked, shareType);
		}

	}

	// shareType 0 shares to WeChat, anything else to QQ
	private void doShare(final IxmeLinDetailItem detailItem, int shareType) {
		// Uses the same id-based cache path as playback, so a file that has already been played is
		// sent without downloading again.
		final String filepath = AudioFileManager.getDownloadFilePath(detailItem.id);
		final String packagenamevoice;
		if (shareType == 0) {
			packagenamevoice = "com.tencent.mm";
		} else {
			packagenamevoice = "com.tencent.mobileqq";
		}
		if (FileUtils.isFileExists(filepath)) {
			sendVoice(packagenamevoice, filepath);
		} else {
			// If the download fails, nothing is sent and no message is shown.
			TaskStatus task = new DownloadTask(detailItem.url, filepath);
			task.setCallback(new TaskCallback<String>() {
				@Override
				public void onSuccess(String entity) {
					sendVoice(packagenamevoice, filepath);
				}

				@Override
				public void onFailed(Exception exception) {
				}
			});
			ThreadPools.getDefaultPool().execute(task);
		}
	}

	@Override
	public void deleteAPP(int position) {
		// Shifts the stored entries after the removed one down by one slot, then lowers the count.
		// Example: a count of 4 and position 1 start at slot 2, copy app3 to app2 and app4 to
		// app3, then store 3. Nothing changes when the stored count is 1 or less.
		Integer appsum = position + 1;
		Integer appcount = AppPrefs.getIntPref(applist, "appsum", 0);
		if (appcount > 1) {
			while (appsum < appcount) {
				Integer temp = appsum + 1;
				String pkg_name = AppPrefs.getStringPref(applist, "app" + temp.toString(), "");
				AppPrefs.putStringPref(applist, "app" + appsum.toString(), pkg_name);
				appsum++;
			}
			AppPrefs.putIntPref(applist, "appsum", appcount - 1);
		}
	}

	@Override
	public void onShareClick(final String packagenamevoice) {
		EventReporter.reportEvent("", "");
		if (!AppPrefs.isNoLongerNotice()) {
			final ToggleDialog dialog = new ToggleDialog(SafeDialog.getTopActivity(), true, true);
			dialog.show();
			dialog.setOnClickListener(new ToggleDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					// Sends the item stored by the last onSendClick call.
					doShare(item, packagenamevoice);
				}
			});
		} else {
			doShare(item, packagenamevoice);
		}

	}

	private void doShare(final IxmeLinDetailItem detailItem, final String packagenamevoice) {
		// Stops any playback before the file is handed to the other app.
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		final String filepath = AudioFileManager.getDownloadFilePath(detailItem.id);
		if (FileUtils.isFileExists(filepath)) {
			sendVoice(packagenamevoice, filepath);
		} else {
			DownloadTask task = new DownloadTask(detailItem.url, filepath);
			task.setCallback(new TaskCallback<String>() {
				@Override
				public void onSuccess(String entity) {
					sendVoice(packagenamevoice, filepath);
				}

				@Override
				public void onFailed(Exception exception) {
				}
			});
			ThreadPools.getDefaultPool().execute(task);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Playback is stopped so audio does not keep running after the screen closes.
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_share_app:
				new ShareDialog(PackageVoiceActivity.this).show();
				break;
			case R.id.iv_left:
				onBackPressed();
				break;
			case R.id.tv_tutorial:
				startActivity(new Intent(this, UsingTutorialActivity.class));
				break;
		}
	}


	/**
	 * Shows a hint toast and opens the target app. It then starts AutoSendService through the
	 * application object, passing the file path under the key "filepath".
	 */
	private void sendVoice(String voiceName, String filepath) {
		ToastUtils.showToastResource(R.string.activity_select_app_tip);
		AppLauncher.openApp(voiceName);

		Intent intent = new Intent(this, AutoSendService.class);
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		intent.putExtras(bundle);
		BaseApplication.getInstance().startService(intent);
	}
}
