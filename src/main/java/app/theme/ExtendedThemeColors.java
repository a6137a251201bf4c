/*
 * Kept apart from ThemeColors, so only a theme that implements this interface must supply these
 * eleven further int colour slots.
 */
package app.theme;

/**
 * The further colour slots of a theme that has them (the light one).
 */
public interface ExtendedThemeColors {
    int globalColor7_2();

    int globalColor7_6();

    int globalColor7_9();

    int globalColor8_0();

    int globalColor8_2();

    int globalColor8_3();

    int globalColor8_6Alpha90();

    int globalColor10_1Alpha20();

    int globalColor10_2();

    int globalColor10_3();

    int globalColor10_5Alpha85();
}
