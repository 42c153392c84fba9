// Stand-in for AE2's IPatternTerminalLogicHost: only what this mod calls.
package appeng.helpers;

import appeng.parts.encoding.PatternEncodingLogic;

import net.minecraft.world.level.Level;

public interface IPatternTerminalLogicHost {
    PatternEncodingLogic getLogic();
    Level getLevel();
    void markForSave();
}
