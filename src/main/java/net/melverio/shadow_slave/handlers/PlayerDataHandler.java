/*
 * Keeps eight player capabilities alive across a death or respawn clone and across saving and
 * loading the player file. On clone, the original player's capabilities are revived, each one is
 * copied onto the new entity through an NBT round trip inside its own error guard, and they are
 * invalidated again afterwards. On save, each capability's NBT goes into the player's persistent
 * data under a fixed key constant. On load, each one is read back from that key when it is
 * present. A capability missing from the entity is skipped silently by ifPresent in all three
 * paths.
 */
package net.melverio.shadow_slave.handlers;

import com.mojang.logging.LogUtils;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.NightmareProgressComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * All handlers are static, so the class is registered on the Forge event bus for mod id dots
 * without any instance.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class PlayerDataHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * onPlayerSave and onPlayerLoad must use the same constant for each capability; renaming one
     * leaves data saved under the old key unread, and that capability falls back to its defaults.
     */
    private static final String ASPECT_KEY = "aspect_data";
    private static final String LOADOUT_KEY = "loadout_data";
    /**
     * The soul core capability is stored under this key.
     */
    private static final String SOUL_ESSENCE_KEY = "soul_essence_data";
    private static final String DREAM_REALM_KEY = "dream_realm_data";
    private static final String SORCERY_KEY = "sorcery_data";
    private static final String ATTRIBUTE_KEY = "attribute_data";
    private static final String SLEEP_KEY = "sleep_data";
    private static final String NIGHTMARE_PROGRESS_KEY = "nightmare_progress_data";

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The dead player's capabilities are invalidated by this point, so without reviving them
        // every getCapability on the original would be empty and nothing would be copied.
        event.getOriginal().reviveCaps();
        try {
            copyCapabilities(event);
        } finally {
            // Runs in finally so the original's capabilities are invalidated again even if
            // something escapes copyCapabilities.
            event.getOriginal().invalidateCaps();
        }
    }

    /**
     * Each capability is copied independently in its own cloneCapability call, so their order does
     * not matter. A capability absent on either the original or the clone is a silent no-op, not a
     * logged error.
     */
    private static void copyCapabilities(PlayerEvent.Clone event) {
        // Three serialization shapes appear here: aspect and attribute use a no-argument
        // writeToNBT whose result feeds readFromNBT; loadout, soul core, sleep and nightmare
        // progress pass a fresh tag and use what writeToNBT returns; dream realm and sorcery fill
        // a local tag with saveNBTData and read it with loadNBTData.
        cloneCapability("aspect", () -> event.getOriginal().getCapability(AspectComponentProvider.ASPECT)
                .ifPresent(original -> event.getEntity().getCapability(AspectComponentProvider.ASPECT)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT()))));
        cloneCapability("loadout", () -> event.getOriginal().getCapability(LoadoutComponentProvider.LOADOUT)
                .ifPresent(original -> event.getEntity().getCapability(LoadoutComponentProvider.LOADOUT)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT(new CompoundTag())))));
        cloneCapability("soul core", () -> event.getOriginal().getCapability(SoulCoreComponentProvider.SOUL_CORE)
                .ifPresent(original -> event.getEntity().getCapability(SoulCoreComponentProvider.SOUL_CORE)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT(new CompoundTag())))));
        cloneCapability("dream realm", () -> event.getOriginal().getCapability(DreamRealmComponentProvider.DREAM_REALM)
                .ifPresent(original -> event.getEntity().getCapability(DreamRealmComponentProvider.DREAM_REALM)
                        .ifPresent(clone -> {
                            CompoundTag tag = new CompoundTag();
                            original.saveNBTData(tag);
                            clone.loadNBTData(tag);
                        })));
        cloneCapability("sorcery", () -> event.getOriginal().getCapability(SorceryComponentProvider.SORCERY)
                .ifPresent(original -> event.getEntity().getCapability(SorceryComponentProvider.SORCERY)
                        .ifPresent(clone -> {
                            CompoundTag tag = new CompoundTag();
                            original.saveNBTData(tag);
                            clone.loadNBTData(tag);
                        })));
        cloneCapability("attribute", () -> event.getOriginal().getCapability(AttributeComponentProvider.ATTRIBUTE)
                .ifPresent(original -> event.getEntity().getCapability(AttributeComponentProvider.ATTRIBUTE)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT()))));
        cloneCapability("sleep", () -> event.getOriginal().getCapability(SleepComponentProvider.SLEEP)
                .ifPresent(original -> event.getEntity().getCapability(SleepComponentProvider.SLEEP)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT(new CompoundTag())))));
        cloneCapability("nightmare progress", () -> event.getOriginal().getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS)
                .ifPresent(original -> event.getEntity().getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS)
                        .ifPresent(clone -> clone.readFromNBT(original.writeToNBT(new CompoundTag())))));
    }

    /**
     * Catches Exception for one capability at a time, so a failing copy leaves only that
     * capability at its default while the remaining copies still run. The name given here only
     * labels the log line.
     */
    private static void cloneCapability(String name, Runnable copy) {
        try {
            copy.run();
        } catch (Exception e) {
            LOGGER.error("Failed to carry {} data over on player death/respawn - it will reset to default", name, e);
        }
    }

    @SubscribeEvent
    public static void onPlayerSave(PlayerEvent.SaveToFile event) {
        // The capability snapshots are stored inside the entity's persistent data tag, and each
        // save replaces the entries under these keys with current values.
        CompoundTag playerData = event.getEntity().getPersistentData();

        // Save aspect data
        event.getEntity().getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            // Aspect builds and returns its own tag, so no empty tag is passed in.
            playerData.m_128365_(ASPECT_KEY, aspect.writeToNBT());
        });

        // Save loadout data
        event.getEntity().getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
            CompoundTag loadoutTag = new CompoundTag();
            // Here the tag filled by writeToNBT is stored and its return value is ignored, while
            // copyCapabilities uses that return value; both paths depend on the two being the same
            // data.
            loadout.writeToNBT(loadoutTag);
            playerData.m_128365_(LOADOUT_KEY, loadoutTag);
        });

        // Save soul core data
        event.getEntity().getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            CompoundTag soulTag = new CompoundTag();
            soul.writeToNBT(soulTag);
            playerData.m_128365_(SOUL_ESSENCE_KEY, soulTag);
        });

        // Save dream realm data
        event.getEntity().getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(dreamRealm -> {
            CompoundTag dreamTag = new CompoundTag();
            // Dream realm, like sorcery below, fills the given tag through saveNBTData rather than
            // writeToNBT.
            dreamRealm.saveNBTData(dreamTag);
            playerData.m_128365_(DREAM_REALM_KEY, dreamTag);
        });

        // Save sorcery data
        event.getEntity().getCapability(SorceryComponentProvider.SORCERY).ifPresent(sorcery -> {
            CompoundTag sorceryTag = new CompoundTag();
            sorcery.saveNBTData(sorceryTag);
            playerData.m_128365_(SORCERY_KEY, sorceryTag);
        });

        // Save attribute data
        event.getEntity().getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attribute -> {
            playerData.m_128365_(ATTRIBUTE_KEY, attribute.writeToNBT());
        });

        // Save sleep data
        event.getEntity().getCapability(SleepComponentProvider.SLEEP).ifPresent(sleep -> {
            // Sleep and nightmare progress store whatever writeToNBT returns after filling the
            // fresh tag.
            playerData.m_128365_(SLEEP_KEY, sleep.writeToNBT(new CompoundTag()));
        });

        // Save nightmare progress data
        event.getEntity().getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS).ifPresent(progress -> {
            playerData.m_128365_(NIGHTMARE_PROGRESS_KEY, progress.writeToNBT(new CompoundTag()));
        });
    }

    @SubscribeEvent
    public static void onPlayerLoad(PlayerEvent.LoadFromFile event) {
        // Reads from the same persistent data tag that onPlayerSave writes into, using the same
        // key constants.
        CompoundTag playerData = event.getEntity().getPersistentData();

        // Load aspect data
        event.getEntity().getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
            // When nothing was saved under the key, for example for a player never saved before,
            // the capability keeps its defaults instead of being read.
            if (playerData.m_128441_(ASPECT_KEY)) {
                aspect.readFromNBT(playerData.m_128469_(ASPECT_KEY));
            }
        });

        // Load loadout data
        event.getEntity().getCapability(LoadoutComponentProvider.LOADOUT).ifPresent(loadout -> {
            if (playerData.m_128441_(LOADOUT_KEY)) {
                loadout.readFromNBT(playerData.m_128469_(LOADOUT_KEY));
            }
        });

        // Load soul core data
        event.getEntity().getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soul -> {
            if (playerData.m_128441_(SOUL_ESSENCE_KEY)) {
                soul.readFromNBT(playerData.m_128469_(SOUL_ESSENCE_KEY));
            }
        });

        // Load dream realm data
        event.getEntity().getCapability(DreamRealmComponentProvider.DREAM_REALM).ifPresent(dreamRealm -> {
            if (playerData.m_128441_(DREAM_REALM_KEY)) {
                // Dream realm and sorcery load through loadNBTData, matching the saveNBTData calls
                // used when saving.
                dreamRealm.loadNBTData(playerData.m_128469_(DREAM_REALM_KEY));
            }
        });

        // Load sorcery data
        event.getEntity().getCapability(SorceryComponentProvider.SORCERY).ifPresent(sorcery -> {
            if (playerData.m_128441_(SORCERY_KEY)) {
                sorcery.loadNBTData(playerData.m_128469_(SORCERY_KEY));
            }
        });

        // Load attribute data
        event.getEntity().getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attribute -> {
            if (playerData.m_128441_(ATTRIBUTE_KEY)) {
                attribute.readFromNBT(playerData.m_128469_(ATTRIBUTE_KEY));
            }
        });

        // Load sleep data
        event.getEntity().getCapability(SleepComponentProvider.SLEEP).ifPresent(sleep -> {
            if (playerData.m_128441_(SLEEP_KEY)) {
                sleep.readFromNBT(playerData.m_128469_(SLEEP_KEY));
            }
        });

        // Load nightmare progress data
        event.getEntity().getCapability(NightmareProgressComponentProvider.NIGHTMARE_PROGRESS).ifPresent(progress -> {
            if (playerData.m_128441_(NIGHTMARE_PROGRESS_KEY)) {
                progress.readFromNBT(playerData.m_128469_(NIGHTMARE_PROGRESS_KEY));
            }
        });
    }

}
