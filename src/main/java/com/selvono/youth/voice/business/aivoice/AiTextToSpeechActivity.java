/*
 * AI dubbing input screen: the user types up to 200 characters and picks a voice language and a
 * voice style from two grids that the presenter fills. Tapping send weighs VIP status, the stored
 * unlock count and the configured ad count to either start the generation screen or open the VIP
 * purchase page. EventBus events drive the screen from outside: ActivityCloseEvent closes it, and
 * ResetEvent clears the input and reloads both grids. Taps outside the focused input hide the
 * keyboard. On create, a saved sound state of 2 reopens generation in continue mode.
 */
package com.selvono.youth.voice.business.aivoice;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SoundLanAdapter;
import app.ui.adapter.SoundStyleTitleAdapter;
import app.voice.OptionsPresenter;

import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.SpeechSynthesisHelper;
import com.selvono.youth.voice.utils.ToastUtils;

import app.user.UserSession;
import decoration.GridSpacingDecoration;
import com.selvono.youth.voice.bus.ActivityCloseEvent;
import com.selvono.youth.voice.bus.ResetEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * AI配音输入页
 */
public class AiTextToSpeechActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener {

    public EditText inputEdit;
    public TextView countText;
    public TextView clearButton;
    public ActionBarCommon actionBar;
    public RecyclerView styleRecycler;
    public RecyclerView soundLanRecycler;
    public RelativeLayout sendLayout;
    public List<SoundLanBean> soundLanList;
    public SoundLanAdapter soundLanAdapter;
    public SoundStyleTitleAdapter styleAdapter;
    public List<SoundStyleBean> soundStyleList;
    public OptionsPresenter presenter;

