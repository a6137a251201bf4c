/*
 * Lists float window background sounds in a grid and lets the user toggle each one in or out of
 * FloatSoundStore's background set. Each tap first passes a purchase gate. Each accepted toggle
 * then flips the item's selected flag, updates the store and redraws the grid.
 */
package com.selvono.youth.voice.business.floatwindow.FloatViewSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;

import app.ixrevik.FloatSoundStore;
import app.ixrevik.VoiceItemAdapter;
import app.voice2.AudioRecordInfo;
import app.voice2.EffectItem;
import app.user.UserSession;

public class FloatViewBackgroundActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private FloatSoundStore presenter;
    private VoiceItemAdapter adapter;


    private GridView gvFloatViewBackground;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_view_background);
        setLeftButton(R.drawable.btn_top_nav_back);
        setTopTitle(R.string.float_background_title);

        presenter = new FloatSoundStore(this);
        // Backgrounds are synced before getBackgroundList is read, so the adapter is built from
        // the list as it stands after syncing.
        presenter.syncBackgrounds();
        adapter = new VoiceItemAdapter(presenter.getBackgroundList(), R.layout.item_voice_background);

        gvFloatViewBackground = findViewById(R.id.gv_float_background);

        gvFloatViewBackground.setAdapter(adapter);
        gvFloatViewBackground.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 非VIP、没有功能广告次数且未免费试用时，跳转支付弹窗
        if(!UserSession.isVip()){
            if(ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                PayEnterDialogActivity.startPayEnterDialogActivity(this);
                return;
            }
        }
        EffectItem item = adapter.getItem(position);
        // This is an exact class comparison. Items that are plain AudioRecordInfo are left
        // untouched, while any other EffectItem type, including subclasses of AudioRecordInfo, is
        // toggled.
        if (!(adapter.getItem(position)).getClass().equals(AudioRecordInfo.class)) {
            // The store receives a new AudioRecordInfo built from the item's name, icon and file
            // path, with the fixed flags false, false and the values 50, 50.
            AudioRecordInfo actInfo = new AudioRecordInfo(item.getName(), item.getIconResId(),item.getFilePath(),false,  false, 50, 50);
            if (item.isSelected()) {
                item.setSelected(false);
                FloatSoundStore.removeBackground(actInfo);
            } else {
                item.setSelected(true);
                FloatSoundStore.addBackground(actInfo);
            }
            adapter.notifyDataSetChanged();
        }

    }
}
