/*
 * Shows the workstation menu with three parts. It draws the background, the outputs of up to
 * KnowledgeCore.LIMIT patterns stored in the knowledge core in container slot 10, and one vertical
 * vis bar per aspect chosen by the legacy six selection. Distillation encoders also get a button
 * that sends button value 2 to the server. Rendering runs in three steps: the dimmed background,
 * then the menu, then the item tooltips.
 */
package garletix.client;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.LegacyGui;

import garletix.crafting.ArcanePattern;
import garletix.crafting.WorkMenu;
import garletix.item.KnowledgeCore;

import thaumcraft.api.aspects.AspectSelection;

/** Workstation screen: knowledge core pattern outputs and six vis bars. */
public final class WorkScreen extends AbstractContainerScreen<WorkMenu> {
    public WorkScreen(WorkMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 247;
        this.f_97727_ = 197;
        this.f_97731_ = 103;
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        if (f_97732_.kind.equals("distillation_encoder")) {
            m_142416_(Button.m_253074_(Component.m_237115_("gui.thaumicenergistics.encode_distillation"),
                    button -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 2))
                    .m_252987_(f_97735_ + 104, f_97736_ + 28, 64, 20).m_253136_());
        }
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, new ResourceLocation("thaumicenergistics", "textures/modern/gui/arcane_assembler.png"),
                f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        List<ItemStack> patterns = KnowledgeCore.patterns(f_97732_.inventory.m_8020_(10));
        // Icons fill a grid seven columns wide with 18-pixel cells. For example, i = 9 lands in
        // column 2, row 1, at offset (62, 43).
        for (int i = 0; i < Math.min(KnowledgeCore.LIMIT, patterns.size()); i++) {
            // A pattern that fails to decode leaves its cell empty, but the next pattern still
            // takes the next cell.
            IPatternDetails pattern = new ArcanePattern.Decoder().decodePattern(patterns.get(i), f_96541_.f_91073_, false);
            if (pattern != null) {
                graphics.m_280480_(((AEItemKey) pattern.getPrimaryOutput().what()).toStack(),
                        f_97735_ + 26 + i % 7 * 18, f_97736_ + 25 + i / 7 * 18);
            }
        }
        int index = 0;
        for (Aspect aspect : AspectSelection.select(TCAspects.catalog(), "thaumcraft:legacy_six")) {
            // Each of the five named tags has a fixed x offset 18 pixels apart. Any other tag is
            // drawn at 131.
            int bar = switch (aspect.tag()) {
                case "aer" -> 41; case "aqua" -> 59; case "ignis" -> 77;
                case "ordo" -> 95; case "perditio" -> 113; default -> 131;
            };
            // The index advances once per aspect in selection order, so storedVis must be indexed
            // in that same order.
            int x = f_97735_ + bar, y = f_97736_ + 87, amount = f_97732_.storedVis(index++);
            // 15,000 fills all 16 pixels, and integer division truncates. For example, 7,500 gives
            // 8 pixels and 900 gives 0.
            int height = Math.min(16, amount * 16 / 15_000);
            // The colour is forced fully opaque, and the bar grows upward from the bottom of its
            // 16-pixel slot.
            if (height > 0) graphics.m_280509_(x, y + 16 - height, x + 4, y + 16, 0xff000000 | aspect.color());
            if (mouseX >= x && mouseX < x + 4 && mouseY >= y && mouseY < y + 16) {
                // The amount is shown in hundredths, so 7,500 reads as "75.0 / 150 vis".
                graphics.m_280557_(f_96547_, Component.m_237113_(aspect.tag() + ": "
                        + amount / 100.0 + " / 150 vis"), mouseX, mouseY);
            }
        }
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partial);
        m_280072_(graphics, mouseX, mouseY);
    }
}
