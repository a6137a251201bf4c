/*
 * Supplies the dark palette as Android color resource ids: each ThemeColors method returns an
 * R.color id, which callers still have to resolve to a color. Unlike LightThemeValues, the
 * resource name here usually differs from the method name, so look up the return value rather than
 * infer it; for example globalColor1_6 returns global_color_1_2. It implements ThemeColors only,
 * not ExtendedThemeColors, so it cannot be used where an ExtendedThemeColors is required.
 */
package app.palette;

import app.res.R;
import app.theme.ThemeColors;

/**
 * 深色主题色
 */
public final class DarkThemeValues implements ThemeColors {
    @Override
    public int globalColor2_2() {
        // The method's own number with a _dark suffix; LightThemeValues returns global_color_2_2
        // here.
        return R.color.global_color_2_2_dark;
    }

    @Override
    public int globalColor1_6() {
        return R.color.global_color_1_2;
    }

    @Override
    public int globalColor5_6() {
        return R.color.global_color_1_3;
    }

    @Override
    public int globalColor2_8() {
        return R.color.global_color_5_1;
    }

    @Override
    public int globalColor7_5() {
        return R.color.global_color_8_4;
    }

    @Override
    public int globalColor9_7() {
        return R.color.global_color_2_8_dark;
    }

    @Override
    public int globalColor1_6Alpha20() {
        // The alpha-20 form of global_color_1_2, the base globalColor1_6 returns, so the two stay
        // paired as in the light palette.
        return R.color.global_color_1_2_alpha_20;
    }

    @Override
    public int globalColor7_7() {
        return R.color.global_color_8_6;
    }

    @Override
    public int globalColor2_0() {
        // globalColor2_0 and globalColor2_1 both draw on global_color_2_0, at alpha 20 and 50,
        // where the light palette uses two separate colors.
        return R.color.global_color_2_0_alpha_20;
    }

    @Override
    public int globalColor2_1() {
        return R.color.global_color_2_0_alpha_50;
    }

    @Override
    public int globalColor2_5() {
        return R.color.global_color_1_8_alpha_50;
    }

    @Override
    public int globalColor1_4Alpha85() {
        // This method and globalColor1_4Alpha70 share the base global_color_1_0, at the same 85
        // and 70 alphas their names carry.
        return R.color.global_color_1_0_alpha_85;
    }

    @Override
    public int globalColor1_4Alpha70() {
        return R.color.global_color_1_0_alpha_70;
    }

    @Override
    public int globalColor7_3() {
        return R.color.global_color_8_2_dark;
    }

    @Override
    public int globalColor2_7() {
        return R.color.global_color_2_3_alpha_30;
    }

    @Override
    public int globalColor6_1() {
        return R.color.global_color_3_3_dark;
    }

    @Override
    public int globalColor1_7() {
        return R.color.global_color_1_9_alpha_50;
    }

    @Override
    public int globalColor7_1() {
        return R.color.global_color_8_3_dark;
    }

    @Override
    public int globalColor2_3() {
        return R.color.global_color_1_9_alpha_30;
    }

    @Override
    public int globalColor3_3() {
        return R.color.global_color_3_5;
    }

    @Override
    public int globalColor7_0() {
        return R.color.global_color_4_5;
    }

    @Override
    public int globalColor2_1Alpha60() {
        // The name's alpha 60 is not carried over: this returns the alpha-20 resource of
        // global_color_1_3, the base globalColor5_6 returns.
        return R.color.global_color_1_3_alpha_20;
    }

    @Override
    public int globalColor5_0() {
        // globalColor5_0, globalColor5_0Alpha70, globalColor1_7Alpha40 and globalColor1_5Alpha20
        // all return global_color_1_1 resources; the _2 suffix marks a separate resource for the
        // Alpha70 slot.
        return R.color.global_color_1_1_alpha_50;
    }

    @Override
    public int globalColor8_0Alpha30() {
        // An Alpha method that returns a resource with no alpha suffix, as do
        // globalColor7_4Alpha30, globalColor2_5Alpha20 and globalColor1_9Alpha10 below.
        return R.color.global_color_8_7;
    }

    @Override
    public int globalColor5_0Alpha70() {
        return R.color.global_color_1_1_alpha_50_2;
    }

    @Override
    public int globalColor7_4Alpha30() {
        return R.color.global_color_2_4_dark;
    }

    @Override
    public int globalColor1_9() {
        return R.color.global_color_1_9_dark;
    }

    @Override
    public int globalColor7_8() {
        return R.color.global_color_2_6_dark;
    }

    @Override
    public int globalColor1_8() {
        return R.color.global_color_7_8_dark;
    }

    @Override
    public int globalColor2_4() {
        // globalColor2_4, globalColor2_4Alpha50 and globalColor2_3Alpha75 all return
        // global_color_1_7 resources here.
        return R.color.global_color_1_7_alpha_20;
    }

    @Override
    public int globalColor2_6Alpha40() {
        // The _2 twin of this resource is what globalColor8_1V5_1 returns.
        return R.color.global_color_9_2_alpha_40;
    }

    @Override
    public int globalColor1_7Alpha40() {
        return R.color.global_color_1_1_alpha_10;
    }

    @Override
    public int globalColor2_5Alpha20() {
        return R.color.global_color_9_5;
    }

    @Override
    public int globalColor1_5Alpha20() {
        return R.color.global_color_1_1;
    }

    @Override
    public int globalColor1_9Alpha10() {
        return R.color.global_color_3_1;
    }

    @Override
    public int globalColor2_6() {
        return R.color.global_color_1_9_dark_2;
    }

    @Override
    public int globalColor1_5() {
        // A method without an alpha suffix that still returns an alpha resource; globalColor2_5,
        // globalColor2_7 and globalColor10_4 do the same.
        return R.color.global_color_1_6_alpha_20_dark;
    }

    @Override
    public int globalColor2_4Alpha50() {
        return R.color.global_color_1_7_alpha_20_2;
    }

    @Override
    public int globalColor2_3Alpha75() {
        return R.color.global_color_1_7_dark;
    }

    @Override
    public int globalColor3_6Alpha90() {
        return R.color.global_color_2_9_alpha_10;
    }

    @Override
    public int globalColor10_4() {
        return R.color.global_color_2_8_alpha_20;
    }

    @Override
    public int globalColor2_2Alpha50() {
        return R.color.global_color_1_8_dark;
    }

    @Override
    public int globalColor1_5Alpha75() {
        return R.color.global_color_9_0;
    }

    @Override
    public int globalColor8_1V5_1() {
        return R.color.global_color_9_2_alpha_40_2;
    }

    @Override
    public int globalColor7_1Alpha75() {
        return R.color.global_color_8_5;
    }

    @Override
    public int globalColor2_0Alpha30() {
        return R.color.global_color_9_3;
    }
}
