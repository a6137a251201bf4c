/*
 * Supplies four tab fragments to a FragmentPagerAdapter, creating all of them in the constructor
 * and returning the same instances from getItem by position: 0 home, 1 extra, 2 mine, 3
 * meditation.
 */
package app.main.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvono.youth.voice.business.Music.MeditationMusicFragment;
import com.selvono.youth.voice.business.home.AiHomeFragment;
import com.selvono.youth.voice.business.mine.MineFragment;

import app.extra.ExtraFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public AiHomeFragment homeFragment;
    public MineFragment mineFragment;
    public ExtraFragment extraFragment;
    public MeditationMusicFragment meditationFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        homeFragment = new AiHomeFragment();
        mineFragment = new MineFragment();
        extraFragment = new ExtraFragment();
        meditationFragment = new MeditationMusicFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return homeFragment;
            case 1:
                return extraFragment;
            case 2:
                return mineFragment;
            case 3:
                return meditationFragment;
        }
        // Any position outside 0 to 3 gets null; the count of 4 keeps the pager inside that range.
        return null;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it without adding a case would hand the pager
        // null.
        return 4;
    }
}
