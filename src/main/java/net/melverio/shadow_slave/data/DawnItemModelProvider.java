/*
 * Generates flat item models for the four Puppeteer's Shroud armour pieces in the dots namespace.
 * Each model uses item/generated as its parent and takes its layer0 texture from item/ followed by
 * the item's registry path. The existing-file helper checks that this texture exists, so each item
 * needs a matching texture file.
 */
package net.melverio.shadow_slave.data;

import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class DawnItemModelProvider extends ItemModelProvider {

    public DawnItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        // The modid given here decides where the model files are written, and it must match the
        // namespace used for textures in simpleItem.
        super(output, "dots", existingFileHelper);
    }

    @Override
    protected void registerModels() {
        simpleItem(DawnItemRegistry.PUPPETEERS_SHROUD_HELMET);
        simpleItem(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE);
        simpleItem(DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS);
        simpleItem(DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS);
    }

    private ItemModelBuilder simpleItem(RegistryObject<Item> item) {
        // For an item whose registry path is foo, this writes model foo with parent item/generated
        // and layer0 set to dots:item/foo.
        return withExistingParent(item.getId().m_135815_(),
                new ResourceLocation("item/generated"))
                .texture("layer0",
                        new ResourceLocation("dots", "item/" + item.getId().m_135815_()));
    }
}
