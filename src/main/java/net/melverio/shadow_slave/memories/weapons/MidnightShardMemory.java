/*
 * A diamond-tier sword memory of the Awakened rank that starts with the Unbroken enchantment and
 * is drawn through a GeckoLib model instead of a flat item texture. On the client,
 * initializeClient hands Forge an extension whose renderer is MidnightShardRenderer. GeckoLib then
 * calls registerControllers, and the single controller it adds asks predicate which animation to
 * run each time it updates. Animation state is read through getAnimatableInstanceCache.
 */
package net.melverio.shadow_slave.memories.weapons;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.renderer.MidnightShardRenderer;
import net.melverio.shadow_slave.memories.types.AbstractWeaponMemory;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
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
 * Weapon memory for the Awakened rank sword, drawn through GeckoLib.
 */

public class MidnightShardMemory extends AbstractWeaponMemory implements GeoItem {

    /**
     * The cache is bound to this item object, which every stack of the sword shares, so its
     * animation state is not kept per stack.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public MidnightShardMemory() {
        // Sword stats match the mod's Shadow Sword: diamond tier, damage modifier 3, speed -2.4.
        super(Tiers.DIAMOND, 3, -2.4f, new Item.Properties(), "Awakened", 2, "midnight_shard");
    }

    @Override
    protected List<ResourceLocation> getDefaultEnchantments() {
        // List.of gives an immutable list and rejects null elements, so
        // EnchantmentRegistry.UNBROKEN must already be set when this method runs.
        return List.of(
            EnchantmentRegistry.UNBROKEN
        );
    }

    // ================ Model/Animations Setup ================ //

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            @Nullable
            public GeoItemRenderer<?> getCustomRenderer() {
                // A new renderer object is built on each call of getCustomRenderer.
                return new MidnightShardRenderer();
            }
        });
    }

    private PlayState predicate(AnimationState<?> state) {
        // The idle loop is the only animation, whatever the state holds, and its name has to match
        // an animation in the model's animation resources.
        state.getController().setAnimation(RawAnimation.begin()
            .then("animation.model.idle", Animation.LoopType.LOOP));
        // CONTINUE keeps the controller running; STOP would halt the idle loop.
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 ticks means a change of animation snaps at once, with no blend.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
