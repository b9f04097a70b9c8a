/*
 * Equips a whole armor set summoned from a memory in the player's soul core. The handler finds the
 * owned memory that matches the client's stack. It builds the pieces from a registered
 * AbstractArmorMemory, or, for a vanilla armor-set memory, creates each set item and copies the
 * memory's enchantments and implanted soul-shard tags onto it. Each piece is stamped with the
 * memory's MemoryUUID and placed in its equipment slot, and any other worn item is given to the
 * player. The memory is then recorded as summoned, and two delayed tasks send animation packets to
 * the client.
 */
package net.melverio.shadow_slave.network.packets.C2S;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.NetworkEvent;

public class C2SSummonArmorMemoryPacket {

    /**
     * Used only in the lookup that finds the soul core's matching memory; none of its own tags
     * reach the equipped armor.
     */
    private final ItemStack memoryStack;

    public C2SSummonArmorMemoryPacket(ItemStack memoryStack) {
        this.memoryStack = memoryStack;
    }

    public static void encode(C2SSummonArmorMemoryPacket pkt, FriendlyByteBuf buf) {
        buf.m_130055_(pkt.memoryStack);
    }

    public static C2SSummonArmorMemoryPacket decode(FriendlyByteBuf buf) {
        return new C2SSummonArmorMemoryPacket(buf.m_130267_());
    }

    public static void handle(C2SSummonArmorMemoryPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            SoulCoreComponent soulCore = player.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
            if (soulCore == null) return;

            // Because this is the soul core's stack, MemoryUUID, enchantments and shard tags all
            // come from server data.
            ItemStack memoryStack = soulCore.getMemories().stream()
                .filter(stack -> MemoryHelper.isSameMemory(stack, pkt.memoryStack))
                .findFirst()
                .orElse(null);
            if (memoryStack == null) return;

            AbstractArmorMemory memory = MemoryRegistry.getArmorSetMemoryByItem(memoryStack);
            ItemStack[] armorPieces;

            // A registered armor-set memory takes priority; the vanilla path is tried only when
            // the registry lookup returns null.
            if (memory != null) {

                armorPieces = memory.getArmorPieces();
            } else if (MemoryHelper.isVanillaArmorSetMemory(memoryStack)) {
                Item[] setItems = MemoryHelper.getVanillaArmorSetPieces(memoryStack.m_41720_());
                // No piece list for this item, so the handler stops before anything is equipped.
                if (setItems == null) return;

                CompoundTag sourceTag = memoryStack.m_41783_();
                armorPieces = new ItemStack[setItems.length];

                for (int i = 0; i < setItems.length; i++) {
                    ItemStack piece = new ItemStack(setItems[i]);

                    // Every piece gets every memory enchantment: for example, a memory with two
                    // enchantments and a set of four items makes eight addMemoryEnchantment calls.
                    for (ResourceLocation enchantId : EnchantmentHelper.getMemoryEnchantments(memoryStack)) {
                        EnchantmentHelper.addMemoryEnchantment(piece, enchantId);
                    }

                    // Only the two soul-shard keys are copied here, each only when present on the
                    // memory.
                    if (sourceTag != null) {
                        CompoundTag pieceTag = piece.m_41784_();
                        if (sourceTag.m_128441_("ImplantedSoulShards")) {
                            pieceTag.m_128405_("ImplantedSoulShards", sourceTag.m_128451_("ImplantedSoulShards"));
                        }
                        if (sourceTag.m_128441_("ImplantedSoulShardRank")) {
                            pieceTag.m_128359_("ImplantedSoulShardRank", sourceTag.m_128461_("ImplantedSoulShardRank"));
                        }
                    }

                    armorPieces[i] = piece;
                }
            } else {
                return;
            }

            // This check comes after the pieces are built but before any slot changes, so a memory
            // without MemoryUUID leaves the equipment untouched.
            if (!memoryStack.m_41782_() || !memoryStack.m_41783_().m_128403_("MemoryUUID")) {
                return;
            }

            UUID memoryUUID = memoryStack.m_41783_().m_128342_("MemoryUUID");

            for (ItemStack piece : armorPieces) {
                ItemStack newArmor = piece.m_41777_();

                EquipmentSlot slot = LivingEntity.m_147233_(newArmor);
                ItemStack currentArmor = player.m_6844_(slot);

                // Armor carrying this memory's UUID comes from an earlier summon of the same
                // memory, so it is overwritten instead of handed back, which keeps repeated
                // summons from duplicating pieces.
                boolean wornMemoryArmor = currentArmor.m_41782_()
                    && currentArmor.m_41783_().m_128403_("MemoryUUID")
                    && memoryUUID.equals(currentArmor.m_41783_().m_128342_("MemoryUUID"));
                // Any other non-empty worn item is given to the player before the slot is
                // replaced.
                if (!currentArmor.m_41619_() && !wornMemoryArmor) {
                    ItemHandlerHelper.giveItemToPlayer(player, currentArmor.m_41777_());
                }

                CompoundTag tag = newArmor.m_41784_();
                tag.m_128362_("MemoryUUID", memoryUUID);

                player.m_8061_(slot, newArmor);
            }
                // Recorded once per summon, after every piece is placed.
                soulCore.addSummonedMemory(memoryStack.m_41777_());

                MemoryHelper.spawnBodySummonParticles(player);

                // Runs after a delay of 55 and sends the idle animation for indices 0 to 3. This
                // happens once, because animatedMemoryIds blocks repeats after the first non-empty
                // stack. When memory is null, as on the vanilla path, nothing is sent.
                TaskSchedulerHelper.schedule(() -> {
                    Set<String> animatedMemoryIds = new HashSet<>();
                    for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
                        ItemStack stack = player.m_150109_().f_35975_.get(i);
                        if (!stack.m_41619_() && memory != null) {
                            String memoryId = memory.getMemoryID();

                            if (!animatedMemoryIds.contains(memoryId)) {
                                for (int j = 0; j < 4; j++) {

                                        DawnNetwork.sendToPlayer(
                                        new S2CPlayItemAnimationPacket("animation.model.idle", null, j),
                                        player
                                    );
                                }
                                animatedMemoryIds.add(memoryId);
                            }

                        }

                    }

                }, 55);

                // The same loop with a delay of 1 and the appear animation, so on the registered
                // path appear is sent before idle.
                TaskSchedulerHelper.schedule(() -> {
                    Set<String> animatedMemoryIds = new HashSet<>();
                    for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
                        ItemStack stack = player.m_150109_().f_35975_.get(i);
                        if (!stack.m_41619_() && memory != null) {
                            String memoryId = memory.getMemoryID();

                            if (!animatedMemoryIds.contains(memoryId)) {
                                for (int j = 0; j < 4; j++) {

                                        DawnNetwork.sendToPlayer(
                                        new S2CPlayItemAnimationPacket("animation.model.appear", null, j),
                                        player
                                    );
                                }
                                animatedMemoryIds.add(memoryId);
                            }

                        }

                    }

                }, 1);

        });
        ctx.setPacketHandled(true);
    }
}
