/*
 * Adds an operator command tree under the mod id for inspecting and draining the bus escrow. The
 * escrow node prints every ledger resource with its amount. Its nested recover node turns each
 * parseable ledger tag into a filled essentia ampoule in the calling player's inventory.
 */
package garletix;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import garletix.essentia.BusEscrow;
import garletix.essentia.EssentiaAmpoule;
import garletix.essentia.EssentiaKey;
import garletix.essentia.TransferLedger;

/**
 * No bus is named, so the register method listens on the default Forge event bus, where
 * RegisterCommandsEvent is posted.
 */
@Mod.EventBusSubscriber(modid = TE.ID)
public final class Commands {
    /** Operator commands to list the bus escrow and recover it as ampoules. */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(net.minecraft.commands.Commands.m_82127_(TE.ID)
                .requires(source -> source.m_6761_(2))
                .then(net.minecraft.commands.Commands.m_82127_("escrow").executes(context -> {
                    BusEscrow data = BusEscrow.get(context.getSource().m_81372_());
                    int count = 0;
                    for (Map.Entry<String, TransferLedger<String>> entry : data.entries().entrySet()) {
                        for (Map.Entry<String, Long> resource : entry.getValue().snapshot().entrySet()) {
                            context.getSource().m_288197_(
                                    () -> Component.m_237113_(entry.getKey() + " " + resource.getKey()
                                            + " = " + resource.getValue()), false);
                            count++;
                        }
                    }
                    // The result is the number of lines sent, one per resource across all ledgers,
                    // or zero when the escrow is empty.
                    return count;
                })
                .then(net.minecraft.commands.Commands.m_82127_("recover").executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    BusEscrow data = BusEscrow.get(player.m_284548_());
                    int recovered = 0;
                    for (TransferLedger<String> ledger : data.entries().values()) {
                        for (String tag : ledger.snapshot().keySet()) {
                            EssentiaKey key = EssentiaKey.parse(tag);
                            // Tags that EssentiaKey.parse rejects are skipped and left in their
                            // ledger.
                            if (key == null) {
                                continue;
                            }
                            // The callback adds one ampoule filled with the whole amount to the
                            // player's inventory and returns that same amount to deliver.
                            ledger.deliver(tag, amount -> {
                                player.m_150109_().m_150079_(EssentiaAmpoule.filled(key, amount));
                                return amount;
                            });
                            data.m_77762_();
                            recovered++;
                        }
                    }
                    // Counts tags delivered, not essentia units.
                    return recovered;
                }))));
    }
}
