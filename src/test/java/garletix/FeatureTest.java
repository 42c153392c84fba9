/*
 * These tests check the creative tab contents under each revival profile, and how the feature
 * switches follow the three config files. Each switch is read through the feature_enabled recipe
 * condition, FeatureRecipes or RevivalFeatures. Configs are written into a temporary directory and
 * loaded from there, so their order and their migration into the revival file can be checked. One
 * test restores the profile and the other reloads from an empty path, so the settings do not carry
 * on into later runs.
 */
package garletix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.*;
import java.nio.file.*;
import java.util.List;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Loader;
import tc4revival.config.TCConfig;
import thaumcraft.api.config.*;
import garletix.machine.*;

/** The creative tab, and the feature switches read from the config files the loader loads. */
class FeatureTest {
    /**
     * JUnit supplies a fresh temporary directory for each test.
     */
    @TempDir Path dir;

    private static List<String> tab() {
        var items = ForgeRegistry.of(Registries.f_279569_).getValue(new ResourceLocation(TE.ID, "main")).displayItems();
        // Each shown stack is mapped to the path of the TE.ITEMS entry with the same item. An item
        // that is not from TE.ITEMS makes findAny().get() throw and fails the test.
        return items.stream().map(s -> TE.ITEMS.getEntries().stream().filter(e -> e.get() == s.m_41720_()).findAny().get().getId().m_135815_()).toList();
    }

    private static boolean on(String feature) {
        // Wraps a single feature_enabled condition in a JSON array under key c and lets
        // CraftingHelper evaluate it with the empty context.
        return CraftingHelper.processConditions(JsonParser.parseString("{\"c\":[{\"type\":\"thaumicenergistics:feature_enabled\",\"feature\":\""
                + feature + "\"}]}").getAsJsonObject(), "c", ICondition.IContext.EMPTY);
    }

    private static boolean recipe(String path) {
        return FeatureRecipes.enabled(new ResourceLocation(TE.ID, path));
    }

    /**
     * The three files are written before loading, so an empty string gives an empty file for that
     * side.
     */
    private void load(String common, String revival, String client) throws Exception {
        Files.writeString(dir.resolve("thaumicenergistics-common.toml"), common);
        Files.writeString(dir.resolve("thaumicenergistics-revival-server.toml"), revival);
        Files.writeString(dir.resolve("thaumicenergistics-client.toml"), client);
        Loader.loadConfigs(dir);
    }

    @Test
    void creativeTabHidesTheAmpouleAndSwitchedOffItems() {
        GameAccess.level();
        // Under the default profile, the tab shows every item entry except the first one
        // registered.
        assertEquals(TE.ITEMS.getEntries().stream().skip(1).map(e -> e.getId().m_135815_()).toList(), tab());
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC;
        try {
            // CLASSIC hides 13 items. It keeps the 64k and creative cells but not the 256k
            // component, the charging card or the wireless terminal.
            assertEquals(TE.ITEMS.getEntries().size() - 13, tab().size());
            assertTrue(tab().containsAll(List.of("essentia_cell_64k", "storage_component_64k", "essentia_cell_creative")));
            assertFalse(tab().contains("storage_component_256k") || tab().contains("vis_charging_card") || tab().contains("wireless_arcane_terminal"));
        } finally {
            // The profile is restored even when an assertion fails, because it is shared static
            // config.
            TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL;
        }
    }

    @Test
    void switchesChainMigrateAndGateConditionsRecipesAndTheGearboxModel() throws Exception {
        var level = GameAccess.level();
        try {
            assertTrue(on("extended_cells") && on("vis_charging_card") && on("gearbox") && !on("no_such_feature"));
            var json = JsonParser.parseString("{\"type\":\"" + RecipeConfig.CONDITION + "\"}").getAsJsonObject();
            // A condition written by the serializer must read back as an equal object.
            RecipeConfig.SERIALIZER.write(json, new RecipeConfig.Enabled("gearbox"));
            assertEquals(new RecipeConfig.Enabled("gearbox"), CraftingHelper.getCondition(json));
            load("[crafting]\narcane_terminal = false\nextended_cells = false\n", "", "disable_gearbox_model = true\n");
            // The common file's extended_cells = false is migrated into the revival file as "off".
            assertTrue(Files.readString(dir.resolve("thaumicenergistics-revival-server.toml")).contains("extended_cells = \"off\""));
            assertTrue(on("cells_256k") && recipe("essentia_cell_256k") && recipe("iron_gear"));
            // Switching off arcane_terminal also switches off the charging card and the wireless
            // terminal recipe. Switching off extended cells also switches off the quantum tier,
            // while 256k stays on.
            assertFalse(on("arcane_terminal") || on("extended_cells") || RevivalFeatures.tierEnabled("quantum") || on("vis_charging_card"));
            assertFalse(recipe("wireless_arcane_terminal") || recipe("vis_charging_card"));
            NetworkMachine gearbox = GameAccess.place(GameAccess.player(level), new BlockPos(0, 64, 0), "iron_gearbox");
            @SuppressWarnings("unchecked") var renderer = ((BlockEntityRendererProvider<NetworkMachine>) Loader.renderers.blockEntities
                    .get(Machines.TYPE.get())).create(new BlockEntityRendererProvider.Context());
            VertexConsumer drawn = new VertexConsumer();
            renderer.m_6922_(gearbox, 0, new PoseStack(), type -> drawn, 0, 0);
            // With disable_gearbox_model set in the client file, the gearbox renderer draws
            // nothing.
            assertTrue(drawn.calls.isEmpty());
            // Values already set win over the common file; extended needs 256k, charging needs wireless.
            load("[crafting]\narcane_terminal = true\nextended_cells = true\n", "[storage]\ncells_256k = \"off\"\n[crafting]\nvis_charging_card = \"on\"\n", "");
            assertFalse(RevivalFeatures.extended() || recipe("storage_component_256k") || RevivalFeatures.charging() || on("arcane_terminal"));
            renderer.m_6922_(gearbox, 0, new PoseStack(), type -> drawn, 0, 0);
            // The second load writes an empty client file, so the gearbox model is drawn again.
            assertFalse(drawn.calls.isEmpty());
        } finally {
            // Reloads from a path where none of the three files were written.
            Loader.loadConfigs(dir.resolve("none"));
        }
    }
}
