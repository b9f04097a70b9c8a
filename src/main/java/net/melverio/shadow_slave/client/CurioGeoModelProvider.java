/*
 * Binds three curio items (nightmare mantle, crown of twilight and weaver's mask) to client
 * rendering in two separate calls. registerCurioGeoModels stores a model and offsets for each item
 * in CurioGeoRendererRegistry. register attaches a renderer factory for each item in the Curios
 * renderer registry. Both read the item registry objects through get(), so they can run only after
 * those items are registered.
 */
package net.melverio.shadow_slave.client;

import net.melverio.shadow_slave.client.model.CrownOfTwilightModel;
import net.melverio.shadow_slave.client.model.NightmareMantleModel;
import net.melverio.shadow_slave.client.model.WeaversMaskModel;
import net.melverio.shadow_slave.client.renderer.CrownOfTwilightRenderer;
import net.melverio.shadow_slave.client.renderer.NightmareMantleRenderer;
import net.melverio.shadow_slave.client.renderer.WeaversMaskRenderer;
import net.melverio.shadow_slave.registry.CurioGeoRendererRegistry;
import net.melverio.shadow_slave.registry.DawnItemRegistry;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

public class CurioGeoModelProvider {

    public CurioGeoModelProvider() {}

    public static void registerCurioGeoModels() {
        // All three items use the same three offsets, -0.5, -2 and -0.5, passed in order to
        // CurioModelData.
        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.NIGHTMARE_MANTLE.get(),
                new CurioGeoRendererRegistry.CurioModelData(new NightmareMantleModel(), -0.5f, -2f, -0.5f));
        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.CROWN_OF_TWILIGHT.get(),
                new CurioGeoRendererRegistry.CurioModelData(new CrownOfTwilightModel(), -0.5f, -2f, -0.5f));
        CurioGeoRendererRegistry.registerCurio(DawnItemRegistry.WEAVERS_MASK.get(),
                new CurioGeoRendererRegistry.CurioModelData(new WeaversMaskModel(), -0.5f, -2f, -0.5f));
    }

    public static void register() {
        CuriosRendererRegistry.register(DawnItemRegistry.NIGHTMARE_MANTLE.get(), NightmareMantleRenderer::new);
        CuriosRendererRegistry.register(DawnItemRegistry.CROWN_OF_TWILIGHT.get(), CrownOfTwilightRenderer::new);
        CuriosRendererRegistry.register(DawnItemRegistry.WEAVERS_MASK.get(), WeaversMaskRenderer::new);
    }
}
