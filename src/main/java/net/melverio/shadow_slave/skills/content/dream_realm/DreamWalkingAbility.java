/*
 * Two-mode travel between the overworld and the Dream Realm, built on positions saved in the
 * player's Dream Realm capability. Walk mode flips the player to the other side and stores where
 * they left, and gateway mode sends them to a saved gateway spot. Each canActivate checks that the
 * capability holds a non-origin position before activate runs. Both modes share spawnDepartureFx
 * and spawnArrivalFx, called with the old and then the new level around the teleport.
 */
package net.melverio.shadow_slave.skills.content.dream_realm;

import java.util.function.Consumer;

import net.melverio.shadow_slave.capabilities.components.DreamRealmComponent;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.skills.SkillBehavior;
import net.melverio.shadow_slave.skills.SkillMode;
import net.melverio.shadow_slave.skills.SkillNode;
import net.melverio.shadow_slave.skills.SkillNodeType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class DreamWalkingAbility {

    private DreamWalkingAbility() {}

    /**
     * Both modes share the group name dream_walking and are attached to the same node in this
     * order, walk then gateway.
     */
    public static void register(Consumer<SkillNode> registrar) {
        // Walk costs twice what gateway costs and has twice its cooldown: 80 and 200 against 40
        // and 100.
        SkillMode walk = SkillMode.builder("dream_walking.walk", "dream_walking",
                        new WalkBehavior())
                .cost(80).cooldown(200).masteryGain(1).build();
        SkillMode gateway = SkillMode.builder("dream_walking.gateway", "dream_walking",
                        new GatewayBehavior())
                .cost(40).cooldown(100).masteryGain(1).build();
        registrar.accept(SkillNode.builder("dream_walking", SkillNodeType.ASCENSION_ABILITY)
                .icon(icon("dream_walking")).layout(340, 200).mode(walk).mode(gateway).build());
    }

    /**
     * Builds the texture path under the dots namespace, e.g. dream_walking becomes
     * textures/gui/skills/dream_walking.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("dots", "textures/gui/skills/" + name + ".png");
    }

    /** Travels between the overworld and the Dream Realm, remembering the spot left behind. */
    private static final class WalkBehavior implements SkillBehavior {
        /**
         * Only server players with the capability pass. The origin BlockPos counts as unset, so
         * walking is blocked until a Dream Realm position is stored, in either direction; the
         * overworld position is not checked.
         */
        @Override
        public boolean canActivate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) return false;
            DreamRealmComponent comp = player.getCapability(DreamRealmComponentProvider.DREAM_REALM)
                    .orElse(null);
            if (comp == null) return false;
            return !comp.getDreamRealmPosition().equals(BlockPos.f_121853_);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) return;
            MinecraftServer server = player.m_20194_();
            // Without a server there is nowhere to teleport, so nothing happens.
            if (server == null) return;
            // Can be null if the dimension is not loaded; only the branch that goes into the Dream
            // Realm checks it.
            ServerLevel dreamRealm =
                    server.m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
            // Dispatch on the player's current dimension, not on saved data.
            boolean inDreamRealm = player.m_9236_().m_46472_().equals(DawnDimensionRegistry.DREAM_REALM_KEY);

            // If the capability is missing, nothing runs and no message is shown.
            player.getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(cap -> {
                // Taken before the teleport, because after it the player's level and position are
                // the destination.
                ServerLevel departureLevel = player.m_284548_();
                BlockPos departurePos = player.m_20183_();

                if (inDreamRealm) {
                    // Dream Realm -> Overworld: remember this spot in the Dream Realm.
                    cap.setDreamRealmPosition(player.m_20183_());
                    BlockPos owPos = cap.getOverworldPosition();
                    ServerLevel overworld = server.m_129783_();
                    spawnDepartureFx(departureLevel, departurePos);
                    // Adding 0.5 centres the player on the block: a saved (10, 64, -3) becomes
                    // (10.5, 64, -2.5). Yaw and pitch are kept.
                    player.m_8999_(overworld,
                            owPos.m_123341_() + 0.5, owPos.m_123342_(), owPos.m_123343_() + 0.5,
                            player.m_146908_(), player.m_146909_());
                    spawnArrivalFx(overworld, owPos);
                } else if (dreamRealm != null) {
                    // Overworld -> Dream Realm: remember this spot in the overworld.
                    cap.setOverworldPosition(player.m_20183_());
                    BlockPos drPos = cap.getDreamRealmPosition();
                    spawnDepartureFx(departureLevel, departurePos);
                    player.m_8999_(dreamRealm,
                            drPos.m_123341_() + 0.5, drPos.m_123342_(), drPos.m_123343_() + 0.5,
                            player.m_146908_(), player.m_146909_());
                    spawnArrivalFx(dreamRealm, drPos);
                } else {
                    // Leaves only the lambda, before the message, so a missing Dream Realm ends
                    // the walk silently.
                    return;
                }

                // Passing true shows the text in the action bar above the hotbar rather than in
                // chat.
                player.m_5661_(Component.m_237113_("You walk the space between dreams.")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            });
        }
    }

    /** Teleports to the player's dream gateway in the Dream Realm. */
    private static final class GatewayBehavior implements SkillBehavior {
        /**
         * Same checks as walking, but against the gateway position, which is unset while it equals
         * the origin.
         */
        @Override
        public boolean canActivate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) return false;
            DreamRealmComponent comp = player.getCapability(DreamRealmComponentProvider.DREAM_REALM)
                    .orElse(null);
            if (comp == null) return false;
            return !comp.getGatewayPosition().equals(BlockPos.f_121853_);
        }

        @Override
        public void activate(LivingEntity user) {
            if (!(user instanceof ServerPlayer player)) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            ServerLevel dreamRealm =
                    server.m_129880_(DawnDimensionRegistry.DREAM_REALM_KEY);
            // Unlike walking, a missing Dream Realm stops the gateway before the capability is
            // read.
            if (dreamRealm == null) return;
            player.getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(cap -> {
                ServerLevel departureLevel = player.m_284548_();
                BlockPos departurePos = player.m_20183_();
                // Gateway mode only reads this position and never writes it, so a return point is
                // not saved when the player leaves.
                BlockPos gwPos = cap.getGatewayPosition();
                spawnDepartureFx(departureLevel, departurePos);
                // Goes to the Dream Realm from any dimension, including from inside the Dream
                // Realm itself.
                player.m_8999_(dreamRealm,
                        gwPos.m_123341_() + 0.5, gwPos.m_123342_(), gwPos.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
                spawnArrivalFx(dreamRealm, gwPos);
                player.m_5661_(Component.m_237113_("You are drawn back to your gateway.")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            });
        }
    }

    /**
     * Effects are placed at the block's centre, one block up; 30 particles with 0.4/0.5/0.4
     * spread.
     */
    private static void spawnDepartureFx(ServerLevel level,
                                         BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11757_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        level.m_8767_(ParticleTypes.f_123760_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                30, 0.4, 0.5, 0.4, 0.1);
    }

    /**
     * Same sound as departure but at pitch 1.2 instead of 1.0, with a different particle type, in
     * the destination level.
     */
    private static void spawnArrivalFx(ServerLevel level,
                                       BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_11757_,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        level.m_8767_(ParticleTypes.f_123789_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                30, 0.4, 0.5, 0.4, 0.1);
    }
}
