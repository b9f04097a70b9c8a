package net.melverio.shadow_slave.capabilities.components;

import java.util.UUID;

/**
 * A lightweight reference to either a Shadow Memory or an Echo.
 *
 * @param type    {@link Type#MEMORY} or {@link Type#ECHO}
 * @param refId   the UUID identifying the referenced Memory or Echo
 */
public record SummonableRef(Type type, UUID refId) {

    /**
     * The record does not check that refId exists; type only says how refId is read.
     */
    public enum Type {
        MEMORY,
        ECHO
    }
}
