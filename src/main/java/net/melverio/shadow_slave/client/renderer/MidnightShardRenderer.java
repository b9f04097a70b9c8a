/*
 * Renders the Midnight Shard item through GeckoLib's item renderer, using MidnightShardModel for
 * its geometry and animation.
 */
package net.melverio.shadow_slave.client.renderer;

import net.melverio.shadow_slave.client.model.MidnightShardModel;
import net.melverio.shadow_slave.memories.weapons.MidnightShardMemory;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MidnightShardRenderer extends GeoItemRenderer<MidnightShardMemory>
{
    public MidnightShardRenderer() {
        super(new MidnightShardModel());
    }
}
