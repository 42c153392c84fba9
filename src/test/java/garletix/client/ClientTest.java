/*
 * Client-side tests covering JEI ingredient conversion and recipe transfer handlers, how essentia
 * keys are drawn, cell models and colours, and whether every registered model ships with its
 * textures. The last test places each machine with a menu, uses it, builds its screen on the
 * opened menu and checks one drawing call for each kind. Drawing is checked through the calls
 * recorded by GuiGraphics and VertexConsumer.
 */
package garletix.client;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.client.*;
import appeng.api.integrations.jei.*;
import appeng.api.parts.PartModels;
import appeng.api.stacks.GenericStack;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.*;
import java.io.InputStreamReader;
import java.util.*;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;
import standin.Loader;
import tc4revival.aspect.*;
import tc4revival.compat.jei.ThaumcraftJei.AspectValue;
import garletix.GameAccess;
import garletix.crafting.ArcaneTerminalMenu;
import garletix.essentia.*;

/** JEI and client drawing: key rendering, cell models and colours, and each screen on its menu. */
class ClientTest {
    /**
     * JUnit makes a new instance for each test method by default, so every test loads again into
     * its own level.
     */
    private final net.minecraft.server.level.ServerLevel level = GameAccess.level();

    @Test
    @SuppressWarnings("unchecked")
    void jeiConvertsAspectsAndHasTransferHandlers() {
        // The aspect converter is expected to be the first one registered.
        var converter = (IngredientConverter<AspectValue>) IngredientConverters.REGISTERED.get(0);
        GenericStack stack = converter.getStackFromIngredient(new AspectValue("ignis", 5));
        assertEquals(new GenericStack(EssentiaKey.parse("ignis"), 5), stack);
        // A stack with amount 0 converts back to an ingredient of amount 1, not 0.
        assertEquals(new AspectValue("ignis", 1), converter.getIngredientFromStack(new GenericStack(stack.what(), 0)));
        // An unknown aspect gives null instead of a stack.
        assertNull(converter.getStackFromIngredient(new AspectValue("nothing", 5)));
        // Handlers are compared in registration order, each as its container class name and recipe
        // type.
        assertEquals("[InscriberMenu thaumcraft:arcane, PatternEncodingTermMenu thaumcraft:arcane, ArcaneTerminalMenu thaumcraft:arcane, "
                + "ArcaneTerminalMenu minecraft:crafting]", IRecipeTransferRegistration.REGISTERED.stream()
                .map(h -> h.getContainerClass().getSimpleName() + " " + h.getRecipeType()).toList().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void drawsEssentiaAndRegistersCellModelsAndColours() {
        var handler = (AEKeyRenderHandler<EssentiaKey>) AEKeyRendering.REGISTERED.get(EssentiaKeyType.INSTANCE);
        Aspect ignis = TCAspects.catalog().require("ignis");
        GuiGraphics gui = new GuiGraphics();
        handler.drawInGui(Minecraft.m_91087_(), gui, 3, 4, EssentiaKey.of(ignis));
        // The first recorded call is not checked. The second must be setColor with ignis's colour
        // channels, and the third must blit its 16 by 16 texture at the given x and y.
        assertEquals(List.of("setColor", 1f, 0x5a / 255f, 1 / 255f, 1f), gui.calls.get(1));
        assertEquals(List.of("blit", ignis.texture(), 3, 4, 16, 16, 0f, 0f, 16, 16, 16, 16), gui.calls.get(2));
        VertexConsumer quad = new VertexConsumer();
        handler.drawOnBlockFace(new PoseStack(), type -> quad, EssentiaKey.of(ignis), 0.5f, 15, level);
        // Only the vertex call at this index is compared.
        assertEquals(List.of("vertex", 0.25f, 0.25f, 0f), quad.calls.get(14));
        var cell = GameAccess.item("essentia_cell_4k");
        assertEquals(StorageCellRendering.driveModel("4k"), StorageCellModels.REGISTERED.get(cell));
        // For tint index 1, the registered item colour for the 4k cell must be this value.
        assertEquals(0x00FF00, Loader.itemColors.colors.get(cell).m_92671_(new ItemStack(cell), 1));
    }

    /** Every model the mod registers ships as a model file (or its parent does), with the textures it names. */
    @Test
    void registeredModelsShipWithTheirTextures() {
        List<ResourceLocation> models = new ArrayList<>(Loader.models.models);
        models.addAll(PartModels.REGISTERED);
        // The registered models and the part models add up to 18 locations.
        assertEquals(18, models.size());
        // Works through a list: each model file must exist, its parent is added to the list and
        // checked in turn, and every texture it names must exist as a png.
        while (!models.isEmpty()) {
            ResourceLocation model = models.remove(0);
            // A missing model file fails with the model id as the message.
            var json = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(resource(model, "models/", ".json"), model.toString()))).getAsJsonObject();
            if (json.has("parent")) models.add(new ResourceLocation(json.get("parent").getAsString()));
            if (json.has("textures")) for (var texture : json.getAsJsonObject("textures").asMap().values())
                assertNotNull(resource(new ResourceLocation(texture.getAsString()), "textures/", ".png"), model + " " + texture);
        }
    }

