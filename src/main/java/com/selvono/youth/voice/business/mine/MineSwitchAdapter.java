/*
 * Binding sets the switch's visibility, checked state and click listener afresh from the item, so
 * a recycled row never keeps another item's state or handler.
 */
package com.selvono.youth.voice.business.mine;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;

import com.selvono.youth.voice.R;

import app.ui.BaseListAdapter;
import model.setting.SettingItem;

/**
 * The settings list: each row shows its item's icon (the item's type) and title, its remark when the
 * item is visible, and a switch when the item is enabled. A press on the switch turns the item to the
 * switch's new state, then tells the listener.
 */
public class MineSwitchAdapter extends BaseListAdapter<SettingItem> {

    /** The state a pressed switch turns to when the press asks for the listener's gate: on. */
    public boolean switchOn = true;
    private SwitchClickListener listListener;

    public MineSwitchAdapter(@LayoutRes int layoutId) {
        super(layoutId);
    }

    public void setListListener(SwitchClickListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public void convert(ViewHolder holder, SettingItem item) {
        holder.setImageResource2(R.id.iv_setting_icon, item.getType());
        holder.setText2(R.id.tv_setting_title, item.getTitle());
        holder.setText2(R.id.tv_setting_remark, item.getRemark());
        holder.setVisibility2(R.id.tv_setting_remark, item.isVisible() ? View.VISIBLE : View.GONE);
        CompoundButton switchButton = holder.findView(R.id.sw_setting);
        switchButton.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
        switchButton.setChecked(item.isChecked());
        // This is a click listener, not a checked-change one, so setChecked during binding or in
        // updateSwitch never reaches it. CompoundButton toggles before running click listeners, so
        // isChecked() already holds the new state.
        switchButton.setOnClickListener(v -> {
            item.setChecked(switchButton.isChecked());
            if (listListener != null) {
                listListener.onSwitchButtonClick(item, holder.getPosition(), holder);
            }
        });
    }

    /**
     * Lets the listener confirm or undo a press: it sets the item and the switch together without
     * firing the click handler.
     */
    public void updateSwitch(ViewHolder holder, SettingItem item, boolean checked) {
        item.setChecked(checked);
        ((CompoundButton) holder.findView(R.id.sw_setting)).setChecked(checked);
    }

    public interface SwitchClickListener {
        void onSwitchButtonClick(SettingItem item, int position, ViewHolder holder);
    }
}
