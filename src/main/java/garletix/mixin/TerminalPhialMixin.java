/*
 * Lets a storage terminal fill essentia into a phial when the cursor is empty by lending one empty
 * phial from network storage around the fill call. The head hook puts the phial on the cursor and
 * records the loan; the return hook gives it back if it is still empty, then always clears the
 * record.
 */
package garletix.mixin;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.menu.AEBaseMenu;
import appeng.menu.me.common.MEStorageMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tc4revival.content.TCItems;

import garletix.essentia.EssentiaKey;

@Mixin(value = MEStorageMenu.class, remap = false)
public abstract class TerminalPhialMixin extends AEBaseMenu {
    @Shadow @Final protected MEStorage storage;
    /**
     * True only between the two hooks of a single fill call, and only when a phial was actually
     * taken from storage.
     */
    @Unique private boolean teBorrowedPhial;

    protected TerminalPhialMixin(MenuType<?> type, int id, Inventory inventory, Object host) {
        super(type, id, inventory, host);
    }

    // With an empty cursor, take an empty phial from storage so essentia can be filled into it
    @Inject(method = "tryFillContainerItem", at = @At("HEAD"))
    private void teBorrow(AEKey key, boolean move, CallbackInfo ci) {
        teBorrowedPhial = false;
        // The checks short-circuit in order: 8 units of the essentia must be available in a
        // simulated extract before any phial is removed, so no phial is taken when a fill of 8
        // could not follow.
        if (storage != null && m_142621_().m_41619_() && key instanceof EssentiaKey
                && storage.extract(key, 8L, Actionable.SIMULATE, getActionSource()) == 8L
                && storage.extract(AEItemKey.of(TCItems.EMPTY_PHIAL.get()), 1L, Actionable.MODULATE, getActionSource()) == 1L) {
            m_142503_(new ItemStack(TCItems.EMPTY_PHIAL.get()));
            teBorrowedPhial = true;
        }
    }

    // Put the borrowed phial back if it was not filled
    @Inject(method = "tryFillContainerItem", at = @At("RETURN"))
    private void teReturn(AEKey key, boolean move, CallbackInfo ci) {
        // An empty phial still on the cursor means nothing was filled; it goes back only if
        // storage accepts the whole phial, otherwise it stays on the cursor.
        if (teBorrowedPhial && m_142621_().m_150930_(TCItems.EMPTY_PHIAL.get())
                && storage.insert(AEItemKey.of(TCItems.EMPTY_PHIAL.get()), 1L, Actionable.MODULATE, getActionSource()) == 1L) {
            m_142503_(ItemStack.f_41583_);
        }
        teBorrowedPhial = false;
    }
}