    /**
     * Set to the first loaded item by default and changed by grid taps; send launches nothing
     * while either selection is null.
     */
    public SoundLanBean selectedLan;
    public SoundStyleBean selectedStyle;
    public int pageIndex =1;
    /**
     * Flipped to false by each launch from send, so a non-VIP user under the ad count gets one
     * free generation before being sent to the purchase page.
     */
    public boolean canGenerateFree = true;
    public int purchaseRequestCode = 30000004;
    /**
     * onActivityResult matches these codes to tell an ad result from a purchase result.
     */
    public int adRequestCode = 1001001003;
    public int adResultCode = 1003;


    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AiTextToSpeechActivity.class));
    }


    /**
     * Runs on the main thread because it finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aiTextToSpeechEvent(ActivityCloseEvent event){
        if (event != null) {
            finish();
        }
    }

    /**
     * 当正点击空白处，点击处为编辑框以外的地方，隐藏键盘并清除编辑框焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获得当前得到焦点的View
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view, which may be null when nothing has focus.
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
                v.clearFocus();
            }
        }
       // The event is always passed on, so the tapped view still receives it after the keyboard is
       // hidden.
       return super.dispatchTouchEvent(event);
    }

    /**
     * 设备可以接收点击的点和View的左上右下，判断点击的位置是否为编辑框以外
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Only an EditText counts; any other focused view returns false, so the keyboard stays as
        // it is.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict: for an input at (20,100) sized 300x80, a tap counts as inside
            // only for 20<x<320 and 100<y<180, so a tap at (10,150) or exactly on an edge counts
            // as outside.
            return !((ev.getX() > left) && (ev.getX() < right)
                    && (ev.getY() > top) && (ev.getY() < bottom));
        }
        return false;
    }

    public final void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void initView() {
        soundLanRecycler = findViewById(R.id.rv_sound_lan);
        actionBar = findViewById(R.id.action_bar);
        countText = findViewById(R.id.tv_count);
        clearButton = findViewById(R.id.tv_clear);
        inputEdit = findViewById(R.id.et_input);
        sendLayout = findViewById(R.id.rl_send);
        styleRecycler = findViewById(R.id.rv_sound_style);

        // The activity itself is the watcher, so afterTextChanged enforces the length limit and
        // updates the counter.
        inputEdit.addTextChangedListener(this);

        sendLayout.setOnClickListener(this::onClick);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
                // The counter is reset directly because afterTextChanged does not update it when
                // the text becomes empty.
                countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.ai_text_to_speech_count),0));
            }
        });

        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.ai_text_to_speech_count),0));
    }

    public final void initSoundLanList() {
        soundLanList = new ArrayList<>();
        soundLanAdapter = new SoundLanAdapter(this);
        // Languages are laid out as a three-column vertical grid.
        soundLanRecycler.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));
        soundLanRecycler.addItemDecoration(new GridSpacingDecoration(this, R.dimen.general_5dp));
        soundLanRecycler.setAdapter(soundLanAdapter);
        soundLanAdapter.setClickListener(new SoundLanAdapter.LanClickListener() {
            @Override
            public void onLanClick(SoundLanBean bean, int position) {
                // The item is read from the adapter data by position, and the loop then marks only
                // that item selected so exactly one language is highlighted.
                selectedLan = soundLanAdapter.getData().get(position);
                for (int i =0 ;i<soundLanAdapter.getData().size();i++){
                    if(i == position){
                        soundLanAdapter.getData().get(position).setSelect(true);
                    }else {
                        soundLanAdapter.getData().get(i).setSelect(false);
                    }
                }
                // The whole list is redrawn so the previously selected item loses its highlight.
                soundLanAdapter.notifyDataSetChanged();
            }
        });
    }

    public final void initSoundStyleList() {
        soundStyleList = new ArrayList<>();
        styleAdapter = new SoundStyleTitleAdapter(this);
        // Styles use a two-column grid with wider spacing than the language grid.
        styleRecycler.setLayoutManager(new GridLayoutManager(this,2));
        styleRecycler.addItemDecoration(new GridSpacingDecoration(this,R.dimen.general_36dp));
        styleRecycler.setAdapter(styleAdapter);
        styleAdapter.setClickListener(new SoundStyleTitleAdapter.TitleClickListener() {
            @Override
            public void onTitleClick(SoundStyleBean bean, int position) {
                selectedStyle = styleAdapter.getData().get(position);
                for (int i =0 ;i<styleAdapter.getData().size();i++){
                    if(i == position){
                        styleAdapter.getData().get(position).setSelect(true);
                    }else {
                        styleAdapter.getData().get(i).setSelect(false);
                    }
                }
                styleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts both presenter requests; each callback fills its own grid, and nothing here orders
     * which finishes first, so each loader must work alone.
     */
    public final void initData() {
        //音色语种
        presenter.soundLan(() -> loadSoundLans());
        //音色风格
        presenter.soundStyle(() -> loadSoundStyles());
    }

    private void loadSoundLans() {
        soundLanList = presenter.getSoundLanListIfAny();
        // A null or empty result leaves the adapter and the current selection as they were.
        if(soundLanList != null && soundLanList.size() != 0){
            // Preselecting the first item gives send a language without any tap.
            soundLanList.get(0).setSelect(true);
            selectedLan = soundLanList.get(0);
            soundLanAdapter.setList(soundLanList);
        }
    }

    private void loadSoundStyles() {
        soundStyleList = presenter.getSoundStyleListIfAny();
        if(soundStyleList != null && soundStyleList.size() != 0){
            soundStyleList.get(0).setSelect(true);
            selectedStyle = soundStyleList.get(0);
            styleAdapter.setList(soundStyleList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == adRequestCode){
            // Any result other than adResultCode, including a back press, is treated as a
            // cancelled ad and shows a toast.
            if(resultCode != adResultCode){
                //取消掉激励广告进行提示
                ToastUtils.showToast(this.getString(R.string.cancel_ads_unlock_toast));
            }
        } else if(requestCode == purchaseRequestCode){
            if(resultCode == RESULT_OK){
                UserSession.isVip();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_text_to_speech);
        // The presenter must exist before initData, and the adapters must be built by the two init
        // calls before the presenter callbacks use them.
        presenter = new OptionsPresenter(this,new RxPermissions(this));
        initView();
        initSoundLanList();
        initSoundStyleList();
        initData();

        // EventBus throws when an object registers twice, so registration happens only when
        // needed.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // State 2 marks the free generation as used and reopens the generation screen in continue
        // mode at once.
        if(AppPrefs.getSoundState(AppPrefs.requestCode) == 2){
            canGenerateFree = false;
            AiTextToSpeechGenerationActivity.launchContinue(this,true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.length()>0){
            // Only lengths above 200 are trimmed; 200 characters are allowed.
            if(s.length() > 200){
                // Removes the span from one character before the cursor to the selection end;
                // typing a 201st character at the end with the cursor at 201 deletes range
                // 200..201, and that deletion calls this watcher again with length 200.
                s.delete(inputEdit.getSelectionStart()-1,inputEdit.getSelectionEnd());
                ToastUtils.showToast(getString(R.string.ai_text_over_max_number));
            }
            // Text shrinking to empty skips this update, leaving the counter at its last value.
            countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.ai_text_to_speech_count), s.length()));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }

        if(v.getId() == R.id.rl_send){

            if (inputEdit.getText().toString().length() <= 0) {
                ToastUtils.showToast(getString(R.string.input_words_describing_scenario));
                return;
            }

            //快速双击Textview防抖处理
            if(ClickUtil.isFastClick()){
                return;
            }

            // The text is read once here and passed unchanged to the generation screen.
            String output = inputEdit.getText().toString();

            int adsNumberUser = AppPrefs.getFunctionUnlockCount();

            // This gate applies only to non-VIP users when the config sets a nonzero ad count;
            // with count 0 the free-trial check below decides instead.
            if(!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() != 0){
                // With an ad count of 3: a stored count of 3 launches generation, 4 opens the
                // purchase page, and 1 launches only while canGenerateFree is still true.
                if(adsNumberUser >= ConfigInfo.getInstance().getFunctionAdsNumber()){
                    if(adsNumberUser == ConfigInfo.getInstance().getFunctionAdsNumber()){
                        canGenerateFree = false;
                        if(selectedLan != null && selectedStyle != null){
                            AiTextToSpeechGenerationActivity.launch(this,selectedLan,selectedStyle,output);
                        }
                        return;
                    } else {
                        // A stored count above the configured one always opens the purchase page.
                        showCommonAdsDialog(false,adRequestCode,adResultCode);
                        return;
                    }
                } else {
                    // Below the count with the free generation still unused, control falls through
                    // to the launch at the end.
                    if(!canGenerateFree){
                        showCommonAdsDialog(true,adRequestCode,adResultCode);
                        return;
                    }
                }
            }

            // For non-VIP users with an ad count of 0, send is refused with a toast until the free
            // trial has been used.
            if(!UserSession.isVip() ){
                if(ConfigInfo.getInstance().getFunctionAdsNumber() == 0){
                    if(!AppPrefs.isFreeTrialUsed()){
                        ToastUtils.showToast(getString(R.string.purchase_vip_limit_free_condition));
                        return;
                    }
                }
            }

            // Cleared before the null check, so the free generation counts as used even when no
            // launch happens.
            canGenerateFree = false;
            if(selectedLan != null && selectedStyle != null){
                AiTextToSpeechGenerationActivity.launch(this,selectedLan,selectedStyle,output);
            }

        }
    }

    /**
     * 打开VIP购买页，参数未使用
     */
    public final void showCommonAdsDialog(boolean isCanCancel,int requestCode, int resultCode) {
        PurchaseVipActivity.launchPurchase(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aiTextToSpeechEvent(ResetEvent event){
        if (event != null) {
            //清空输入框
            inputEdit.setText("");
            // The counter is reset directly because the empty text skips the watcher's update.
            countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.ai_text_to_speech_count),0));

            //重新加载音色
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared speech helper is released when this screen goes away.
        SpeechSynthesisHelper.getInstance().release();
        // Balances the register call in onCreate so the bus holds no reference to the destroyed
        // activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is refetched on every resume, for instance after returning from the purchase
        // page.
        if (presenter != null) {
            presenter.fetchUserInfo();
        }
    }
}
