/*
 * Once the entity's aspect is awakened, this adds the roll_the_dice technique to it. For a server
 * player it also sends a full aspect sync packet, so the client sees the new technique. apply
 * reads the aspect capability and changes nothing when the capability is absent or the aspect is
 * not awakened. The packet is built from the aspect's state after the technique has been added.
 */
package net.melverio.shadow_slave.attributes.general;

import java.util.List;

import net.melverio.shadow_slave.attributes.AbstractAttribute;
import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Gambling Addict
 * Grants the Roll the Dice technique.
 */
public class GamblingAddictAttribute extends AbstractAttribute {
    private static final String ID = "gambling_addict";
    private static final String NAME = "Gambling Addict";
    private static final String DESCRIPTION = "You can't resist a wager, and your soul has " +
            "learned to make its own luck - granting you the means to roll the dice with fate itself.";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void apply(LivingEntity entity) {
        entity.getCapability(AspectComponentProvider.ASPECT)
                .ifPresent(aspect -> {
                    if (!aspect.isAwakened()) return;

                    // The technique is added before the packet is built, so
                    // getAllUnlockedTechniques below already includes it. Calling apply again
                    // repeats both the add and the send.
                    aspect.addTechnique("roll_the_dice");

                    if (entity instanceof ServerPlayer serverPlayer) {
                        String sourceElement = aspect.getSourceElement();
                        String aspectName = aspect.getAspectName();
                        // A null rank is sent as an empty string instead of being passed to
                        // AspectRankRegistry.toId.
                        String rankId = aspect.getAspectRank() != null
                                ? AspectRankRegistry.toId(aspect.getAspectRank()) : "";
                        List<String> unlockedAbilities = aspect.getAllUnlockedAbilities(entity);
                        // The packet goes only to this player. Any other living entity gets the
                        // technique but no sync.
                        DawnNetwork.sendToPlayer(
                                new S2CSyncAspectPacket(sourceElement, aspectName, rankId,
                                        unlockedAbilities, aspect.getAllUnlockedTechniques(entity),
                                        aspect.getTrueName(),
                                        aspect.getRolledAspectRankId(),
                                        aspect.getSecondaryElement(),
                                        aspect.getSecondaryAbilityKitId()),
                                serverPlayer);
                    }
                });
    }
}
