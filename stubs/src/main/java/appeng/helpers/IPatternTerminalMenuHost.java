// Stand-in for AE2's IPatternTerminalMenuHost: only what this mod calls.
package appeng.helpers;

import appeng.api.storage.ITerminalHost;
import appeng.parts.encoding.PatternEncodingLogic;

public interface IPatternTerminalMenuHost extends ITerminalHost {
    PatternEncodingLogic getLogic();
}
