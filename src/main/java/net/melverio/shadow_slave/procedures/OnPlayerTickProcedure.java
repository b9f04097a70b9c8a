/*
 * Runs once per server tick for each server player and rebuilds per-tick effects before pushing
 * capability state to the client. The first part clears bonuses, applies passive enchantments from
 * held items, the stacks m_6168_ returns and two curio slots, and brackets that pass with the
 * Mantle of Lies and concealing begin/end calls. After that come senses, soul essence regeneration
 * and the sleep meter with its nightmare or dream-realm trigger. Loadout cooldowns and abilities,
 * passive skills, the aspect rank tick with ascension stats, attributes and sorcery follow. Each
 * capability block sends its sync packet every tick, whether or not anything changed.
 */
package net.melverio.shadow_slave.procedures;

import java.util.List;
import java.util.Map;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.handlers.ConcealingHandler;
import net.melverio.shadow_slave.handlers.MantleOfLiesHandler;
import net.melverio.shadow_slave.handlers.NightmareInstanceHandler;
import net.melverio.shadow_slave.handlers.SensesHandler;
import net.melverio.shadow_slave.helpers.AscensionStatHelper;
import net.melverio.shadow_slave.helpers.BonusHelper;
import net.melverio.shadow_slave.helpers.DreamRealmHelper;
import net.melverio.shadow_slave.helpers.EnchantmentHelper;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.PassiveSkillHelper;
import net.melverio.shadow_slave.helpers.TaskSchedulerHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAttributePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSleepPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSorceryPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

@Mod.EventBusSubscriber
public class OnPlayerTickProcedure {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both phases, so filtering on END runs the body once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        Level level = player.m_9236_();
        // The rest needs serverPlayer for the handler calls and packet sends, so anything that is
        // not a ServerPlayer returns here.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) return;

        // Bonuses are cleared before any enchantment activates, so what the pass below adds is
        // rebuilt from the current equipment each tick.
        resetDamageModifiers(player);
        // These begin calls pair with the endTick calls after the curio block, so all enchantment
        // processing must stay between them.
        MantleOfLiesHandler.beginTick(serverPlayer);
        ConcealingHandler.beginTick(serverPlayer);

        // Both held stacks are passed as they are; processItemEnchantments skips an empty or
        // unenchanted stack itself.
        processItemEnchantments(player, player.m_21205_());
        processItemEnchantments(player, player.m_21206_());
        for (var armorStack : player.m_6168_()) {
            // Vanilla armor set memories only take effect when the whole set is worn
            if (MemoryHelper.isVanillaArmorSetMemory(armorStack)) {
                if (!MemoryHelper.isVanillaArmorSetComplete(player, armorStack)) continue;
            }
            processItemEnchantments(player, armorStack);
        }
        CuriosApi.getCuriosInventory(player).resolve().ifPresent(inventory -> {
            Map<String, ICurioStacksHandler> curios = inventory.getCurios();
            // Only slot 0 of the "garment" and "head" curio types is read. A slot type the
            // inventory lacks gives null and is skipped, and any further slots are ignored.
            ICurioStacksHandler garmentHandler = curios.get("garment");
            if (garmentHandler != null) {
                processItemEnchantments(player, garmentHandler.getStacks().getStackInSlot(0));
            }
            ICurioStacksHandler headHandler = curios.get("head");
            if (headHandler != null) {
                processItemEnchantments(player, headHandler.getStacks().getStackInSlot(0));
            }
        });

        MantleOfLiesHandler.endTick(serverPlayer);
        ConcealingHandler.endTick(serverPlayer);

        SensesHandler.processSenses(player);

        serverPlayer.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
            // The regen value is divided by 20 per tick, so a regen of 4.0 adds 0.2 each tick
            // while essence is below its maximum. Any clamp at the maximum is left to
            // replenishSoulEssence.
            if (soulCore.getSoulEssence() < soulCore.getMaxSoulEssence()) {
                soulCore.replenishSoulEssence(soulCore.getSoulEssenceRegen() / 20.0);
            }

