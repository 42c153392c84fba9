/*
 * Checks that the terminal's type filter has a THAUMICENERGISTICS_ESSENTIA value that admits only
 * essentia keys and shows the ampoule as its button icon.
 */
package garletix.essentia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Settings;
import appeng.api.config.TypeFilter;
import appeng.api.stacks.AEItemKey;
import appeng.client.gui.widgets.SettingToggleButton;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;

import garletix.GameAccess;
import garletix.TE;

/** The essentia value of the terminal's type filter, and its button icon. */
class TypeFilterTest {
    @Test
    void essentiaFilterValueAdmitsEssentiaAndHasTheAmpouleIcon() {
        // Called only for its setup, before the enum value is looked up.
        GameAccess.level();
        TypeFilter essentia = TypeFilter.valueOf("THAUMICENERGISTICS_ESSENTIA");
        assertTrue(essentia.getFilter().matches(EssentiaKey.of(TCAspects.catalog().require("ignis"))));
        assertFalse(essentia.getFilter().matches(AEItemKey.of(GameAccess.item("iron_gear"))));
        // The button is built only so that button appearances get registered, which the icon
        // lookup below reads.
        new SettingToggleButton<>(Settings.TYPE_FILTER, TypeFilter.ALL, value -> true, (button, backwards) -> { });
        assertSame(TE.AMPOULE.get(), SettingToggleButton.APPEARANCES.get(essentia).icon());
    }
}
