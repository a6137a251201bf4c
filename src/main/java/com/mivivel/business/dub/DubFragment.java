/*
 * Shows the dub section as two tabs, self-made and customized, paged by a ViewPager. Each tab gets
 * a custom view whose text style switches between normal and checked as tabs are selected, and
 * each selection sends an analytics event. On every resume the user info is fetched again. If the
 * VIP status differs from the stored snapshot, MainActivity is asked to refresh its voice package
 * data.
 */
package com.mivivel.business.dub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvono.youth.R;
import com.mivivel.business.main.MainActivity;
import com.mivivel.net.NetWork;

import app.base.BaseFragment;
import app.module.account.UserManager;
import app.module.dub.DubPagerAdapter;
import app.util.Analytics;
import com.blankj.utilcode.util.StringUtils;

public class DubFragment extends BaseFragment {

    private ViewPager vpDub;
    private TabLayout tabLayout;
    private DubPagerAdapter adapter;
    /**
     * Page titles given to the adapter, in the same order as the two tabs.
     */
    private String[] list = new String[]{StringUtils.getString(R.string.dub_tab_self_made), StringUtils.getString(R.string.dub_tab_customized)};
    /**
     * VIP status captured at creation and compared after each resume to detect a change.
     */
    private boolean isVip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dub);
        tabLayout = findViewById(R.id.tl_dub);
        vpDub = findViewById(R.id.dub_viewpager);
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.getString(R.string.dub_tab_self_made)));
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.getString(R.string.dub_tab_customized)));
        adapter = new DubPagerAdapter(getChildFragmentManager(), list);
        vpDub.setAdapter(adapter);
        // setupWithViewPager refills the tabs from the adapter's page titles, so custom views are
        // attached only after this call.
        tabLayout.setupWithViewPager(vpDub);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = getTabView(i);
                tab.setCustomView(view);
                // The listener is registered after this loop, so calling it directly gives the
                // first tab its checked style and its analytics event.
                if (i == 0)
                    tabListener.onTabSelected(tab);
            }
        }
        tabLayout.addOnTabSelectedListener(tabListener);

        isVip = UserManager.isVip();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded())
            NetWork.requestUserInfo(this::refreshVipStatus);
    }

    private void refreshVipStatus() {
        boolean isVipNow = UserManager.isVip();
        if (isVipNow != isVip && getActivity() != null) {
            // Storing the new state first keeps later resumes with the same status from refreshing
            // again; the cast requires the host to be MainActivity.
            isVip = isVipNow;
            ((MainActivity)getActivity()).refreshVoicePackageFragmentData();
        }
    }

    private View getTabView(int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        TextView textView = view.findViewById(R.id.tab_item_textview);
        // Every tab starts in the normal style; the listener switches the selected tab to the
        // checked style.
        textView.setTextAppearance(getContext(), R.style.tab_dub_item_normal);
        textView.setText(adapter.getPageTitle(position));
        return view;
    }

    /**
     * Assigned during field initialization, so it already exists when onCreate calls it.
     */
    private TabLayout.BaseOnTabSelectedListener tabListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case 0:
                    Analytics.onEvent("2012002", "配音板块点击自制语音包Tab");
                    break;
                case 1:
                    Analytics.onEvent("2012003", "配音板块点击定制语音包Tab");
                    break;
            }
            View view = tab.getCustomView();
            if (view != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextAppearance(getContext(), R.style.tab_dub_item_checked);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextAppearance(getContext(), R.style.tab_dub_item_normal);
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
