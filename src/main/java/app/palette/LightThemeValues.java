/*
 * Supplies the light palette as Android color resource ids for both ThemeColors and
 * ExtendedThemeColors. Every method returns the R.color id whose name is the method name in snake
 * case, e.g. globalColor1_4Alpha85 returns global_color_1_4_alpha_85, so here a method name alone
 * identifies its resource. As with the dark palette, callers get an id and must resolve it to a
 * color themselves.
 */
package app.palette;

import app.res.R;
import app.theme.ExtendedThemeColors;
import app.theme.ThemeColors;

/**
 * 浅色主题颜色
 */
public final class LightThemeValues implements ThemeColors, ExtendedThemeColors {
    @Override
    public int globalColor2_2() {
        return R.color.global_color_2_2;
    }

    @Override
    public int globalColor7_2() {
        // DarkThemeValues defines no method of this name; the same holds for globalColor8_3,
        // globalColor7_6, globalColor8_2, globalColor10_2, globalColor8_0, globalColor10_3,
        // globalColor10_5Alpha85, globalColor10_1Alpha20, globalColor8_6Alpha90 and
        // globalColor7_9.
        return R.color.global_color_7_2;
    }

    @Override
    public int globalColor1_6() {
        // The dark palette returns global_color_1_2 for this slot instead.
        return R.color.global_color_1_6;
    }

    @Override
    public int globalColor5_6() {
        return R.color.global_color_5_6;
    }

    @Override
    public int globalColor2_8() {
        // In the dark palette, global_color_2_8 resources back globalColor9_7 as _dark and
        // globalColor10_4 at alpha 20, while globalColor2_8 there returns global_color_5_1.
        return R.color.global_color_2_8;
    }

    @Override
    public int globalColor7_5() {
        return R.color.global_color_7_5;
    }

    @Override
    public int globalColor9_7() {
        return R.color.global_color_9_7;
    }

    @Override
    public int globalColor1_6Alpha20() {
        // The alpha-20 form of the color globalColor1_6 returns; the dark palette keeps the same
        // pairing on global_color_1_2.
        return R.color.global_color_1_6_alpha_20;
    }

    @Override
    public int globalColor7_7() {
        return R.color.global_color_7_7;
    }

    @Override
    public int globalColor2_0() {
        // globalColor2_0 and globalColor2_1 use different bases here, while the dark palette draws
        // both from global_color_2_0.
        return R.color.global_color_2_0;
    }

    @Override
    public int globalColor8_3() {
        return R.color.global_color_8_3;
    }

    @Override
    public int globalColor7_6() {
        return R.color.global_color_7_6;
    }

    @Override
    public int globalColor2_1() {
        return R.color.global_color_2_1;
    }

    @Override
    public int globalColor2_5() {
        return R.color.global_color_2_5;
    }

    @Override
    public int globalColor1_4Alpha85() {
        return R.color.global_color_1_4_alpha_85;
    }

    @Override
    public int globalColor1_4Alpha70() {
        return R.color.global_color_1_4_alpha_70;
    }

    @Override
    public int globalColor7_3() {
        // DarkThemeValues returns global_color_8_2_dark here, the _dark form of what this class
        // returns from globalColor8_2.
        return R.color.global_color_7_3;
    }

    @Override
    public int globalColor2_7() {
        return R.color.global_color_2_7;
    }

    @Override
    public int globalColor6_1() {
        return R.color.global_color_6_1;
    }

    @Override
    public int globalColor1_7() {
        return R.color.global_color_1_7;
    }

    @Override
    public int globalColor7_1() {
        // DarkThemeValues returns global_color_8_3_dark here, the _dark form of what this class
        // returns from globalColor8_3.
        return R.color.global_color_7_1;
    }

    @Override
    public int globalColor2_3() {
        return R.color.global_color_2_3;
    }

    @Override
    public int globalColor8_2() {
        return R.color.global_color_8_2;
    }

    @Override
    public int globalColor3_3() {
        return R.color.global_color_3_3;
    }

    @Override
    public int globalColor7_0() {
        return R.color.global_color_7_0;
    }

    @Override
    public int globalColor10_2() {
        return R.color.global_color_10_2;
    }

