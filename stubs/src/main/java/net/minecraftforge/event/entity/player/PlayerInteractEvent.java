// Stand-in for Forge's PlayerInteractEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public Player getEntity() { return player; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Direction getFace() { return face; }
    public InteractionResult getCancellationResult() { return cancellationResult; }
    public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            // getPos is null for this event here. Forge fills it with the target's block position.
            super(player, hand, null, null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
            this.action = action;
        }

        public Action getAction() { return action; }

        public enum Action { START, STOP, ABORT, CLIENT_HOLD }
    }
}
