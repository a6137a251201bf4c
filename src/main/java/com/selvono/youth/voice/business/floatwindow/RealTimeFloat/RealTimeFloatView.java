/*
 * Hosts a two-page overlay panel that show() adds to the WindowManager as a bottom-aligned,
 * full-width window, and that dismiss() removes before notifying OperationListener.onClose. Page 0
 * is a three-column grid of voice effects whose selected index is stored in multi-process MMKV.
 * Page 1 lists favourite anchors first, then favourite packs. Tapping an anchor swaps that list
 * for a paged RecyclerView of the anchor's packs, and the toggle button then goes back to the list
 * instead of closing. indexPage, needReset and the visibility of listView and recyclerView are
 * shared state that selectTab, updateToggleIcon and resetList read and change together; show must
 * run before dismiss.
 */
package com.selvono.youth.voice.business.floatwindow.RealTimeFloat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.ui.ViewListPagerAdapter;
import adapters.VoiceOptionListAdapter;
import adapters.VoicePackDetailAdapter;
import adapters.VoiceTypes;

import ixmelin.favorite.IxmeLinFavorites;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import model.VoiceOption;

import com.selvono.youth.voice.business.voicepackage.detail.VoicePackDetailPresenter;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class RealTimeFloatView extends RelativeLayout {
    /**
     * Inflated panel content; this, not the RelativeLayout itself, is the view that is added to
     * and removed from the window.
     */
    public View mView;
    public WindowManager.LayoutParams mParams;
    public WindowManager mWindowManager;
    //当前页面下标
    public int indexPage = 0;
    //是否需要重置
    public boolean needReset = false;
    //关闭按钮
    public ImageView iv_operation_close;
    //上下切换按钮
    public ImageView iv_operation_up_or_down;
    //变声
    public TextView tv_operation_page_1;
    //音包
    public TextView tv_operation_page_2;
    /**
     * Kept from the inflated layout but not read anywhere else in this class.
     */
    public LinearLayout ll_operation_top;
    public LinearLayout ll_operation_islide_indicator;
    public ViewPager vp_operation_viewpager;
    public TextView tv_operation_page_voice_des;
    /**
     * One indicator per pager page, built in initIndicators; highlightIndicator swaps their
     * backgrounds.
     */
    public ImageView[] ivIndicators;
    /**
     * Pager pages in tab order: the voice-effect grid at index 0 and the pack page at index 1,
     * matching indexPage.
     */
    public List<View> listViews;
    //默认音包数据
    public ArrayList<IxmeLinDetailItem> favoritePacks;
    //主播音包数据
    public ArrayList<IxmeLinAnchorItem> favoriteAnchors;
    //已选中主播
    public IxmeLinAnchorItem selectedAnchor;
    //音包全部合并
    public ArrayList<VoiceOption> allOptions;
    /**
     * Rows built from favoritePacks and anchorOptions from favoriteAnchors; allOptions puts the
     * anchor rows ahead of the pack rows.
     */
    public ArrayList<VoiceOption> packOptions;
    public ArrayList<VoiceOption> anchorOptions;
    //语音包适配器
    public VoicePackDetailAdapter adapter;
    /**
     * Wraps the detail adapter so that LRecyclerView can add its load-more footer and report item
     * clicks.
     */
    public LRecyclerViewAdapter wrapperAdapter;
    public LRecyclerView recyclerView;
    /**
     * Loads an anchor's packs page by page; it is recreated each time an anchor row is tapped.
     */
    public VoicePackDetailPresenter packLoader;
    /**
     * Item count seen after the previous load-more; when a new page adds nothing, paging is
     * switched off. resetList sets it back to 0.
     */
    public int loadedCount = 0;
    /**
     * Favourite list on page 1; only one of listView and recyclerView is shown at a time.
     */
    public ListView listView;
    /**
     * Placeholder shown instead of listView when both favourite lists are empty.
     */
    public RelativeLayout rl_null_po;
    /**
     * 操作回调
     */
    public OperationListener operationListener;

    /**
     * 音包列表item点击事件
     */
    public ListView.OnItemClickListener onVoiceItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Anchor rows are ignored too when no listener is set, so the detail view opens only
            // once a listener has been registered.
            if (null == operationListener) {
                return;
            }
            Adapter adapter = parent.getAdapter();
            VoiceOption item = (VoiceOption)adapter.getItem(position);
            // Anchor rows carry a null url, so they open the detail list rather than being passed
            // on as a selection.
            if (item.anchor) {
                showAnchorDetail(item);
            } else {
                operationListener.onVoiceSelected(item.url, item.id);
            }
        }
    };

    public OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // nextPage runs the callback once the next page has arrived, and only then is the
            // adapter refreshed.
            packLoader.nextPage(() -> refreshItems());
        }

        private void refreshItems() {
            adapter.setDataList(packLoader.getItems());
            // Ends the footer's loading state for this page.
            recyclerView.refreshComplete(packLoader.getPageSize());
            // 数据全部加载完毕后，禁止上拉加载更多
            if (loadedCount == packLoader.getItems().size()) {
                recyclerView.setNoMore(true);
            }
            loadedCount = packLoader.getItems().size();
        }
    };

    public RealTimeFloatView(Context context) {
        super(context);

        initViews(context);
    }

    public RealTimeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public RealTimeFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * 初始化view
     * @param context
     */
    public final void initViews(Context context) {
        // Uses the view's own context for the window service, while inflation uses the application
        // context.
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Context applicationContext = context.getApplicationContext();
        //初始化view
        mView = LayoutInflater.from(applicationContext).inflate(R.layout.layout_operation, null);
        //findview
        iv_operation_close = mView.findViewById(R.id.iv_operation_close);
        ll_operation_top = mView.findViewById(R.id.ll_operation_top);
        iv_operation_up_or_down = mView.findViewById(R.id.iv_operation_up_or_down);
        tv_operation_page_1 = mView.findViewById(R.id.tv_operation_page_1);
        tv_operation_page_2 = mView.findViewById(R.id.tv_operation_page_2);
        vp_operation_viewpager = mView.findViewById(R.id.vp_operation_viewpager);
        ll_operation_islide_indicator = mView.findViewById(R.id.ll_operation_islide_indicator);
        tv_operation_page_voice_des = mView.findViewById(R.id.tv_operation_page_voice_des);

        // Makes the last six characters of the hint, "开始实时变声" (indexes 10 to 15, because the end
        // index 16 is exclusive), tappable; tapping them closes the panel.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("已选中变声特效，点击开始实时变声");
        //为部分文字设置监听事件
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                RealTimeFloatView.this.dismiss(); //点击回调
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0066FF"));
                ds.setUnderlineText(false); //去除下划线
                ds.clearShadowLayer(); //去除文字阴影
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_operation_page_voice_des.setText(stringBuilder);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tv_operation_page_voice_des.setMovementMethod(LinkMovementMethod.getInstance());
        //点击高亮色变透明，正常显示textView的背景色
        tv_operation_page_voice_des.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));

        // The pager and its indicators must exist before bindListeners attaches listeners to them.
        initPager(applicationContext);
        bindListeners();
    }

    /**
     * 初始化ViewPager
     * @param context
     */
    public final void initPager(Context context) {
        //初始化首页1
        initVoicePages(context);
        //初始化ViewPager
        vp_operation_viewpager.setAdapter(new ViewListPagerAdapter(listViews));
        //初始化Indicator
        initIndicators(listViews.size());
    }

    /**
     * 初始化首页1（变声首页）
     * @param context
     */
    public final void initVoicePages(Context context) {
        // Page order sets the tab index: the voice grid is added first (0) and the pack page
        // second (1).
        listViews = new ArrayList<>();
        //初始化变声的View
        View voiceType = View.inflate(context, R.layout.layout_operation_viewpager_page_voice_type, null);
        //初始化变声页面的recycleview
        RecyclerView rv_voice_id = voiceType.findViewById(R.id.rv_voice_id);
        //创建List集合存储变声数据
        List<String> list = new ArrayList<>();
        //变声数据
        list = VoiceTypes.names;
        //设置布局管理器
        rv_voice_id.setLayoutManager(new GridLayoutManager(context, 3));
        //创建一个通过进程间的kv对象，实现数据传输的全局共享，传递选中的变声
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // Reads the previously chosen effect, defaulting to 0; VoiceTypeAdapter needs this index
        // to be within VoiceTypes.names.
        int voiceId = kv.decodeInt("voice_id", 0);
        VoiceTypeAdapter adapter = new VoiceTypeAdapter(context, list, voiceId);
        //设置适配器
        rv_voice_id.setAdapter(adapter);
        adapter.setOnSelectListener(new VoiceTypeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Only the grid position is stored; other processes that open the same MMKV ID
                // read it under "voice_id".
                kv.encode("voice_id", position);
            }
        });


        //初始化音包页面View
        View ixmeLin = View.inflate(context, R.layout.layout_operation_viewpager_page_voice_pack, null);
        listView = ixmeLin.findViewById(R.id.lv_voicemsglist);
        recyclerView = ixmeLin.findViewById(R.id.recycler_view);
        rl_null_po = ixmeLin.findViewById(R.id.rl_null_label_po);
        //加入集合
        listViews.add(voiceType);
        listViews.add(ixmeLin);

    }

    /**
     * 初始化ViewPager的指示器
     * @param length
     */
    public final void initIndicators(int length) {
        //new出ImageView数组
        ivIndicators = new ImageView[length];
        //添加图片到指示器数组并设置LayoutParams
        for (int i = 0; i < ivIndicators.length; i++) {
            // Builds an indicator for each page; the first starts highlighted to match the pager's
            // initial page.
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.ic_dynamic_operation_page_choose);
            } else {
                imageView.setBackgroundResource(R.drawable.ic_dynamic_operation_page_noexit);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spaces indicators 40 px apart, with no margin before the first, so with two pages
            // there is a single 40 px gap.
            lp.leftMargin = 40;
            if (i == 0) {
                lp.leftMargin = 0;
            }
            lp.rightMargin = 0;
            ivIndicators[i] = imageView;

            ll_operation_islide_indicator.addView(imageView, lp);
        }
    }

    /**
     * 高亮当前指示器
     * @param position
     */
    public final void highlightIndicator(int position) {
        for(int i=0; i<ivIndicators.length; i++) {
            if (i == position) {
                ivIndicators[i].setBackgroundResource(R.drawable.ic_dynamic_operation_page_choose);
            } else {
                ivIndicators[i].setBackgroundResource(R.drawable.ic_dynamic_operation_page_noexit);
            }
        }
    }

    /**
     * 绑定监听器
     */
    public final void bindListeners() {
        //关闭按钮
        iv_operation_close.setOnClickListener(v -> onCloseClick(v));
        //上下切换按钮
        iv_operation_up_or_down.setOnClickListener(v -> onToggleClick(v));
        //变声
        tv_operation_page_1.setOnClickListener(v -> onTabVoiceChangeClick(v));
        //音包
        tv_operation_page_2.setOnClickListener(v -> onTabIxmeLinClick(v));
        //viewpager滑动监听器
        vp_operation_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // A swipe updates indexPage first, so that selectTab and the toggle icon act on the
            // new page.
            @Override
            public void onPageSelected(int position) {
                indexPage = position;
                selectTab(indexPage);
                highlightIndicator(indexPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * On page 0 the button always closes. On page 1 it returns from anchor detail to the favourite
     * list when detail is showing, and closes otherwise.
     */
    private void onToggleClick(View v) {
        if(indexPage == 0){
            dismiss();
            return;
        }

        if(needReset){
            needReset = false;
            // Hides the detail list and clears its paging state; updateToggleIcon then sets
            // needReset false, so the icon shows close again.
            resetList();
            updateToggleIcon(indexPage);
        }else{
            dismiss();
        }
    }

    private void onTabVoiceChangeClick(View v) {
        indexPage = 0;
        selectTab(indexPage);
    }

    private void onTabIxmeLinClick(View v) {
        indexPage = 1;
        selectTab(indexPage);
    }

    /**
     * 切换页面
     * @param position
     */
    public final void selectTab(int position) {
        // Uses the field indexPage, not position, for the toggle icon and pager page; every caller
        // passes indexPage, so both values match.
        updateToggleIcon(indexPage);
        vp_operation_viewpager.setCurrentItem(indexPage);
        int i = position;
        if (i == 0) {
            tv_operation_page_1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_operation_page_2.setTextColor(Color.parseColor("#333333"));
            tv_operation_page_1.setBackgroundColor(Color.parseColor("#6A82FF"));
            tv_operation_page_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The tappable hint applies only to the voice-effect page and is hidden on the pack
            // page.
            tv_operation_page_voice_des.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            tv_operation_page_1.setTextColor(Color.parseColor("#333333"));
            tv_operation_page_2.setTextColor(Color.parseColor("#FFFFFF"));
            tv_operation_page_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv_operation_page_2.setBackgroundColor(Color.parseColor("#6A82FF"));
            tv_operation_page_voice_des.setVisibility(View.GONE);
        }
    }

    /**
     * 获取页面2默认的个人收藏的音包（包含：主播和默认）
     */
    private void getPage2Data() {
        // Any open anchor detail is closed first, so each show starts on the favourite list.
        resetList();
        //更新切换按钮
        updateToggleIcon(indexPage);
        allOptions = new ArrayList<VoiceOption>();
        packOptions = new ArrayList<VoiceOption>();
        anchorOptions = new ArrayList<VoiceOption>();
        favoritePacks = IxmeLinFavorites.getFavoritePackages();
        favoriteAnchors = IxmeLinFavorites.getFavoriteAnchors();

        // The placeholder is shown only when both favourite lists are null or empty.
        if(isEmptyData(favoritePacks, favoriteAnchors)){
            listView.setVisibility(View.GONE);
            rl_null_po.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            rl_null_po.setVisibility(View.GONE);

            if(null != favoritePacks){
                for (int i = 0; i < favoritePacks.size(); i++) {
                    // The option lists are new and empty on each call, so this test always passes
                    // and each favourite gives one row.
                    if (packOptions.size() <= i) {
                        IxmeLinDetailItem dt = favoritePacks.get(i);
                        VoiceOption voiceOption = new VoiceOption(dt.id, dt.title, dt.url,false, false);
                        packOptions.add(voiceOption);
                    }
                }
            }
            if(null != favoriteAnchors){
                for (int i = 0; i < favoriteAnchors.size(); i++) {
                    if (anchorOptions.size() <= i) {
                        IxmeLinAnchorItem d = favoriteAnchors.get(i);
                        // Anchor rows have a null url and the anchor flag set; pack rows keep
                        // their url.
                        VoiceOption voiceOption = new VoiceOption(d.id, d.title, null, true, false);
                        anchorOptions.add(voiceOption);
                    }
                }
            }


            // Example: 2 anchors and 3 packs give 5 rows, with the anchors at positions 0 and 1.
            allOptions.clear();
            allOptions.addAll(anchorOptions);
            allOptions.addAll(packOptions);

            VoiceOptionListAdapter optionAdapter = new VoiceOptionListAdapter(allOptions, R.layout.item_operation_page_voice_pack);
            listView.setAdapter(optionAdapter);
            listView.setOnItemClickListener(onVoiceItemClickListener);
        }
    }
    /**
     * 判断音包收藏和动态变声收藏是否有数据，都为空则返回true
     * @param packs
     * @param anchors
     * @return
     */
    public final boolean isEmptyData(List<IxmeLinDetailItem> packs, List<IxmeLinAnchorItem> anchors) {
        //标识是否为空
        boolean flag = true;
        // Example: packs null and anchors holding one item give false; both null, or both empty,
        // give true.
        if(null != packs && packs.size() != 0){
            flag = false;
        }

        if(null != anchors && anchors.size() != 0){
            flag = false;
        }
        return flag;
    }

    public void show(){
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.BOTTOM;
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // Without focus and with NOT_TOUCH_MODAL, the panel receives only touches inside its
        // bounds, and keys and outside touches go to the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The view is added before the list is filled, so favourites are read again on every show.
        mWindowManager.addView(mView, mParams);
        getPage2Data();
    }

    /**
     * Removes the window before calling onClose, so the listener sees the panel already detached.
     */
    public final void dismiss() {
        removeFromWindow();

        if (null != operationListener) {
            operationListener.onClose();
        }
    }

    public void showAnchorDetail(VoiceOption voiceOption) {
        // Finds the favourite anchor with the row's id; if none matches, selectedAnchor keeps its
        // previous value, which may be null.
        for(IxmeLinAnchorItem v : favoriteAnchors){
            if(v.id == voiceOption.id){
                selectedAnchor = v;
                break;
            }
        }
        listView.setVisibility(View.GONE);
        //刷新主播音包数据
        recyclerView.setVisibility(View.VISIBLE);
        // Starts the first page request right away; refreshDetail fills the new adapter when that
        // request completes.
        packLoader = new VoicePackDetailPresenter(getContext(), selectedAnchor);
        adapter = new VoicePackDetailAdapter(getContext());
        packLoader.request(() -> refreshDetail());

        // 使用垂直方向的 LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // 禁用下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        // 设置上拉加载更多监听器
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);

        // Positions from the wrapper are passed straight to the detail adapter to get the chosen
        // pack's url and id.
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                IxmeLinDetailItem item = adapter.getItem(i);
                operationListener.onVoiceSelected(item.url, item.id);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        //更新切换按钮
        updateToggleIcon(indexPage);
    }

    private void refreshDetail() {
        adapter.setDataList(packLoader.getItems());
    }
    /**
     * 重置list列表
     */
    public final void resetList() {
        // Paging state is cleared so the next anchor can load more pages even after the previous
        // one reached its end.
        this.loadedCount = 0;
        this.recyclerView.setNoMore(false);

        // Switches back only when detail is showing, so a call made while the list is already
        // visible changes no visibility.
        if (this.recyclerView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * 更新切换按钮的显示及状态
     */
    public final void updateToggleIcon(int indexPage) {
        if(indexPage == 0){
            this.needReset = false;
        }else if(indexPage == 1){
            // needReset is true only on page 1 while the anchor detail list is visible; any other
            // index leaves it as it was.
            this.needReset = this.recyclerView.getVisibility() == View.VISIBLE;
        }
        this.iv_operation_up_or_down.setImageResource(this.needReset ? R.drawable.ic_dynamic_float_view_goback : R.drawable.ic_dynamic_float_view_close);
    }
    public void removeFromWindow() {
        // Needs mView to have been added by show.
        mWindowManager.removeView(mView);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }





    /**
     * Receives the chosen pack's url and id, and the close event that dismiss sends.
     */
    public interface OperationListener {
        void onVoiceSelected(String urlPath, int msgId);

        void onClose();
    }
}
