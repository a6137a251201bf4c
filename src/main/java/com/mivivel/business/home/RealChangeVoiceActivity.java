/*
 * Runs the launchpad for apps installed into the VirtualCore space, shown as a four-column grid
 * that always ends with an add tile. A tap first checks permissions, then gates non-members behind
 * a VIP promo dialog, and only then installs, updates or launches the app. Launching goes through
 * a server blacklist check, which may show an update or warning dialog first. The promo dialog and
 * RealTimeAdActivity hand control back and forth through request codes 888 and 889 and the shared
 * VipPromoDialog.purchaseMode counter. The list is rebuilt on every resume, so apps added in
 * AddRealAppActivity or removed here show up.
 */
package com.mivivel.business.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.lib.c.core.VirtualCore;
import com.app.remote.InstalledAppInfo;
import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.realtime.activity.LoadingActivity;
import com.selvono.youth.voice.business.realtime.model.AppInfoLite;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import app.ads.AdChannelManager;
import app.common.business.realtime.adapter.HeaderAndFooterWrapper;
import app.common.business.realtime.adapter.LaunchpadAdapter;
import app.common.business.realtime.item.AddAppItem;
import app.common.business.realtime.model.AppInstaller;
import app.common.business.realtime.model.AppItem;
import app.common.business.realtime.model.InstalledApp;
import app.common.business.realtime.util.AppUtils;
import com.selvono.youth.voice.data.ConfigInfo;
import app.dialog.PermissionOpenListener;
import app.dialog.VipPromoDialog;
import app.common.dialog.PermissionTutorialDialog;
import com.selvono.youth.voice.dialog.UpdateDialog;
import app.dialog.SuccessDialog;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.AppPrefs;
import app.strings.ViewUtils;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RealChangeVoiceActivity extends BaseActivity {

	public ImageView backBtn;
	public ImageView useTutorialBtn;
	public ImageView videoTutorialBtn;
	public RecyclerView mLauncherView;
	private LaunchpadAdapter mLaunchpadAdapter;
	private SuccessDialog successDialog;
	private RxErrorHandler mErrorHandler;
	private RxPermissions rxPermissions;
	private PermissionTutorialDialog permissionDialog;


	/**
	 * A null context is ignored silently instead of throwing.
	 */
	public static void startActivity(Context context) {
		if (context == null)
			return;
		context.startActivity(new Intent(context, RealChangeVoiceActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_change_voice);
		initView();
		initLauncher();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads here rather than in onCreate, so the grid matches the virtual space after
		// returning from the app picker or an install.
		loadAppData();
	}

	/**
	 * The position indexes the inner adapter's list, not the footer wrapper. The confirm button
	 * passes the captured item to uninstallApp.
	 */
	private void deleteApp(int position) {
		final AppItem data = mLaunchpadAdapter.getList().get(position);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.uninstall_title));
		dlg.setMessage(getString(R.string.uninstall_content, data.getName()));
		dlg.setPositiveButton(R.string.yes,
				(dialog, which) -> uninstallApp(data, dialog, which));
		dlg.setNegativeButton(R.string.no, null);
		dlg.show();
	}

	private void loadAppData() {
		List<AppItem> mResultList = AppUtils.getInstalledApps();
		// The add tile is appended after the installed apps, so it is always the last cell and is
		// counted in the list size. This relies on getInstalledApps returning a mutable list.
		mResultList.add(new AddAppItem(this));
		mLaunchpadAdapter.setList(mResultList);
	}

	private void uninstallApp(AppItem data, DialogInterface dialog, int which) {
		Tracker.onClick(dialog, which);
		try {
			// The item leaves the adapter before the package is uninstalled, then the list is
			// rebuilt from the virtual space. Any throwable, including a failed cast to
			// InstalledApp, is only printed.
			mLaunchpadAdapter.remove(data);
			VirtualCore.get().uninstallPackage(((InstalledApp) data).packageName);
			loadAppData();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void onBackClick(View v) {
		Tracker.onClick(v);
		finish();
	}

	private void onUseTutorialClick(View v) {
		Tracker.onClick(v);
		startActivity(new Intent(this, UsingTutorialActivity.class));
		EventReporter.reportEvent("2002014", "首页点击实时变声使用教程");
	}

	private void onVideoTutorialClick(View v) {
		Tracker.onClick(v);
		Intent intent = new Intent(this, MineProtocalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", ConfigInfo.getInstance().getHomeUseTutorialUrl());
		intent.putExtras(bundle);
		startActivity(intent);
		EventReporter.reportEvent("2002015", "首页点击实时变声视频演示");
	}

	/**
	 * isFromHalfPrice is true when the dialog comes from an app tap and false when it is reopened
	 * in onActivityResult. A purchase opens RealTimeAdActivity, with request code 889 only when
	 * purchaseMode is 3 and the dialog was not opened from a tap. Every other case uses 888. For
	 * example, a tap opens the dialog with true, so a purchase uses 888. A cancelled ad then
	 * reopens the dialog with false, and once purchaseMode has reached 3 the next purchase uses
	 * 889.
	 */
	private VipPromoDialog.PurchaseListener getNeedVipDialogListener(boolean isFromHalfPrice) {
		return new VipPromoDialog.PurchaseListener() {
			public void onClose() {
				EventReporter.reportEvent("2002011", "实时变声领会员弹窗关闭按钮");
			}

			public void onHalfPrice(Activity activity) {
			}

			@Override
			public void onPurchase(Activity activity) {
				JSONObject parms = new JSONObject();
				try {
					parms.put("count", String.valueOf(VipPromoDialog.purchaseMode));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventReporter.reportEventWithData("2002009", "实时变声点击领会员按钮次数", parms);
				Intent intent = new Intent(activity, RealTimeAdActivity.class);
				if (VipPromoDialog.purchaseMode == 3 && !isFromHalfPrice) {
					// A destroyed activity cannot start another activity for a result, so the user
					// gets a toast asking to try again instead.
					if (!isDestroyed()) {
						successDialog = new SuccessDialog(RealChangeVoiceActivity.this);
						RealChangeVoiceActivity.this.startActivityForResult(intent, 889, new Bundle());
					} else {
						ToastUtils.showToastResource(R.string.toast_open_win_again);
					}
				} else {
					if (!isDestroyed()) {
						RealChangeVoiceActivity.this.startActivityForResult(intent, 888, new Bundle());
					} else {
						ToastUtils.showToastResource(R.string.toast_open_win_again);
					}
				}
			}
		};
	}


	private void initLauncher() {
		mErrorHandler = RxErrorHandler
				.builder()
				.with(this)
				.responseErrorListener(new ResponseErrorListener() {
					@Override
					public void handleResponseError(Context context, Throwable t) {
						if (t instanceof UnknownHostException) {
						}
					}
				})
				.build();
		rxPermissions = new RxPermissions(this);
		mLauncherView.setHasFixedSize(true);

		// Sets the grid to four columns. The inner adapter is wrapped so that a blank footer can
		// be added below the last row.
		mLauncherView.setLayoutManager(new GridLayoutManager(this, 4));
		mLaunchpadAdapter = new LaunchpadAdapter(this);
		HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mLaunchpadAdapter);
		// A plain view 10dp high and full width serves as spacing after the last row.
		View view = new View(this);
		RecyclerView.LayoutParams layoutParams = new
				StaggeredGridLayoutManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(10));
		view.setLayoutParams(layoutParams);
		mHeaderAndFooterWrapper.addFootView(view);
		mLauncherView.setAdapter(mHeaderAndFooterWrapper);


		mLaunchpadAdapter.setAppClickListener(new LaunchpadAdapter.OnAppClickListener() {
			@Override
			public void onAppLongClick(int position, AppItem data) {
				// Items that are still loading and the add tile cannot be uninstalled, so a long
				// press on them does nothing.
				if (data.isLoading()) {
					return;
				}
				if (data instanceof AddAppItem) {
					return;
				}
				deleteApp(position);
			}

			@Override
			public void onAppClick(int position, AppItem data) {
				// The checks run in a fixed order: missing permissions open the tutorial dialog,
				// and non-members get the promo dialog. Only after both does a loading item get
				// ignored, so a loading tile still opens those dialogs.
				boolean flag = PermissionUtils.hasPermissions(rxPermissions);
				if (!flag) {
					showTutorialDialog();
					return;
				}
				EventReporter.reportEvent("2002012", "实时变声点击app次数");
				if (AdChannelManager.getInstance().isNonMember()) {
					EventReporter.reportEvent("2002008", "实时变声领会员弹窗展示次数");
					VipPromoDialog dialog = new VipPromoDialog(RealChangeVoiceActivity.this, "2002010", "实时变声点击半价领取按钮");
					dialog.setListener(getNeedVipDialogListener(true));
					dialog.show();
					return;
				}
				if (data.isLoading()) {
					return;
				}
				if (data instanceof AddAppItem) {
					onAddAppButtonClick();
				} else if (data instanceof InstalledApp) {
					InstalledApp appInfo = (InstalledApp) data;
					// The app already exists in virtual user 0. It runs only if the device's
					// outside APK is supported, and it is updated instead of launched when
					// VirtualCore reports it can update.
					if (VirtualCore.get().isAppInstalledAsUser(0, appInfo.packageName)) {
						String apkPath = VirtualCore.get().getOutSideApkPath(appInfo.packageName);
						if (AppUtils.isSupportedApk(apkPath)) {
							if (VirtualCore.get().canUpdate(appInfo.packageName)) {
								updateApp(appInfo);
							} else {
								launchApp(appInfo);
							}
						} else {
							ToastUtils.showToastResource(R.string.installer_32_tip);
						}
					} else {
						// The app is not yet in the virtual space. The outside APK path is stored
						// on the item, and the user is sent to the market if the app is not on the
						// device. Otherwise it is installed through updateApp, which also covers
						// first installs.
						appInfo.apkPath = VirtualCore.get().getOutSideApkPath(appInfo.packageName);
						if (!VirtualCore.get().isOutsideInstalled(appInfo.packageName)) {
							showNotInstallDialog(RealChangeVoiceActivity.this, appInfo.appName, appInfo.packageName);
						} else {
							if (AppUtils.isSupportedApk(appInfo.apkPath)) {
								updateApp(appInfo);
							} else {
								ToastUtils.showToastResource(R.string.installer_32_tip);
							}
						}
					}
				}
			}

			@Override
			public void onAppDelete(int position, AppItem data) {
				if (data.isLoading()) {
					return;
				}
				if (data instanceof AddAppItem) {
					return;
				}
				deleteApp(position);
			}
		});
	}

	private void initListener() {
		backBtn.setOnClickListener(this::onBackClick);
		useTutorialBtn.setOnClickListener(this::onUseTutorialClick);
		videoTutorialBtn.setOnClickListener(this::onVideoTutorialClick);
	}


	private void initView() {
		backBtn = findViewById(R.id.iv_back);
		useTutorialBtn = findViewById(R.id.iv_use_tutorial_btn);
		videoTutorialBtn = findViewById(R.id.iv_video_tutorial_btn);
		mLauncherView = findViewById(R.id.rl_launcher);
	}

	private void onAddAppButtonClick() {
		// The size includes the trailing add tile. With 18 apps the size is 19 and the picker
		// opens. With 19 apps the size is 20 and only the toast is shown.
		if (mLaunchpadAdapter.getList().size() < 20) {
			AddRealAppActivity.gotoListApp(this);
		} else {
			ToastUtils.showToast("请先卸载其它应用再进行安装！");
		}
	}

	/**
	 * Launching never starts the app directly. It goes through the server check in getBackList,
	 * and any throwable is printed.
	 */
	private void launchApp(AppItem data) {
		try {
			if (data instanceof InstalledApp) {
				InstalledApp app = (InstalledApp) data;
				getBackList(app);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void noWarnStartApp(InstalledApp app) {
		app.isFirstOpen = false;
		// Clears the first-open flag, then hands the package to LoadingActivity to start inside
		// the virtual space.
		LoadingActivity.launch(RealChangeVoiceActivity.this, app.packageName, 0, 1);
	}

	/**
	 * Installs from the outside APK as a single-item list. An empty path or any throwable during
	 * install shows the same failure toast.
	 */
	private void updateApp(InstalledApp appInfo) {
		try {
			String apkPath = VirtualCore.get().getOutSideApkPath(appInfo.packageName);
			if (!TextUtils.isEmpty(apkPath)) {
				ArrayList<AppInfoLite> list = new ArrayList<>(1);
				AppInfoLite item = new AppInfoLite(appInfo.packageName, apkPath, true, false);
				list.add(item);
				AppInstaller.install(this, list);
			} else {
				ToastUtils.showToastResource(R.string.update_fail_tip);
			}
		} catch (Throwable e) {
			ToastUtils.showToastResource(R.string.update_fail_tip);
		}
	}

	private void openMarketDownload(String packageName, DialogInterface dialog, int which) {
		Tracker.onClick(dialog, which);
		try {
			// Opens the store page through a market URI. If no activity can handle it, the
			// exception is caught and a toast is shown.
			String url = "market://details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToastResource(R.string.download_fail_tip);
		}
	}

	/**
	 * Sends the package name and the versionName of the virtual copy for user 0 to the BLACKLIST
	 * endpoint as a JSON string. On success, null data shows a toast and the app is not started.
	 * Otherwise the data is read twice: first as JSON with version, storeUrl and title fields for
	 * an UpdateDialog, then as a BlackListBean. A missing field only skips the update dialog, and
	 * the blacklist step still runs.
	 */
	public void getBackList(InstalledApp entity) {
		InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(entity.packageName, 0);
		Map<String, String> parms = new HashMap<>();
		parms.put("apppackagename", entity.packageName);
		parms.put("appversionname", info.getPackageInfo(0).versionName);
		NetWork.request(NetWork.BLACKLIST, JSON.toJSONString(parms), new TaskCallback<BaseItem>() {
			@Override
			public void onSuccess(BaseItem responeItem) {
				String version = responeItem.getMessage();
				if (responeItem.getData() == null) {
					ToastUtils.showToastResource(R.string.toast_version_is_new);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(responeItem.getData());
						String mVersion = jsonObject.getString("version");
						String storeUrl = jsonObject.getString("storeUrl");
						String title = jsonObject.getString("title");
						// The version passed to the dialog is the response message captured above,
						// not the parsed version field.
						UpdateDialog dialog = new UpdateDialog(RealChangeVoiceActivity.this, title, version, storeUrl);
						dialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(responeItem.getData())) {
					BlackListBean bean = JSON.parseObject(responeItem.getData(), BlackListBean.class);
					// Level 0 launches at once. Any other level shows the warning dialog, and
					// showWarning decides whether the app is started.
					if (bean.getLevel() != 0) {
						showWarning(bean.getContent(), bean.getLevel(), entity);
					} else {
						noWarnStartApp(entity);
					}
				}
			}

			@Override
			public void onFailed(Exception e) {
				// A failure with a message shows that message, otherwise a generic blacklist error
				// string.
				if (!TextUtils.isEmpty(e.getMessage())) {
					ToastUtils.showToast(e.getMessage());
				} else {
					ToastUtils.showToastResource(R.string.toast_black_list_error);
				}
			}
		});
	}

	/**
	 * Shows the server's warning text. On confirm, level 2 launches the app, and every other level
	 * only closes the dialog, so those apps stay blocked.
	 */
	private void showWarning(String content, int i, InstalledApp entity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View content_layout = LayoutInflater.from(this).inflate(R.layout.dialog_black_warning, null);
		TextView warn_text = content_layout.findViewById(R.id.protect_text);
		warn_text.setText(content);
		builder.setView(content_layout);
		AlertDialog dialog = builder.show();
		content_layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				if (i == 2) {
					noWarnStartApp(entity);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks before leaving for the store. The negative button has no listener and just closes the
	 * dialog.
	 */
	private void showNotInstallDialog(Context context, String appName, final String packageName) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		final String message = getString(R.string.download_tip, appName);
		dlg.setMessage(message);
		dlg.setPositiveButton(context.getString(R.string.download_goto), (dialog, which) -> openMarketDownload(packageName, dialog, which));
		dlg.setNegativeButton(StringUtils.getString(R.string.dialog_permission_tutorial_cancel), null);
		dlg.show();
	}

	private void show64Alert(final String packageName) {
		if ("com.tencent.mm".equals(packageName)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View content_layout = LayoutInflater.from(this).inflate(R.layout.dialog_warn_wechat, null);
			TextView warn_text = content_layout.findViewById(R.id.warn_text);
			warn_text.setText(R.string.installer_64_tip);

			builder.setView(content_layout);
			AlertDialog dialog = builder.show();
			content_layout.findViewById(R.id.yes).setOnClickListener(v -> {
				Tracker.onClick(v);
				Intent intent = new Intent(this, WechatNotifyActivity.class);
				startActivity(intent);
				dialog.dismiss();
			});
			content_layout.findViewById(R.id.no).setOnClickListener(v -> {
				Tracker.onClick(v);
				dialog.dismiss();
			});
		} else {
			ToastUtils.showToastResource(R.string.installer_64_tip);
		}
	}


	private void showTutorialDialog() {
		// The listener below runs when the user agrees to open permissions in the tutorial dialog.
		permissionDialog = new PermissionTutorialDialog(this, onOpenPermissionListener);
		permissionDialog.show();
	}

	public PermissionOpenListener onOpenPermissionListener = new PermissionOpenListener() {
		@Override
		public void onOpen() {
			PermissionUtils.requestPermissions(new PermissionUtils.PermissionCallback() {
				@Override
				public void onDenied(List<String> permissionsDenied) {
					// When overlay drawing is already allowed, the overlay entry is dropped from
					// the denied list, and a toast appears only if other permissions are still
					// denied.
					if (PermissionUtils.canDrawOverlays()) {
						for (int i = 0; i < permissionsDenied.size(); i++) {
							if (permissionsDenied.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
								permissionsDenied.remove(i);
								// Steps back after a removal, because remove shifts the next
								// element into index i and the loop would skip it otherwise.
								i--;
							}
						}
						if (permissionsDenied.size() > 0) {
							ToastUtils.showToastResource(R.string.toast_permission_need_tips);
						}
					} else {
						ToastUtils.showToastResource(R.string.mine_float_window_request_permission);
					}
				}

				@Override
				public void onDeniedForever(List<String> permissionsDenied) {
					if (PermissionUtils.canDrawOverlays()) {
						if (permissionsDenied.size() > 0) {
							ToastUtils.showToastResource(R.string.mine_recode_request_permission);
						}
					} else {
						ToastUtils.showToastResource(R.string.mine_float_window_request_permission);
					}
				}

				@Override
				public void onGranted() {
					// Once every permission is granted, the floating window setting is saved as on
					// and the window is shown right away.
					AppPrefs.setFloatWindowOpen(true);
					FloatService.getInstance().show(RealChangeVoiceActivity.this);
				}
			}, RealChangeVoiceActivity.this);
		}

		@Override
		public void onCancel() {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 888 is handled. It comes back when the ad screen sets RESULT_CANCELED after a close
		// below purchase mode 3, and reopens the promo dialog in its non-half-price form.
		if (requestCode == 888) {
			VipPromoDialog dialog = new VipPromoDialog(RealChangeVoiceActivity.this, "2002010", "实时变声点击半价领取按钮");
			dialog.setListener(getNeedVipDialogListener(false));
			dialog.show();
		}
	}
}
