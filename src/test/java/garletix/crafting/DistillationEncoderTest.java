package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AlchemyFurnaceBlockEntity;

import garletix.GameAccess;
import garletix.essentia.EssentiaKey;
import garletix.machine.NetworkMachine;

/** J19: the distillation encoder turns a ghost input and a blank pattern into a processing pattern to its essentia. */
class DistillationEncoderTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear");
    private final BlockPos pos = new BlockPos(0, 1, 0);
    private final NetworkMachine encoder = GameAccess.place(player, pos, "distillation_encoder");

    private WorkMenu open() {
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, pos);
        return (WorkMenu) player.f_36096_;
    }

    private void click(WorkMenu menu, int slot, int button, ItemStack carried) {
        menu.m_142503_(carried);
        menu.m_150399_(slot, button, ClickType.PICKUP, player);
    }

    @Test
    void encodeButtonMakesAProcessingPatternFromTheGhostInput() {
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(TCAspects.catalog().require("ignis"), 3).add(TCAspects.catalog().require("terra"), 2));
        WorkMenu menu = open();
        ItemStack carried = new ItemStack(gear, 5);
        click(menu, 0, 0, carried);
        assertEquals(5, carried.m_41613_());
        assertTrue(ItemStack.m_41728_(new ItemStack(gear), encoder.workstation.inventory.m_8020_(0)));
        player.m_150109_().m_6836_(0, new ItemStack(AEItems.BLANK_PATTERN, 2));
        menu.m_150399_(menu.f_38839_.size() - 9, 0, ClickType.QUICK_MOVE, player);
        assertEquals(2, encoder.workstation.inventory.m_8020_(11).m_41613_());

        @SuppressWarnings("unchecked") Screen screen = ((MenuScreens.ScreenConstructor<WorkMenu, Screen>) MenuScreens.REGISTERED.get(WorkMenu.TYPE.get()))
                .create((WorkMenu) NetworkHooks.clientMenu, player.m_150109_(), Component.m_237113_(""));
        Minecraft.m_91087_().f_91072_.player = player;
        screen.init(Minecraft.m_91087_(), 400, 300);
        ((Button) screen.renderables.get(0)).onClick(0, 0);

        assertEquals(1, encoder.workstation.inventory.m_8020_(11).m_41613_());
        var pattern = PatternDetailsHelper.decodePattern(encoder.workstation.inventory.m_8020_(12), level);
        assertEquals(List.of(new GenericStack(AEItemKey.of(gear), 1)), List.of(pattern.getInputs()[0].getPossibleInputs()));
        assertEquals(List.of(new GenericStack(EssentiaKey.of(TCAspects.catalog().require("ignis")), 3),
                new GenericStack(EssentiaKey.of(TCAspects.catalog().require("terra")), 2)), List.of(pattern.getOutputs()));
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, player);
        assertTrue(encoder.workstation.inventory.m_8020_(12).m_41619_());
        assertTrue(player.m_150109_().m_8020_(8).m_150930_(AEItems.PROCESSING_PATTERN.m_5456_()) || player.m_150109_().m_8020_(35).m_150930_(AEItems.PROCESSING_PATTERN.m_5456_()));
    }

    @Test
    void encoderRefusesWithoutBlankAspectsOrOverFifty() {
        WorkMenu menu = open();
        Item plain = GameAccess.item("arcane_pattern");
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(TCAspects.catalog().require("ordo"), 51));
        click(menu, 0, 0, new ItemStack(gear));
        assertFalse(menu.m_6366_(player, 2));
        assertEquals("gui.thaumicenergistics.action_failed", player.messages.get(player.messages.size() - 1).text().getString());
        encoder.workstation.inventory.m_6836_(11, new ItemStack(AEItems.BLANK_PATTERN));
        assertFalse(menu.m_6366_(player, 2));
        click(menu, 0, 0, new ItemStack(plain));
        assertFalse(menu.m_6366_(player, 2));
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(TCAspects.catalog().require("ordo"), 50));
        click(menu, 0, 1, new ItemStack(plain));
        assertTrue(encoder.workstation.inventory.m_8020_(0).m_41619_());
        assertFalse(menu.m_6366_(player, 2));
        click(menu, 0, 0, new ItemStack(gear));
        assertTrue(menu.m_6366_(player, 2));
        assertTrue(encoder.workstation.inventory.m_8020_(11).m_41619_());
        assertEquals(4, player.messages.stream().filter(m -> m.actionBar()).count());
    }
}
