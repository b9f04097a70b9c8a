/*
 * Forge entry point for the mod: the constructor attaches deferred registers and lifecycle
 * listeners to the mod event bus and registers Config.SPEC as the COMMON config. The mod bus then
 * drives the rest. commonSetup fills game-side registries and finally posts
 * AddonRegistrationEvent, and clientSetup wires renderers, overlays and keybinds. gatherData adds
 * data providers only during data generation, and onModConfigEvent logs each config event
 * alongside Config.onLoad. Deferred registers must be attached here in the constructor, because
 * they only receive their registry events if they are registered before those events fire.
 */
package net.melverio.shadow_slave;

import com.mojang.logging.LogUtils;

import net.melverio.shadow_slave.api.AddonRegistrationEvent;
import net.melverio.shadow_slave.aspects.evolution.AspectEvolutionRegistry;
import net.melverio.shadow_slave.client.CurioGeoModelProvider;
import net.melverio.shadow_slave.client.DreamRealmFogHandler;
import net.melverio.shadow_slave.client.overlay.SoulEssenceOverlay;
import net.melverio.shadow_slave.client.renderer.AwakenedHumanRenderer;
import net.melverio.shadow_slave.client.renderer.CursedWraithRenderer;
import net.melverio.shadow_slave.data.DawnAdvancementProvider;
import net.melverio.shadow_slave.data.DawnItemModelProvider;
import net.melverio.shadow_slave.handlers.KeybindHandler;
import net.melverio.shadow_slave.handlers.SkillInputHandler;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.registry.AspectRankRegistry;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.melverio.shadow_slave.registry.BonusRegistry;
import net.melverio.shadow_slave.registry.DawnBiomeModifierRegistry;
import net.melverio.shadow_slave.registry.DawnBlockEntityRegistry;
import net.melverio.shadow_slave.registry.DawnBlockRegistry;
import net.melverio.shadow_slave.registry.DawnCreativeTabRegistry;
import net.melverio.shadow_slave.registry.DawnEffectRegistry;
import net.melverio.shadow_slave.registry.DawnEntityRegistry;
import net.melverio.shadow_slave.registry.DawnFeatureRegistry;
import net.melverio.shadow_slave.registry.DawnGameRulesRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.DawnParticleRegistry;
import net.melverio.shadow_slave.registry.DawnPredicatesRegistry;
import net.melverio.shadow_slave.registry.DawnSoundRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.melverio.shadow_slave.registry.GatewayComponentRegistry;
import net.melverio.shadow_slave.registry.GuideNodeRegistry;
import net.melverio.shadow_slave.registry.MemoryRegistry;
import net.melverio.shadow_slave.registry.SkillNodeRegistry;
import net.melverio.shadow_slave.registry.TransformationRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(ShadowSlave.MODID)
public class ShadowSlave {
    public static final String MODID = "dots";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Alias for the global Forge game bus, distinct from the per-mod bus obtained in the
     * constructor.
     */
    public static final IEventBus EVENT_BUS = MinecraftForge.EVENT_BUS;

    public ShadowSlave() {
        // The per-mod bus carries registration and lifecycle events, which is why every register
        // and listener call below targets it.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register Deferred Registries
        DawnItemRegistry.register(modEventBus);
        DawnBlockRegistry.register(modEventBus);
        DawnBlockEntityRegistry.register(modEventBus);
        DawnEntityRegistry.register(modEventBus);
        DawnEffectRegistry.MOB_EFFECTS.register(modEventBus);
        DawnCreativeTabRegistry.CREATIVE_TABS.register(modEventBus);
        DawnSoundRegistry.register(modEventBus);
        DawnParticleRegistry.register(modEventBus);

        DawnFeatureRegistry.register(modEventBus);
        DawnBiomeModifierRegistry.register(modEventBus);

        // Entity attribute creation arrives as a mod-bus event, so the handler is added as a
        // listener rather than called directly.
        modEventBus.addListener(DawnEntityRegistry::registerAttributes);

        GeckoLib.initialize();

        // Register Setup Events
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::gatherData);

        // From here Forge loads the config file and fires ModConfigEvent, received by both
        // Config.onLoad and onModConfigEvent below.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(this::onModConfigEvent);
    }

    /**
     * Runs after the registry events, and the calls fill their registries in the order written.
     * The addon event is posted last and on the global Forge bus rather than the mod bus. Addon
     * listeners must therefore subscribe there, and by then they see every registry above already
     * initialized.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Registering network packets...");
        DawnNetwork.register();
        SkillNodeRegistry.initialize();
        EnchantmentRegistry.initialize();
        MemoryRegistry.init();
        AttributeRegistry.initialize();
        AspectRankRegistry.initialize();
        AspectEvolutionRegistry.initialize();
        GatewayComponentRegistry.initialize();
        GuideNodeRegistry.initialize();
        DawnGameRulesRegistry.register();
        BonusRegistry.init();
        TransformationRegistry.init();
        SkillInputHandler.initialize();
        DawnPredicatesRegistry.registerCuriosPredicates();
        CurioGeoModelProvider.registerCurioGeoModels();

        // Fire the addon registration event so external addons can register within our framework
        MinecraftForge.EVENT_BUS.post(new AddonRegistrationEvent());
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the call to the main thread, since setup events for different mods
        // can run in parallel.
        event.enqueueWork(CurioGeoModelProvider::register);

        // RegistryObject.get() is usable here because the deferred registers attached in the
        // constructor have already been filled by this point.
        EntityRenderers.m_174036_(DawnEntityRegistry.CURSED_WRAITH.get(), CursedWraithRenderer::new);
        EntityRenderers.m_174036_(DawnEntityRegistry.AWAKENED_HUMAN.get(), AwakenedHumanRenderer::new);
        // Queued for the main thread for the same reason as the model registration above.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(DawnBlockRegistry.CRIMSON_VINE.get(), RenderType.m_110463_());
        });

        // Instances are registered, so their non-static @SubscribeEvent methods receive game-bus
        // events.
        MinecraftForge.EVENT_BUS.register(SoulEssenceOverlay.INSTANCE);
        MinecraftForge.EVENT_BUS.register(DreamRealmFogHandler.INSTANCE);

        // Array order follows key number: index 0 is SKILL_KEY_1 through index 3 for SKILL_KEY_4.
        // This assignment happens only in client setup, so it never runs on a dedicated server.
        SkillInputHandler.keybinds = new KeyMapping[]{
                KeybindHandler.SKILL_KEY_1,
                KeybindHandler.SKILL_KEY_2,
                KeybindHandler.SKILL_KEY_3,
                KeybindHandler.SKILL_KEY_4
        };
    }

    /**
     * Runs only when the game is started as a data generator; server data and client models are
     * each written when that side is included.
     */
    private void gatherData(final GatherDataEvent event) {
        // Both providers write into the same pack output; the boolean passed to addProvider
        // decides whether each provider runs at all.
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        generator.addProvider(event.includeServer(),
                new DawnAdvancementProvider(output, event.getLookupProvider(), event.getExistingFileHelper()));
        generator.addProvider(event.includeClient(),
                new DawnItemModelProvider(output, event.getExistingFileHelper()));
    }

    /**
     * Fires for every config event of this mod, loading and reloading alike; it only logs, while
     * Config.onLoad reads the actual values.
     */
    private void onModConfigEvent(final ModConfigEvent event) {
        LOGGER.info("Config Loaded.");
    }
}
