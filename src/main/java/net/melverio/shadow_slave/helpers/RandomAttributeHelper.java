package net.melverio.shadow_slave.helpers;

import java.util.List;

import net.melverio.shadow_slave.aspects.Element;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants a random set of attributes on Awakening, drawn from the pool
 * eligible for the player's element, and announces them in chat.
 */
public class RandomAttributeHelper {

    /** Minimum number of attributes granted on Awakening. */
    private static final int MIN_ATTRIBUTES = 1;

    /** Maximum number of attributes granted on Awakening. */
    private static final int MAX_ATTRIBUTES = 3;

    /**
     * Grants a random subset of the attributes eligible for {@code element}.
     *
     * @param player           the awakening player
     * @param attributes       their AttributeComponent
     * @param element          their Element, which selects the eligible pool
     * @return list of attribute IDs granted, for display in chat
     */
    public static List<net.minecraft.resources.ResourceLocation> rollAndApply(
            ServerPlayer player,
            AttributeComponent attributes,
            Element element) {

        // Build and shuffle a copy of the eligible pool.
        List<net.minecraft.resources.ResourceLocation> pool =
            new java.util.ArrayList<>(
                net.melverio.shadow_slave.registry.AttributeRegistry.getEligibleForElement(element));
        // Fisher–Yates over the copy, so the registry's list keeps its order. j is drawn from [0,
        // i], which gives every ordering the same chance.
        for (int i = pool.size() - 1; i > 0; i--) {
            int j = player.m_217043_().m_188503_(i + 1);
            // Fisher–Yates swap without a second list
            net.minecraft.resources.ResourceLocation swapped = pool.get(i);
            pool.set(i, pool.get(j));
            pool.set(j, swapped);
        }

        // Roll count, then take that many from the (now shuffled) front
        int count = MIN_ATTRIBUTES + player.m_217043_().m_188503_(MAX_ATTRIBUTES);
        // nextInt(3) yields 0..2, so the roll is 1..3. A smaller pool caps it, and an empty pool
        // grants nothing.
        count = Math.min(count, pool.size());

        List<net.minecraft.resources.ResourceLocation> granted = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            net.minecraft.resources.ResourceLocation id = pool.get(i);
            // Each id comes from a distinct pool position, so one roll grants no pool entry twice.
            attributes.addAttribute(id);
            granted.add(id);
        }

        announce(player, granted);
        return granted;
    }

    private static void announce(ServerPlayer player,
            List<net.minecraft.resources.ResourceLocation> granted) {
        StringBuilder msg = new StringBuilder("Your awakening leaves its mark: ");
        int start = msg.length();
        for (int i = 0; i < granted.size(); i++) {
            net.melverio.shadow_slave.attributes.AbstractAttribute attr =
                net.melverio.shadow_slave.registry.AttributeRegistry.get(
                    granted.get(i));
            // Ids with no registered attribute are still granted but are left out of the message.
            if (attr != null) {
                if (msg.length() > start) msg.append(", ");
                msg.append(attr.getName());
            }
        }
        player.m_213846_(
            net.minecraft.network.chat.Component.m_237113_(msg.toString()));
    }
}
