package net.melverio.shadow_slave.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import software.bernie.geckolib.model.GeoModel;

/**
 * Maps each Item instance to how its curio is drawn, with one entry per item.
 */
public class CurioGeoRendererRegistry {
    private static final Map<Item, CurioModelData> registry = new HashMap<>();

    /**
     * Registers a curio with the given model data.
     *
     * @param item       The item to register.
     * @param modelData  The model data to associate with the item.
     */
    public static void registerCurio(Item item, CurioModelData modelData) {
        // Registering the same item again replaces its earlier model data.
        registry.put(item, modelData);
    }

    /**
     * Retrieves the model data for the given item.
     *
     * @param item The item to retrieve model data for.
     * @return The model data associated with the item, or null if not registered.
     */
    public static CurioModelData getModelData(Item item) {
        // Returns null for any item that was never registered, so callers must check the result
        // before rendering.
        return registry.get(item);
    }

    /**
     * Holds the model data for rendering the curio.
     */
    public static class CurioModelData {
        /**
         * All fields are final, so an item's model and offsets stay fixed once they are
         * registered.
         */
        private final GeoModel model;
        private final float xOffset;
        private final float yOffset;
        private final float zOffset;

        /**
         * Initializes CurioModelData with a model and offsets.
         *
         * @param model   The GeoModel associated with the curio.
         * @param xOffset The X-axis offset for rendering.
         * @param yOffset The Y-axis offset for rendering.
         * @param zOffset The Z-axis offset for rendering.
         */
        public CurioModelData(GeoModel model, float xOffset, float yOffset, float zOffset) {
            this.model = model;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.zOffset = zOffset;
        }

        /**
         * Gets the GeoModel for the curio.
         *
         * @return The model used for rendering.
         */
        public GeoModel getModel() {
            return model;
        }

        /**
         * Gets the X-axis offset for rendering.
         *
         * @return The X-axis offset.
         */
        public float getXOffset() {
            return xOffset;
        }

        /**
         * Gets the Y-axis offset for rendering.
         *
         * @return The Y-axis offset.
         */
        public float getYOffset() {
            return yOffset;
        }

        /**
         * Gets the Z-axis offset for rendering.
         *
         * @return The Z-axis offset.
         */
        public float getZOffset() {
            return zOffset;
        }
    }
}
