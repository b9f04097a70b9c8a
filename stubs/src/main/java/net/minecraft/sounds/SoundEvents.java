// Stand-in of the host's API for this mod.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// The game's sound ids are not part of this stand-in; each event is named after its field.
public class SoundEvents {
    /**
     * Each event is created directly and nothing is registered, unlike Minecraft, which registers
     * every sound event in its built-in sound event registry.
     */
    private static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "sound_event"));

    public static final SoundEvent f_11687_ = event("f_11687_");
    public static final SoundEvent f_11705_ = event("f_11705_");
    public static final SoundEvent f_11713_ = event("f_11713_");
    public static final SoundEvent f_11736_ = event("f_11736_");
    public static final SoundEvent f_11757_ = event("f_11757_");
    public static final SoundEvent f_11767_ = event("f_11767_");
    public static final SoundEvent f_11851_ = event("f_11851_");
    public static final SoundEvent f_11852_ = event("f_11852_");
    public static final SoundEvent f_11862_ = event("f_11862_");
    public static final SoundEvent f_11867_ = event("f_11867_");
    public static final SoundEvent f_11869_ = event("f_11869_");
    public static final SoundEvent f_11871_ = event("f_11871_");
    public static final SoundEvent f_11894_ = event("f_11894_");
    public static final SoundEvent f_11897_ = event("f_11897_");
    public static final SoundEvent f_11899_ = event("f_11899_");
    public static final SoundEvent f_11913_ = event("f_11913_");
    public static final SoundEvent f_11932_ = event("f_11932_");
    public static final SoundEvent f_11937_ = event("f_11937_");
    public static final SoundEvent f_11983_ = event("f_11983_");
    public static final SoundEvent f_12018_ = event("f_12018_");
    public static final SoundEvent f_12049_ = event("f_12049_");
    public static final SoundEvent f_12053_ = event("f_12053_");
    public static final SoundEvent f_12228_ = event("f_12228_");
    public static final SoundEvent f_12230_ = event("f_12230_");
    public static final SoundEvent f_12232_ = event("f_12232_");
    public static final SoundEvent f_12276_ = event("f_12276_");
    public static final SoundEvent f_12313_ = event("f_12313_");
    public static final SoundEvent f_12315_ = event("f_12315_");
    public static final SoundEvent f_12316_ = event("f_12316_");
    public static final SoundEvent f_12317_ = event("f_12317_");
    public static final SoundEvent f_12318_ = event("f_12318_");
    public static final SoundEvent f_12346_ = event("f_12346_");
    public static final SoundEvent f_12418_ = event("f_12418_");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("f_12490_");
    public static final SoundEvent f_12500_ = event("f_12500_");
    public static final SoundEvent f_12507_ = event("f_12507_");
    public static final SoundEvent f_12508_ = event("f_12508_");
    public static final SoundEvent f_12509_ = event("f_12509_");
    public static final SoundEvent f_12513_ = event("f_12513_");
    public static final SoundEvent f_12558_ = event("f_12558_");
    public static final SoundEvent f_144243_ = event("f_144243_");
    public static final SoundEvent f_215762_ = event("f_215762_");
    public static final SoundEvent f_215764_ = event("f_215764_");

    /**
     * Builds a reference holder outside any registry; in Minecraft this reference comes from
     * registering the event.
     */
    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return new Holder.Reference<>(ResourceKey.m_135785_(SOUND_EVENT, id), SoundEvent.m_262824_(id));
    }

    private static SoundEvent event(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
