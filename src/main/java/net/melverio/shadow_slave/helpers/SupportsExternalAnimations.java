package net.melverio.shadow_slave.helpers;

/**
 * Implemented by entities that can receive named animation triggers from
 * server-side code.
 */
public interface SupportsExternalAnimations {
    /**
     * The name is passed through as given, and no set of valid names is defined here.
     */
    void setAnimation(String animationName);
}
