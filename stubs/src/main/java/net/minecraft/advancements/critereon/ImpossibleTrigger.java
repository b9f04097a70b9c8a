// Stand-in of the host's API for this mod.
package net.minecraft.advancements.critereon;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

// Never fires by itself; its criterion is only met when granted directly.
public class ImpossibleTrigger {
    public static class TriggerInstance implements CriterionTriggerInstance {
        @Override
        public ResourceLocation getCriterion() {
            return new ResourceLocation("impossible");
        }
    }
}
