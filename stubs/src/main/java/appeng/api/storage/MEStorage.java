// Stand-in for AE2's MEStorage: only what this mod calls.
package appeng.api.storage;

import java.util.Objects;

import net.minecraft.network.chat.Component;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public interface MEStorage {
    default long insert(AEKey what, long amount, Actionable mode, IActionSource source) { return 0; }
    default long extract(AEKey what, long amount, Actionable mode, IActionSource source) { return 0; }
    default void getAvailableStacks(KeyCounter out) {}
    default KeyCounter getAvailableStacks() { KeyCounter out = new KeyCounter(); getAvailableStacks(out); return out; }
    Component getDescription();

    static void checkPreconditions(AEKey what, long amount, Actionable mode, IActionSource source) {
        Objects.requireNonNull(what, "what"); Objects.requireNonNull(mode, "mode"); Objects.requireNonNull(source, "source");
        if (amount < 0) throw new IllegalArgumentException("Negative amount: " + amount);
    }
}
