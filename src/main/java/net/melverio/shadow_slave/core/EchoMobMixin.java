/*
 * Gives every Mob echo fields behind IEchoEntity. The getters and setters expose them to the rest
 * of the mod. Two injections run after the mob's own save and load logic, writing and reading one
 * nested "dots_echo" tag, so both methods must agree on its key names.
 */
package net.melverio.shadow_slave.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds echo owner, state and injected goal lists to every Mob. Only owner and state are saved;
 * EchoHandler sets the goals up again when a loaded echo joins a level.
 */
@Mixin(Mob.class)
public abstract class EchoMobMixin implements IEchoEntity {
    @Unique private UUID dots$echoOwner;
    /**
     * New mobs start in FOLLOW. The same value is the fallback when a saved state cannot be
     * parsed.
     */
    @Unique private EchoState dots$echoState = EchoState.FOLLOW;
    /**
     * The lists are final and returned directly, so callers add and remove goals in place rather
     * than replacing the list.
     */
    @Unique private final List<Goal> dots$injectedGoals = new ArrayList<>();
    @Unique private final List<Goal> dots$injectedTargetGoals = new ArrayList<>();
    
    @Override
    public @Nullable UUID getEchoOwner() {
        return dots$echoOwner;
    }
    
    @Override
    public void setEchoOwner(@Nullable UUID uuid) {
        this.dots$echoOwner = uuid;
    }
    
    @Override
    public EchoState getEchoState() {
        return dots$echoState;
    }
    
    @Override
    public void setEchoState(EchoState state) {
        this.dots$echoState = state;
    }
    
    @Override
    public List<Goal> getInjectedGoals() {
        return dots$injectedGoals;
    }
    
    @Override
    public List<Goal> getInjectedTargetGoals() {
        return dots$injectedTargetGoals;
    }
    
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void dots$saveEchoData(CompoundTag tag, CallbackInfo ci) {
        // Mobs with no owner write nothing. This keeps ordinary mob saves unchanged, and a state
        // set without an owner is not persisted.
        if (dots$echoOwner == null) return;
        var echoTag = new CompoundTag();
        echoTag.m_128362_("Owner", dots$echoOwner);
        echoTag.m_128359_("State", dots$echoState.name());
        tag.m_128365_("dots_echo", echoTag);
    }
    
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void dots$loadEchoData(CompoundTag tag, CallbackInfo ci) {
        if (!tag.m_128441_("dots_echo")) return;
        var echoTag = tag.m_128469_("dots_echo");
        // Owner is assigned only when this check passes. Otherwise the field keeps whatever value
        // it already held.
        if (echoTag.m_128403_("Owner")) {
            dots$echoOwner = echoTag.m_128342_("Owner");
        }
        if (echoTag.m_128441_("State")) {
            try {
                // An unknown state name makes valueOf throw IllegalArgumentException. For example,
                // a stored "FOO" falls back to FOLLOW instead of failing the load.
                dots$echoState = EchoState.valueOf(echoTag.m_128461_("State"));
            }
            catch (IllegalArgumentException e) {
                dots$echoState = EchoState.FOLLOW;
            }
        }
    }
}
