/*
 * Applies the contents of server-to-client packets to client state. Some handlers put a new screen
 * in place; others forward updates only when the matching screen is already current. Most copy
 * packet fields into capabilities of the player held in f_91074_. Biome time and weather overrides
 * are rebuilt into ResourceKey maps for static registries, and player transformation types go into
 * ClientTransformationState. Animation packets reach entities or held items that implement
 * SupportsExternalAnimations. Handlers that need the player return early while f_91074_ is null,
 * so their packet then has no effect.
 */
package net.melverio.shadow_slave.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.client.screen.ChooseElementScreen;
import net.melverio.shadow_slave.client.screen.EnchantScreen;
import net.melverio.shadow_slave.client.screen.GatewayScreen;
import net.melverio.shadow_slave.client.screen.LoadingTransitionScreen;
import net.melverio.shadow_slave.client.screen.NightmarePartyScreen;
import net.melverio.shadow_slave.client.screen.StudyScreen;
import net.melverio.shadow_slave.client.screen.TradeScreen;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.handlers.SensesHandler;
import net.melverio.shadow_slave.helpers.SupportsExternalAnimations;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayEntityAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAttributePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSleepPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSorceryPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeTimeRegistry;
import net.melverio.shadow_slave.registry.DreamRealmBiomeWeatherRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoItem;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Static client-side handlers for S2C packets. These touch client-only classes
 * (Minecraft, screens, the local player and level).
 */
public final class ClientPacketHandlers {

    private ClientPacketHandlers() {}

