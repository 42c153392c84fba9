// Stand-in for AE2's PatternContainerGroup: only what this mod calls.
package appeng.api.implementations.blockentities;

import java.util.List;

import net.minecraft.network.chat.Component;

import appeng.api.stacks.AEItemKey;

public record PatternContainerGroup(AEItemKey icon, Component name, List<Component> tooltip) {}
