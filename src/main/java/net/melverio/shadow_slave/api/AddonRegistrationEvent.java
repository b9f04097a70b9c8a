/*
 * Empty Forge event type that carries no data of its own.
 */
package net.melverio.shadow_slave.api;

import net.minecraftforge.eventbus.api.Event;

public class AddonRegistrationEvent extends Event {
}
