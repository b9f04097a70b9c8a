/*
 * Holds the per-block state of a gateway: an owner UUID and display name, components keyed by
 * resource id, and an optional disguise block. On the server, the static tick looks up the owner's
 * player once and hands it to every component's tick in turn. m_183515_ writes all of this state
 * to a tag. m_142466_ rebuilds it, recreating each component through
 * GatewayComponentRegistry.create before the component loads its own data. m_5995_ reuses the same
 * writer, so the packet from m_58483_ carries the full state to clients.
 */
package net.melverio.shadow_slave.blocks.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.gateway.GatewayComponent;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.melverio.shadow_slave.registry.GatewayComponentRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GatewayBlockEntity extends BlockEntity {

    @Nullable
    private UUID ownerId;
    private String ownerName = "";
    /**
     * A LinkedHashMap keeps insertion order, so components tick and save in the order they were
     * added. Reloading restores that order because the saved list is read back in sequence. Keying
     * by id allows at most one component per id.
     */
    private final Map<ResourceLocation, GatewayComponent> components = new LinkedHashMap<>();

    // Disguise: the block this gateway is currently posing as (null = normal).
    @Nullable
    private Block disguiseBlock;

    public GatewayBlockEntity(BlockPos pos, BlockState state) {
        super(DawnBlockEntityRegistry.GATEWAY.get(), pos, state);
    }

    // --- Owner ---

    public boolean hasOwner() {
        return ownerId != null;
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Replaces any existing owner without checking; claimIfUnowned is the guarded path. The name
     * is taken as a string at this moment and is not refreshed later.
     */
    public void setOwner(Player player) {
        this.ownerId = player.m_20148_();
        this.ownerName = player.m_7755_().getString();
        m_6596_();
    }

    /** Attempt to claim the gate. Returns true if claimed, false if already owned. */
    public boolean claimIfUnowned(Player player) {
        if (hasOwner()) return false;
        setOwner(player);
        return true;
    }

    public boolean isOwner(Player player) {
        return ownerId != null && ownerId.equals(player.m_20148_());
    }

    // --- Components ---

    public void addComponent(ResourceLocation componentId) {
        // Prevent duplicate components of the same type
        if (components.containsKey(componentId)) return;
        // create can return null for an id it does not produce, and then nothing is stored or
        // marked.
        GatewayComponent component = GatewayComponentRegistry.create(componentId);
        if (component == null) return;
        components.put(componentId, component);
        m_6596_();
    }

    public void removeComponent(ResourceLocation componentId) {
        // m_6596_ is called only when an entry was actually removed.
        if (components.remove(componentId) != null) {
            m_6596_();
        }
    }

    public boolean hasComponent(ResourceLocation componentId) {
        return components.containsKey(componentId);
    }

    /**
     * Returns the map's live values view, so later adds and removes show through it.
     */
    public Collection<GatewayComponent> getComponents() {
        return components.values();
    }

    // --- Disguise ---

    public boolean hasDisguise() {
        return disguiseBlock != null;
    }

    @Nullable
    public Block getDisguiseBlock() {
        return disguiseBlock;
    }

    /**
     * Unlike component changes, disguise changes also push an update through syncToClient.
     */
    public void setDisguiseBlock(Block block) {
        this.disguiseBlock = block;
        m_6596_();
        syncToClient();
    }

    public void clearDisguise() {
        // The early return skips marking and syncing when there is no disguise to clear.
        if (disguiseBlock == null) return;
        this.disguiseBlock = null;
        m_6596_();
        syncToClient();
    }

    private void syncToClient() {
        // Skipped when no level is attached yet or f_46443_ is set. The same state is passed as
        // both old and new because only block entity data changed.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Flag 2 = notify clients
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
        }
    }

    // --- Tick ---

    public static void tick(Level level, BlockPos pos, BlockState state, GatewayBlockEntity be) {
        // Returns before the player lookup when there are no components.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) return;
        if (be.components.isEmpty()) return;

        // owner is null for an unowned gate and may also be null from the lookup, so every
        // component's tick must accept a null owner.
        ServerPlayer owner = be.ownerId != null
                ? serverLevel.m_7654_().m_6846_().m_11259_(be.ownerId)
                : null;

        for (GatewayComponent component : be.components.values()) {
            component.tick(serverLevel, pos, be, owner);
        }
    }

    // --- NBT ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The owner key is left out when there is no owner, and m_142466_ checks for it with
        // m_128403_ before falling back to null. ownerName is always written, as an empty string
        // for an unowned gate.
        if (ownerId != null) tag.m_128362_("owner", ownerId);
        tag.m_128359_("ownerName", ownerName);
        if (disguiseBlock != null) {
            // The disguise is stored as its registry id string: a block registered as
            // "minecraft:stone" is saved as that text and parsed back with m_135820_.
            ResourceLocation disguiseId = BuiltInRegistries.f_256975_.m_7981_(disguiseBlock);
            tag.m_128359_("disguiseBlock", disguiseId.toString());
        }

        // Each list entry is a compound holding "id" and a "data" tag, which the component fills
        // with its own fields through save.
        ListTag componentList = new ListTag();
        for (var entry : components.entrySet()) {
            CompoundTag entry_tag = new CompoundTag();
            entry_tag.m_128359_("id", entry.getKey().toString());
            CompoundTag data = new CompoundTag();
            entry.getValue().save(data);
            entry_tag.m_128365_("data", data);
            componentList.add(entry_tag);
        }
        tag.m_128365_("components", componentList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ownerId = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
        ownerName = tag.m_128461_("ownerName");
        // Reset first, so a tag without "disguiseBlock" clears any disguise left from before.
        disguiseBlock = null;
        if (tag.m_128441_("disguiseBlock")) {
            ResourceLocation disguiseId = ResourceLocation.m_135820_(tag.m_128461_("disguiseBlock"));
            if (disguiseId != null) {
                // An id missing from the registry resolves to null, so that disguise is dropped.
                disguiseBlock = BuiltInRegistries.f_256975_.m_6612_(disguiseId).orElse(null);
            }
        }

        // Cleared so that loading replaces the components rather than merging into them.
        components.clear();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_("components", 9)) {
            ListTag componentList = tag.m_128437_("components", 10);
            for (int i = 0; i < componentList.size(); i++) {
                CompoundTag entry_tag = componentList.m_128728_(i);
                ResourceLocation id = ResourceLocation.m_135820_(entry_tag.m_128461_("id"));
                // Entries with an unparseable id, or one that create returns null for, are
                // skipped, and their data is gone after the next save.
                if (id == null) continue;
                GatewayComponent component = GatewayComponentRegistry.create(id);
                if (component == null) continue;
                component.load(entry_tag.m_128469_("data"));
                components.put(id, component);
            }
        }
    }

    // --- Client Sync ---

    @Override
    public CompoundTag m_5995_() {
        // Built from m_183515_, so the client gets the same owner, disguise and component fields
        // as the saved tag.
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
