/*
 * Adds an arcane flag to the pattern encoding logic, writes and reads it alongside the logic's own
 * saved data, and loads arcane patterns back into the crafting grid. Because the setMode hook
 * clears the flag, code that needs it on must set the mode first and the flag second, as the load
 * path does. Loading is intercepted before the normal handler and cancelled only when the stack
 * decodes as an arcane pattern; any other stack falls through untouched.
 */
package garletix.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import garletix.crafting.ArcaneEncodingLogic;
import garletix.crafting.ArcanePattern;
import garletix.crafting.CraftGrid;

@Mixin(value = PatternEncodingLogic.class, remap = false)
public abstract class PatternLogicMixin implements ArcaneEncodingLogic {
    @Shadow @Final private IPatternTerminalLogicHost host;
    /**
     * Stays false until set through the interface or by loading an arcane pattern, and is reset at
     * the start of every setMode call.
     */
    @Unique private boolean teArcaneMode;

    @Override public boolean teArcaneMode() {
        return teArcaneMode;
    }

    @Override public void teArcaneMode(boolean value) {
        // saveChanges follows the write so the new value is stored under the same key that teRead
        // reads back.
        teArcaneMode = value;
        ((PatternEncodingLogic) (Object) this).saveChanges();
    }

    @Inject(method = "setMode", at = @At("HEAD"))
    private void teClear(EncodingMode mode, CallbackInfo ci) {
        teArcaneMode = false;
    }

    @Inject(method = "writeToNBT", at = @At("TAIL"))
    private void teSave(CompoundTag tag, CallbackInfo ci) {
        tag.m_128379_("thaumicenergisticsArcane", teArcaneMode);
    }

    @Inject(method = "readFromNBT", at = @At("TAIL"))
    private void teRead(CompoundTag tag, CallbackInfo ci) {
        teArcaneMode = tag.m_128471_("thaumicenergisticsArcane");
    }

    @Inject(method = "loadEncodedPattern", at = @At("HEAD"), cancellable = true)
    private void teLoad(ItemStack stack, CallbackInfo ci) {
        IPatternDetails decoded = new ArcanePattern.Decoder().decodePattern(stack, host.getLevel(), false);
        // Stacks that are not arcane patterns return here without cancelling, leaving them to the
        // normal loader.
        if (!(decoded instanceof ArcanePattern pattern)) {
            return;
        }
        PatternEncodingLogic logic = (PatternEncodingLogic) (Object) this;
        // The mode must be set before the flag, since the setMode hook would otherwise clear it
        // straight away.
        logic.setMode(EncodingMode.CRAFTING);
        teArcaneMode = true;
        logic.getEncodedInputInv().clear();
        logic.getEncodedOutputInv().clear();
        CraftGrid grid = pattern.grid();
        // Each non-empty cell of the 3x3 grid becomes a one-item input at the same index; empty
        // cells stay blank after the clear above.
        for (int i = 0; i < 9; i++) {
            if (!grid.m_8020_(i).m_41619_()) {
                logic.getEncodedInputInv().setStack(i, new GenericStack(AEItemKey.of(grid.m_8020_(i)), 1));
            }
        }
        logic.saveChanges();
        // Cancelling keeps the normal loader from running on this stack.
        ci.cancel();
    }
}
