/*
 * Moves the armed ability index of the player's current transformation one step forward or back,
 * wrapping at either end of the registered ability list. It then syncs the transformation data to
 * the client. Players with no current transformation, or with fewer than two abilities, get no
 * change and no sync.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.List;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.AspectComponent;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.melverio.shadow_slave.transformation.TransformationAbility;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

// Cycles the armed ability of the current transformation.
public class C2SCycleTransformationAbilityPacket {

    private final int direction; // non-negative = next, negative = previous

    public C2SCycleTransformationAbilityPacket(int direction) {
        this.direction = direction;
    }

    public static void encode(C2SCycleTransformationAbilityPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.direction);
    }

    public static C2SCycleTransformationAbilityPacket decode(FriendlyByteBuf buf) {
        return new C2SCycleTransformationAbilityPacket(buf.m_130242_());
    }

    public static void handle(C2SCycleTransformationAbilityPacket packet,
                              Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            player.getCapability(AspectComponentProvider.ASPECT).ifPresent(transformation -> {
                EntityType<?> type = transformation.getCurrentTransformation();
                if (type == null) return;

                List<TransformationAbility> abilities = TransformationRegistry.getAbilities(type);
                if (abilities.size() < 2) return; // nothing to cycle

                // Only the sign of direction matters: 5 becomes a step of +1 and -7 a step of -1,
                // so one packet never moves more than one place.
                int step = packet.direction >= 0 ? 1 : -1;
                // floorMod keeps the index in range when stepping back from zero. With three
                // abilities, index 0 and step -1 give floorMod(-1, 3) = 2, and index 2 with step
                // +1 wraps to 0.
                int next = Math.floorMod(transformation.getArmedAbilityIndex() + step, abilities.size());
                transformation.setArmedAbilityIndex(next);

                DawnNetwork.sendToPlayer(new S2CSyncTransformationDataPacket(transformation), player);
            });
        });
        context.setPacketHandled(true);
    }
}
