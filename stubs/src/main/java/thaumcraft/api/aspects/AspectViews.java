// Stand-in for Thaumcraft's AspectViews: only what this mod calls.
package thaumcraft.api.aspects;

import net.minecraft.network.chat.Component;

import tc4revival.aspect.Aspect;

public final class AspectViews {
    public record Display(Component displayName) {}

    public static Display display(Aspect aspect) { return new Display(Component.m_237115_("aspect.thaumcraft." + aspect.tag())); }
}
