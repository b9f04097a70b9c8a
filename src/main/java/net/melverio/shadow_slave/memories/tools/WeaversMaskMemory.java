/*
 * Defines a head-slot curio memory of rank Divine and tier 7 that seeds two enchantments onto its
 * stack and renders through GeckoLib with its own renderer. Other code sets an animation name
 * through setAnimation. The registered controller calls predicate, which plays that name once, or
 * loops the idle animation when no other name is set. The name and the cache are fields of the
 * item object, so every stack of this item shares them.
 */
package net.melverio.shadow_slave.memories.tools;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.renderer.WeaversMaskRenderer;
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

/*
 * Curio Item for the Divine rank Mask
 */

public class WeaversMaskMemory extends AbstractCurioMemory implements GeoItem, SupportsExternalAnimations{
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    /**
     * The empty start value makes predicate choose the idle loop until setAnimation gives it
     * another name.
     */
    private String animation = "";

    public WeaversMaskMemory() {
        // Passes rank, tier, id, type and the "head" curio slot to AbstractCurioMemory, which uses
        // the slot as the key into the holder's curio map.
        super(new Item.Properties(), 
            "Divine",
            7,
            "weavers_mask",
            MemoryHelper.MemoryType.TOOL,
            "head"
        );
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // AbstractCurioMemory.ensureEnchantments adds both, in this order, only while the stack
        // has no memory enchantments.
        return List.of(
            EnchantmentRegistry.MANTLE_OF_LIES,
            EnchantmentRegistry.WHERE_IS_MY_EYE
        );
    }

    @Override
    public ItemStack getStack() { return null; }

    // ================ Model/Animations Setup ================ //

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // A new renderer is built on every call of getCustomRenderer.
        consumer.accept(new IClientItemExtensions() {
            @Override
            @Nullable
            public GeoItemRenderer<?> getCustomRenderer() {
                return new WeaversMaskRenderer();
            }
        });
    }

    @Override
    public void setAnimation(String newAnimation) {
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> state) {
        // Unlike the crown, this accepts any non-empty name other than idle and plays it once.
        // "animation.model.grow" plays once, while "" or "animation.model.idle" both select the
        // looping idle.
        if (!animation.isEmpty() && !animation.equals("animation.model.idle")) {
            state.getController().setAnimation(RawAnimation.begin()
                .then(animation, Animation.LoopType.PLAY_ONCE));
        } else {
            state.getController().setAnimation(RawAnimation.begin()
                .then("animation.model.idle", Animation.LoopType.LOOP));
        }
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 makes a switch between the set animation and idle start at
        // once.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