    /**
     * Each open method builds a fresh screen instance on every call, so nothing carries over from
     * an earlier instance of the same screen.
     */
    public static void openAspectScreen()
    {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new ChooseElementScreen());
    }

    public static void openStudyScreen()
    {
        Minecraft.m_91087_().m_91152_(new StudyScreen());
    }

    public static void openEnchantScreen()
    {
        Minecraft.m_91087_().m_91152_(new EnchantScreen());
    }

    /**
     * The other player's id and name go straight into the TradeScreen, and later syncTradeSession
     * calls update that same instance.
     */
    public static void openTradeScreen(UUID otherPlayerId, String otherPlayerName) {
        Minecraft.m_91087_().m_91152_(new TradeScreen(otherPlayerId, otherPlayerName));
    }

    /**
     * The screen is cleared only while a TradeScreen is current, so a close packet that arrives
     * after the player has moved to another screen leaves that screen alone.
     */
    public static void closeTradeScreen(String reasonMessage) {
        if (Minecraft.m_91087_().f_91080_ instanceof TradeScreen)
            Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Offers and ready flags are pushed into the current TradeScreen. A sync that arrives before
     * openTradeScreen or after the screen closed is ignored, not buffered.
     */
    public static void syncTradeSession(S2CSyncTradeSessionPacket msg) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof TradeScreen screen)) return;
        screen.updateSession(msg.myOffer, msg.theirOffer, msg.myReady, msg.theirReady);
    }

    /**
     * Puts a LoadingTransitionScreen showing the packet's flavor text in place of whatever screen
     * was set.
     */
    public static void showLoadingScreen(S2CShowLoadingScreenPacket msg) {
        Minecraft.m_91087_().m_91152_(new LoadingTransitionScreen(msg.flavorText));
    }

    /**
     * The GatewayScreen is seeded with the block position, claim state, owner name and component
     * names and descriptions. Later, syncGatewayScreen changes only the claim state and owner
     * name.
     */
    public static void openGatewayScreen(S2COpenGatewayScreenPacket msg) {
        Minecraft.m_91087_().m_91152_(
            new GatewayScreen(msg.pos, msg.claimed, msg.ownerName, msg.componentNames, msg.componentDescriptions));
    }

    /**
     * The component lists given when the screen opened stay as they were. Nothing happens unless a
     * GatewayScreen is current.
     */
    public static void syncGatewayScreen(S2CSyncGatewayScreenPacket msg) {
        if (Minecraft.m_91087_().f_91080_ instanceof GatewayScreen screen)
            screen.updateClaim(msg.claimed, msg.ownerName);
    }

    /**
     * The tier is fixed for the life of the screen; member changes arrive through
     * syncNightmareParty.
     */
    public static void openNightmarePartyScreen(int tier) {
        Minecraft.m_91087_().m_91152_(new NightmarePartyScreen(tier));
    }

    /**
     * Like closeTradeScreen, this clears the screen only while a NightmarePartyScreen is current.
     */
    public static void closeNightmarePartyScreen(String reasonMessage) {
        if (Minecraft.m_91087_().f_91080_ instanceof NightmarePartyScreen)
            Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * The roster shown is replaced with the packet's member names; the packet is dropped when the
     * party screen is not current.
     */
    public static void syncNightmareParty(S2CSyncNightmarePartyPacket msg) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof NightmarePartyScreen screen)) return;
        screen.updateRoster(msg.memberNames);
    }

    /**
     * Both the owned echo templates and the summoned instances are overwritten. If the player
     * lacks the soul core capability, ifPresent skips the body and the packet has no effect.
     */
    public static void syncEchoRoster(S2CSyncEchoRosterPacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(sc -> {
            sc.setOwnedEchoTemplates(msg.templates);
            sc.setSummonedInstances(msg.summonedInstances);
        });
    }

    /**
     * The summoning slots are replaced as a whole with the packet's slot data.
     */
    public static void syncSummoningLoadout(S2CSyncSummoningLoadoutPacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(cap -> {
            cap.setSummoningSlots(msg.slots);
        });
    }

    /**
     * Eight soul core fields are copied from the packet with no merging, so the server's values
     * overwrite whatever the client held.
     */
    public static void syncSoulCore(S2CSyncSoulCorePacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(sc -> {
            sc.setSoulEssence(msg.soulEssence);
            sc.setMaxSoulEssence(msg.maxSoulEssence);
            sc.setSoulSaturation(msg.soulSaturation);
            sc.setMaxSoulSaturation(msg.maxSoulSaturation);
            sc.setSoulEssenceRegen(msg.soulEssenceRegen);
            sc.setMadness(msg.madness);
            sc.setMemories(msg.memories);
            sc.setSummonedMemories(msg.summonedMemories);
        });
    }

    /**
     * The maximum is written before the current sleep value; both come unchanged from the packet.
     */
    public static void syncSleep(S2CSyncSleepPacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(SleepComponentProvider.SLEEP).ifPresent(sleepComponent -> {
            sleepComponent.setMaxSleepValue(msg.maxSleepValue);
            sleepComponent.setSleepValue(msg.sleepValue);
        });
    }

    /**
     * Rebuilds the packet's ResourceLocation-keyed overrides into a map keyed by ResourceKey under
     * Registries.f_256952_, the form DreamRealmBiomeTimeRegistry receives.
     */
    public static void syncBiomeTime(S2CSyncBiomeTimePacket msg) {
        Map<ResourceKey<net.minecraft.world.level.biome.Biome>, DreamRealmBiomeTimeRegistry.BiomeTimeProfile> overrides = new HashMap<>();
        msg.overrides.forEach((location, profile) ->
                overrides.put(ResourceKey.m_135785_(Registries.f_256952_, location), profile));
        // The registry is handed a new map built from this packet alone, with no entries carried
        // over from earlier packets.
        DreamRealmBiomeTimeRegistry.replaceOverrides(overrides);
        // Reload the level renderer so the updated overrides are picked up.
        if (Minecraft.m_91087_().f_91060_ != null) {
            Minecraft.m_91087_().f_91060_.m_109818_();
        }
    }

    /**
     * Does the same key conversion as syncBiomeTime for weather profiles; unlike the time handler,
     * nothing is reloaded afterwards.
     */
    public static void syncBiomeWeather(S2CSyncBiomeWeatherPacket msg) {
        Map<ResourceKey<net.minecraft.world.level.biome.Biome>, DreamRealmBiomeWeatherRegistry.BiomeWeatherProfile> overrides = new HashMap<>();
        msg.overrides.forEach((location, profile) ->
                overrides.put(ResourceKey.m_135785_(Registries.f_256952_, location), profile));
        DreamRealmBiomeWeatherRegistry.replaceOverrides(overrides);
    }

    public static void syncSorcery(S2CSyncSorceryPacket packet)
    {
        Player player = Minecraft.m_91087_().f_91074_;
        if(player == null) return;

        player.getCapability(SorceryComponentProvider.SORCERY).ifPresent(sorceryComponent -> {
            // Entries are only added here, never removed, so enchantments already discovered on
            // the client stay discovered even if the packet leaves them out.
            for(String id : packet.discoveredEnchantmentIds)
            {
                // Each id is resolved under the "dots" namespace; ids that EnchantmentRegistry.get
                // returns null for are skipped.
                AbstractEnchantment enchant = EnchantmentRegistry.get(new ResourceLocation("dots", id));
                if(enchant != null) sorceryComponent.addDiscoveredEnchantment(enchant);
            }
        });
    }

    /**
     * The null check on the player gates the update even though the UUID set goes to static
     * SensesHandler state rather than to the player.
     */
    public static void syncGlowingEntities(S2CSyncGlowingEntitiesPacket pkt) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        SensesHandler.setGlowingEntities(pkt.glowingEntityUUIDs);
    }

    /**
     * Scalar aspect fields are overwritten directly. The rank is resolved from its id through
     * AspectRankRegistry.fromId before it is stored.
     */
    public static void syncAspect(S2CSyncAspectPacket packet)
    {
        Player player = Minecraft.m_91087_().f_91074_;
        if(player == null) return;

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspectComponent -> {
            aspectComponent.setSourceElement(packet.sourceElement);
            aspectComponent.setAspectName(packet.aspectName);
            aspectComponent.setAspectRank(net.melverio.shadow_slave.registry.AspectRankRegistry.fromId(packet.aspectRankId));
            aspectComponent.setTrueName(packet.trueName);
            aspectComponent.setRolledAspectRankId(packet.rolledAspectRankId);
            aspectComponent.setSecondaryElement(packet.secondaryElement);
            aspectComponent.setSecondaryAbilityKitId(packet.secondaryAbilityKitId);
            // The unlocked abilities are copied into a new ArrayList first, so removeAbility never
            // changes the collection being iterated. The packet's list is then added, so old and
            // new abilities are not merged into a union.
            for (String id : new ArrayList<>(aspectComponent.getAllUnlockedAbilities(player))) {
                aspectComponent.removeAbility(id);
            }
            for (String id : packet.unlockedAbilities) {
                aspectComponent.addAbility(id);
            }
            // Techniques follow the same order: copy, remove each, then add the packet's ids.
            for (String id : new ArrayList<>(aspectComponent.getAllUnlockedTechniques(player))) {
                aspectComponent.removeTechnique(id);
            }
            for (String id : packet.unlockedTechniques) {
                aspectComponent.addTechnique(id);
            }
        });
    }

    public static void syncTransformationData(S2CSyncTransformationDataPacket pkt) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(cap -> {
            // A null currentTransformation stores null; otherwise the id is looked up in
            // ForgeRegistries.ENTITY_TYPES.
            cap.setCurrentTransformation(pkt.currentTransformation != null
                    ? ForgeRegistries.ENTITY_TYPES.getValue(pkt.currentTransformation)
                    : null);
            cap.setArmedAbilityIndex(pkt.armedAbilityIndex);
            // Cooldowns are cleared before being refilled from the packet, so entries the packet
            // omits do not survive from an earlier sync.
            cap.clearAbilityCooldowns();
            pkt.abilityCooldowns.forEach(cap::setAbilityCooldown);
        });
    }

    public static void syncPlayerTransformation(S2CSyncPlayerTransformationPacket pkt) {
        // Unlike the capability handlers, this records a type for pkt.playerId, which need not be
        // the local player. The record is made even when no level is loaded. A null entityTypeId
        // stores null, which set turns into removing the entry.
        EntityType<?> type = pkt.entityTypeId != null
                ? ForgeRegistries.ENTITY_TYPES.getValue(pkt.entityTypeId)
                : null;
        ClientTransformationState.set(pkt.playerId, type);

        // Refresh the matching player's dimensions so the transformation takes effect.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            // Only the first player whose UUID matches is refreshed; the loop stops there.
            for (AbstractClientPlayer player : level.m_6907_()) {
                if (player.m_20148_().equals(pkt.playerId)) {
                    player.m_6210_();
                    break;
                }
            }
        }
    }

    public static void syncAttribute(S2CSyncAttributePacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(comp -> {
            // Clear current attributes then add from packet
            for (ResourceLocation loc : comp.getAttributes()) {
                comp.removeAttribute(loc);
            }
            // Adding after the removal loop leaves the component with the packet's attribute list
            // instead of a mix of old and new.
            for (ResourceLocation loc : msg.attributes) {
                comp.addAttribute(loc);
            }
            // Sync Iron Consumed
            comp.setIronConsumed(msg.ironConsumed);
            // Sync Dice Key
            comp.setDiceKey(msg.diceKey);
            comp.setDiceKeyType(msg.diceKeyType);
        });
    }

    public static void syncAbilityLoadout(S2CSyncAbilityLoadoutPacket packet)
    {
        Player player = Minecraft.m_91087_().f_91074_;
        if(player == null) return;

        player.getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadoutComponent -> {
            // Switches to the current loadout index first, then empties and refills the maps at
            // indices 0, 1 and 2 from loadout1Tag, loadout2Tag and loadout3Tag in that order.
            loadoutComponent.switchLoadout(packet.currentLoadout);
            loadoutComponent.getLoadoutMap(0).clear();
            loadoutComponent.getLoadoutMap(1).clear();
            loadoutComponent.getLoadoutMap(2).clear();
            S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout1Tag, loadoutComponent.getLoadoutMap(0));
            S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout2Tag, loadoutComponent.getLoadoutMap(1));
            S2CSyncAbilityLoadoutPacket.tagToMap(packet.loadout3Tag, loadoutComponent.getLoadoutMap(2));

            // The maps returned by the component are cleared in place and filled by the packet's
            // tag helpers, so the component must return its own live maps for this to take effect.
            loadoutComponent.getAbilityCooldowns().clear();
            S2CSyncAbilityLoadoutPacket.tagToCooldownMap(packet.cooldownsTag, loadoutComponent.getAbilityCooldowns());

            loadoutComponent.getAbilityMasteryMap().clear();
            S2CSyncAbilityLoadoutPacket.tagToMasteryMap(packet.masteryTag, loadoutComponent.getAbilityMasteryMap());
        });
    }

    /**
     * Looks up the entity by its numeric id in the level. Entities missing on this client, or not
     * implementing SupportsExternalAnimations, are skipped.
     */
    public static void playEntityAnimation(S2CPlayEntityAnimationPacket pkt) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        Entity entity = level.m_6815_(pkt.entityId);
        if (entity instanceof SupportsExternalAnimations animatableEntity) {
            animatableEntity.setAnimation(pkt.animationName);
        }
    }

    /**
     * Chooses the target item in fallback order: the stack in pkt.hand, then the f_35975_ entry at
     * equipmentSlotIndex, then slot 0 of the Curios "garment" group. Each step runs only while the
     * candidate so far is still empty.
     */
    public static void playItemAnimation(S2CPlayItemAnimationPacket pkt) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // If pkt.hand is null, this starting value is what the slot check below sees.
        ItemStack targetItem = ItemStack.f_41583_;

        if (pkt.hand != null) {
            targetItem = player.m_21120_(pkt.hand);
        }

        // Indices outside 0 to 3 skip the slot lookup; for example -1 or 4 goes straight on to the
        // Curios check.
        if (targetItem.m_41619_() && pkt.equipmentSlotIndex >= 0 && pkt.equipmentSlotIndex < 4) {
            targetItem = player.m_150109_().f_35975_.get(pkt.equipmentSlotIndex);
        }

        if (targetItem.m_41619_()) {
            Optional<ICuriosItemHandler> curiosInvOpt = CuriosApi.getCuriosInventory(player).resolve();
            if (curiosInvOpt.isPresent()) {
                ICuriosItemHandler curiosInv = curiosInvOpt.get();
                ICurioStacksHandler garmentSlots = curiosInv.getCurios().get("garment");
                // Only slot 0 of the "garment" group is examined; a missing group leaves the
                // target as it was.
                if (garmentSlots != null && !garmentSlots.getStacks().getStackInSlot(0).m_41619_()) {
                    targetItem = garmentSlots.getStacks().getStackInSlot(0);
                }
            }
        }

        // The item must be a GeoItem and also implement SupportsExternalAnimations; otherwise the
        // animation name is dropped.
        if (!targetItem.m_41619_() && targetItem.m_41720_() instanceof software.bernie.geckolib.animatable.GeoItem geoItem) {
            if (geoItem instanceof SupportsExternalAnimations animatableItem) {
                animatableItem.setAnimation(pkt.animationName);
            }
        }
    }
}
