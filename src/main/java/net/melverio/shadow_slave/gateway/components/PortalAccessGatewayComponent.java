package net.melverio.shadow_slave.gateway.components;

import net.melverio.shadow_slave.gateway.GatewayComponent;

/**
 * Lets the gateway's owner open new portals from it. This component has no
 * tick behaviour of its own.
 */
public class PortalAccessGatewayComponent extends GatewayComponent {
    /**
     * Only the id, name and description are overridden. Tick, save and load keep the base no-op
     * behaviour.
     */
    @Override
    public String getId() {
        return "portal_access";
    }

    @Override
    public String getName() {
        return "Portal Access";
    }

    @Override
    public String getDescription() {
        return "Lets the gateway's owner open new portals from it.";
    }
}
