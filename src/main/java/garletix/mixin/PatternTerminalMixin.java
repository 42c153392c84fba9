/*
 * Adds an arcane mode to the pattern encoding terminal menu that mirrors the flag kept on the
 * encoding logic. The client toggles it through a registered client action, and the server
 * re-reads the logic's flag at the head of each broadcast so the GUI-synced field follows it.
 * While the mode is on, both the output preview and the encode call are answered by matching the
 * crafting matrix against arcane recipes instead of the normal handlers.
 */
package garletix.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.menu.AEBaseMenu;
import appeng.menu.guisync.GuiSync;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.menu.slot.PatternTermSlot;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.ArcaneRecipe;
import tc4revival.content.TCArcane;

import garletix.crafting.ArcaneEncodingLogic;
import garletix.crafting.ArcaneEncodingMenu;
import garletix.crafting.ArcanePattern;
import garletix.crafting.CraftGrid;

@Mixin(value = PatternEncodingTermMenu.class, remap = false)
public abstract class PatternTerminalMixin extends AEBaseMenu implements ArcaneEncodingMenu {
    @Shadow @Final private PatternEncodingLogic encodingLogic;
    @Shadow @Final private PatternTermSlot craftOutputSlot;
    /**
     * Synced to the client under id 86; on the server it is refreshed from the encoding logic in
     * teSync, so the logic holds the value that counts.
     */
    @GuiSync(86) public boolean teArcane;

    protected PatternTerminalMixin(MenuType<?> type, int id, Inventory inv, Object host) {
        super(type, id, inv, host);
    }

    @Inject(method = "<init>(Lnet/minecraft/world/inventory/MenuType;ILnet/minecraft/world/entity/player/Inventory;Lappeng/helpers/IPatternTerminalMenuHost;Z)V", at = @At("RETURN"))
    private void teInit(CallbackInfo ci) {
        // Registering the action lets a client-side call to teSetArcane run the same method on the
        // server-side menu.
        registerClientAction("te_arcane_mode", Boolean.class, this::teSetArcane);
        teArcane = ((ArcaneEncodingLogic) encodingLogic).teArcaneMode();
    }

    @Override public boolean teIsArcane() {
        return teArcane;
    }

    @Override public void teSetArcane(boolean value) {
        // On the client the change is sent to the server and then also applied locally, so the
        // screen reflects it before the next sync.
        if (isClientSide()) {
            sendClientAction("te_arcane_mode", value);
        }
        teArcane = value;
        if (value) {
            // Turning the mode on forces crafting mode on both the logic and the menu's own mode
            // field, because arcane recipes read the 3x3 crafting grid.
            encodingLogic.setMode(EncodingMode.CRAFTING);
            ((PatternEncodingTermMenu) (Object) this).mode = EncodingMode.CRAFTING;
        }
        ((ArcaneEncodingLogic) encodingLogic).teArcaneMode(value);
        if (isServerSide()) {
            m_38946_();
        }
    }

    @Inject(method = "setMode", at = @At("HEAD"))
    private void teNormalMode(EncodingMode mode, CallbackInfo ci) {
        // Only the client reacts here: choosing any mode while arcane is on first switches arcane
        // off, which is forwarded to the server as well.
        if (isClientSide() && teArcane) {
            teSetArcane(false);
        }
    }

    @Inject(method = {"broadcastChanges", "m_38946_"}, at = @At("HEAD"))
    private void teSync(CallbackInfo ci) {
        if (isServerSide()) {
            teArcane = ((ArcaneEncodingLogic) encodingLogic).teArcaneMode();
        }
    }

    @Unique private ItemStack teEncode() {
        InternalInventory inv = ((PatternEncodingTermMenu) (Object) this).getCraftingMatrix();
        CraftGrid grid = new CraftGrid();
        for (int i = 0; i < 9; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            // Wrapped generic stacks (fluids etc.) cannot be part of an arcane recipe
            if (GenericStack.unwrapItemStack(stack) != null) {
                return null;
            }
            grid.m_6836_(i, stack.m_255036_(stack.m_41619_() ? 0 : 1));
        }
        Level level = getPlayer().m_9236_();
        // The first matching arcane recipe is encoded; if none matches the result is null, the
        // same as when a wrapped stack is found.
        for (ArcaneRecipe recipe : level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get())) {
            if (recipe.matches(grid, level)) {
                return ArcanePattern.encode(grid, recipe, level);
            }
        }
        return null;
    }

    @Inject(method = "encodePattern", at = @At("HEAD"), cancellable = true)
    private void teEncodePattern(CallbackInfoReturnable<ItemStack> cir) {
        if (teArcane) {
            // A null from teEncode is returned as is, with the normal encoder skipped.
            cir.setReturnValue(teEncode());
        }
    }

    @Inject(method = "getAndUpdateOutput", at = @At("HEAD"), cancellable = true)
    private void tePreview(CallbackInfoReturnable<ItemStack> cir) {
        if (!teArcane) {
            return;
        }
        ItemStack pattern = teEncode();
        // Starts empty so the preview is cleared when no recipe matches or decoding fails.
        ItemStack result = ItemStack.f_41583_;
        if (pattern != null) {
            IPatternDetails decoded = new ArcanePattern.Decoder().decodePattern(pattern, getPlayer().m_9236_(), false);
            if (decoded != null) {
                // The pattern just encoded is decoded again and its primary output shown, so the
                // preview matches what the pattern yields.
                result = ((AEItemKey) decoded.getPrimaryOutput().what()).toStack((int) decoded.getPrimaryOutput().amount());
            }
        }
        craftOutputSlot.setDisplayedCraftingOutput(result);
        cir.setReturnValue(result);
    }
}
