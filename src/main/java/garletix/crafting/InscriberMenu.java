/*
 * Server and client menu for the knowledge inscriber. Slot 0 holds the knowledge core (machine
 * slot 10), slots 1 to 9 are a ghost grid over machine slots 0 to 8, slots 10 to 45 are the player
 * inventory, and slot 46 is a read-only preview of the output. After each change, refreshState
 * finds the first matching, unlocked arcane recipe for the grid, shows its output in the preview
 * and stores a save state that the client reads. Button ids clear the grid, save the current
 * recipe into the core, or load a saved pattern back into the grid.
 */
package garletix.crafting;

import appeng.api.stacks.AEItemKey;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.TCArcane;

import garletix.item.KnowledgeCore;
import garletix.machine.NetworkMachine;

import thaumcraft.api.ThaumcraftApiHelper;

/** Knowledge inscriber menu; the knowledge core sits in slot 10 of the machine inventory. */
public final class InscriberMenu extends AbstractContainerMenu {
	private final BlockPos pos;
	private final Container inventory;
	private final Player owner;
	private final Container result = new SimpleContainer(1);
	/**
	 * Value 0 is the save state; value 1 is the save revision counter.
	 */
	private final ContainerData state = new SimpleContainerData(2);

	public InscriberMenu(int id, Inventory player, FriendlyByteBuf buffer) {
		this(id, player, new SimpleContainer(23), buffer.m_130135_());
	}

