/*
 * Manages the mod's memory items on the server. It reads and writes rank and tier NBT, adds,
 * removes and wipes memories in a player's SOUL_CORE capability, and generates random memories.
 * Each change to the soul core is followed by a full S2CSyncSoulCorePacket. Removals also clear
 * summoning-wheel entries in the LOADOUT capability that point at the memory's MemoryUUID. Random
 * generation draws from per-rank item tags or from MemoryRegistry, then adds shuffled enchantments
 * and a random adjective-noun name. Identity between two stacks rests only on the MemoryUUID
 * entry, which isSameMemory, isProtectedMemory and the vanilla armor set check all rely on.
 */
package net.melverio.shadow_slave.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.entities.AbstractNightmareCreature;
import net.melverio.shadow_slave.handlers.NightmareSpellHandler;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.melverio.shadow_slave.registry.DawnParticleRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Mixes static helpers with five instance methods (setRank, getRank, setTier, getTier,
 * getMemoryId), so those five need an instance while everything else is called on the class.
 */
public class MemoryHelper {
    /**
     * NBT key for the int that setRank writes and getRank reads back; TIER_KEY plays the same role
     * for the tier accessors.
     */
    public static final String RANK_KEY = "Rank";
    public static final String TIER_KEY = "Tier";
    public static final String ENCHANTMENTS_KEY = "Enchantments";

    /**
     * Maps every piece of a registered armor set to the array of all pieces in that set, so a
     * lookup with any one piece yields the whole set; filled by registerArmorSet from the static
     * block.
     */
    private static final Map<Item, Item[]> VANILLA_ARMOR_SETS = new HashMap<>();

    /**
     * Category used to filter random generation and enchantment eligibility. Only ARMOR, WEAPON
     * and TOOL are ever inferred from an item, and only ARMOR and WEAPON narrow a forced-type
     * filter.
     */
    public enum MemoryType {
        ARMOR,
        WEAPON,
        CHARM,
        GARMENT,
        TOOL,
    }