            DawnNetwork.sendToPlayer(new S2CSyncSoulCorePacket(
                    soulCore.getSoulEssence(),
                    soulCore.getMaxSoulEssence(),
                    soulCore.getSoulSaturation(),
                    soulCore.getMaxSoulSaturation(),
                    soulCore.getSoulEssenceRegen(),
                    soulCore.getMadness(),
                    soulCore.getMemories(),
                    soulCore.getSummonedMemories()
            ), serverPlayer);
        });

        serverPlayer.getCapability(SleepComponentProvider.SLEEP).ifPresent(sleep -> {
            // The dimension is matched by comparing the level's key against DREAM_REALM_KEY.
            boolean inDreamRealm = level.m_46472_() == DawnDimensionRegistry.DREAM_REALM_KEY;

            boolean pastFirstNightmare = serverPlayer.getCapability(AspectComponentProvider.ASPECT)
                    .map(a -> a.getAspectRank() != null)
                    .orElse(false);

            // This uses the same level-two threshold as the sleep procedure's isAscended, so both
            // paths agree on who is exempt.
            boolean ascendedOrHigher = serverPlayer.getCapability(AspectComponentProvider.ASPECT)
                    .map(a -> a.getAspectRank() != null && a.getAspectRank().getRankLevel() >= 2)
                    .orElse(false);

            // The meter drains by 0.2 per tick inside the dream realm. Elsewhere it rises by 1.0
            // per tick until isFull reports true.
            if (inDreamRealm) {
                sleep.increaseSleepValue(-0.2);
            } else if (!sleep.isFull()) {
                sleep.increaseSleepValue(1.0);
            }

            boolean needsNightmare = !pastFirstNightmare;

            // A full meter forces sleep only for non-ascended players; for ascended players it can
            // stay full and nothing happens. The meter resets to zero here, so this branch fires
            // once per fill.
            if (sleep.isFull() && !ascendedOrHigher) {
                sleep.setSleepValue(0.0);
                player.m_213846_(Component.m_237113_("You succumb to sleep..."));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                // Both effects last 100 ticks, which covers the 60-tick delay before the scheduled
                // transition.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));

                // A player without a rank gets the nightmare sequence. A ranked player enters the
                // dream realm, but only when that capability is present.
                if (needsNightmare) {
                    TaskSchedulerHelper.schedule(() -> NightmareInstanceHandler.startNightmareSequence(
                            (ServerPlayer) player
                    ), 60);
                } else {
                    var optional = player.getCapability(DreamRealmComponentProvider.DREAM_REALM);
                    optional.ifPresent(dreamRealm -> {
                        TaskSchedulerHelper.schedule(() -> DreamRealmHelper.enterDreamRealmViaSleep(
                                (ServerPlayer) player,
                                dreamRealm
                        ), 60);
                    });
                }
            }

            DawnNetwork.sendToPlayer(new S2CSyncSleepPacket(
                    sleep.getSleepValue(),
                    sleep.getMaxSleepValue()
            ), serverPlayer);
        });

        serverPlayer.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
            // Cooldowns tick before abilities, so an ability ticking this tick already sees its
            // cooldown reduced.
            loadout.tickCooldowns();
            loadout.tickAbilities(player);
            DawnNetwork.sendToPlayer(new S2CSyncAbilityLoadoutPacket(loadout), serverPlayer);
            DawnNetwork.sendToPlayer(new S2CSyncSummoningLoadoutPacket(loadout.getSummoningSlots()), serverPlayer);
        });

        PassiveSkillHelper.tick(player);

        serverPlayer.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            // The rank ticks only for awakened players with a non-null rank.
            if (aspect.isAwakened() && aspect.getAspectRank() != null) {
                aspect.getAspectRank().tick(player);
            }

            // A maximum of zero yields 0.0 instead of dividing by zero; for example, saturation 30
            // with a maximum of 120 gives 0.25.
            double soulSaturationFraction = serverPlayer.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                    .map(sc -> sc.getMaxSoulSaturation() > 0
                            ? sc.getSoulSaturation() / sc.getMaxSoulSaturation() : 0.0)
                    .orElse(0.0);
            // An unawakened player passes a null rank even if one is stored, so the ascension
            // stats are applied without a rank.
            AscensionStatHelper.apply(player,
                    aspect.isAwakened() ? aspect.getAspectRank() : null,
                    soulSaturationFraction);

            String rankId = aspect.getAspectRank() != null
                    ? AspectRankRegistry.toId(aspect.getAspectRank())
                    : "";
            // The rank id is sent as an empty string both when there is no rank and when toId
            // returns null.
            DawnNetwork.sendToPlayer(new S2CSyncAspectPacket(
                    aspect.getSourceElement(),
                    aspect.getAspectName(),
                    rankId != null ? rankId : "",
                    aspect.getAllUnlockedAbilities(player),
                    aspect.getAllUnlockedTechniques(player),
                    aspect.getTrueName(),
                    aspect.getRolledAspectRankId(),
                    aspect.getSecondaryElement(),
                    aspect.getSecondaryAbilityKitId()
            ), serverPlayer);
        });

        serverPlayer.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attrs -> {
            for (var id : attrs.getAttributes()) {
                var attr = AttributeRegistry.get(id);
                // Attribute ids that AttributeRegistry does not resolve are skipped, and the
                // remaining ids are still applied.
                if (attr != null) attr.apply(player);
            }
            DawnNetwork.sendToPlayer(new S2CSyncAttributePacket(
                    List.of(attrs.getAttributes()),
                    attrs.getIronConsumed(),
                    attrs.getDiceKey(),
                    attrs.getDiceKeyType()
            ), serverPlayer);
        });

        serverPlayer.getCapability(SorceryComponentProvider.SORCERY).ifPresent(cap -> {
            List<String> discovered = cap.getDiscoveredEnchantments();
            DawnNetwork.sendToPlayer(new S2CSyncSorceryPacket(discovered), serverPlayer);
        });
    }

    private static void processItemEnchantments(LivingEntity entity, ItemStack stack) {
        // Returns early when m_41619_ is true for the stack or the stack is not enchanted, so the
        // lookups below only run on enchanted stacks.
        if (stack.m_41619_()) return;
        if (!EnchantmentHelper.isEnchanted(stack)) return;

        List<ResourceLocation> enchantments = EnchantmentHelper.getMemoryEnchantments(stack);
        for (ResourceLocation enchant : enchantments) {
            AbstractEnchantment enchantment = EnchantmentRegistry.get(enchant);
            // An id that is not in the registry gives null and is skipped. Only PASSIVE and
            // PASSIVE_ON_ATTACK enchantments whose canActivate passes are activated, and all other
            // types are ignored on the tick.
            if (enchantment != null && (enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE || enchantment.getType() == AbstractEnchantment.EnchantmentType.PASSIVE_ON_ATTACK) && enchantment.canActivate(entity, stack)) {
                enchantment.activate(entity, stack);
            }
        }
    }


    private static void resetDamageModifiers(Player player) {
        // Clearing goes through BonusHelper, so whatever that helper tracks for the player is what
        // gets reset at the start of each tick.
        BonusHelper.clearPlayerBonuses(player);
    }
}
