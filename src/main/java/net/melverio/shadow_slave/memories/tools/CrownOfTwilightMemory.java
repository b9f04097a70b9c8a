/*
 * Defines a head-slot curio memory of rank Supreme and tier 1 that seeds three enchantments onto
 * its stack and renders through GeckoLib with its own renderer. Other code pushes an animation
 * name in through setAnimation. The controller registered in registerControllers calls predicate,
 * which reads that name and picks either a one-shot grow animation or the looping idle one. The
 * animation name and the instance cache are fields of the item object, so every stack of this item
 * shares them.
 */
package net.melverio.shadow_slave.memories.tools;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.renderer.CrownOfTwilightRenderer;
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
 * Curio Item for the Supreme rank Crown memory.
 */

public class CrownOfTwilightMemory extends AbstractCurioMemory implements GeoItem, SupportsExternalAnimations{

    /**
     * Handed back to GeckoLib by getAnimatableInstanceCache; created once per item object.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    /**
     * Holds the last name given to setAnimation. The empty start value is not
     * "animation.model.grow", so predicate plays the idle loop until something sets grow.
     */
    private String animation = "";

    public CrownOfTwilightMemory() {
        // Passes rank, tier, id, type and the "head" curio slot to AbstractCurioMemory, which uses
        // that slot as the key into the holder's curio map.
        super(new Item.Properties(), 
            "Supreme",
            1, 
            "crown_of_twilight",
            MemoryHelper.MemoryType.TOOL,
            "head"
        );
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // AbstractCurioMemory.ensureEnchantments adds these, in this order, only to a stack that
        // has no memory enchantments yet.
        return List.of(
            EnchantmentRegistry.LEGACY_OF_TWILIGHT,
            EnchantmentRegistry.KINGS_PROMISE,
            EnchantmentRegistry.ROYAL_PROMISE
        );
    }

    @Override
    public ItemStack getStack() { return null; }

    // ================ Model/Animations Setup ================ //

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Builds a new renderer on every call of getCustomRenderer, not once per item.
        consumer.accept(new IClientItemExtensions() {
            @Override
            @Nullable
            public GeoItemRenderer<?> getCustomRenderer() {
                return new CrownOfTwilightRenderer();
            }
        });
    }

    @Override
    public void setAnimation(String newAnimation) {
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> state) {
        // Only the exact name "animation.model.grow" is honoured. Any other value given to
        // setAnimation, including "animation.model.idle" or a misspelt name, falls through to the
        // idle loop.
        if (animation.equals("animation.model.grow")) {
            state.getController().setAnimation(RawAnimation.begin()
                .then(animation, Animation.LoopType.PLAY_ONCE));
        } else {
            state.getController().setAnimation(RawAnimation.begin()
                .then("animation.model.idle", Animation.LoopType.LOOP));
        }
        // CONTINUE keeps the controller running, so idle keeps looping whenever grow is not
        // selected.
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 means a switch between grow and idle starts at once, with no
        // blending.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
