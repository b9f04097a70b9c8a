/*
 * Data-generation provider that writes one root advancement through Forge's advancement provider.
 * The constructor hands Forge a one-element generator list. During data generation Forge calls the
 * nested generator's generate method, which builds the display info and criterion and passes the
 * finished advancement to the consumer to be saved.
 */
package net.melverio.shadow_slave.data;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;

// Generates initial advancement framework.
public class DawnAdvancementProvider extends ForgeAdvancementProvider {

    public DawnAdvancementProvider(PackOutput output,
                                   CompletableFuture<HolderLookup.Provider> registries,
                                   ExistingFileHelper existingFileHelper) {

        super(output, registries, existingFileHelper,
                List.of(new SoFAdvancementGenerator()));
    }


    /**
     * The generator is declared static so it can be created inside the super(...) call, where no
     * outer instance exists yet.
     */
    public static class SoFAdvancementGenerator implements AdvancementGenerator {

        @Override
        public void generate(HolderLookup.Provider registries,
                             Consumer<Advancement> consumer,
                             ExistingFileHelper existingFileHelper) {

            // The display uses the spell icon item's default stack, a literal rather than
            // translatable title and description, and the obsidian block texture as the
            // advancement tab background.
            DisplayInfo root = new DisplayInfo(
                    DawnItemRegistry.NIGHTMARE_SPELL_ICON.get().m_7968_(),
                    Component.m_237113_("Nightmare Spell"),
                    Component.m_237113_("Your world has been infected by the Nightmare Spell."),
                    new ResourceLocation("minecraft", "textures/block/obsidian.png"),
                    FrameType.GOAL,
                    true,   // Show toast
                    true,    // Announce to chat
                    false   // Hidden
            );

            // The only criterion is ImpossibleTrigger, which never fires on its own, so the
            // advancement is granted only by a command or an explicit award in code. The id
            // shadow_slave:root is the name that child advancements would use to reference it.
            Advancement.Builder.m_138353_()
                    .m_138358_(root)
                    .m_138386_("spawn_infection", new ImpossibleTrigger.TriggerInstance())
                    .m_138389_(consumer, "shadow_slave:root");
        }
    }
}
