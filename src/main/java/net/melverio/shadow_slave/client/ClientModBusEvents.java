/*
 * Runs on the client only, on the mod event bus for mod id "dots", and connects the mod's client
 * content to Forge's registration events. Key mappings go to KeybindHandler, the MEMORY_SPARK
 * particle type gets a sprite-set provider, the GATEWAY block entity type gets
 * GatewayBlockEntityRenderer, and the id dots:dream_realm is bound to a new
 * DreamRealmSpecialEffects. Each handler is static and runs when Forge posts its event, reading
 * registry objects through get().
 */
package net.melverio.shadow_slave.client;

import net.melverio.shadow_slave.client.particle.MemorySparkParticle;
import net.melverio.shadow_slave.client.renderer.GatewayBlockEntityRenderer;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.melverio.shadow_slave.registry.DawnParticleRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModBusEvents {

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        KeybindHandler.registerKeybinds(event);
    }

    @SubscribeEvent
    public static void onRegisterParticleFactories(RegisterParticleProvidersEvent event) {
        // MemorySparkParticle.Provider::new is passed as a factory that receives the sprite set
        // loaded for MEMORY_SPARK.
        event.registerSpriteSet(DawnParticleRegistry.MEMORY_SPARK.get(), MemorySparkParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                DawnBlockEntityRegistry.GATEWAY.get(),
                GatewayBlockEntityRenderer::new
        );
    }

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(
                new ResourceLocation("dots", "dream_realm"),
                new DreamRealmSpecialEffects()
        );
    }
}
