// Stand-in for Thaumcraft's ScanEvent: only what this mod calls.
package thaumcraft.api.research;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

import tc4revival.research.ScanTarget;

public class ScanEvent extends Event {
    public final Player player;
    public final ScanTarget target;
    public final ScanTarget.Scan scan;

    public ScanEvent(Player player, ScanTarget target, ScanTarget.Scan scan) { this.player = player; this.target = target; this.scan = scan; }
}
