// Stand-in for Thaumcraft's GolemApi: only what this mod calls.
package thaumcraft.api.golems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import tc4revival.content.GolemEntity;

public final class GolemApi {
    public interface Task { void install(GolemEntity golem, GoalSelector goals, GoalSelector targets); }

    public static final Map<ResourceLocation, Task> REGISTERED = new LinkedHashMap<>();

    public static void registerTask(ResourceLocation id, Task task) { REGISTERED.put(id, task); }
    public static void data(GolemEntity golem, ResourceLocation id, CompoundTag data) { golem.configuration(golem.configuration().withData(id, data)); }

    // Sets the golem's custom task and appearance; a registered task installs its goals.
    public static void configure(GolemEntity golem, ResourceLocation material, ResourceLocation task, ResourceLocation appearance) {
        golem.configuration(golem.configuration().withCustom(material, task, appearance));
        golem.installGoals(task == null ? null : REGISTERED.get(task));
    }
}
