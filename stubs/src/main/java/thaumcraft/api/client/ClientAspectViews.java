// Stand-in for Thaumcraft's ClientAspectViews: only what this mod calls.
package thaumcraft.api.client;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

import tc4revival.aspect.TCAspects;

public final class ClientAspectViews {
    public static final Set<String> HIDDEN = new HashSet<>();

    public static boolean visible(String tag) { return TCAspects.catalog().find(tag).isPresent() && !HIDDEN.contains(tag); }
    public static Component unknownContents(Collection<String> tags) { return Component.m_237110_("tc.aspect.unknown", tags.size()); }
}
