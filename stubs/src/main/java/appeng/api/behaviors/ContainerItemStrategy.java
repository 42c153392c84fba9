// Stand-in for AE2's ContainerItemStrategy: only what this mod calls.
package appeng.api.behaviors;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;

public interface ContainerItemStrategy<T extends AEKey, C> {
    Map<AEKeyType, ContainerItemStrategy<?, ?>> REGISTERED = new LinkedHashMap<>();

    C findCarriedContext(Player player, AbstractContainerMenu menu);
    C findPlayerSlotContext(Player player, int slot);
    long extract(C context, T what, long amount, Actionable mode);
    long insert(C context, T what, long amount, Actionable mode);
    void playFillSound(Player player, T what);
    void playEmptySound(Player player, T what);
    GenericStack getExtractableContent(C context);

    static <T extends AEKey> void register(AEKeyType type, Class<T> keyClass, ContainerItemStrategy<T, ?> strategy) { REGISTERED.put(type, strategy); }
}
