// Stand-in of the host's API for this mod.
package net.minecraft.world.damagesource;

/** A kind of damage, as a data pack defines it: its message id and the exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
}
