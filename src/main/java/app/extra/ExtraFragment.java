/*
 * Sets up the tab bar and pager first with an empty category list, then fills the list from the
 * server's category request. Each page is created from its category on demand, and the tab titles
 * come from the same list.
 */
package app.extra;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.voicepackage.VoicePackageCategoryListItem;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorFragment;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseFragment;
import json.JsonUtils;
import voicepackdata.IxmeLinRepository;

/**
 * The main screen's voice-package page: one tab per category of /voice/category, each showing the
 * category's packages (IxmeLinAnchorFragment).
 */
public class ExtraFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by the pager adapter and the network callback; it only grows, and the adapter reads
     * it for the count, the pages and the titles.
     */
    private final List<IxmeLinRepository> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_extra);
        tabLayout = (TabLayout) findViewById(R.id.tl_category);
        viewPager = (ViewPager) findViewById(R.id.vp_category);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible category page is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                IxmeLinRepository category = categories.get(position);
                return new IxmeLinAnchorFragment(category, category.title);
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).title;
            }
        });
        // setupWithViewPager watches the adapter, so the tabs are rebuilt when the categories
        // arrive and notifyDataSetChanged is called.
        tabLayout.setupWithViewPager(viewPager);
        NetWork.requestWithToken(NetWork.CATEGORY, "{}", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem reply) {
                VoicePackageCategoryListItem list = JsonUtils.fromJson(reply.getData(), VoicePackageCategoryListItem.class);
                // A reply that parses to null or has no list leaves the pager empty without any
                // message.
                if (list != null && list.list != null) {
                    categories.addAll(list.list);
                    // Tells the pager that pages now exist; without this it would keep showing
                    // zero pages.
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // On failure the pager stays empty and a no-network toast is shown; nothing here
                // retries the request.
                ToastUtils.showToastResource(R.string.no_network);
            }
        });
    }
}
