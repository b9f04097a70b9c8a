/*
 * Stores three block positions for an entity: its overworld spot, its dream realm spot and a
 * gateway. Each starts at the same default position constant. Unlike the other components,
 * saveNBTData writes directly into the given tag under three keys rather than into a nested
 * compound.
 */
package net.melverio.shadow_slave.capabilities.components;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class DreamRealmComponent {

    private BlockPos overworldPosition = BlockPos.f_121853_;
    private BlockPos dreamRealmPosition = BlockPos.f_121853_;
    private BlockPos gatewayPosition = BlockPos.f_121853_;

    public BlockPos getOverworldPosition() {
        return overworldPosition;
    }

    public BlockPos getDreamRealmPosition() {
        return dreamRealmPosition;
    }

    public BlockPos getGatewayPosition() {
        return gatewayPosition;
    }

    public void setOverworldPosition(BlockPos pos) {
        this.overworldPosition = pos;
    }

    public void setDreamRealmPosition(BlockPos pos) {
        this.dreamRealmPosition = pos;
    }

    public void setGatewayPosition(BlockPos pos) {
        this.gatewayPosition = pos;
    }

    public void saveNBTData(CompoundTag tag) {
        // Each position is stored as a single number and rebuilt from it on load.
        tag.m_128356_("overworldPos", overworldPosition.m_121878_());
        tag.m_128356_("dreamRealmPos", dreamRealmPosition.m_121878_());
        tag.m_128356_("gatewayPos", gatewayPosition.m_121878_());
    }

    /**
     * A missing key leaves the current position in place rather than resetting it to the default.
     */
    public void loadNBTData(CompoundTag tag) {
        if (tag.m_128441_("overworldPos")) {
            overworldPosition = BlockPos.m_122022_(tag.m_128454_("overworldPos"));
        }
        if (tag.m_128441_("dreamRealmPos")) {
            dreamRealmPosition = BlockPos.m_122022_(tag.m_128454_("dreamRealmPos"));
        }
        if (tag.m_128441_("gatewayPos")) {
            gatewayPosition = BlockPos.m_122022_(tag.m_128454_("gatewayPos"));
        }
    }
}
