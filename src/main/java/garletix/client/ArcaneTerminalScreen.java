/*
 * Client screen for the arcane terminal, built on AE2's ME storage screen. The constructor adds
 * grid-clearing buttons, plus either an armor-swap button or, for wireless menus, a wand-source
 * toggle tab. Clicks on the result slot become takeResult requests instead of normal slot
 * handling. The background adds wireless panel art, a wand backdrop and a two-column grid of
 * aspect costs, tinted by aspect colour and pulsing when unpayable.
 */
package garletix.client;

import appeng.api.config.ActionItems;
import appeng.client.gui.Icon;
import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.StyleManager;
import appeng.client.gui.widgets.ActionButton;
import appeng.client.gui.widgets.TabButton;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.LegacyGui;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;
import tc4revival.content.WandVis;

import garletix.crafting.ArcaneTerminalMenu;

public class ArcaneTerminalScreen extends MEStorageScreen<ArcaneTerminalMenu> {

    public ArcaneTerminalScreen(ArcaneTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, StyleManager.loadStyleDoc("/screens/terminals/thaumicenergistics_arcane.json"));

        // Passes the current m_96638_() value as the clearGrid flag, while the second button below
        // always passes true.
        var clear = new ActionButton(ActionItems.STASH, b -> menu.clearGrid(m_96638_()));
        clear.setHalfSize(true);
        widgets.add("clearCraftingGrid", clear);

        var store = new ActionButton(ActionItems.STASH_TO_PLAYER_INV, b -> menu.clearGrid(true));
        store.setHalfSize(true);
        widgets.add("clearToPlayerInv", store);

