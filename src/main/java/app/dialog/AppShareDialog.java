/*
 * Bottom-anchored dialog that shows two fixed app entries followed by installed non-system apps,
 * spread across swipeable pages of grids with a row of dot indicators. onCreate inflates the
 * layout and calls setupPages, which runs bindViews and loadApps first. It then builds one
 * GridView and one dot per page, so the page and dot arrays exist only after that call. Page
 * swipes move the focused dot through onPageSelected. A tap in a grid reaches onAppSelected, which
 * stores the package in the user_share_app_list preferences unless it is already there, notifies
 * the pick listener and closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.ui.SafeDialog;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;

import app.applist.AppGridAdapter;
import app.applist.AppInfoItem;
import app.ui.ViewListPagerAdapter;
import app.applist.SelectedAppManager;

import java.util.ArrayList;
import java.util.List;

public class AppShareDialog extends SafeDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, AppGridAdapter.OnAppSelectedListener {
    public ViewPager viewPager;
    public ViewGroup dotContainer;
    public int currentPage; //ViewPager的当前选中页
    public int shareType;
    public int pageCount; //总的页数
    /**
     * Upper bound of apps per page; it sets the page count and is passed to each page's grid
     * adapter along with the page index.
     */
    public int pageSize = 10; //每页显示的最大的数量
    public ImageView[] dotViews; //装点点的ImageView数组
    public List<View> pageViews; //每一页的view视图
    public ArrayList<AppInfoItem> appList;
    /**
     * Stays null unless setPickListener is called; while it is null, a selection only dismisses
     * the dialog and leaves the preferences untouched.
     */
    public AppPickListener pickListener = null;

    public AppShareDialog(Activity context, int type) {
        super(context);

        shareType = type;
    }

    @Override
    public void onAppSelected(int index, AppInfoItem appInfo) {
        if (pickListener != null) {
            //处理index和package name
            int sumPre = 0;
            // Starting from appsum 0, the first pick writes app0 = package, app1 = "more", appsum
            // = 1. The second pick writes app1 = package, app2 = "more", appsum = 2. The loop
            // below checks keys app0 to app(appsum - 1).
            Integer sum = AppPrefs.getIntPref("user_share_app_list", "appsum", sumPre);
            // Scans the saved keys for a duplicate; a match only shows a toast, so the listener is
            // not notified, but the dialog still closes.
            boolean appbefore = false;
            for (Integer i = 0; i < sum; i++) {
                String app_item = AppPrefs.getStringPref("user_share_app_list", "app" + i.toString(), "");
                if (app_item.equals(appInfo.getPackageName())) {
                    appbefore = true;
                    break;
                }
            }
            if (appbefore) {
                ToastUtils.showToastResource(R.string.voice_ditto);
            } else {
                AppPrefs.putStringPref("user_share_app_list", "app" + sum.toString(), appInfo.getPackageName());
                sum++;
                AppPrefs.putStringPref("user_share_app_list", "app" + sum.toString(), "more");
                AppPrefs.putIntPref("user_share_app_list", "appsum", sum);
                // Called only for a package not seen before, and only after the preferences have
                // been updated.
                pickListener.onAppPicked(appInfo.getPackageName(), appInfo.getIcon());
            }
        }
        dismiss();
    }

    public void setupPages() throws PackageManager.NameNotFoundException {
        bindViews();
        loadApps();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Multiplying by 1.0 avoids integer division: 23 apps with pageSize 10 gives ceil(2.3) = 3
        // pages, where integer division would give 2. The two fixed entries mean there is always
        // at least one page.
        pageCount = (int) Math.ceil(appList.size() * 1.0 / pageSize);
        //总页数=总数/每页数量，并取整
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // attachToRoot is false, so the pager is used only for layout params and the grid is
            // not added to it here.
            GridView appGridView = (GridView) inflater.inflate(R.layout.layout_app_grid, viewPager, false);
            appGridView.setAdapter(new AppGridAdapter(getContext(), appList, i, pageSize, this));
            pageViews.add(appGridView);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        dotViews = new ImageView[pageCount];
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(getContext());
            // Page 0 starts focused to match the pager's initial page; the other dots stay plain
            // until onPageSelected calls updateDots.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_normal);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;//设置点点点View的左边距
            layoutParams.rightMargin = 5;//设置点点点View的右边距
            dotViews[i] = imageView;
            dotContainer.addView(imageView, layoutParams);//往容器里面添加View
        }
        // Registered last, after dotViews is filled, because updateDots indexes that array.
        viewPager.addOnPageChangeListener(this);//设置ViewPager页面滑动监听事件
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.share_select_view_pager);
        dotContainer = findViewById(R.id.share_select_dots);
    }

    /**
     * The two fixed packages go first with bundled icons. The scan below skips those two, so each
     * appears only once, and it also skips system apps and one further package name.
     */
    public final void loadApps() throws PackageManager.NameNotFoundException {
        SelectedAppManager appManager = new SelectedAppManager();
        appList = new ArrayList<>();
        // add qq and wechat
        appList.add(new AppInfoItem("com.tencent.mobileqq", "QQ", getContext().getDrawable(R.drawable.app_icon_qq)));
        appList.add(new AppInfoItem("com.tencent.mm", "微信", getContext().getDrawable(R.drawable.app_icon_wechat)));
        ArrayList<AppInfoItem> loading_apps = new ArrayList<>();
        int flags = 0;
        Context context = getContext();
        List<PackageInfo> appInfoList = context.getPackageManager().getInstalledPackages(flags);
        for (PackageInfo packageInfo : appInfoList) {
            // A clear FLAG_SYSTEM bit marks a user-installed app, so system apps are dropped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo.packageName.equals("com.tencent.mobileqq") &&
                    !packageInfo.packageName.equals("com.tencent.mm") &&
                    !packageInfo.packageName.equals("com.example.soundapp")
            ) {
                loading_apps.add(new AppInfoItem(packageInfo.packageName, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(), packageInfo.applicationInfo.loadIcon(context.getPackageManager())));
            }
        }
        appList.addAll(loading_apps);
    }

    /**
     * 设置当前页的指示点
     *
     * @param curPage 当前页码
     */
    public final void updateDots(int curPage) {
        // Only the dot at curPage gets the focused drawable; a curPage outside the array leaves
        // every dot plain.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == curPage) {  //当前页
                dotViews[i].setBackgroundResource(R.drawable.dot_focused);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    public void setPickListener(AppPickListener listener) {
        pickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.share_select_dialog_layout, null);
        setContentView(dialogView);
        setCancelable(true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        // Width is the screen width minus 20 pixels, split as 10 on each side by the margins
        // below.
        layoutParams.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - 20;
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        dialogView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        try {
            setupPages();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateDots(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
