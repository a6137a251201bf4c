/*
 * Shows the user's collection screen: a list of favorite anchors taken from IxmeLinFavorites, a
 * count of favorite packages and a count of files in the favorites audio folder. onCreate wires
 * the views and builds the first anchor adapter. onResume rebuilds the adapter and refreshes both
 * counts, so data changed on a child screen shows when the user comes back. Tapping an anchor
 * opens its detail screen with the anchor passed as JSON. Two rows open the favorite package list
 * and the user's own recordings, and a third collapses or expands the anchor list.
 */
package com.selvono.youth.voice.business.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.favorite.packagevoice.PackageVoiceActivity;
import com.selvono.youth.voice.business.mine.minevoice.MineVoiceActivity;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailActivity;

import java.io.File;

import ixmelin.favorite.IxmeLinAnchorAdapter;
import ixmelin.favorite.IxmeLinFavorites;
import json.JsonUtils;

/**
 * 声音收藏夹
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    private TextView tvFavoriteDetailSize;
    private TextView tv_self_made_sounds_detail_size;
    private View viewDivider;

    private ListView lvFavoritePackage;
    private IxmeLinAnchorAdapter adapter;

    /**
     * Static, so the collapsed or expanded state is shared by every instance and is kept when the
     * activity is created again; true means the anchor list is shown, so the next tap hides it.
     */
    private static boolean isExpandable = true;
    private ImageView ivExpand;
    private RelativeLayout rlExpandable;
    private RelativeLayout rlFavoriteVoice;
    private View rl_self_made_sounds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBarWithLightMode();
        setContentView(R.layout.activity_favorite);
        setLeftButton(R.mipmap.ic_btn_back_new);
        setTopTitle(getString(R.string.my_collection));
        viewDivider = findViewById(R.id.view_divider);
        lvFavoritePackage = findViewById(R.id.lv_favorite_package);
        adapter = new IxmeLinAnchorAdapter(IxmeLinFavorites.getFavoriteAnchors(), R.layout.list_item_voice_anchor);
        lvFavoritePackage.setAdapter(adapter);
        lvFavoritePackage.setOnItemClickListener(this);
        // The divider is hidden only when there are no anchors at creation time; onResume does not
        // recompute it.
        if (adapter.getCount() == 0) {
            viewDivider.setVisibility(View.GONE);
        }
        tvFavoriteDetailSize = findViewById(R.id.tv_favorite_detail_size);
        tv_self_made_sounds_detail_size = findViewById(R.id.tv_self_made_sounds_detail_size);
        // Only the package count is set here; the self-made count is filled in by onResume, which
        // runs after onCreate.
        setFavoriteVoiceCount();


        ivExpand = findViewById(R.id.iv_expand);
        rlExpandable = findViewById(R.id.rl_expandable);
        rlExpandable.setOnClickListener(this);

        //喜爱点击声音
        rlFavoriteVoice = findViewById(R.id.rl_favorite_voice);
        rlFavoriteVoice.setOnClickListener(this);

        rl_self_made_sounds = findViewById(R.id.rl_self_made_sounds);
        rl_self_made_sounds.setOnClickListener(this);
    }

    /**
     * A null package list is shown as zero through the same format string.
     */
    private void setFavoriteVoiceCount() {
        int sum = 0;
        if (IxmeLinFavorites.getFavoritePackages() != null) {
            sum = IxmeLinFavorites.getFavoritePackages().size();
        }
        tvFavoriteDetailSize.setText(String.format(StringUtils.getString(R.string.formatter_voice), sum));
    }

    private void setSelfSoundsVoiceCount() {
        String favoritePath = AudioFileManager.getFavoriteFilePath();
        File shareFile = new File(favoritePath);
        // listFiles returns null when the path is not a readable directory; the label then keeps
        // whatever text it already had.
        File[] files = shareFile.listFiles();
        if (files != null) {
            tv_self_made_sounds_detail_size.setText(String.format(StringUtils.getString(R.string.formatter_voice), files.length));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, IxmeLinDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the clicked anchor serialized to a JSON string under the key
        // "item". The position indexes the adapter set most recently in onResume.
        bundle.putString("item", JsonUtils.toJson(adapter.getItem(position)));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        setFavoriteVoiceCount();

        // A fresh adapter over the current anchors replaces the old one, so favorites added or
        // removed on other screens appear here; item clicks then read from this new adapter.
        adapter = new IxmeLinAnchorAdapter(IxmeLinFavorites.getFavoriteAnchors(), R.layout.list_item_voice_anchor);
        adapter.notifyDataSetChanged();
        lvFavoritePackage.setAdapter(adapter);
        setSelfSoundsVoiceCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //展开/收起 语音主播
            case R.id.rl_expandable:
                // True means the list is visible, so this branch hides the list and divider and
                // shows the down arrow; the flag is flipped afterwards for the next tap.
                if (isExpandable) {
                    lvFavoritePackage.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                    ivExpand.setBackgroundResource(R.mipmap.ic_expand_down);
                } else {
                    lvFavoritePackage.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                    ivExpand.setBackgroundResource(R.mipmap.ic_expand_up);
                }
                isExpandable = !isExpandable;
                break;
            case R.id.rl_favorite_voice:
                Intent intent = new Intent(FavoriteActivity.this, PackageVoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_self_made_sounds:
                Intent intentMineVoice = new Intent(this, MineVoiceActivity.class);
                startActivity(intentMineVoice);

                break;
            default:
                break;
        }
    }
}
