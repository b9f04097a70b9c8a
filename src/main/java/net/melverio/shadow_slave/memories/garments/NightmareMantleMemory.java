/*
 * Transcendent garment memory for the nightmare mantle, built on AbstractCurioMemory with the slot
 * text "garment" and animated with GeckoLib. Its default enchantment list holds only ENDURING.
 * Outside code picks the animation through setAnimation, and the controller predicate plays
 * "animation.model.move" once when that name is set and loops "animation.model.idle" otherwise.
 * The chosen name is a field on the item object, so it applies to every stack of this item at
 * once.
 */
package net.melverio.shadow_slave.memories.garments;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.renderer.NightmareMantleRenderer;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.helpers.SupportsExternalAnimations;
import net.melverio.shadow_slave.memories.types.AbstractCurioMemory;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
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

public class NightmareMantleMemory extends AbstractCurioMemory implements GeoItem, SupportsExternalAnimations {
    
    /**
     * Singleton cache: one set of animation data for the item object.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    private String animation = "";

    public NightmareMantleMemory() {
        super(new Item.Properties(),
            "Transcendent",
            1,
            "nightmare_mantle",
            MemoryHelper.MemoryType.GARMENT,
            "garment");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        return List.of(
            EnchantmentRegistry.ENDURING
        );
    }

    public ItemStack getStack() {
        return null;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            @Nullable
            public GeoItemRenderer<?> getCustomRenderer() {
                // A new renderer is built on every call; nothing here keeps it.
                return new NightmareMantleRenderer();
            }
        });
    }

    @Override
    public void setAnimation(String newAnimation) {
        // Takes effect the next time the predicate runs; passing null would make the equals call
        // in predicate throw.
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> event) {
        // Only this exact name is handled specially; any other value, including the initial empty
        // string, falls back to idle.
        if (this.animation.equals("animation.model.move")) {
            // PLAY_ONCE runs the move animation a single time instead of looping it.
            event.getController().setAnimation(RawAnimation.begin().then(this.animation, Animation.LoopType.PLAY_ONCE));
        } else {
            event.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        }
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Zero transition ticks, so switching between move and idle happens without blending.
        registrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