	public InscriberMenu(int id, Inventory player, Container inventory, BlockPos pos) {
		super(WorkMenu.INSCRIBER.get(), id);
		this.pos = pos;
		this.inventory = inventory;
		// Only a ServerPlayer owner computes state; client menus keep whatever is synced.
		owner = player.f_35978_;
		// The core slot holds at most one knowledge core.
		m_38897_(new Slot(inventory, 10, 186, 8) {
			public boolean m_5857_(ItemStack stack) {
				return stack.m_41720_() instanceof KnowledgeCore;
			}
			public int m_6641_() { return 1; }
		});
		// Ghost grid slots reject normal placement and pickup; clicks on them are handled in the
		// click override.
		for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 26 + i % 3 * 18, 90 + i / 3 * 18) {
			public boolean m_5857_(ItemStack stack) { return false; }
			public boolean m_8010_(Player player) { return false; }
		});
		for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
			m_38897_(new Slot(player, col + row * 9 + 9, 8 + col * 18, 162 + row * 18));
		for (int i = 0; i < 9; i++) m_38897_(new Slot(player, i, 8 + i * 18, 220));
		// Preview slot 46 is display-only.
		m_38897_(new Slot(result, 0, 116, 108) {
			public boolean m_5857_(ItemStack stack) { return false; }
			public boolean m_8010_(Player player) { return false; }
		});
		m_38884_(state);
	}

	public ItemStack preview() { return result.m_8020_(0); }
	public int saveState() { return state.m_6413_(0); }
	/** Incremented whenever a new pattern is saved. */
	public int saveRevision() { return state.m_6413_(1); }

	private void refreshState() {
		if (!(owner instanceof ServerPlayer server)) return;
		var grid = new CraftGrid();
		// The grid is filled with the inventory's stacks themselves, not copies.
		for (int i = 0; i < 9; i++) grid.m_6836_(i, inventory.m_8020_(i));
		// When several recipes match, the first in the recipe manager's order wins.
		var candidate = owner.m_9236_().m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
				.filter(recipe -> recipe.matches(grid, owner.m_9236_())
						&& recipe.unlocked(grid, research -> ThaumcraftApiHelper.isResearchComplete(server, research)))
				.findFirst().orElse(null);
		var output = candidate == null ? ItemStack.f_41583_ : candidate.assemble(grid, owner.m_9236_().m_9598_());
		result.m_6836_(0, output);
		// State 0: no core, 1: no recipe, 2: core full, 3: can save, 4: already saved
		if (!(inventory.m_8020_(10).m_41720_() instanceof KnowledgeCore)) {
			state.m_8050_(0, 0);
			return;
		}
		if (output.m_41619_()) { state.m_8050_(0, 1); return; }
		// A pattern counts as already saved when any stored pattern has the same primary output
		// item, even if its grid differs.
		boolean saved = KnowledgeCore.decoded(inventory.m_8020_(10), owner.m_9236_()).stream()
				.anyMatch(pattern -> pattern.getPrimaryOutput().what().equals(AEItemKey.of(output)));
		// "Already saved" takes priority over "core full": with the core at its limit, a recipe it
		// already holds still reports 4.
		state.m_8050_(0, saved ? 4 : patterns().size() >= KnowledgeCore.LIMIT ? 2 : 3);
	}

	public void m_38946_() {
		refreshState();
		super.m_38946_();
	}

	public List<ItemStack> patterns() { return KnowledgeCore.patterns(inventory.m_8020_(10)); }

	/**
	 * Expects at least nine stacks. Non-empty stacks are stored as one-item copies.
	 */
	public void setGhostRecipe(List<ItemStack> stacks) {
		for (int i = 0; i < 9; i++) {
			var stack = stacks.get(i);
			inventory.m_6836_(i, stack.m_255036_(stack.m_41619_() ? 0 : 1));
		}
		m_38946_();
	}

	public void m_150399_(int index, int button, ClickType type, Player player) {
		// Clicks on the preview slot do nothing.
		if (index == 46) return;
		if (index >= 1 && index <= 9) {
			if (m_6875_(player) && (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE)) {
				// A left click places a one-item copy of the carried stack, or clears the slot if
				// nothing is carried. A right click or shift-click clears the slot. The carried
				// stack is never consumed.
				inventory.m_6836_(index - 1, type != ClickType.QUICK_MOVE && button != 1
						? m_142621_().m_255036_(m_142621_().m_41619_() ? 0 : 1) : ItemStack.f_41583_);
				m_38946_();
			}
			return;
		}
		super.m_150399_(index, button, type, player);
	}

	public boolean m_6366_(Player player, int id) {
		if (!(player instanceof ServerPlayer server) || !m_6875_(player)) return false;
		var machine = (NetworkMachine) player.m_9236_().m_7702_(pos);
		// Button 22 clears the whole ghost grid.
		if (id == 22) {
			for (int i = 0; i < 9; i++) inventory.m_6836_(i, ItemStack.f_41583_);
			m_38946_();
			return true;
		}
		// Button 0 saves. State is recomputed first, so the check uses the current grid, and only
		// states 3 and 4 proceed.
		if (id == 0) {
			refreshState();
			int before = saveState();
			if (before < 3) return false;
			boolean saved = machine.workstation.inscribe(server);
			// The revision advances only when a new pattern is added. The mask keeps it within 0
			// to 32767, the range a synced data value holds, so 32767 + 1 wraps to 0.
			if (saved && before == 3) state.m_8050_(1, (state.m_6413_(1) + 1) & 0x7fff);
			m_38946_();
			return saved;
		}
		var patterns = KnowledgeCore.decoded(inventory.m_8020_(10), player.m_9236_());
		// Any other id loads a saved pattern: id 1 selects pattern 0, and out-of-range ids are
		// rejected.
		int pattern = id - 1;
		if (pattern < 0 || pattern >= patterns.size()) return false;
		var grid = patterns.get(pattern).grid();
		for (int i = 0; i < 9; i++) inventory.m_6836_(i, grid.m_8020_(i));
		m_38946_();
		return true;
	}

	/**
	 * Same reach and block-kind check as the generator menu: within 8 blocks of the centre, and
	 * the block must be a knowledge inscriber.
	 */
	public boolean m_6875_(Player player) {
		return player.m_20238_(pos.m_252807_()) <= 64
				&& player.m_9236_().m_7702_(pos) instanceof NetworkMachine machine
						&& machine.kind().equals("knowledge_inscriber");
	}

	public ItemStack m_7648_(Player player, int index) {
		// Shift-click is refused on the ghost grid and the preview, and on any invalid index.
		if (!m_6875_(player) || index < 0 || index >= f_38839_.size() || index == 46 || index >= 1 && index <= 9)
			return ItemStack.f_41583_;
		var source = f_38839_.get(index);
		var stack = source.m_7993_();
		var copy = stack.m_41777_();
		if (index == 0) {
			// The core slot moves to the player inventory, filling from the end first.
			if (!m_38903_(stack, 10, 46, true)) return ItemStack.f_41583_;
		} else if (!(stack.m_41720_() instanceof KnowledgeCore) || !m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
		if (stack.m_41619_()) source.m_5852_(ItemStack.f_41583_); else source.m_6654_();
		return copy;
	}
}
