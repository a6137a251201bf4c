/*
 * Lists the device's installed packages that lack the system flag, and lets the user add one to
 * the selection kept by SelectedAppManager's static methods. onCreate fills appList first and only
 * then builds the adapter on it, so the ListView shows one snapshot per creation. A tap goes
 * through onItemClick. It refuses the tap when the label is one of two fixed values, when the
 * package is already selected, or when a selection list exists and the user is a non-member;
 * otherwise it adds the item. Back press and the left title button both call dismiss after the
 * base handling.
 */
package com.selvono.youth.voice.business.applicationinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.utils.ToastUtils;

import app.applist.AppInfoItem;
import app.applist.AppListAdapter;
import app.applist.SelectedAppManager;

import app.ads.AdChannelManager;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListActivity  extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView;
    private SelectedAppManager present;
    /**
     * Filled by initApplicationList and given to the adapter in onCreate, so the fill must come
     * before the adapter is created.
     */
    private ArrayList<AppInfoItem> appList = new ArrayList<>();

    public ApplicationListActivity() {
        present = new SelectedAppManager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mine_application);
        this.setLeftButton(R.drawable.ad_0);
        this.setTopTitle("Choose an application");
        this.updateStatusBarWithLightMode();
        // Must run before the adapter is built below, or the adapter starts from an empty list.
        this.initApplicationList();
        this.listView = this.findViewById(R.id.listview);
        AppListAdapter adapter = new AppListAdapter(appList, R.layout.simple_main_itemrv_two);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * 初始化列表
     */
    private void initApplicationList() {
        // Flags 0 asks for no extra package data; only packageName and applicationInfo are read
        // below.
        List<PackageInfo> applist = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < applist.size(); i++) {
            PackageInfo info = applist.get(i);
            ApplicationInfo applicationInfo = info.applicationInfo;
            //是否是系统应用
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Label and icon are loaded for every kept package while the activity is being
                // created.
                AppInfoItem appItem = new AppInfoItem(info.packageName,
                        applicationInfo.loadLabel(getPackageManager()).toString(), info.applicationInfo.loadIcon(getPackageManager()));
                this.appList.add(appItem);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter was built on appList, so the item at position i is an AppInfoItem.
        AppInfoItem appInfoItem = (AppInfoItem) adapterView.getAdapter().getItem(i);
        // Each check shows a toast and returns without adding, so only an item that passes all
        // three checks reaches addApp.
        if (appInfoItem.getLabel().equals("123") || appInfoItem.getLabel().equals("21")) {
            ToastUtils.showToastResource(R.string.toast_addapp_other);
            return;
        }
        if (SelectedAppManager.isSelected(appInfoItem.getPackageName())) {
            ToastUtils.showToastResource(R.string.toast_addapp_other);
            return;
        }
        //普通用户
        if(SelectedAppManager.getSelectedApps() != null && AdChannelManager.getInstance().isNonMember()) {
            ToastUtils.showToast("Non-members can only add one");
            return;
        }
        SelectedAppManager.addApp(appInfoItem);
        ToastUtils.showToast("Added successfully!");
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        dismiss();
    }
}
