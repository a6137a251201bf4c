/*
 * Shows a bottom-anchored, paged grid of target apps to which an audio file can be sent. onCreate
 * sizes the view to the screen, then setupPages binds the pager and dot row. It loads two fixed
 * entries plus previously selected apps, splits them into pages of ten, and adds one indicator dot
 * per page. Picking the more entry opens the app list activity; picking an app either confirms
 * through ToggleDialog or calls sendAudio directly. The audio path lives in a static field shared
 * by all instances.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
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

import com.blankj.utilcode.util.ScreenUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.applicationinfo.ApplicationListActivity;
import com.selvono.youth.voice.business.autosend.AutoSendService;
import com.selvono.youth.voice.utils.AppLauncher;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.applist.AppGridAdapter;
import app.applist.AppInfoItem;
import app.ui.ViewListPagerAdapter;
import app.applist.SelectedAppManager;
import app.ads.AdChannelManager;
import app.ui.SafeDialog;

public class ShareAppDialog extends SafeDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, AppGridAdapter.OnAppSelectedListener {

    private int pageSize = 10;//每页10个图标
    /**
     * Static, so it holds the path from the most recent two-argument constructor; the one-argument
     * constructor leaves it unchanged.
     */
    private static String audioFile;
    private  static    Activity hostActivity;
    private int currentPage;
    private ArrayList<AppInfoItem> apps;
    private  ViewPager viewPager;
    private List<View> pageViews;
    private int pageCount;
    private ImageView[] dots;
    private ViewGroup dotContainer;
    /**
     * fileName is used as a package name: AppLauncher opens that app, then AutoSendService is
     * started with filePath under the key filepath. The toast is shown before either step runs.
     */
    public static void sendAudio(String fileName,String filePath){
        //启动自动发送服务
        ToastUtils.showToastResource(R.string.scene_wechat_send_now_success);

        //打开所选应用
        AppLauncher.openApp(fileName);
        Intent intent = new Intent(MainApplication.getInstance2().getBaseContext(), AutoSendService.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("filepath",filePath);
        intent.putExtras(mBundle);
        BaseApplication.getInstance().startService(intent);
    }
    @Override
    public void onAppSelected(int position, AppInfoItem item) {
        // The entry labelled more opens the full app list instead of sending.
        if(item.getLabel().equals("more"))
        {
            new SelectedAppManager();
            // A non-member who already has a selected list gets a toast, and the dialog stays
            // open.
            if(AdChannelManager.getInstance().isNonMember() && !Objects.isNull(SelectedAppManager.getSelectedApps())){
                ToastUtils.showToast("\nNon-members can only add one");
            }
            else {
                dismiss();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("audioFile", audioFile);
                intent.putExtras(bundle);
                intent.setClass(getContext(), ApplicationListActivity.class);
                getContext().startActivity(intent);
            }
        }
        else {
            // Unless the user turned the notice off, ToggleDialog confirms first. It receives the
            // package name and the audio path, and its confirm button makes the same sendAudio
            // call.
            if (!AppPrefs.isNoLongerNotice()) {
                ToggleDialog toggle = new ToggleDialog(SafeDialog.getTopActivity(), true, item.getPackageName(),
                        audioFile);
                toggle.show();
            }
            else{
                sendAudio(item.getPackageName(),audioFile);
            }
            // Closes in both branches; the ToggleDialog is attached to the top activity, not to
            // this dialog.
            dismiss();
        }
    }

    public ShareAppDialog(Activity context) {
        super(context);
    }

    public ShareAppDialog(Activity context, String audioFileName) {
        super(context);
        audioFile=audioFileName;
        hostActivity=context;
    }


    /**
     * Needs the content view set first, because bindViews looks up views in it; onCreate calls
     * this after setContentView.
     */
    public void setupPages() throws PackageManager.NameNotFoundException {
        this.bindViews();

        this.loadApps();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Rounds up so a partial page still gets its own page. For example, the two fixed entries
        // plus 13 selected apps make 15, and ceil(1.5) gives 2 pages.
        pageCount = (int) Math.ceil(apps.size() * 1.0 / pageSize);

        pageViews = new ArrayList<View>();

        for (int i = 0; i < pageCount; ++i) {
            GridView gridView = (GridView) layoutInflater.inflate(
                    R.layout.app_pager, viewPager, false);

            // Every adapter gets the whole list plus its page index and the page size.
            AppGridAdapter appAdapter=new AppGridAdapter(getContext(), apps, i, pageSize, this);
            gridView.setAdapter(appAdapter);
            pageViews.add(gridView);
        }

        ViewListPagerAdapter es = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(es);

        //设置页码点
        dots = new ImageView[pageCount];
        // One dot per page; the first starts focused to match the pager's initial page.
        for (int i = 0; i < dots.length; ++i) {
            ImageView imageView = new ImageView(getContext());

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;

            dots[i] = imageView;
            dotContainer.addView(imageView, layoutParams);
        }
        viewPager.addOnPageChangeListener(this);
    }

    private void bindViews() {
        viewPager = findViewById(R.id.app_viewpager);
        dotContainer = findViewById(R.id.app_page_dots);
    }

    private void loadApps() throws PackageManager.NameNotFoundException {

        // This instance is only used for icon lookups; the selected list comes from a static call.
        SelectedAppManager selectedAppManager=new SelectedAppManager();
        this.apps = new ArrayList<AppInfoItem>();
        apps.add(new AppInfoItem( "com.tencent.mobileqq", "QQ",getContext().getDrawable(R.drawable.im_qq)));
        apps.add(new AppInfoItem( "com.tencent.mm", "微信",getContext().getDrawable(R.drawable.im_wechat)));

        List<AppInfoItem> selected=new ArrayList<AppInfoItem>();
        selected=SelectedAppManager.getSelectedApps();
        if(selected!=null) {
            // Walks backwards, so selected apps follow the two fixed entries in reverse of their
            // stored order.
            for (int j = selected.size() - 1; j >= 0; j--) {
                System.out.println(j);
                // Icons are fetched again on each load. An app whose icon lookup fails is left out.
                try {
                    selected.get(j).setIcon(selectedAppManager.getAppIcon(getContext(), selected.get(j).getPackageName()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                apps.add(selected.get(j));
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        //编辑底部圆点显示状态
        highlightDot(arg0);
        // Keeps the dots in step with the visible page.
        this.currentPage = arg0;
    }


    private void highlightDot(int selectedIndex) {
        // Only the dot at selectedIndex is focused; an index outside the array leaves every dot
        // unfocused.
        for (int i = 0; i < dots.length; ++i) {
            if(i==selectedIndex)
            {
                dots[i].setBackgroundResource(R.drawable.page_focused);
            }else
            {
                dots[i].setBackgroundResource(R.drawable.page_unfocused);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_send_with,
                null);
        setContentView(view);
        setCancelable(true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        // Width is 20 less than ScreenUtils.getScreenWidth(), leaving a margin of 10 on each side.
        layoutParams.width = ScreenUtils.getScreenWidth() - 20;
        layoutParams.leftMargin  = 10;
        layoutParams.rightMargin = 10;
        view.setLayoutParams(layoutParams);

        // Anchors the dialog window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        try {
            // The checked exception declared by setupPages is only logged here, and the dialog
            // still shows.
            this.setupPages();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


}
