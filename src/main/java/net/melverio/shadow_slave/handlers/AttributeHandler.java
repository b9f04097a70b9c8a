/*
 * Forge event listeners that apply the effects of the attributes stored in a player's attribute
 * capability. Right-clicking a listed item while holding any Iron Body tier eats that item. The
 * item's value is added to an iron total, the tier is promoted at 200 and 500, the player is fed,
 * and the component is synced to its client. The other listeners cancel healing under APLASIA,
 * sometimes ruin crafts and swings under CLUMSY, heal attackers under SANGUINE, and block sleep
 * under INSOMNIA. Three private tables share one item list and price each item by item identity.
 */
package net.melverio.shadow_slave.handlers;

import java.util.List;

import net.melverio.shadow_slave.attributes.general.GreaterIronBodyAttribute;
import net.melverio.shadow_slave.attributes.general.LesserIronBodyAttribute;
import net.melverio.shadow_slave.capabilities.components.AttributeComponent;
import net.melverio.shadow_slave.capabilities.providers.AttributeComponentProvider;
import net.melverio.shadow_slave.events.ItemRightClickEvent;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAttributePacket;
import net.melverio.shadow_slave.registry.AttributeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots")
public class AttributeHandler {
    private static int scrambleTimer = 0;
    private static int nextScrambleTime = 100;
    private static int currentMode = 0;

