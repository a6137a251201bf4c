/*
 * Supplies set D's values for three contracts at once: Palette, PaletteExtension and
 * PaletteSupplement. The entryNN methods read SET_D_ENTRY constants and the extraEntryNN methods
 * read SET_D_EXTRA_ENTRY constants from PaletteRes, each with the number in its own name. The
 * class keeps no state, so one instance can be handed out under any of the three types and answers
 * identically through each. Calls may come in any order.
 */
package app.palette;

import app.contract.Palette;
import app.contract.PaletteExtension;
import app.contract.PaletteSupplement;
import app.res.PaletteRes;

/**
 * The only set shown that implements more than Palette, so it is the one to use where
 * PaletteExtension or PaletteSupplement is required. It is final and is built with the implicit
 * no-argument constructor.
 */
public final class PaletteSetD implements Palette, PaletteExtension, PaletteSupplement {
    /**
     * The entry methods follow the same order and the same rule as the other sets: each method's
     * number and the D letter match the constant it returns.
     */
    @Override public int entry05() { return PaletteRes.SET_D_ENTRY_05; }
    @Override public int entry28() { return PaletteRes.SET_D_ENTRY_28; }
    @Override public int entry46() { return PaletteRes.SET_D_ENTRY_46; }
    @Override public int entry06() { return PaletteRes.SET_D_ENTRY_06; }
    @Override public int entry07() { return PaletteRes.SET_D_ENTRY_07; }
    @Override public int entry09() { return PaletteRes.SET_D_ENTRY_09; }
    @Override public int entry10() { return PaletteRes.SET_D_ENTRY_10; }
    @Override public int entry18() { return PaletteRes.SET_D_ENTRY_18; }
    @Override public int entry19() { return PaletteRes.SET_D_ENTRY_19; }
    @Override public int entry17() { return PaletteRes.SET_D_ENTRY_17; }
    @Override public int entry20() { return PaletteRes.SET_D_ENTRY_20; }
    @Override public int entry21() { return PaletteRes.SET_D_ENTRY_21; }
    @Override public int entry25() { return PaletteRes.SET_D_ENTRY_25; }
    @Override public int entry01() { return PaletteRes.SET_D_ENTRY_01; }
    @Override public int entry03() { return PaletteRes.SET_D_ENTRY_03; }
    @Override public int entry02() { return PaletteRes.SET_D_ENTRY_02; }
    @Override public int entry04() { return PaletteRes.SET_D_ENTRY_04; }
    @Override public int entry08() { return PaletteRes.SET_D_ENTRY_08; }
    @Override public int entry12() { return PaletteRes.SET_D_ENTRY_12; }
    @Override public int entry13() { return PaletteRes.SET_D_ENTRY_13; }
    @Override public int entry14() { return PaletteRes.SET_D_ENTRY_14; }
    @Override public int entry11() { return PaletteRes.SET_D_ENTRY_11; }
    @Override public int entry23() { return PaletteRes.SET_D_ENTRY_23; }
    @Override public int entry16() { return PaletteRes.SET_D_ENTRY_16; }
    @Override public int entry15() { return PaletteRes.SET_D_ENTRY_15; }
    @Override public int entry22() { return PaletteRes.SET_D_ENTRY_22; }
    @Override public int entry26() { return PaletteRes.SET_D_ENTRY_26; }
    @Override public int entry24() { return PaletteRes.SET_D_ENTRY_24; }
    @Override public int entry29() { return PaletteRes.SET_D_ENTRY_29; }
    @Override public int entry30() { return PaletteRes.SET_D_ENTRY_30; }
    @Override public int entry31() { return PaletteRes.SET_D_ENTRY_31; }
    @Override public int entry32() { return PaletteRes.SET_D_ENTRY_32; }
    @Override public int entry33() { return PaletteRes.SET_D_ENTRY_33; }
    @Override public int entry35() { return PaletteRes.SET_D_ENTRY_35; }
    @Override public int entry36() { return PaletteRes.SET_D_ENTRY_36; }
    @Override public int entry37() { return PaletteRes.SET_D_ENTRY_37; }
    @Override public int entry38() { return PaletteRes.SET_D_ENTRY_38; }
    @Override public int entry39() { return PaletteRes.SET_D_ENTRY_39; }
    @Override public int entry40() { return PaletteRes.SET_D_ENTRY_40; }
    @Override public int entry41() { return PaletteRes.SET_D_ENTRY_41; }
    @Override public int entry42() { return PaletteRes.SET_D_ENTRY_42; }
    @Override public int entry43() { return PaletteRes.SET_D_ENTRY_43; }
    @Override public int entry44() { return PaletteRes.SET_D_ENTRY_44; }
    @Override public int entry45() { return PaletteRes.SET_D_ENTRY_45; }
    /**
     * The extraEntry block starts here, between entry45 and entry27, and is itself out of numeric
     * order; position has no effect because calls bind by name. The extra numbers form their own
     * series, so extraEntry01 and entry01 read separately named constants.
     */
    @Override public int extraEntry01() { return PaletteRes.SET_D_EXTRA_ENTRY_01; }
    @Override public int extraEntry06() { return PaletteRes.SET_D_EXTRA_ENTRY_06; }
    @Override public int extraEntry09() { return PaletteRes.SET_D_EXTRA_ENTRY_09; }
    @Override public int extraEntry11() { return PaletteRes.SET_D_EXTRA_ENTRY_11; }
    @Override public int extraEntry15() { return PaletteRes.SET_D_EXTRA_ENTRY_15; }
    @Override public int extraEntry02() { return PaletteRes.SET_D_EXTRA_ENTRY_02; }
    @Override public int extraEntry04() { return PaletteRes.SET_D_EXTRA_ENTRY_04; }
    @Override public int extraEntry03() { return PaletteRes.SET_D_EXTRA_ENTRY_03; }
    @Override public int extraEntry05() { return PaletteRes.SET_D_EXTRA_ENTRY_05; }
    /**
     * Each extraEntry method reads a SET_D_EXTRA_ENTRY constant. Returning a SET_D_ENTRY constant
     * by mistake would compile, since both are ints, and would give the wrong value.
     */
    @Override public int extraEntry17() { return PaletteRes.SET_D_EXTRA_ENTRY_17; }
    @Override public int extraEntry16() { return PaletteRes.SET_D_EXTRA_ENTRY_16; }
    @Override public int extraEntry18() { return PaletteRes.SET_D_EXTRA_ENTRY_18; }
    @Override public int extraEntry19() { return PaletteRes.SET_D_EXTRA_ENTRY_19; }
    @Override public int extraEntry12() { return PaletteRes.SET_D_EXTRA_ENTRY_12; }
    @Override public int extraEntry20() { return PaletteRes.SET_D_EXTRA_ENTRY_20; }
    @Override public int extraEntry10() { return PaletteRes.SET_D_EXTRA_ENTRY_10; }
    @Override public int extraEntry13() { return PaletteRes.SET_D_EXTRA_ENTRY_13; }
    @Override public int extraEntry14() { return PaletteRes.SET_D_EXTRA_ENTRY_14; }
    @Override public int extraEntry07() { return PaletteRes.SET_D_EXTRA_ENTRY_07; }
    /**
     * entry27 and entry34 sit after the extra block rather than with the other entries. They are
     * still Palette entries and read SET_D_ENTRY constants.
     */
    @Override public int entry27() { return PaletteRes.SET_D_ENTRY_27; }
    @Override public int entry34() { return PaletteRes.SET_D_ENTRY_34; }
    /**
     * extraEntry08 is the last method, set apart from the rest of its block. A new extra entry
     * needs a SET_D_EXTRA_ENTRY constant and a method here.
     */
    @Override public int extraEntry08() { return PaletteRes.SET_D_EXTRA_ENTRY_08; }
}
