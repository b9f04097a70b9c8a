package net.melverio.shadow_slave.memories.tools;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.renderer.MirrorOfTruthRenderer;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.memories.types.AbstractItemMemory;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/*
 * Held tool memory for the Divine rank Mirror. It is a plain item memory rather than a curio,
 * because Searching Reflection reads the stack in the main hand.
 */

public class MirrorOfTruthMemory extends AbstractItemMemory implements GeoItem {

    /**
     * The cache is bound to this item object, which every stack of the mirror shares, so its
     * animation state is not kept per stack.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public MirrorOfTruthMemory() {
        super(new Item.Properties(), "Divine", "mirror_of_truth", 7, MemoryHelper.MemoryType.TOOL);
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // Searching Reflection is what catches a victim's reflection and later shatters the mirror.
        return List.of(
            EnchantmentRegistry.SEARCHING_REFLECTION
        );
    }

    // ================ Model/Animations Setup ================ //

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            @Nullable
            public GeoItemRenderer<?> getCustomRenderer() {
                return new MirrorOfTruthRenderer();
            }
        });
    }

    private PlayState predicate(AnimationState<?> state) {
        state.getController().setAnimation(RawAnimation.begin()
            .then("animation.model.idle", Animation.LoopType.LOOP));
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