        // An 8x8 button whose 16x16 background and icon are drawn at half scale from the button's
        // own position, so they fill it exactly.
        var swap = new Button(0, 0, 8, 8, Component.m_237115_("gui.thaumicenergistics.swap_armor"), b -> menu.swapArmor(), s -> s.get()) {
            @Override
            public void m_87963_(GuiGraphics g, int mx, int my, float partialTicks) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(m_252754_(), m_252907_(), 0);
                g.m_280168_().m_85841_(0.5f, 0.5f, 1);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                Icon.TOOLBAR_BUTTON_BACKGROUND.getBlitter().dest(0, 0).blit(g);
                LegacyGui.blit(g, new ResourceLocation("thaumicenergistics:textures/gui/states.png"), 0, 0, 0, 0, 16, 16, 256, 256);
                g.m_280168_().m_85849_();
            }
        };
        // Only non-wireless menus get the swap button; its tooltip reuses the button's own
        // message.
        if (!menu.wireless()) {
            swap.m_257544_(Tooltip.m_257550_(swap.m_6035_()));
            widgets.add("swapArmor", swap);
        }

        if (menu.wireless()) {
            // Toggles useInventoryWands on the menu; while that flag is off, an extra item is
            // drawn 3 pixels inside the tab as an overlay.
            var wands = new TabButton(((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false), Component.m_237115_("gui.thaumicenergistics.inventory_wands"), b -> menu.inventoryWands(!menu.useInventoryWands)) {
                @Override
                public void m_87963_(GuiGraphics g, int mx, int my, float partialTicks) {
                    super.m_87963_(g, mx, my, partialTicks);
                    if (!menu.useInventoryWands) g.m_280480_(new ItemStack(Items.f_42127_), m_252754_() + 3, m_252907_() + 3);
                }
            };
            wands.setStyle(TabButton.Style.BOX);
            this.addToLeftToolbar(wands);
        }
    }

    @Override
    protected void m_6597_(Slot slot, int slotIdx, int button, ClickType clickType) {
        // Result-slot clicks never reach the base handler. QUICK_MOVE asks for "inventory", PICKUP
        // asks for "stack" or "one" depending on m_96637_(), and any other click type is dropped.
        if (slot == f_97732_.resultSlot()) {
            if (clickType == ClickType.QUICK_MOVE) {
                f_97732_.takeResult("inventory");
            } else if (clickType == ClickType.PICKUP) {
                f_97732_.takeResult(m_96637_() ? "stack" : "one");
            }
            return;
        }
        super.m_6597_(slot, slotIdx, button, clickType);
    }

    @Override
    public void drawBG(GuiGraphics g, int x, int y, int mx, int my, float partialTicks) {
        super.drawBG(g, x, y, mx, my, partialTicks);

        if (f_97732_.wireless()) {
            // Fills a 36-wide panel spanning from 165 to 91 above the bottom edge, behind the
            // wireless-only slots.
            g.m_280509_(x + 7, y + f_97727_ - 165 + 2, x + 43, y + f_97727_ - 91 + 2, 0xFFC6C6C6);
            for (var semantic : List.of(ArcaneTerminalMenu.SINGULARITY)) {
                for (var slot : f_97732_.getSlots(semantic)) {
                    int sx = x + slot.f_40220_ - 1, sy = y + slot.f_40221_ - 1;
                    // Three layered fills give a bevelled 18x18 frame. A dark square is covered in
                    // white except for its top and left edges, then a grey 16x16 interior leaves
                    // the right and bottom edges white.
                    g.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF373737);
                    g.m_280509_(sx + 1, sy + 1, sx + 18, sy + 18, 0xFFFFFFFF);
                    g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
                }
            }
        }

        // A grey 16x16 backdrop at the wand position, drawn only when f_97732_.wand().m_41619_()
        // is false.
        if (!f_97732_.wand().m_41619_()) g.m_280509_(x + 116, y + f_97727_ - 155 + 2, x + 132, y + f_97727_ - 139 + 2, 0xFF8B8B8B);

        // An empty cost string skips the blending setup and the loop entirely.
        if (f_97732_.visCosts.isEmpty()) return;
        g.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Entries are "aspect:cost" separated by ';', costs in hundredths
        int index = 0;
        for (var costStr : f_97732_.visCosts.split(";")) {
            var costSplit = costStr.split(":");
            if (costSplit.length != 2) continue;
            Aspect aspect = TCAspects.catalog().find(costSplit[0]).orElse(null);
            if (aspect == null) continue;
            int cost = Integer.parseInt(costSplit[1]);
            // Two columns 18 apart, so index 3 lands at column 1, row 1, giving sx = x + 154 and a
            // y 18 below the first row.
            int sx = x + 136 + index % 2 * 18;
            int sy = y + f_97727_ - 155 + 2 + index / 2 * 18;
            index += 1;
            // Aspects the wand cannot pay for pulse
            float alpha = f_97732_.canPayVis || WandVis.stored(f_97732_.wand().m_41783_(), aspect) >= cost
                    ? 1 : 0.5f + 0.25f * (float) Math.sin(Util.m_137550_() * Math.PI / 1000);
            // Tints the icon with the aspect's packed RGB, so 0xFF8000 gives 1, about 0.5 and 0.
            // The tint is reset to white right after, so later drawing is unaffected.
            g.m_280246_((aspect.color() >> 16 & 0xFF) / 255f, (aspect.color() >> 8 & 0xFF) / 255f, (aspect.color() & 0xFF) / 255f, alpha);
            LegacyGui.blit(g, aspect.texture(), sx, sy, 0, 0, 16, 16, 16, 16);
            g.m_280246_(1, 1, 1, 1);
            // Costs are hundredths: 300 shows "3", 250 shows "2.5", and other values are rounded
            // to one decimal.
            var text = cost % 100 == 0 ? Integer.toString(cost / 100) : String.format(Locale.ROOT, "%.1f", cost / 100f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(sx + 16 - f_96547_.m_92895_(text) * 0.5f, sy + 12, 1);
            g.m_280168_().m_85841_(0.5f, 0.5f, 1);
            g.m_280056_(f_96547_, text, 0, 0, 0xFFFFFF, true);
            g.m_280168_().m_85849_();
        }
        RenderSystem.disableBlend();
    }
}
