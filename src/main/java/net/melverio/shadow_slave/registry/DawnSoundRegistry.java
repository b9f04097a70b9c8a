/*
 * Registers twenty-two sound events in the "dots" namespace through a deferred register that
 * register() attaches to the mod event bus. Each entry gives the same string twice: once as the
 * registry id and once as the ResourceLocation handed to SoundEvent.m_262824_ inside the supplier.
 * The event object is therefore only created when the registry event runs, not when this class
 * loads.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DawnSoundRegistry {
    /**
     * All fields below add to this register, and none of them can be played until it has been
     * attached to the bus and the registry event has filled their RegistryObjects.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dots");

    /* ----- Registry Songs --------- */
    public static final RegistryObject<SoundEvent> NIGHTMARE_SPELL_BY_GRIFFIN_TYLER =
            SOUNDS.register("nightmare_spell_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "nightmare_spell_by_griffin_tyler")));

    /**
     * When renaming, keep the registry id and the ResourceLocation path identical; every sound
     * that follows repeats the pattern used in this entry.
     */
    public static final RegistryObject<SoundEvent> DRIFTING_THREADS_BY_GRIFFIN_TYLER =
            SOUNDS.register("drifting_threads_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "drifting_threads_by_griffin_tyler")));

    /**
     * The id path and the location path here are both forgotten_shore plus the shared suffix, so
     * both resolve to the same namespace and path.
     */
    public static final RegistryObject<SoundEvent> FORGOTTEN_SHORE_BY_GRIFFIN_TYLER =
            SOUNDS.register("forgotten_shore_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "forgotten_shore_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> DARK_CITY_BY_GRIFFIN_TYLER =
            SOUNDS.register("dark_city_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "dark_city_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> STAR_OF_CHANGE_BY_GRIFFIN_TYLER =
            SOUNDS.register("star_of_change_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "star_of_change_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> SIEGE_ON_THE_SPIRE_BY_GRIFFIN_TYLER =
            SOUNDS.register("siege_on_the_spire_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "siege_on_the_spire_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> SONG_OF_LIGHT_AND_DARKNESS_BY_GRIFFIN_TYLER =
            SOUNDS.register("song_of_light_and_darkness_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "song_of_light_and_darkness_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> KINGDOM_OF_HOPE_BY_GRIFFIN_TYLER =
            SOUNDS.register("kingdom_of_hope_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "kingdom_of_hope_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> MIRRORS_PRINCE_OF_NOTHING_BY_GRIFFIN_TYLER =
            SOUNDS.register("mirrors_prince_of_nothing_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "mirrors_prince_of_nothing_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> TIME_FEAT_SKEUZ_BY_GRIFFIN_TYLER =
            SOUNDS.register("time_feat_skeuz_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "time_feat_skeuz_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> SHADOW_DANCE_BY_GRIFFIN_TYLER =
            SOUNDS.register("shadow_dance_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "shadow_dance_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> THE_FALL_OF_FALCON_SCOTT_BY_GRIFFIN_TYLER =
            SOUNDS.register("the_fall_of_falcon_scott_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "the_fall_of_falcon_scott_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> RIVER_OF_TIME_BY_GRIFFIN_TYLER =
            SOUNDS.register("river_of_time_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "river_of_time_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> NIGHTINGALE_BY_GRIFFIN_TYLER =
            SOUNDS.register("nightingale_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "nightingale_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> LOST_FROM_FATE_BY_GRIFFIN_TYLER =
            SOUNDS.register("lost_from_fate_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "lost_from_fate_by_griffin_tyler")));

    /**
     * Field names are the uppercase forms of their ids, which makes a mismatch between a field and
     * its id easy to spot when searching.
     */
    public static final RegistryObject<SoundEvent> LORD_OF_SHADOWS_BY_GRIFFIN_TYLER =
            SOUNDS.register("lord_of_shadows_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "lord_of_shadows_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> RAVEN_QUEEN_BY_GRIFFIN_TYLER =
            SOUNDS.register("raven_queen_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "raven_queen_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> KING_OF_SWORDS_BY_GRIFFIN_TYLER =
            SOUNDS.register("king_of_swords_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "king_of_swords_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> SOVEREIGN_BY_GRIFFIN_TYLER =
            SOUNDS.register("sovereign_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "sovereign_by_griffin_tyler")));

    /**
     * A separate event from the nightmare_spell entry at the top, with its own id, so the two can
     * be played or replaced independently.
     */
    public static final RegistryObject<SoundEvent> NIGHTMARE_SPELL_INSTRUMENTAL_BY_GRIFFIN_TYLER =
            SOUNDS.register("nightmare_spell_instrumental_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "nightmare_spell_instrumental_by_griffin_tyler")));

    public static final RegistryObject<SoundEvent> MEMORIES_AND_ECHOES_BY_GRIFFIN_TYLER =
            SOUNDS.register("memories_and_echoes_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "memories_and_echoes_by_griffin_tyler")));

    /**
     * The last entry; any new sound added below it should follow the same two-string pattern and
     * is picked up by the same register call.
     */
    public static final RegistryObject<SoundEvent> SPIRIT_OF_DOUBT_BY_GRIFFIN_TYLER =
            SOUNDS.register("spirit_of_doubt_by_griffin_tyler", () -> SoundEvent.m_262824_(new ResourceLocation("dots", "spirit_of_doubt_by_griffin_tyler")));


    /**
     * Attaches SOUNDS to the given bus; without this call none of the twenty-two RegistryObjects
     * above are filled.
     */
    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }
}
