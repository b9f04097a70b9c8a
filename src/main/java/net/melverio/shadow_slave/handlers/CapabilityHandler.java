/*
 * Attaches the mod's capability providers to entities through Forge's AttachCapabilitiesEvent.
 * Players and AwakenedHumanEntity share four components: aspect, attribute, soul core and loadout.
 * Players alone also receive dream realm, sorcery, sleep and nightmare progress. Listeners such as
 * AttributeHandler later read these components through each provider's capability key.
 */
package net.melverio.shadow_slave.handlers;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.DreamRealmComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.LoadoutComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.NightmareProgressComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SleepComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SorceryComponentProvider;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.AwakenedHumanEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots")
public class CapabilityHandler {
    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // The two checks are independent rather than else-linked, so a Player matches both and
        // ends up with eight capabilities, while AwakenedHumanEntity gets only the first four.
        // Each attached capability uses its own path under the "dots" namespace, which is also the
        // modid used by the event subscribers.
        if (event.getObject() instanceof Player || event.getObject() instanceof AwakenedHumanEntity) {
            event.addCapability(new ResourceLocation("dots", "aspect"), new AspectComponentProvider());
            event.addCapability(new ResourceLocation("dots", "attribute"), new AttributeComponentProvider());
            event.addCapability(new ResourceLocation("dots", "soul"), new SoulCoreComponentProvider());
            event.addCapability(new ResourceLocation("dots", "loadout"), new LoadoutComponentProvider());
        }

        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation("dots", "dream_realm"), new DreamRealmComponentProvider());
            event.addCapability(new ResourceLocation("dots", "sorcery"), new SorceryComponentProvider());
            event.addCapability(new ResourceLocation("dots", "sleep"), new SleepComponentProvider());
            event.addCapability(new ResourceLocation("dots", "nightmare_progress"), new NightmareProgressComponentProvider());
        }
    }
}