    @Override
    public int globalColor2_1Alpha60() {
        // The name's alpha 60 is kept here, while the dark palette uses an alpha-20 resource for
        // this slot.
        return R.color.global_color_2_1_alpha_60;
    }

    @Override
    public int globalColor5_0() {
        return R.color.global_color_5_0;
    }

    @Override
    public int globalColor8_0Alpha30() {
        // The dark palette returns global_color_8_7 for this slot, a resource with no alpha
        // suffix.
        return R.color.global_color_8_0_alpha_30;
    }

    @Override
    public int globalColor5_0Alpha70() {
        return R.color.global_color_5_0_alpha_70;
    }

    @Override
    public int globalColor7_4Alpha30() {
        return R.color.global_color_7_4_alpha_30;
    }

    @Override
    public int globalColor8_0() {
        return R.color.global_color_8_0;
    }

    @Override
    public int globalColor1_9() {
        return R.color.global_color_1_9;
    }

    @Override
    public int globalColor7_8() {
        // The dark palette returns global_color_2_6_dark here, the _dark form of what
        // globalColor2_6 returns in this class.
        return R.color.global_color_7_8;
    }

    @Override
    public int globalColor1_8() {
        // The dark palette returns global_color_7_8_dark here, the _dark form of what
        // globalColor7_8 returns in this class.
        return R.color.global_color_1_8;
    }

    @Override
    public int globalColor10_3() {
        return R.color.global_color_10_3;
    }

    @Override
    public int globalColor2_4() {
        return R.color.global_color_2_4;
    }

    @Override
    public int globalColor2_6Alpha40() {
        return R.color.global_color_2_6_alpha_40;
    }

    @Override
    public int globalColor1_7Alpha40() {
        return R.color.global_color_1_7_alpha_40;
    }

    @Override
    public int globalColor10_5Alpha85() {
        return R.color.global_color_10_5_alpha_85;
    }

    @Override
    public int globalColor10_1Alpha20() {
        return R.color.global_color_10_1_alpha_20;
    }

    @Override
    public int globalColor2_5Alpha20() {
        return R.color.global_color_2_5_alpha_20;
    }

    @Override
    public int globalColor1_5Alpha20() {
        return R.color.global_color_1_5_alpha_20;
    }

    @Override
    public int globalColor1_9Alpha10() {
        return R.color.global_color_1_9_alpha_10;
    }

    @Override
    public int globalColor2_6() {
        // The dark palette returns global_color_1_9_dark_2 here, a second dark resource beside the
        // global_color_1_9_dark its globalColor1_9 returns.
        return R.color.global_color_2_6;
    }

    @Override
    public int globalColor8_6Alpha90() {
        return R.color.global_color_8_6_alpha_90;
    }

    @Override
    public int globalColor1_5() {
        return R.color.global_color_1_5;
    }

    @Override
    public int globalColor2_4Alpha50() {
        return R.color.global_color_2_4_alpha_50;
    }

    @Override
    public int globalColor2_3Alpha75() {
        return R.color.global_color_2_3_alpha_75;
    }

    @Override
    public int globalColor3_6Alpha90() {
        return R.color.global_color_3_6_alpha_90;
    }

    @Override
    public int globalColor10_4() {
        return R.color.global_color_10_4;
    }

    @Override
    public int globalColor7_9() {
        return R.color.global_color_7_9;
    }

    @Override
    public int globalColor2_2Alpha50() {
        return R.color.global_color_2_2_alpha_50;
    }

    @Override
    public int globalColor1_5Alpha75() {
        return R.color.global_color_1_5_alpha_75;
    }

    @Override
    public int globalColor8_1V5_1() {
        // The dark palette returns the _2 twin of the resource its globalColor2_6Alpha40 uses.
        return R.color.global_color_8_1_v5_1;
    }

    @Override
    public int globalColor7_1Alpha75() {
        return R.color.global_color_7_1_alpha_75;
    }

    @Override
    public int globalColor2_0Alpha30() {
        // The dark palette returns global_color_9_3 for this slot, a resource with no alpha
        // suffix.
        return R.color.global_color_2_0_alpha_30;
    }
}
