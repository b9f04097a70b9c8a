/*
 * Groups players into a party tied to one nightmare source block position and a tier number.
 */
package net.melverio.shadow_slave.nightmare;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Party definition anchored to a specific nightmare source block.
 */
public class NightmarePartySession {

    private final BlockPos sourcePos;
    private final int tier;
    /**
     * The LinkedHashSet keeps members in the order they were first added and ignores repeats.
     * getMembers hands out this set for direct changes.
     */
    private final Set<UUID> members = new LinkedHashSet<>();

    public NightmarePartySession(BlockPos sourcePos, int tier) {
        this.sourcePos = sourcePos;
        this.tier = tier;
    }

    public BlockPos getSourcePos() { return sourcePos; }
    public int getTier() { return tier; }
    public Set<UUID> getMembers() { return members; }
}
