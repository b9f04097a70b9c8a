/*
 * Renders the Mirror of Truth item through GeckoLib's item renderer, using MirrorOfTruthModel for
 * its geometry and animation.
 */
package net.melverio.shadow_slave.client.renderer;

import net.melverio.shadow_slave.client.model.MirrorOfTruthModel;
import net.melverio.shadow_slave.memories.tools.MirrorOfTruthMemory;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MirrorOfTruthRenderer extends GeoItemRenderer<MirrorOfTruthMemory>
{
    public MirrorOfTruthRenderer() {
        super(new MirrorOfTruthModel());
    }
}
