// Stand-in of the host's API for this mod.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, player) -> player == target);
    // Tracking is taken as being in the same level: this host does not cut tracking by distance.
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((entity, player) -> (Object) player == entity || player.m_9236_() == entity.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        T target = input.get();
        return new PacketTarget(player -> reaches.test(target, player));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        /**
         * Forge's PacketTarget has no such check and sends the packets itself; in this stub the
         * channel only asks whether the one client's player is reached.
         */
        public boolean reaches(ServerPlayer player) {
            return player != null && reaches.test(player);
        }
    }
}
