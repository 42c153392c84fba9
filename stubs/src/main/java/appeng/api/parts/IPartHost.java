// Stand-in for AE2's IPartHost: only what this mod calls.
package appeng.api.parts;

import net.minecraft.core.Direction;

public interface IPartHost {
    IPart getPart(Direction side);
    void markForSave();
}
