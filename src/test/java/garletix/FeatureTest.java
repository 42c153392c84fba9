package garletix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

import tc4revival.config.TCConfig;

import thaumcraft.api.config.FeatureRecipes;
import thaumcraft.api.config.RevivalConfig;

import garletix.machine.Machines;
import garletix.machine.NetworkMachine;

/** J2 creative tab and J3 feature switches, read from config files as the loader loads them. */
class FeatureTest {
    private final ServerLevel level = GameAccess.level();
    @TempDir Path dir;

    private static List<Item> tab() {
        CreativeModeTab tab = ForgeRegistry.of(Registries.f_279569_).getValue(new ResourceLocation(TE.ID, "main"));
        return tab.displayItems().stream().map(ItemStack::m_41720_).toList();
    }

    private static boolean condition(String feature) {
        JsonObject json = JsonParser.parseString("{\"type\":\"thaumicenergistics:feature_enabled\",\"feature\":\"" + feature + "\"}").getAsJsonObject();
        return CraftingHelper.processConditions(JsonParser.parseString("{\"conditions\":[" + json + "]}").getAsJsonObject(), "conditions", ICondition.IContext.EMPTY);
    }

    private static boolean recipe(String path) {
        return FeatureRecipes.enabled(new ResourceLocation(TE.ID, path));
    }

    private void load(String common, String revival, String client) throws Exception {
        Files.writeString(dir.resolve("thaumicenergistics-common.toml"), common);
        Files.writeString(dir.resolve("thaumicenergistics-revival-server.toml"), revival);
        Files.writeString(dir.resolve("thaumicenergistics-client.toml"), client);
        Loader.loadConfigs(dir);
    }

    @Test
    void creativeTabHidesTheAmpouleAndSwitchedOffItems() {
        List<Item> all = TE.ITEMS.getEntries().stream().map(e -> e.get()).filter(i -> i != TE.AMPOULE.get()).toList();
        assertEquals(all, tab());
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC;
        try {
            List<String> shown = tab().stream().map(i -> TE.ITEMS.getEntries().stream().filter(e -> e.get() == i).findFirst().get().getId().m_135815_()).toList();
            assertEquals(all.size() - 12, shown.size(), shown::toString);
            assertTrue(shown.containsAll(List.of("essentia_cell_64k", "storage_component_64k", "essentia_cell_creative", "wrench_focus")));
            assertFalse(shown.contains("storage_component_256k") || shown.contains("essentia_cell_singularity")
                    || shown.contains("wireless_arcane_terminal") || shown.contains("vis_charging_card"));
        } finally {
            TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL;
        }
    }

    @Test
    void switchesChainAndGateConditionsRecipesAndTheGearboxModel() throws Exception {
        try {
            assertTrue(condition("extended_cells") && condition("vis_charging_card") && condition("gearbox"));
            assertFalse(condition("no_such_feature"));
            JsonObject written = new JsonObject();
            RecipeConfig.SERIALIZER.write(written, new RecipeConfig.Enabled("cells_256k"));
            assertEquals("cells_256k", RecipeConfig.SERIALIZER.read(written).feature());

            // The old common file turns off the legacy terminal and extended cells; both migrate.
            load("[crafting]\narcane_terminal = false\nextended_cells = false\n", "", "disable_gearbox_model = true\n");
            assertTrue(Files.readString(dir.resolve("thaumicenergistics-revival-server.toml")).contains("extended_cells = \"off\""));
            assertTrue(RecipeConfig.enabled("cells_256k") && recipe("essentia_cell_256k") && recipe("iron_gear"));
            assertFalse(RecipeConfig.enabled("arcane_terminal") || condition("extended_cells") || RevivalFeatures.tierEnabled("quantum"));
            assertFalse(condition("wireless_arcane_terminal") || RevivalFeatures.charging());
            assertFalse(recipe("wireless_arcane_terminal") || recipe("vis_charging_card"));
            BlockPos pos = new BlockPos(0, 64, 0);
            NetworkMachine gearbox = GameAccess.place(GameAccess.player(level), pos, "iron_gearbox");
            @SuppressWarnings("unchecked") var renderer = ((BlockEntityRendererProvider<NetworkMachine>) Loader.renderers.blockEntities.get(Machines.TYPE.get()))
                    .create(new BlockEntityRendererProvider.Context());
            VertexConsumer vertices = new VertexConsumer();
            renderer.m_6922_(gearbox, 0, new PoseStack(), type -> vertices, 0, 0);
            assertTrue(vertices.calls.isEmpty());

            // Set values win over migration (the migrated terminal option stays off); extended needs 256k,
            // charging needs wireless.
            load("[crafting]\narcane_terminal = true\nextended_cells = true\n", "[storage]\ncells_256k = \"off\"\n[crafting]\nvis_charging_card = \"on\"\n", "");
            assertFalse(RevivalFeatures.extended() || RevivalFeatures.tierEnabled("1024k") || recipe("storage_component_256k"));
            assertFalse(RevivalFeatures.charging() || RecipeConfig.enabled("arcane_terminal"));
            renderer.m_6922_(gearbox, 0, new PoseStack(), type -> vertices, 0, 0);
            assertFalse(vertices.calls.isEmpty());
        } finally {
            Loader.loadConfigs(dir.resolve("none"));
        }
    }
}
