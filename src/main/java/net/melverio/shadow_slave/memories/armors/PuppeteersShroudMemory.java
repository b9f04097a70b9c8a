/*
 * Armor memory for the puppeteer's shroud set that is also a GeckoLib animated item. The
 * constructor passes empty piece and enchantment arrays and null, and the overrides below supply
 * the real values by looking up registry entries on each call, building new arrays every time. On
 * the client, armor models come from one lazily built PuppeteersShroudRenderer per extension
 * object, prepared again for each entity, stack and slot. Its single animation controller always
 * loops the idle animation.
 */
package net.melverio.shadow_slave.memories.armors;

import java.util.function.Consumer;

import net.melverio.shadow_slave.client.renderer.PuppeteersShroudRenderer;
import net.melverio.shadow_slave.enchantments.AbstractEnchantment;
import net.melverio.shadow_slave.helpers.SupportsExternalAnimations;
import net.melverio.shadow_slave.memories.types.AbstractArmorMemory;
import net.melverio.shadow_slave.registry.DawnItemRegistry;
import net.melverio.shadow_slave.registry.EnchantmentRegistry;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public class PuppeteersShroudMemory extends AbstractArmorMemory implements GeoItem, SupportsExternalAnimations {

    /**
     * One cache held by the item object, so every stack of this item shares the same animation
     * instance data.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    private String animation = "";

    public PuppeteersShroudMemory(ArmorMaterial material, ArmorItem.Type slot, Item.Properties settings) {
        super(material, slot, settings, "Awakened", 5, "puppeteers_shroud", new ItemStack[] {  }, new AbstractEnchantment[] {  }, null);
    }

    @Override
    public AbstractEnchantment[] getEnchantments() {
        // Built per call, so the registry lookups happen when asked rather than during
        // construction; order is DOUBTLESS then ENHANCED_DURABILITY.
        return new AbstractEnchantment[] { EnchantmentRegistry.get(EnchantmentRegistry.DOUBTLESS), EnchantmentRegistry.get(EnchantmentRegistry.ENHANCED_DURABILITY) };
    }

    @Override
    public ItemStack[] getArmorPieces() {
        // Four single-item stacks in helmet, chestplate, leggings, boots order, new on every call.
        return new ItemStack[] { new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_HELMET.get()), new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_CHESTPLATE.get()), new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_LEGGINGS.get()), new ItemStack(DawnItemRegistry.PUPPETEERS_SHROUD_BOOTS.get()) };
    }

    @Override
    public AbstractArmorMemory getRepresentativeItem() {
        // Resolved from the registry on each call rather than stored in a field.
        return DawnItemRegistry.PUPPETEERS_SHROUD_MEMORY.get();
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PuppeteersShroudRenderer renderer;

            @NotNull
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> base) {
                // Created on the first request and reused for every later armor model from this
                // extension.
                if (this.renderer == null) {
                    this.renderer = new PuppeteersShroudRenderer();
                }

                // Must run before returning so the shared renderer draws for this entity, stack
                // and slot rather than for the previous caller.
                this.renderer.prepForRender(living, stack, slot, base);

                return this.renderer;
            }
        });
    }

    @Override
    public void setAnimation(String newAnimation) {
        this.animation = newAnimation;
    }

    private PlayState predicate(AnimationState<?> event) {
        // Sets the looping idle animation every time the controller asks, whatever the event's
        // state.
        event.getController().setAnimation(RawAnimation.begin().then("animation.model.idle", Animation.LoopType.LOOP));
        return PlayState.CONTINUE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The third argument is the transition length in ticks; 0 means animation changes snap
        // without blending.
        registrar.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
