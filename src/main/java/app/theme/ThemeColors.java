/*
 * Each method takes no argument and returns the int colour resource of one slot, so callers can
 * depend on this interface rather than on a concrete theme. Slots that only some themes have sit
 * in ExtendedThemeColors instead.
 */
package app.theme;

/**
 * The colour resources of a theme, one per global colour slot.
 */
public interface ThemeColors {
    /**
     * Every implementing theme must supply every slot, so adding a method here breaks each
     * implementation until it gives a value for it.
     */
    int globalColor1_4Alpha70();

    int globalColor1_4Alpha85();

    int globalColor1_5();

    int globalColor1_5Alpha20();

    int globalColor1_5Alpha75();

    int globalColor1_6();

    int globalColor1_6Alpha20();

    int globalColor1_7();

    int globalColor1_7Alpha40();

    int globalColor1_8();

    int globalColor1_9();

    int globalColor1_9Alpha10();

    int globalColor2_0();

    int globalColor2_0Alpha30();

    int globalColor2_1();

    int globalColor2_1Alpha60();

    int globalColor2_2();

    int globalColor2_2Alpha50();

    int globalColor2_3();

    int globalColor2_3Alpha75();

    int globalColor2_4();

    int globalColor2_4Alpha50();

    int globalColor2_5();

    int globalColor2_5Alpha20();

    int globalColor2_6();

    int globalColor2_6Alpha40();

    int globalColor2_7();

    int globalColor2_8();

    int globalColor3_3();

    int globalColor3_6Alpha90();

    int globalColor5_0();

    int globalColor5_0Alpha70();

    int globalColor5_6();

    int globalColor6_1();

    int globalColor7_0();

    int globalColor7_1();

    int globalColor7_1Alpha75();

    int globalColor7_3();

    int globalColor7_4Alpha30();

    int globalColor7_5();

    int globalColor7_7();

    int globalColor7_8();

    int globalColor8_0Alpha30();

    int globalColor8_1V5_1();

    int globalColor9_7();

    int globalColor10_4();
}
