package net.melverio.shadow_slave.procedures;

import net.melverio.shadow_slave.capabilities.providers.AspectComponentProvider;
import net.melverio.shadow_slave.registry.DawnDimensionRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Filters dimension travel down to server players headed for
 * DawnDimensionRegistry.DREAM_REALM_KEY, then resolves their aspect capability. Entities that are
 * not server players, and any other destination, return before that lookup.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class OnPlayerEnterDreamRealmProcedure {
    @SubscribeEvent
    public static void onPlayerChangeDimension(EntityTravelToDimensionEvent event){
        Entity entity = event.getEntity();
        ResourceKey<Level> targetDim = event.getDimension();

        if(!(entity instanceof ServerPlayer player)) return;
        // equals compares the whole dimension key, so only that exact dimension passes.
        if(!targetDim.equals(DawnDimensionRegistry.DREAM_REALM_KEY)) return;

        player.getCapability(AspectComponentProvider.ASPECT).ifPresent(aspect -> {
        });
    }
}