    @SubscribeEvent
    public static void onItemRightClick(ItemRightClickEvent event) {
        Player player = event.getPlayer();
        ItemStack stack = event.getItemStack();

        // ifPresent skips entities that lack the attribute capability, so for them the click has
        // no effect.
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(data -> {
            if (data.hasAttribute(AttributeRegistry.LESSER_IRON_BODY) 
            || data.hasAttribute(AttributeRegistry.GREATER_IRON_BODY) 
            || data.hasAttribute(AttributeRegistry.COMPLETE_IRON_BODY)) {
                // Items not accepted by isIronRelated return here. Because of this, the zero
                // fallbacks in getIronValue and getIronHunger are never reached from this
                // listener.
                if (!isIronRelated(stack)) return;

                // All bookkeeping runs only when the level's f_46443_ flag is false, so the total,
                // the upgrade, the packet and the stack change happen on one side only. The
                // ServerPlayer cast used for the packet below depends on this.
                if (!player.m_9236_().f_46443_) {
                    float addedValue = getIronValue(stack);
                    int hunger = getIronHunger(stack);
                    float saturation = getIronSaturation(stack);
                    
                    float currentTotal = data.getIronConsumed();
                    // The total is a running float. For example, a total of 199.5 plus an item
                    // worth 1.0 becomes 200.5, which crosses the first threshold.
                    float newTotal = currentTotal + addedValue;
                    data.setIronConsumed(newTotal);

                    // Iron Body tiers upgrade once enough iron has been consumed; the old tier's
                    // armor modifier is permanent, so it is removed with the tier.
                    if (newTotal >= 200 && data.hasAttribute(AttributeRegistry.LESSER_IRON_BODY)) {
                        data.removeAttribute(AttributeRegistry.LESSER_IRON_BODY);
                        LesserIronBodyAttribute.remove(player);
                        data.addAttribute(AttributeRegistry.GREATER_IRON_BODY);
                    }

                    // This check runs after the 200 block, so a Lesser holder whose total reaches
                    // 500 or more in one click is promoted to Greater and then straight to
                    // Complete. For example, 495 plus 9.0 gives 504.
                    if (newTotal >= 500 && data.hasAttribute(AttributeRegistry.GREATER_IRON_BODY)) {
                        data.removeAttribute(AttributeRegistry.GREATER_IRON_BODY);
                        GreaterIronBodyAttribute.remove(player);
                        data.addAttribute(AttributeRegistry.COMPLETE_IRON_BODY);
                    }

                    // The sync is sent after both upgrade checks, so the client gets the final
                    // attribute list and total. It is sent on every consumption, even when no tier
                    // changes.
                    DawnNetwork.sendToPlayer(
                        new S2CSyncAttributePacket(
                            List.of(data.getAttributes()), 
                            data.getIronConsumed(),
                            data.getDiceKey(), 
                            data.getDiceKeyType()
                        ), 
                        (ServerPlayer) player
                    );

                    // The food values passed here come from the same item's getIronHunger and
                    // getIronSaturation entries. The stack call follows only after the sync packet
                    // has been sent.
                    player.m_36324_().m_38707_(hunger, saturation);
                    stack.m_41774_(1);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onRegen(LivingHealEvent event) {
        if (event.getEntity() instanceof Player player) {
            player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(data -> {
                // While APLASIA is held, every heal event for the player is cancelled, whatever
                // its source.
                if (data.hasAttribute(AttributeRegistry.APLASIA)) {
                    event.setCanceled(true);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
                if (attr.hasAttribute(AttributeRegistry.CLUMSY)) {
                    // Only draws below 0.10f from the player's random source fumble the craft. Any
                    // other draw leaves the craft untouched.
                    if (player.m_217043_().m_188501_() < 0.10f) {
                        // The crafted result stack is passed 0 through m_41764_. The red
                        // action-bar message and the sound at the player's position follow.
                        event.getCrafting().m_41764_(0);
                        
                        player.m_5661_(Component.m_237113_("You fumbled the materials!")
                            .m_130940_(ChatFormatting.RED), true);

                        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_12018_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onClumsyAttack(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        // Hurt events in which the victim is the attacker itself are ignored.
        if (event.getEntity() == event.getSource().m_7639_()) return;

        attacker.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
            if (attr.hasAttribute(AttributeRegistry.CLUMSY)) {
                // One draw chooses a single band. Below 0.01f the swing hits the attacker, from
                // 0.01f to 0.11f it misses, and from 0.11f to 0.16f it deals extra damage.
                // Anything higher leaves the hit unchanged. For example, a draw of 0.05f lands in
                // the miss band.
                float roll = attacker.m_217043_().m_188501_();

                if (roll < 0.01f) {
                    event.setCanceled(true);
                    
                    // The event is cancelled first, so the target takes nothing. The attacker then
                    // takes half of the original amount; for example, an 8-damage hit deals 4 to
                    // the attacker.
                    attacker.m_6469_(attacker.m_269291_().m_269075_(attacker), event.getAmount() * 0.50f);
                    
                    attacker.m_5661_(Component.m_237113_("Your weapon slipped and hit you!")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
                } else if (roll < 0.11f) {
                    event.setCanceled(true);
                    attacker.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                        SoundEvents.f_12315_, SoundSource.PLAYERS, 1.0f, 1.0f);
                } else if (roll < 0.16f) {
                    // The amount is multiplied in place, so a 4-damage hit becomes 7.
                    event.setAmount(event.getAmount() * 1.75f);
                    
                    attacker.m_5661_(Component.m_237113_("A wild swing connects harder than expected!")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onSanguineLifesteal(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Damage a player deals to itself is excluded, so it cannot heal from its own damage.
        if (event.getEntity() == player) return;

        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
            if (attr.hasAttribute(AttributeRegistry.SANGUINE)) {
                float damage = event.getAmount();
                // Healing is 20% of the amount in the damage event; for example, 10 damage heals
                // 2. The check below skips zero or negative amounts.
                float healAmount = damage * 0.20f;

                if (healAmount > 0) {
                    player.m_5634_(healAmount);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onTrySleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        
        player.getCapability(AttributeComponentProvider.ATTRIBUTE).ifPresent(attr -> {
            if (attr.hasAttribute(AttributeRegistry.INSOMNIA)) {
                // Setting this result makes the bed refuse the player. Nothing limits it to one
                // side, and the sound plays on every attempt.
                event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                
                player.m_9236_().m_5594_(null, player.m_20183_(), 
                    SoundEvents.f_12232_, SoundSource.PLAYERS, 0.5f, 0.5f);
            }
        });
    }

    /**
     * This list holds exactly the items that have non-zero entries in getIronValue and
     * getIronHunger. Adding or removing an item means changing all three methods.
     */
    private static boolean isIronRelated(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == Items.f_42749_) return true;
        if (item == Items.f_42416_) return true;
        if (item == Items.f_41913_) return true;
        if (item == Items.f_41834_) return true;
        if (item == Items.f_150964_) return true;
        if (item == Items.f_151050_) return true;
        if (item == Items.f_150995_) return true;
        if (item == Items.f_42025_) return true;
        if (item == Items.f_42341_) return true;
        if (item == Items.f_42128_) return true;
        if (item == Items.f_42383_ || item == Items.f_42384_ || item == Items.f_42385_ || 
            item == Items.f_42386_ || item == Items.f_42387_) return true;
        if (item == Items.f_42468_ || item == Items.f_42469_ || 
            item == Items.f_42470_ || item == Items.f_42471_) return true;
        if (item == Items.f_42651_) return true;
        return false;
    }

    /**
     * This is the amount added to the iron total per item. For example, an item worth 9.0 needs 23
     * uses to lift a total from 0 past 200, because 22 uses give only 198.
     */
    private static float getIronValue(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == Items.f_42749_) return 0.1f;
        if (item == Items.f_42416_) return 1.0f;
        if (item == Items.f_41913_) return 9.0f;
        if (item == Items.f_151050_) return 0.5f;
        if (item == Items.f_150995_) return 4.5f;
        if (item == Items.f_41834_ || item == Items.f_150964_) return 0.2f;
        if (item == Items.f_42025_) return 0.3f;
        if (item == Items.f_42341_ || item == Items.f_42128_) return 0.5f;
        if (item == Items.f_42383_) return 2.0f;
        if (item == Items.f_42384_) return 1.0f;
        if (item == Items.f_42385_) return 3.0f;
        if (item == Items.f_42386_) return 3.0f;
        if (item == Items.f_42387_) return 2.0f;
        if (item == Items.f_42468_) return 5.0f;
        if (item == Items.f_42469_) return 8.0f;
        if (item == Items.f_42470_) return 7.0f;
        if (item == Items.f_42471_) return 4.0f;
        if (item == Items.f_42651_) return 3.0f;
        return 0f;
    }

    private static int getIronHunger(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item == Items.f_42749_) return 1;
        if (item == Items.f_42416_) return 2;
        if (item == Items.f_41913_) return 6;
        if (item == Items.f_151050_) return 1;
        if (item == Items.f_150995_) return 5;
        if (item == Items.f_41834_ || item == Items.f_150964_) return 1;
        if (item == Items.f_42025_) return 1;
        if (item == Items.f_42341_ || item == Items.f_42128_) return 2;
        if (item == Items.f_42383_) return 2;
        if (item == Items.f_42384_) return 1;
        if (item == Items.f_42385_) return 2;
        if (item == Items.f_42386_) return 3;
        if (item == Items.f_42387_) return 2;
        if (item == Items.f_42468_) return 2;
        if (item == Items.f_42469_) return 5;
        if (item == Items.f_42470_) return 4;
        if (item == Items.f_42471_) return 2;
        if (item == Items.f_42651_) return 6;
        return 0;
    }

    private static float getIronSaturation(ItemStack stack) {
        // Saturation is derived from the hunger table, so an item with hunger 6 gives 0.6 and an
        // item with hunger 1 gives 0.1.
        return getIronHunger(stack) * 0.1f;
    }
}