    private static java.io.InputStream resource(ResourceLocation id, String folder, String ending) {
        // Example: thaumicenergistics:part/vis_interface_base with models/ and .json resolves to
        // /assets/thaumicenergistics/models/part/vis_interface_base.json.
        return ClientTest.class.getResourceAsStream("/assets/" + id.m_135827_() + "/" + folder + id.m_135815_() + ending);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void screensOpenOnTheirMenusAndDrawTheirValues() {
        var player = GameAccess.player(level);
        // Each kind maps to the start of one recorded call expected on its screen. For the
        // inscriber and assembler, any blit is enough.
        Map<String, String> drawn = Map.of("essentia_vibration_chamber", "[fill, 105, 119, 200, 127, -36554]",
                "distillation_encoder", "[fill, 153, 146, 157, 154, -42495]", "arcane_terminal", "[drawString, 2.5, 0, 0, 16777215, true]",
                "knowledge_inscriber", "[blit", "arcane_assembler", "[blit");
        int x = 0;
        for (var kind : drawn.keySet()) {
            // Map.of has no fixed order, so each kind gets its own spot 3 blocks further along x,
            // at 3, 6, 9, 12 and 15.
            BlockPos pos = new BlockPos(x += 3, 64, 0);
            GameAccess.place(player, pos, kind);
            GameAccess.use(player, pos);
            // The use records the menu it opened in NetworkHooks.clientMenu, and the screen is
            // built on that menu.
            AbstractContainerMenu menu = NetworkHooks.clientMenu;
            // The first data slot gets 32 and every other slot gets 7500, so the screens have
            // values to draw.
            menu.dataSlots.forEach(slot -> slot.m_6422_(slot == menu.dataSlots.get(0) ? 32 : 7500));
            if (menu instanceof ArcaneTerminalMenu terminal) terminal.visCosts = "ignis:250";
            // The screen is made by the constructor registered for the menu's type, with the kind
            // as its title.
            Screen screen = ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(menu.m_6772_())).create(menu, player.m_150109_(), Component.m_237113_(kind));
            screen.init(Minecraft.m_91087_(), 400, 300);
            GuiGraphics gui = new GuiGraphics();
            // After the call, gui.calls holds everything the screen drew.
            screen.m_88315_(gui, 0, 0, 0);
            assertTrue(gui.calls.toString().contains(drawn.get(kind)), kind + gui.calls);
            // The textures the mod's own screens draw ship with it; the terminal draws its background.
            for (List<Object> call : gui.calls) if (call.get(0).equals("blit") && call.get(1).toString().startsWith("thaumicenergistics:"))
                assertNotNull(resource((ResourceLocation) call.get(1), "", ""), call.toString());
            // Only the arcane terminal may draw its own background texture.
            assertEquals(kind.equals("arcane_terminal"), gui.calls.toString().contains("thaumicenergistics:textures/gui/arcane_terminal.png"));
        }
    }
}
