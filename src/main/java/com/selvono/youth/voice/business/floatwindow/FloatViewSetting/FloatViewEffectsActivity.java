/*
 * Lists float window sound effects in a grid and toggles each tapped effect in FloatSoundStore's
 * effect set. A tap needs a network connection and a valid config. It then passes the same VIP,
 * ad-count and free-trial gate as the other float settings. After that the item's selected flag
 * and the store change together, and the grid redraws.
 */
package com.selvono.youth.voice.business.floatwindow.FloatViewSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;

import app.dialog.SuccessDialog;
import app.ixrevik.FloatSoundStore;
import app.ixrevik.VoiceItemAdapter;
import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;
import app.user.UserSession;

public class FloatViewEffectsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private FloatSoundStore presenter;
    private VoiceItemAdapter adapter;

    private GridView gvFloatViewEffect;
    private SuccessDialog successDialog;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult request:").append(requestCode).append(", resultCode:")
                .append(resultCode).append("\n");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_view_effects);
        setLeftButton(R.drawable.btn_top_nav_back);
        setTopTitle(R.string.float_effects_title);

        presenter = new FloatSoundStore(this);
        // Effects are synced before getEffectList is read for the adapter.
        presenter.syncEffects();
        gvFloatViewEffect = findViewById(R.id.gv_float_effect);
        adapter = new VoiceItemAdapter(presenter.getEffectList(), R.layout.item_voice_background);
        gvFloatViewEffect.setAdapter(adapter);
        gvFloatViewEffect.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EffectItem item = adapter.getItem(position);
        // An APN type of 0 or an invalid config item shows the network error toast and changes
        // nothing.
        if (NetWork.getAPNType() == 0 || !ConfigInfo.getInstance().isValidConfigItem()) {
            ToastUtils.showToastResource(R.string.network_connect_error);
        } else {
            if(!UserSession.isVip()){
                if(ConfigInfo.getInstance().getFunctionAdsNumber() == 0 && !AppPrefs.isFreeTrialUsed()) {
                    PayEnterDialogActivity.startPayEnterDialogActivity(this);
                    return;
                }
            }
            // The item's own selected flag decides whether this tap removes or adds the effect, so
            // the flag and the store must stay in step.
            if (item.isSelected()) {
                item.setSelected(false);
                FloatSoundStore.removeEffect(item);
            } else {
                item.setSelected(true);
                // The boolean passed to addEffect is true only when the item's class is exactly
                // DetailedVoiceItem; subclasses take the false branch.
                if(item.getClass().equals(DetailedVoiceItem.class)){
                    FloatSoundStore.addEffect(item, true);
                }else{
                    FloatSoundStore.addEffect(item, false);
                }
            }
            // Redraws the grid so the item's new selected flag is shown.
            adapter.notifyDataSetChanged();
        }
    }


}
