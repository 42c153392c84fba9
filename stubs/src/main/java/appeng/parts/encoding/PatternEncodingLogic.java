// Stand-in for AE2's PatternEncodingLogic: only what this mod calls.
package appeng.parts.encoding;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.GenericStack;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.util.ConfigInventory;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PatternEncodingLogic implements InternalInventoryHost {
    private final IPatternTerminalLogicHost host;
    private EncodingMode mode = EncodingMode.CRAFTING;
    private final ConfigInventory encodedInputInv = new ConfigInventory(this::saveChanges, 81);
    private final ConfigInventory encodedOutputInv = new ConfigInventory(this::saveChanges, 27);
    private final AppEngInternalInventory blankPatternInv = new AppEngInternalInventory(this, 1);
    private final AppEngInternalInventory encodedPatternInv = new AppEngInternalInventory(this, 1);

    public PatternEncodingLogic(IPatternTerminalLogicHost host) { this.host = host; }

    public EncodingMode getMode() { return mode; }
    public void setMode(EncodingMode mode) { this.mode = mode; saveChanges(); }
    public ConfigInventory getEncodedInputInv() { return encodedInputInv; }
    public ConfigInventory getEncodedOutputInv() { return encodedOutputInv; }
    public InternalInventory getBlankPatternInv() { return blankPatternInv; }
    public InternalInventory getEncodedPatternInv() { return encodedPatternInv; }

    @Override public void saveChanges() { host.markForSave(); }

    @Override public void onChangeInventory(InternalInventory inv, int slot) {
        if (inv == encodedPatternInv) loadEncodedPattern(encodedPatternInv.getStackInSlot(0));
        saveChanges();
    }

    public void loadEncodedPattern(ItemStack pattern) {
        IPatternDetails details = pattern.m_41619_() ? null : PatternDetailsHelper.decodePattern(pattern, host.getLevel());
        if (details == null) return;
        // Every decoded pattern switches to PROCESSING here, unlike AE2, which picks the mode that
        // matches the pattern's kind and so uses CRAFTING for crafting patterns.
        setMode(EncodingMode.PROCESSING);
        encodedInputInv.clear();
        encodedOutputInv.clear();
        for (int i = 0; i < details.getInputs().length && i < encodedInputInv.size(); i++) {
            IPatternDetails.IInput input = details.getInputs()[i];
            encodedInputInv.setStack(i, new GenericStack(input.getPossibleInputs()[0].what(), input.getPossibleInputs()[0].amount() * input.getMultiplier()));
        }
        for (int i = 0; i < details.getOutputs().length && i < encodedOutputInv.size(); i++) encodedOutputInv.setStack(i, details.getOutputs()[i]);
    }

    public void writeToNBT(CompoundTag tag) {
        tag.m_128359_("mode", mode.name());
        encodedInputInv.writeToChildTag(tag, "encodedInputs");
        encodedOutputInv.writeToChildTag(tag, "encodedOutputs");
        blankPatternInv.writeToNBT(tag, "blankPattern");
        encodedPatternInv.writeToNBT(tag, "encodedPattern");
    }

    public void readFromNBT(CompoundTag tag) {
        mode = tag.m_128441_("mode") ? EncodingMode.valueOf(tag.m_128461_("mode")) : EncodingMode.CRAFTING;
        encodedInputInv.readFromChildTag(tag, "encodedInputs");
        encodedOutputInv.readFromChildTag(tag, "encodedOutputs");
        blankPatternInv.readFromNBT(tag, "blankPattern");
        encodedPatternInv.readFromNBT(tag, "encodedPattern");
    }
}
