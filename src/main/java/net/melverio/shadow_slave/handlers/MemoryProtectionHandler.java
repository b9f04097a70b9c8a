package net.melverio.shadow_slave.handlers;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Prevents protected memories from being lost through tossing, item frames or death drops,
 * and restores summoned (worn) memories that are missing after respawn.
 *
 * Item identity is checked by comparing the "MemoryUUID" tag rather than
 * ItemStack.equals/== - two stacks of the same item with identical tags would
 * otherwise compare equal.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class MemoryProtectionHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Cancel tossing a memory and put it back in the inventory. */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().m_32055_();
        if (!MemoryHelper.isProtectedMemory(stack)) return;

        // A copy goes back into the inventory and the toss is cancelled. If the add fails, the
        // toss goes ahead so the memory stays in the world, and a warning is logged.
        Player player = event.getPlayer();
        if (player.m_150109_().m_36054_(stack.m_41777_())) {
            event.setCanceled(true);
        } else {
            // Inventory full - let the toss go ahead rather than deleting it.
            LOGGER.warn("Could not return tossed memory {} to {}'s inventory (no room) - it was left dropped in the world", stack, player.m_7755_().getString());
        }
    }

    /** Keep memories out of item frames. */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Entity target = event.getTarget();
        // Only item frames are blocked. Other entity interactions with a memory are untouched.
        if (!(target instanceof ItemFrame)) return;
        if (MemoryHelper.isProtectedMemory(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    /** Death (without keepInventory) drops everything including memories - pull any protected memory out of the drop list. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only player drops are filtered. Removed memories are never spawned in the world, and
        // respawn restoration uses the soul core's summoned list.
        if (!(event.getEntity() instanceof Player)) return;
        event.getDrops().removeIf(itemEntity -> MemoryHelper.isProtectedMemory(itemEntity.m_32055_()));
    }

    /**
     * Restores any summoned memory that isn't back in place on the respawned player
     * (skipped when returning from the End).
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // When returning from the End the inventory carries over, so restoring here would
        // duplicate.
        if (event.isEndConquered()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(core -> {
            for (ItemStack memory : core.getSummonedMemories()) {
                restoreIfMissing(player, memory);
            }
        });
    }

    private static void restoreIfMissing(ServerPlayer player, ItemStack memory) {
        // Without a MemoryUUID, a stack cannot be matched against equipment, so it is not
        // restored.
        if (memory.m_41619_() || !memory.m_41782_() || !memory.m_41783_().m_128403_("MemoryUUID")) return;
        UUID uuid = memory.m_41783_().m_128342_("MemoryUUID");

        // Armor, main inventory, offhand and every curio slot are searched, so a memory already
        // held anywhere is not duplicated.
        if (isAlreadyEquipped(player, uuid)) return;

        Item item = memory.m_41720_();
        if (item instanceof AbstractCurioMemory curioMemory) {
            restoreCurio(player, memory, curioMemory.getCurioSlot());
        } else if (item instanceof ArmorItem) {
            restoreArmorSet(player, memory);
        } else {
            // Weapons/tools have nowhere to naturally reattach on respawn - just return it to the inventory.
            player.m_36356_(memory.m_41777_());
        }
    }

    private static boolean isAlreadyEquipped(ServerPlayer player, UUID uuid) {
        for (ItemStack armorStack : player.m_150109_().f_35975_) {
            if (hasUuid(armorStack, uuid)) return true;
        }
        for (ItemStack mainStack : player.m_150109_().f_35974_) {
            if (hasUuid(mainStack, uuid)) return true;
        }
        for (ItemStack offStack : player.m_150109_().f_35976_) {
            if (hasUuid(offStack, uuid)) return true;
        }

        // A one-element array lets the lambda report back. The inner return exits only the lambda.
        boolean[] found = {false};
        CuriosApi.getCuriosInventory(player).resolve().ifPresent(curios -> {
            for (ICurioStacksHandler stacksHandler : curios.getCurios().values()) {
                IDynamicStackHandler stacks = stacksHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (hasUuid(stacks.getStackInSlot(i), uuid)) {
                        found[0] = true;
                        return;
                    }
                }
            }
        });
        return found[0];
    }

    private static boolean hasUuid(ItemStack stack, UUID uuid) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128403_("MemoryUUID")
                && stack.m_41783_().m_128342_("MemoryUUID").equals(uuid);
    }

    private static void restoreCurio(ServerPlayer player, ItemStack memory, String curioSlot) {
        // A null curio slot restores nothing, not even to the inventory.
        if (curioSlot == null) return;
        CuriosApi.getCuriosInventory(player).resolve().ifPresent(curios -> {
            Map<String, ICurioStacksHandler> curioMap = curios.getCurios();
            ICurioStacksHandler stacksHandler = curioMap.get(curioSlot);
            if (stacksHandler == null) return;

            IDynamicStackHandler stacks = stacksHandler.getStacks();
            // Only slot 0 of the curio type is tried. If it is occupied, the memory goes to the
            // inventory instead.
            if (stacks.getStackInSlot(0).m_41619_()) {
                stacks.setStackInSlot(0, memory.m_41777_());
            } else if (!player.m_36356_(memory.m_41777_())) {
                LOGGER.warn("Could not restore curio memory {} for {} on respawn - curio slot occupied and inventory full", memory, player.m_7755_().getString());
            }
        });
    }

    private static void restoreArmorSet(ServerPlayer player, ItemStack memory) {
        // A registered set memory wins. A vanilla set is rebuilt from its pieces, and anything
        // else restores nothing.
        AbstractArmorMemory setMemory = MemoryRegistry.getArmorSetMemoryByItem(memory);
        ItemStack[] armorPieces;
        if (setMemory != null) {
            armorPieces = setMemory.getArmorPieces();
        } else if (MemoryHelper.isVanillaArmorSetMemory(memory)) {
            // Vanilla armor memories have no registered AbstractArmorMemory - synthesize the pieces
            // directly and carry over the enchantments and shard-implantation state from the
            // summoned memory itself.
            Item[] setItems = MemoryHelper.getVanillaArmorSetPieces(memory.m_41720_());
            // An unrecognised vanilla set restores nothing.
            if (setItems == null) return;
            CompoundTag sourceTag = memory.m_41783_();
            armorPieces = new ItemStack[setItems.length];
            for (int i = 0; i < setItems.length; i++) {
                ItemStack piece = new ItemStack(setItems[i]);
                for (ResourceLocation enchantId : EnchantmentHelper.getMemoryEnchantments(memory)) {
                    EnchantmentHelper.addMemoryEnchantment(piece, enchantId);
                }
                // Shard count and rank are copied only when the source tag has them.
                if (sourceTag != null) {
                    CompoundTag pieceTag = piece.m_41784_();
                    if (sourceTag.m_128441_("ImplantedSoulShards")) pieceTag.m_128405_("ImplantedSoulShards", sourceTag.m_128451_("ImplantedSoulShards"));
                    if (sourceTag.m_128441_("ImplantedSoulShardRank")) pieceTag.m_128359_("ImplantedSoulShardRank", sourceTag.m_128461_("ImplantedSoulShardRank"));
                }
                armorPieces[i] = piece;
            }
        } else {
            return;
        }

        // Every piece gets the summoned memory's UUID, so the next respawn finds any one of them
        // and skips the restore.
        UUID memoryUUID = memory.m_41783_().m_128342_("MemoryUUID");
        for (ItemStack piece : armorPieces) {
            EquipmentSlot slot = LivingEntity.m_147233_(piece);
            ItemStack currentArmor = player.m_6844_(slot);
            // An occupied slot keeps its current armor. That piece is neither equipped nor put
            // into the inventory.
            if (currentArmor.m_41619_()) {
                ItemStack newArmor = piece.m_41777_();
                newArmor.m_41784_().m_128362_("MemoryUUID", memoryUUID);
                player.m_8061_(slot, newArmor);
            }
        }
    }
}
