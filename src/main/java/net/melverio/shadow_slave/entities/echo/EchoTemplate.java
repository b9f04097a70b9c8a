/*
 * Stores a summonable echo's UUID, entity type and health outside the world. Every write to
 * current health is clamped to 0..max, regen adds through that clamp, and the echo is ready to
 * summon once current health reaches max.
 */
package net.melverio.shadow_slave.entities.echo;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;

public class EchoTemplate {

    private final UUID id;
    private final EntityType<?> entityType;

    private float currentHealth;
    private float maxHealth;

    public EchoTemplate(UUID id, EntityType<?> entityType, float currentHealth, float maxHealth) {
        this.id = id;
        this.entityType = entityType;
        this.currentHealth = currentHealth;
        this.maxHealth = maxHealth;
    }

    public UUID id() {
        return id;
    }

    public EntityType<?> entityType() {
        return entityType;
    }

    public float getCurrentHealth() {
        return currentHealth;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    /**
     * The clamp uses max at call time; a later setMaxHealth doesn't re-clamp, so current can end
     * up above max and still read as ready.
     */
    public void setCurrentHealth(float health) {
        this.currentHealth = Math.max(0, Math.min(health, maxHealth));
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public boolean isReadyToSummon() {
        return currentHealth >= maxHealth;
    }

    public void regen(float amount) {
        setCurrentHealth(currentHealth + amount);
    }
}
