/*
 * Container menu for a network machine found by block position; the machine's kind string picks
 * the slot layout. Six DataSlots sync the machine's stored primal vis to the client. Machine slots
 * are added first and counted in machineSlots, then the 27 main inventory slots and the 9 hotbar
 * slots; quick moves rely on that split. The distillation encoder adds a ghost slot at index 0 and
 * an encode action on button 2. The static block registers this and the other machine menu types.
 */
package garletix.crafting;

import appeng.core.definitions.AEItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

import garletix.machine.NetworkMachine;

import thaumcraft.api.aspects.AspectSelection;

public final class WorkMenu extends AbstractContainerMenu {
    public static final DeferredRegister<MenuType<?>> MENUS;
    public static final RegistryObject<MenuType<WorkMenu>>  TYPE;
    public static final RegistryObject<MenuType<ArcaneTerminalMenu>> TERMINAL;
    public static final RegistryObject<MenuType<ArcaneAssemblerMenu>> ASSEMBLER;
    public static final RegistryObject<MenuType<InscriberMenu>> INSCRIBER;
    public static final RegistryObject<MenuType<GeneratorMenu>> GENERATOR;
    private final BlockPos pos;
    public final Container inventory;
    public final String kind;
    private final int machineSlots;
    /**
     * Client-side copy of the six vis values, filled through the DataSlot setters and indexed in
     * the order of the primal list.
     */
    private final int[] storedVis = new int[6];

    public int storedVis(int index) {
        return this.storedVis[index];
    }

    public WorkMenu(int id, Inventory playerInventory, FriendlyByteBuf data) {
        // Client-side constructor: reads the position from the buffer and uses a local 23-slot
        // container, which covers the highest slot index used, 22.
        this(id, playerInventory, new SimpleContainer(23), data.m_130135_());
    }