    static {
        // Registers four sets of four pieces; each call makes all its pieces keys in
        // VANILLA_ARMOR_SETS sharing one array, and that array's order is the order
        // isVanillaArmorSetComplete checks the slots in.
        registerArmorSet(Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_);
        registerArmorSet(Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_);
        registerArmorSet(Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_);
        registerArmorSet(Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
    }

    /**
     * Writes the rank as an int under RANK_KEY in the CompoundTag that m_41784_ returns for the
     * stack.
     */
    public void setRank(ItemStack stack, int rank) {
        stack.m_41784_().m_128405_(RANK_KEY, rank);
    }

    public int getRank(ItemStack stack) {
        return stack.m_41784_().m_128451_(RANK_KEY);
    }

    /**
     * Same pattern as setRank and getRank, but under TIER_KEY; rank and tier are independent
     * entries in the same tag.
     */
    public void setTier(ItemStack stack, int tier) {
        stack.m_41784_().m_128405_(TIER_KEY, tier);
    }

    public int getTier(ItemStack stack) {
        return stack.m_41784_().m_128451_(TIER_KEY);
    }

    /**
     * Maps 1 to 10 to Roman numerals by table index, e.g. 4 gives romans[4] = "IV". Zero,
     * negatives and values above 10 fall back to the decimal string, so 11 yields "11"; the empty
     * entry at index 0 is never returned because 0 fails the range check.
     */
    public static String toRoman(int number) {
        String[] romans = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        if (number >= 1 && number <= 10) return romans[number];
        return String.valueOf(number);
    }

    public static boolean isCurioMemory(Item item) {
        return item instanceof AbstractCurioMemory;
    }

    /**
     * Returns the stack's item cast to AbstractCurioMemory, or null for any other item, so callers
     * must null-check the result.
     */
    public static AbstractCurioMemory getCurioMemoryFromStack(ItemStack stack) {
        if (stack.m_41720_() instanceof AbstractCurioMemory memory) {
            return memory;
        }
        return null;
    }

    /**
     * Linear scan that returns true at the first element ItemStack.m_41656_ reports as matching
     * toCheck; an empty list gives false.
     */
    public static boolean containsMemory(List<ItemStack> list, ItemStack toCheck) {
        for (ItemStack stack : list) {
            if (ItemStack.m_41656_(stack, toCheck)) return true;
        }
        return false;
    }

    // Lets the memory fill in its default enchantments before it enters the player's collection.
    private static void rollDefaultEnchantmentsIfNeeded(ItemStack memoryStack) {
        var item = memoryStack.m_41720_();
        // The branches are tried in order and at most one runs; items of any other kind pass
        // through unchanged.
        if (item instanceof AbstractWeaponMemory weapon) {
            weapon.ensureEnchantments(memoryStack);
        } else if (item instanceof AbstractItemMemory itemMem) {
            itemMem.ensureEnchantments(memoryStack);
        } else if (item instanceof AbstractCurioMemory curio) {
            curio.ensureEnchantments(memoryStack);
        }
    }

    /**
     * Rolls default enchantments first so the stack stored in the soul core already carries them,
     * then adds it, resyncs the client and announces it by display name. Without the SOUL_CORE
     * capability nothing after the enchantment roll happens, though the stack has still been
     * changed by it.
     */
    public static void giveMemoryToPlayer(ServerPlayer player, ItemStack memoryStack) {
        rollDefaultEnchantmentsIfNeeded(memoryStack);
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(c -> {
            c.addMemory(memoryStack);
            // The packet carries the whole soul-core state (eight values, including both memory
            // lists) rather than a delta, so every mutation in this class resends all of it.
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    c.getSoulEssence(), c.getMaxSoulEssence(), c.getSoulSaturation(),
                    c.getMaxSoulSaturation(), c.getSoulEssenceRegen(), c.getMadness(),
                    c.getMemories(), c.getSummonedMemories()
            ), player);
            NightmareSpellHandler.speak(player, "You have received a Memory: " + memoryStack.m_41786_().getString());
        });
    }

    /**
     * Does nothing unless the player's level is a ServerLevel. The side vector is look crossed
     * with world up, normalized, which points to the player's right; the offset is +0.35 along it
     * when m_5737_ reports HumanoidArm.RIGHT and -0.35 otherwise.
     */
    public static void spawnHandSummonParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        Vec3 look = player.m_20154_();
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        double sideOffset = player.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT ? 0.35 : -0.35;

        // Starts at m_20182_, rises 0.55 of m_20192_, then moves 0.4 along the look direction and
        // the side offset sideways; e.g. with m_20192_ at 1.6 the rise is 0.88.
        Vec3 handPos = player.m_20182_()
                .m_82520_(0, player.m_20192_() * 0.55, 0)
                .m_82549_(look.m_82490_(0.4))
                .m_82549_(right.m_82490_(sideOffset));

        // A small burst of 20 sparks with a 0.15 spread, compared with the 50-spark body burst
        // below.
        level.m_8767_(DawnParticleRegistry.MEMORY_SPARK.get(),
                handPos.f_82479_, handPos.f_82480_, handPos.f_82481_, 20, 0.15, 0.15, 0.15, 0.01);
    }

    /**
     * Centers the burst at half of m_20206_ above m_20186_ and uses that same half-height as the
     * vertical spread, so the sparks cover the body from feet to top; same server-only guard as
     * the hand variant.
     */
    public static void spawnBodySummonParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        double cy = player.m_20186_() + player.m_20206_() / 2.0;
        level.m_8767_(DawnParticleRegistry.MEMORY_SPARK.get(),
                player.m_20185_(), cy, player.m_20189_(), 50, 0.35, player.m_20206_() / 2.0, 0.35, 0.01);
    }

    /**
     * Removes and resyncs silently, with no chat message. The wheel cleanup runs outside the
     * capability lambda, so it happens even when SOUL_CORE is absent.
     */
    public static void removeMemoryFromPlayer(ServerPlayer player, ItemStack memoryStack) {
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(c -> {
            c.removeMemory(memoryStack);
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    c.getSoulEssence(), c.getMaxSoulEssence(), c.getSoulSaturation(),
                    c.getMaxSoulSaturation(), c.getSoulEssenceRegen(), c.getMadness(),
                    c.getMemories(), c.getSummonedMemories()
            ), player);
        });
        removeFromSummoningWheelIfPresent(player, memoryStack);
    }

    /**
     * Same steps as removeMemoryFromPlayer plus a message; the message is spoken only when the
     * capability is present, while the wheel cleanup runs regardless.
     */
    public static void destroyMemory(ServerPlayer player, ItemStack memoryStack) {
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(c -> {
            c.removeMemory(memoryStack);
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    c.getSoulEssence(), c.getMaxSoulEssence(), c.getSoulSaturation(),
                    c.getMaxSoulSaturation(), c.getSoulEssenceRegen(), c.getMadness(),
                    c.getMemories(), c.getSummonedMemories()
            ), player);
            NightmareSpellHandler.speak(player, "A memory withers and dies: " + memoryStack.m_41786_().getString());
        });
        removeFromSummoningWheelIfPresent(player, memoryStack);
    }

    /**
     * Matches wheel entries by the MemoryUUID on the stack, not by item, so a stack lacking that
     * entry leaves the wheel untouched. Only MEMORY-type entries with an equal refId are removed,
     * and the loadout is resent only when something was actually removed.
     */
    private static void removeFromSummoningWheelIfPresent(ServerPlayer player, ItemStack memoryStack) {
        if (!memoryStack.m_41782_() || !memoryStack.m_41783_().m_128403_("MemoryUUID")) return;
        UUID memoryUuid = memoryStack.m_41783_().m_128342_("MemoryUUID");
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(c -> {
            boolean removed = c.getSummoningSlots().entrySet().removeIf(e ->
                    e.getValue().type() == SummonableRef.Type.MEMORY
                            && e.getValue().refId().equals(memoryUuid));
            if (removed) DawnNetwork.sendToPlayer(new S2CSyncSummoningLoadoutPacket(c.getSummoningSlots()), player);
        });
    }

    /**
     * Clears the memory and summoned lists, drops every MEMORY entry from the wheel, empties each
     * inventory and curio slot holding a protected memory, then resyncs the menu and speaks.
     * Inventory stripping runs whether or not either capability is present.
     */
    public static void wipeAllMemories(ServerPlayer player) {
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(c -> {
            c.clearMemories();
            c.clearSummonedMemories();
            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    c.getSoulEssence(), c.getMaxSoulEssence(), c.getSoulSaturation(),
                    c.getMaxSoulSaturation(), c.getSoulEssenceRegen(), c.getMadness(),
                    c.getMemories(), c.getSummonedMemories()
            ), player);
        });
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(c -> {
            boolean removed = c.getSummoningSlots().entrySet()
                    .removeIf(e -> e.getValue().type() == SummonableRef.Type.MEMORY);
            if (removed) DawnNetwork.sendToPlayer(new S2CSyncSummoningLoadoutPacket(c.getSummoningSlots()), player);
        });
        // Applies the same per-slot check to three inventory lists, replacing matches in place so
        // slot positions are kept.
        stripProtectedMemories(player.m_150109_().f_35974_);
        stripProtectedMemories(player.m_150109_().f_35975_);
        stripProtectedMemories(player.m_150109_().f_35976_);
        // Curio slots are cleared through each handler's setStackInSlot; when resolve() yields no
        // curios inventory this step is skipped.
        CuriosApi.getCuriosInventory(player).resolve().ifPresent(curios -> {
            for (var stacksHandler : curios.getCurios().values()) {
                var stacks = stacksHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (isProtectedMemory(stacks.getStackInSlot(i))) {
                        stacks.setStackInSlot(i, ItemStack.f_41583_);
                    }
                }
            }
        });
        // Resend the full inventory menu state so the client sees the wipe right away.
        player.f_36095_.m_182423_();
        NightmareSpellHandler.speak(player, "Your memories crumble to dust - the Nightmare has claimed them.");
    }

    /**
     * Replaces matches by index instead of removing them, so the list keeps its size and the other
     * slots keep their positions; needs a list that supports set.
     */
    private static void stripProtectedMemories(List<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++) {
            if (isProtectedMemory(slots.get(i))) {
                slots.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Wraps the registry result in a new stack only when it is an Item; any other result, null
     * included, yields null.
     */
    public static ItemStack getMemoryStackById(String memoryId) {
        Object memory = MemoryRegistry.getMemoryByID(memoryId);
        return (memory instanceof Item item) ? new ItemStack(item) : null;
    }

    /**
     * Overload without a type filter: the whole rank pool stays eligible.
     */
    public static ItemStack generateRandomMemory(AbstractNightmareCreature.CreatureRank rank, AbstractNightmareCreature.CreatureClass creatureClass) {
        return generateRandomMemory(rank, creatureClass, null);
    }

    /**
     * Generates a random memory item for the given rank/class, with an optional memory-type
     * filter. When {@code forcedType} is non-null, only items that match that type are
     * eligible. If no rank-matched items match {@code forcedType}, the type constraint is
     * dropped rather than producing an empty item.
     */
    public static ItemStack generateRandomMemory(AbstractNightmareCreature.CreatureRank rank, AbstractNightmareCreature.CreatureClass creatureClass, MemoryType forcedType) {
        Random random = new Random();
        List<Item> possible = getItemsForRank(rank);

        if (forcedType != null) {
            // E.g. a pool of 3 armor pieces and 2 swords with forcedType WEAPON keeps the 2
            // swords; with forcedType ARMOR and no armor in the pool, all 5 stay eligible. CHARM,
            // GARMENT and TOOL never narrow the pool.
            List<Item> typed = possible.stream().filter(i -> matchesType(i, forcedType)).toList();
            if (!typed.isEmpty()) possible = typed;
        }

        // Reached only when the rank's tag is empty, since the type filter never empties a
        // non-empty pool; the fallback stack gets no soul-shard data, enchantments or name.
        if (possible.isEmpty()) {
            return new ItemStack(Items.f_42420_);
        }

        Item baseItem = possible.get(random.nextInt(possible.size()));
        ItemStack stack = new ItemStack(baseItem);

        // Follows declaration order of CreatureClass: the first constant gives 1, the third gives
        // 3. The value is both stored as ImplantedSoulShards and used as the number of
        // enchantments to add.
        int enchantmentLevel = creatureClass.ordinal() + 1;

        // Record the source creature's class and rank on the stack.
        CompoundTag tag = stack.m_41784_();
        // ImplantedSoulShards is also the marker isMemory and isVanillaArmorSetMemory use to
        // recognize generated plain items as memories.
        tag.m_128405_("ImplantedSoulShards", enchantmentLevel);
        tag.m_128359_("ImplantedSoulShardRank", rank.name());

        // Keeps only enchantments whose applicable types include the inferred type; ids with no
        // AbstractEnchantment behind them stay in. When no type can be inferred, every registered
        // enchantment remains eligible.
        MemoryType baseType = inferMemoryType(baseItem);
        List<ResourceLocation> available = new ArrayList<>(EnchantmentRegistry.getRegisteredEnchantments());
        if (baseType != null) {
            available.removeIf(id -> {
                AbstractEnchantment e = EnchantmentRegistry.get(id);
                return e != null && !e.getApplicableMemoryTypes().contains(baseType);
            });
        }
        // Shuffling then taking the first N yields N distinct enchantments; if fewer are eligible,
        // all are added, e.g. level 3 with 2 eligible adds both.
        Collections.shuffle(available, random);

        for (int i = 0; i < Math.min(enchantmentLevel, available.size()); i++) {
            EnchantmentHelper.addMemoryEnchantment(stack, available.get(i));
        }

        // The random adjective-noun name is applied to the stack through m_41714_.
        String memoryName = generateRandomMemoryName();
        stack.m_41714_(Component.m_237113_(memoryName));

        return stack;
    }

    /**
     * Used only for forcedType filtering; CHARM, GARMENT and TOOL fall to the default branch and
     * accept every item.
     */
    private static boolean matchesType(Item item, MemoryType type) {
        return switch (type) {
            case ARMOR -> item instanceof net.minecraft.world.item.ArmorItem;
            case WEAPON -> item instanceof net.minecraft.world.item.SwordItem
                    || item instanceof net.minecraft.world.item.AxeItem
                    || item instanceof net.minecraft.world.item.TridentItem;
            // Other types accept any item.
            default -> true;
        };
    }

    /**
     * Checked in order: armor, then the three weapon classes, then DiggerItem as TOOL. Because
     * AxeItem is a DiggerItem in vanilla, the earlier check makes axes WEAPON. Any other item
     * gives null, which turns off enchantment filtering.
     */
    private static MemoryType inferMemoryType(Item item) {
        if (item instanceof net.minecraft.world.item.ArmorItem) return MemoryType.ARMOR;
        if (item instanceof net.minecraft.world.item.SwordItem
                || item instanceof net.minecraft.world.item.AxeItem
                || item instanceof net.minecraft.world.item.TridentItem) return MemoryType.WEAPON;
        if (item instanceof net.minecraft.world.item.DiggerItem) return MemoryType.TOOL;
        return null;
    }

    /**
     * Collects AbstractItemMemory items with an exact, case-sensitive rank and an equal tier, plus
     * the representative piece of each matching armor set, then picks one uniformly. Returns
     * ItemStack.f_41583_ when nothing matches; other items from getAllItemMemories are skipped.
     */
    public static ItemStack getRandomMemoryFromRegistry(String rank, int tier) {
        List<Item> possible = new ArrayList<>();

        for (Item item : MemoryRegistry.getAllItemMemories()) {
            if (item instanceof AbstractItemMemory mem) {
                if (mem.getMemoryRank().equals(rank) && mem.getMemoryTier() == tier) {
                    possible.add(item);
                }
            }
        }

        // Armor sets with a null representative contribute nothing.
        for (AbstractArmorMemory armorMem : MemoryRegistry.getAllArmorSets()) {
            if (armorMem.getMemoryRank().equals(rank) && armorMem.getMemoryTier() == tier) {
                Item rep = armorMem.getRepresentativeItem();
                if (rep != null) possible.add(rep);
            }
        }

        if (possible.isEmpty()) return ItemStack.f_41583_;

        Random random = new Random();
        Item chosenItem = possible.get(random.nextInt(possible.size()));
        return new ItemStack(chosenItem);
    }

    /**
     * Picks a random registered memory where each filter axis is optional. A null axis accepts
     * anything at that axis, so a caller can e.g. ask for "any ARMOR at any rank/tier" (null
     * rank + null tier). Armor sets contribute only their representative piece.
     */
    public static ItemStack getRandomRegisteredMemory(MemoryType type, String rank, Integer tier) {
        List<Item> possible = new ArrayList<>();

        // Unlike getRandomMemoryFromRegistry, rank is compared ignoring case and item data comes
        // from MemoryRegistry lookups instead of casting, so any item in getAllItemMemories can
        // match.
        for (Item item : MemoryRegistry.getAllItemMemories()) {
            if (matchesRandomFilters(item, type, rank, tier)) possible.add(item);
        }

        for (AbstractArmorMemory armorMem : MemoryRegistry.getAllArmorSets()) {
            if (type != null && armorMem.getMemoryType() != type) continue;
            if (rank != null && !armorMem.getMemoryRank().equalsIgnoreCase(rank)) continue;
            if (tier != null && armorMem.getMemoryTier() != tier) continue;
            Item rep = armorMem.getRepresentativeItem();
            if (rep != null) possible.add(rep);
        }

        if (possible.isEmpty()) return ItemStack.f_41583_;
        Random random = new Random();
        return new ItemStack(possible.get(random.nextInt(possible.size())));
    }

    /**
     * A null filter passes its axis. A set rank rejects items with no registry rank, and a set
     * tier rejects a null item tier because Integer.equals(null) is false. E.g. rank "great"
     * matches an item ranked "Great".
     */
    private static boolean matchesRandomFilters(Item item, MemoryType type, String rank, Integer tier) {
        if (type != null && MemoryRegistry.getMemoryTypeByItem(item) != type) return false;
        String itemRank = MemoryRegistry.getMemoryRankByItem(item);
        if (rank != null && (itemRank == null || !itemRank.equalsIgnoreCase(rank))) return false;
        Integer itemTier = MemoryRegistry.getMemoryTierByItem(item);
        if (tier != null && !tier.equals(itemTier)) return false;
        return true;
    }

    /**
     * True for the mod's armor memory items and for generated vanilla armor that belongs to a
     * registered set.
     */
    public static boolean isArmorMemoryRepresentative(ItemStack stack) {
        return stack.m_41720_() instanceof AbstractArmorMemory || isVanillaArmorSetMemory(stack);
    }

    /**
     * Needs an ArmorItem, an ImplantedSoulShards entry and membership in a registered set, so
     * ordinary armor without the shard entry never counts. The && chain stops at the first failed
     * check, so the tag is read only after the tag check passes.
     */
    public static boolean isVanillaArmorSetMemory(ItemStack stack) {
        return stack.m_41720_() instanceof net.minecraft.world.item.ArmorItem
                && stack.m_41782_()
                && stack.m_41783_().m_128441_("ImplantedSoulShards")
                && getVanillaArmorSetPieces(stack.m_41720_()) != null;
    }

    public static Item[] getVanillaArmorSetPieces(Item representative) {
        return VANILLA_ARMOR_SETS.get(representative);
    }

    /**
     * For each piece of the set, finds the slot from a fresh stack of that piece and requires the
     * entity's item there to be a generated set memory with the same MemoryUUID as pieceStack. So
     * a set is complete only when all pieces share one memory's UUID; a pieceStack without a UUID
     * always gives false.
     */
    public static boolean isVanillaArmorSetComplete(LivingEntity entity, ItemStack pieceStack) {
        Item[] set = getVanillaArmorSetPieces(pieceStack.m_41720_());
        if (set == null) return false;
        for (Item slotPiece : set) {
            EquipmentSlot slot = LivingEntity.m_147233_(new ItemStack(slotPiece));
            ItemStack equipped = entity.m_6844_(slot);
            if (!isVanillaArmorSetMemory(equipped) || !isSameMemory(equipped, pieceStack)) {
                return false;
            }
        }
        return true;
    }

    /**
     * All given pieces map to one shared array; registering a piece again replaces its earlier
     * mapping.
     */
    public static void registerArmorSet(Item... pieces) {
        for (Item piece : pieces) {
            VANILLA_ARMOR_SETS.put(piece, pieces);
        }
    }

    /**
     * Returns the item's registry key; the stack's NBT has no effect on it.
     */
    public ResourceLocation getMemoryId(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    }

    /**
     * Identity is the MemoryUUID entry alone; item, name and enchantments are ignored. Two stacks
     * without that entry are never the same memory, even if otherwise identical.
     */
    public static boolean isSameMemory(ItemStack a, ItemStack b) {
        if (!a.m_41782_() || !b.m_41782_()) return false;
        if (!a.m_41783_().m_128403_("MemoryUUID") || !b.m_41783_().m_128403_("MemoryUUID")) return false;
        return a.m_41783_().m_128342_("MemoryUUID").equals(b.m_41783_().m_128342_("MemoryUUID"));
    }

    /**
     * Instance checks against the mod's memory base classes come first; otherwise a plain item
     * counts only if it carries ImplantedSoulShards, as written by generateRandomMemory.
     */
    public static boolean isMemory(ItemStack stack) {
        if (stack.m_41720_() instanceof AbstractArmorMemory
                || stack.m_41720_() instanceof AbstractCurioMemory
                || stack.m_41720_() instanceof AbstractItemMemory
                || stack.m_41720_() instanceof AbstractWeaponMemory) return true;
        if (stack.m_41782_() && stack.m_41783_().m_128441_("ImplantedSoulShards")) return true;
        return false;
    }

    /**
     * Empty stacks are never protected. Beyond isMemory, any stack carrying a MemoryUUID counts;
     * wipeAllMemories uses this to decide which slots to clear.
     */
    public static boolean isProtectedMemory(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (isMemory(stack)) return true;
        return stack.m_41782_() && stack.m_41783_().m_128403_("MemoryUUID");
    }

    /**
     * The switch names seven ranks with no default branch; each picks a tag under the dots
     * namespace, and that tag's current contents become the pool. An empty tag gives an empty
     * list, which generateRandomMemory turns into the fallback item.
     */
    private static List<Item> getItemsForRank(AbstractNightmareCreature.CreatureRank rank) {
        TagKey<Item> tag = switch (rank) {
            case DORMANT -> DORMANT_ITEMS;
            case AWAKENED -> AWAKENED_ITEMS;
            case FALLEN -> FALLEN_ITEMS;
            case CORRUPTED -> CORRUPTED_ITEMS;
            case GREAT -> GREAT_ITEMS;
            case CURSED -> CURSED_ITEMS;
            case UNHOLY -> UNHOLY_ITEMS;
        };

        return ForgeRegistries.ITEMS.tags().getTag(tag).stream().toList();
    }

    /**
     * Declared below getItemsForRank but initialized when the class loads, before any call; the
     * static block that runs earlier does not read them.
     */
    private static final TagKey<Item> DORMANT_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/dormant"));
    private static final TagKey<Item> AWAKENED_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/awakened"));
    private static final TagKey<Item> FALLEN_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/fallen"));
    private static final TagKey<Item> CORRUPTED_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/corrupted"));
    private static final TagKey<Item> GREAT_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/great"));
    private static final TagKey<Item> CURSED_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/cursed"));
    private static final TagKey<Item> UNHOLY_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "memory_pool/unholy"));

    /**
     * 55 adjectives, combined with the nouns below by generateRandomMemoryName.
     */
    private static final List<String> MEMORY_ADJECTIVES = List.of(
            "Shattered", "Forgotten", "Eternal", "Cursed", "Burning", "Ancient", "Fading", "Twisted", "Hollow", "Vengeful",
            "Haunted", "Echoing", "Wailing", "Fractured", "Forsaken", "Crimson", "Bound", "Dying", "Flickering", "Fallen",
            "Bleeding", "Torn", "Spectral", "Withered", "Endless", "Silent", "Broken", "Tormented", "Chained", "Sealed",
            "Corrupted", "Mourning", "Sacrificial", "Darkened", "Sunken", "Unholy", "Restless", "Maddened", "Lonely", "Ashen",
            "Weeping", "Veiled", "Roaring", "Stolen", "Banished", "Eclipsed", "Grim", "Soulless", "Undying", "Blackened",
            "Ghostly", "Feral", "Arcane", "Infernal", "Frostbitten"
    );

    private static final List<String> MEMORY_NOUNS = List.of(
            "Truth", "Dream", "Hunger", "Flame", "Oath", "Soul", "Grief", "Hope", "Silence", "Wrath",
            "Whisper", "Echo", "Revenant", "Betrayal", "Shade", "Will", "Sin", "Fate", "Path", "Memory",
            "Burden", "Curse", "Eye", "Depth", "Bloom", "Thirst", "Light", "Void", "Crown", "Howl",
            "Flesh", "Fear", "Storm", "Night", "Scorn", "Blood", "Glory", "Torment", "Mist", "Ash",
            "Heart", "Terror", "Veil", "Blight", "End", "Thread", "Judgment", "Pulse", "Mark", "Chains",
            "Secret", "Fire", "Despair", "Desire", "Gaze", "Wound", "Lore", "Burial", "Hymn"
    );

    /**
     * Picks adjective and noun independently and uniformly, giving 55 × 59 = 3245 possible names,
     * so repeats across memories are expected; a new Random is made on each call.
     */
    public static String generateRandomMemoryName() {
        Random RANDOM = new Random();
        String adj = MEMORY_ADJECTIVES.get(RANDOM.nextInt(MEMORY_ADJECTIVES.size()));
        String noun = MEMORY_NOUNS.get(RANDOM.nextInt(MEMORY_NOUNS.size()));
        return adj + " " + noun;
    }
}
