// Stand-in of the host's API for this mod.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One instance of damage: its type and the entity behind it. */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this.type = type;
        this.causingEntity = entity;
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null);
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** No damage type tag data is loaded in this host, so every tag is empty. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return false;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.m_203334_().msgId() + ")";
    }
}
