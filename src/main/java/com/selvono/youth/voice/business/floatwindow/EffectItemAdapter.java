/*
 * Shows each SelectableEffect as a row with its voice name, switching between a Lottie animation
 * and a static image layout according to the item's own selected flag. Row taps go to the single
 * OnEffectClickListener stored by setOnEffectClickListener. To restyle a row, callers change the
 * flag on the data and rebind it.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.R;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import model.SelectableEffect;

public class EffectItemAdapter extends BaseQuickAdapter<SelectableEffect, BaseViewHolder> {

    private OnEffectClickListener clickListener;

    public EffectItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableEffect selectableEffect) {
        TextView textView=baseViewHolder.itemView.findViewById(R.id.tv_item_effect_name);
        LinearLayout imageLayout=baseViewHolder.itemView.findViewById(R.id.ll_effect_image);
        LottieAnimationView lottieAnimationView=baseViewHolder.itemView.findViewById(R.id.lottie_effect);
        textView.setText(selectableEffect.getVoice().getName());
        // Each branch sets all three views: the animation, the image layout and the text color. A
        // recycled holder therefore never keeps the look of the row it showed before.
        if (selectableEffect.isSelected()){
            lottieAnimationView.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#4A96F8"));
        }else {
            lottieAnimationView.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.WHITE);
        }

        // The listener is attached again on every bind, so it captures the effect now shown in
        // this recycled view.
        baseViewHolder.itemView.setOnClickListener(v -> onEffectClick(selectableEffect,v));
    }

    private void onEffectClick(SelectableEffect selectableEffect, View v) {
        // The tapped view is passed in but not used; only the effect reaches the listener.
        clickListener.onEffectSelected(selectableEffect);
    }

    public void setOnEffectClickListener(OnEffectClickListener listener){
        clickListener=listener;
    }


    public interface OnEffectClickListener{
        void onEffectSelected(SelectableEffect effect);
    }
}
