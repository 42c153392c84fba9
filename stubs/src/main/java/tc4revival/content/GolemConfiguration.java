// Stand-in for Thaumcraft's GolemConfiguration: only what this mod calls.
package tc4revival.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record GolemConfiguration(GolemCoreType core, Material material, ResourceLocation customMaterial, ResourceLocation customTask,
        ResourceLocation blockAppearance, int[] upgradeCounts, boolean advanced, int carryLimit, int range, Map<ResourceLocation, CompoundTag> addons) {
    public enum Material { WOOD, STRAW, TALLOW, CLAY, FLESH, STONE, IRON, THAUMIUM }

    public int upgrades(int type) { return type < upgradeCounts.length ? upgradeCounts[type] : 0; }
    public CompoundTag addonData(ResourceLocation id) { return addons.containsKey(id) ? addons.get(id).m_6426_() : new CompoundTag(); }

    public GolemConfiguration withData(ResourceLocation id, CompoundTag data) {
        Map<ResourceLocation, CompoundTag> next = new HashMap<>(addons);
        next.put(id, data.m_6426_());
        return new GolemConfiguration(core, material, customMaterial, customTask, blockAppearance, upgradeCounts, advanced, carryLimit, range, next);
    }

    public GolemConfiguration withCustom(ResourceLocation material, ResourceLocation task, ResourceLocation appearance) {
        return new GolemConfiguration(core, this.material, material, task, appearance, upgradeCounts, advanced, carryLimit, range, addons);
    }
}
