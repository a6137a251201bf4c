/*
 * Supplies set G's values for the Palette contract, mapping each entry method to the PaletteRes
 * constant SET_G_ENTRY with the same number. No state is kept and nothing is computed, so the
 * result of any call depends only on which entry is asked for and on what PaletteRes holds.
 */
package app.palette;

import app.contract.Palette;
import app.res.PaletteRes;

/**
 * Final, with the implicit no-argument constructor. The returned ints are passed on unchecked, so
 * their meaning and range come from PaletteRes and the code that reads them.
 */
public final class PaletteSetG implements Palette {
    /**
     * Member order is the same as in sets B, C, E and F: entry05, entry28 and entry46 lead, then
     * the rest in an irregular sequence.
     */
    @Override public int entry05() { return PaletteRes.SET_G_ENTRY_05; }
    @Override public int entry28() { return PaletteRes.SET_G_ENTRY_28; }
    @Override public int entry46() { return PaletteRes.SET_G_ENTRY_46; }
    @Override public int entry06() { return PaletteRes.SET_G_ENTRY_06; }
    @Override public int entry07() { return PaletteRes.SET_G_ENTRY_07; }
    @Override public int entry09() { return PaletteRes.SET_G_ENTRY_09; }
    @Override public int entry10() { return PaletteRes.SET_G_ENTRY_10; }
    @Override public int entry18() { return PaletteRes.SET_G_ENTRY_18; }
    @Override public int entry19() { return PaletteRes.SET_G_ENTRY_19; }
    @Override public int entry17() { return PaletteRes.SET_G_ENTRY_17; }
    @Override public int entry20() { return PaletteRes.SET_G_ENTRY_20; }
    @Override public int entry21() { return PaletteRes.SET_G_ENTRY_21; }
    @Override public int entry25() { return PaletteRes.SET_G_ENTRY_25; }
    @Override public int entry01() { return PaletteRes.SET_G_ENTRY_01; }
    @Override public int entry03() { return PaletteRes.SET_G_ENTRY_03; }
    @Override public int entry02() { return PaletteRes.SET_G_ENTRY_02; }
    @Override public int entry04() { return PaletteRes.SET_G_ENTRY_04; }
    @Override public int entry08() { return PaletteRes.SET_G_ENTRY_08; }
    @Override public int entry12() { return PaletteRes.SET_G_ENTRY_12; }
    @Override public int entry13() { return PaletteRes.SET_G_ENTRY_13; }
    @Override public int entry14() { return PaletteRes.SET_G_ENTRY_14; }
    /**
     * Each method must return the G constant for its own number. A mismatched letter or number
     * would compile, since all entries are ints, and would return another value.
     */
    @Override public int entry11() { return PaletteRes.SET_G_ENTRY_11; }
    @Override public int entry23() { return PaletteRes.SET_G_ENTRY_23; }
    @Override public int entry16() { return PaletteRes.SET_G_ENTRY_16; }
    @Override public int entry15() { return PaletteRes.SET_G_ENTRY_15; }
    @Override public int entry22() { return PaletteRes.SET_G_ENTRY_22; }
    @Override public int entry26() { return PaletteRes.SET_G_ENTRY_26; }
    @Override public int entry24() { return PaletteRes.SET_G_ENTRY_24; }
    @Override public int entry29() { return PaletteRes.SET_G_ENTRY_29; }
    @Override public int entry30() { return PaletteRes.SET_G_ENTRY_30; }
    @Override public int entry31() { return PaletteRes.SET_G_ENTRY_31; }
    @Override public int entry32() { return PaletteRes.SET_G_ENTRY_32; }
    @Override public int entry33() { return PaletteRes.SET_G_ENTRY_33; }
    /**
     * entry35 follows entry33 here because entry34 is placed last; the gap is textual and changes
     * nothing.
     */
    @Override public int entry35() { return PaletteRes.SET_G_ENTRY_35; }
    @Override public int entry36() { return PaletteRes.SET_G_ENTRY_36; }
    @Override public int entry37() { return PaletteRes.SET_G_ENTRY_37; }
    @Override public int entry38() { return PaletteRes.SET_G_ENTRY_38; }
    @Override public int entry39() { return PaletteRes.SET_G_ENTRY_39; }
    @Override public int entry40() { return PaletteRes.SET_G_ENTRY_40; }
    @Override public int entry41() { return PaletteRes.SET_G_ENTRY_41; }
    @Override public int entry42() { return PaletteRes.SET_G_ENTRY_42; }
    @Override public int entry43() { return PaletteRes.SET_G_ENTRY_43; }
    @Override public int entry44() { return PaletteRes.SET_G_ENTRY_44; }
    @Override public int entry45() { return PaletteRes.SET_G_ENTRY_45; }
    /**
     * A new Palette entry needs a SET_G_ENTRY constant with the same number and a method here
     * returning it.
     */
    @Override public int entry27() { return PaletteRes.SET_G_ENTRY_27; }
    @Override public int entry34() { return PaletteRes.SET_G_ENTRY_34; }
}
