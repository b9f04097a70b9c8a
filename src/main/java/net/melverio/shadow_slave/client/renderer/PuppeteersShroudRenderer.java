/*
 * Renders the Puppeteer's Shroud as worn armour through GeckoLib's armour renderer, using
 * PuppeteersShroudModel for its geometry and animation.
 */
package net.melverio.shadow_slave.client.renderer;

import net.melverio.shadow_slave.client.model.PuppeteersShroudModel;
import net.melverio.shadow_slave.memories.armors.PuppeteersShroudMemory;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class PuppeteersShroudRenderer extends GeoArmorRenderer<PuppeteersShroudMemory>
{
    public PuppeteersShroudRenderer() {
        super(new PuppeteersShroudModel());
    }
}
