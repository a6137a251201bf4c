/*
 * Supplies set F's values for the Palette contract: each call returns the static SET_F_ENTRY
 * constant in PaletteRes that carries the method's number, reading it afresh every time. The class
 * holds nothing between calls, so instances are interchangeable and any call order gives the same
 * results.
 */
package app.palette;

import app.contract.Palette;
import app.res.PaletteRes;

/**
 * Final and built through the implicit no-argument constructor, so a set that differs from F in
 * only a few entries still needs its own full class.
 */
public final class PaletteSetF implements Palette {
    /**
     * Order matches sets B, C, E and G, so comparing those files line by line quickly shows a
     * wrong letter or number.
     */
    @Override public int entry05() { return PaletteRes.SET_F_ENTRY_05; }
    @Override public int entry28() { return PaletteRes.SET_F_ENTRY_28; }
    @Override public int entry46() { return PaletteRes.SET_F_ENTRY_46; }
    @Override public int entry06() { return PaletteRes.SET_F_ENTRY_06; }
    @Override public int entry07() { return PaletteRes.SET_F_ENTRY_07; }
    @Override public int entry09() { return PaletteRes.SET_F_ENTRY_09; }
    @Override public int entry10() { return PaletteRes.SET_F_ENTRY_10; }
    @Override public int entry18() { return PaletteRes.SET_F_ENTRY_18; }
    @Override public int entry19() { return PaletteRes.SET_F_ENTRY_19; }
    @Override public int entry17() { return PaletteRes.SET_F_ENTRY_17; }
    @Override public int entry20() { return PaletteRes.SET_F_ENTRY_20; }
    @Override public int entry21() { return PaletteRes.SET_F_ENTRY_21; }
    @Override public int entry25() { return PaletteRes.SET_F_ENTRY_25; }
    @Override public int entry01() { return PaletteRes.SET_F_ENTRY_01; }
    @Override public int entry03() { return PaletteRes.SET_F_ENTRY_03; }
    @Override public int entry02() { return PaletteRes.SET_F_ENTRY_02; }
    @Override public int entry04() { return PaletteRes.SET_F_ENTRY_04; }
    @Override public int entry08() { return PaletteRes.SET_F_ENTRY_08; }
    @Override public int entry12() { return PaletteRes.SET_F_ENTRY_12; }
    @Override public int entry13() { return PaletteRes.SET_F_ENTRY_13; }
    @Override public int entry14() { return PaletteRes.SET_F_ENTRY_14; }
    /**
     * The number in the method name and the number in the constant must agree. Swapping two
     * numbers would compile, since every entry is an int, and would silently exchange those two
     * values.
     */
    @Override public int entry11() { return PaletteRes.SET_F_ENTRY_11; }
    @Override public int entry23() { return PaletteRes.SET_F_ENTRY_23; }
    @Override public int entry16() { return PaletteRes.SET_F_ENTRY_16; }
    @Override public int entry15() { return PaletteRes.SET_F_ENTRY_15; }
    @Override public int entry22() { return PaletteRes.SET_F_ENTRY_22; }
    @Override public int entry26() { return PaletteRes.SET_F_ENTRY_26; }
    @Override public int entry24() { return PaletteRes.SET_F_ENTRY_24; }
    @Override public int entry29() { return PaletteRes.SET_F_ENTRY_29; }
    @Override public int entry30() { return PaletteRes.SET_F_ENTRY_30; }
    @Override public int entry31() { return PaletteRes.SET_F_ENTRY_31; }
    @Override public int entry32() { return PaletteRes.SET_F_ENTRY_32; }
    @Override public int entry33() { return PaletteRes.SET_F_ENTRY_33; }
    /**
     * The run from entry29 to entry45 is in numeric order except that entry34 is held back to the
     * last line.
     */
    @Override public int entry35() { return PaletteRes.SET_F_ENTRY_35; }
    @Override public int entry36() { return PaletteRes.SET_F_ENTRY_36; }
    @Override public int entry37() { return PaletteRes.SET_F_ENTRY_37; }
    @Override public int entry38() { return PaletteRes.SET_F_ENTRY_38; }
    @Override public int entry39() { return PaletteRes.SET_F_ENTRY_39; }
    @Override public int entry40() { return PaletteRes.SET_F_ENTRY_40; }
    @Override public int entry41() { return PaletteRes.SET_F_ENTRY_41; }
    @Override public int entry42() { return PaletteRes.SET_F_ENTRY_42; }
    @Override public int entry43() { return PaletteRes.SET_F_ENTRY_43; }
    @Override public int entry44() { return PaletteRes.SET_F_ENTRY_44; }
    @Override public int entry45() { return PaletteRes.SET_F_ENTRY_45; }
    /**
     * A new Palette entry needs a SET_F_ENTRY constant with the same number and a method here
     * returning it.
     */
    @Override public int entry27() { return PaletteRes.SET_F_ENTRY_27; }
    @Override public int entry34() { return PaletteRes.SET_F_ENTRY_34; }
}