    public WorkMenu(int id, Inventory playerInventory, Container inventory, BlockPos pos) {
        super(TYPE.get(), id);
        this.pos = pos;
        this.inventory = inventory;
        // kind is empty when no NetworkMachine is at the position, and stillValid then fails.
        this.kind = playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof NetworkMachine machine ? machine.kind() : "";
        // The order of this list fixes which aspect each of the six DataSlots carries.
        List<Aspect> primals = AspectSelection.select(TCAspects.catalog(), "thaumcraft:legacy_six").stream().toList();

        // Sync the machine's stored vis for each primal aspect to the client.
        for(int i = 0; i < 6; ++i) {
            final int aspectIndex = i;
            this.m_38895_(new DataSlot() {
                public int m_6501_() {
                    // The client returns the value the server last sent, while the server reads
                    // the machine live and sends 0 if it is gone.
                    return playerInventory.f_35978_.m_9236_().f_46443_ ? WorkMenu.this.storedVis[aspectIndex] : (playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof NetworkMachine machine ? machine.storedVis(primals.get(aspectIndex)) : 0);
                }

                public void m_6422_(int value) {
                    WorkMenu.this.storedVis[aspectIndex] = value;
                }
            });
        }

        // Assembler layout: core in slot 10, armor in slots 18 to 21, and up to 4 speed cards
        // in slot 22.
        if (this.kind.equals("arcane_assembler")) {
            this.m_38897_(new Slot(inventory, 10, 187, 8) {
                public boolean m_5857_(ItemStack stack) {
                    return AutomationPatterns.accepted(stack);
                }

                public int m_6641_() {
                    // Holds a single item.
                    return 1;
                }
            });

            for(int i = 0; i < 4; ++i) {
                final int armorIndex = i;
                this.m_38897_(new Slot(inventory, 18 + i, 210, 26 + i * 18) {
                    public boolean m_5857_(ItemStack stack) {
                        // armorIndex picks head, chest, legs and feet in turn, so inventory slot
                        // 20 sits at y 62 and takes leg armor only.
                        return stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.m_20747_(new String[]{"head", "chest", "legs", "feet"}[armorIndex]);
                    }

                    public int m_6641_() {
                        return 1;
                    }
                });
            }

            this.m_38897_(new Slot(inventory, 22, 187, 26) {
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(AEItems.SPEED_CARD.m_5456_());
                }

                public int m_6641_() {
                    return 4;
                }
            });
        } else {
            // Outside the assembler, slot 0 can neither take items nor be picked from normally;
            // the encoder sets it only through the click override.
            this.m_38897_(new Slot(inventory, 0, 26, 30) {
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }

                public boolean m_8010_(Player player) {
                    return false;
                }
            });
            // Inventory slot 11 takes blank patterns only.
            this.m_38897_(new Slot(inventory, 11, 80, 30) {
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(AEItems.BLANK_PATTERN.m_5456_());
                }
            });
        }


        for(int i = 0; i < 6; ++i) {
            // Six output slots, 12 to 17, in a 3 by 2 grid; for example i = 4 gives x 205 and y
            // 154, and nothing can be placed in them.
            this.m_38897_(new Slot(inventory, 12 + i, 187 + i % 3 * 18, 136 + i / 3 * 18) {
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }

        // Taken before the player slots are added: 12 for the assembler (core, four armor, speed
        // card, six outputs), otherwise 8.
        this.machineSlots = this.f_38839_.size();

        int row;
        int col;
        for(row = 0; row < 3; ++row) {
            for(col = 0; col < 9; ++col) {
                // Main inventory uses player indices 9 to 35, and the hotbar (0 to 8) follows at y
                // 173.
                this.m_38897_(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 115 + row * 18));
            }
        }

        for(col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 173));
        }

    }

    public void m_150399_(int slot, int button, ClickType type, Player player) {
        // The encoder's first slot is a ghost slot: clicks set a single-item copy of the carried stack.
        if (this.kind.equals("distillation_encoder") && slot == 0) {
            if (this.m_6875_(player) && (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE)) {
                // A left PICKUP stores a one-item copy of the carried stack, or empty if nothing
                // is carried, without consuming it; a right click or QUICK_MOVE clears the slot.
                this.inventory.m_6836_(0, type != ClickType.QUICK_MOVE && button != 1 ? this.m_142621_().m_255036_(this.m_142621_().m_41619_() ? 0 : 1) : ItemStack.f_41583_);
                this.m_38946_();
            }

        } else {
            super.m_150399_(slot, button, type, player);
        }
    }

    public boolean m_6875_(Player player) {
        // Valid within a squared distance of 64, which is 8 blocks, and only while the block is
        // still a NetworkMachine of the same kind.
        return player.m_20238_(this.pos.m_252807_()) <= 64.0 && player.m_9236_().m_7702_(this.pos) instanceof NetworkMachine machine && machine.kind().equals(this.kind);
    }

    public boolean m_6366_(Player player, int button) {
        if (player instanceof ServerPlayer server && this.m_6875_(player) && player.m_9236_().m_7702_(this.pos) instanceof NetworkMachine machine) {
            // Only button 2 on a distillation encoder does anything; a failed encode sends a
            // failure message to the player.
            if (this.kind.equals("distillation_encoder") && button == 2) {
                boolean success = machine.workstation.encode(server, true);
                if (!success) {
                    player.m_5661_(Component.m_237115_("gui.thaumicenergistics.action_failed"), true);
                }

                this.m_38946_();
                return success;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public ItemStack m_7648_(Player player, int index) {
        // The encoder's ghost slot is left out of shift-click moves.
        if (this.m_6875_(player) && index >= 0 && index < this.f_38839_.size() && (!this.kind.equals("distillation_encoder") || index != 0)) {
            Slot slot = this.f_38839_.get(index);
            ItemStack stack = slot.m_7993_();
            if (stack.m_41619_()) {
                return ItemStack.f_41583_;
            } else {
                ItemStack copy = stack.m_41777_();
                if (index < this.machineSlots) {
                    // Machine slots empty into the player slots, filling from the end of the list
                    // first.
                    if (!this.m_38903_(stack, this.machineSlots, this.f_38839_.size(), true)) {
                        return ItemStack.f_41583_;
                    }
                } else if (!this.m_38903_(stack, this.kind.equals("distillation_encoder") ? 1 : 0, this.kind.equals("distillation_encoder") ? 2 : 6, false)) {
                    return ItemStack.f_41583_;
                }

                // A fully moved stack leaves the slot empty; a partial move only marks it changed.
                if (stack.m_41619_()) {
                    slot.m_5852_(ItemStack.f_41583_);
                } else {
                    slot.m_6654_();
                }

                slot.m_142406_(player, stack);
                return copy;
            }
        } else {
            return ItemStack.f_41583_;
        }
    }

    static {
        // Each menu type is built with IForgeMenuType.create, so its client side is opened through
        // a buffer-reading constructor.
        MENUS = DeferredRegister.create(Registries.f_256798_, "thaumicenergistics");
        TYPE = MENUS.register("workstation", () -> IForgeMenuType.create(WorkMenu::new));
        TERMINAL = MENUS.register("arcane_terminal", () -> IForgeMenuType.create(ArcaneTerminalMenu::new));
        ASSEMBLER = MENUS.register("arcane_assembler", () -> IForgeMenuType.create(ArcaneAssemblerMenu::new));
        INSCRIBER = MENUS.register("knowledge_inscriber", () -> IForgeMenuType.create(InscriberMenu::new));
        GENERATOR = MENUS.register("vibration_chamber", () -> IForgeMenuType.create(GeneratorMenu::new));
    }
}
