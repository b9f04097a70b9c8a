package net.melverio.shadow_slave.trade;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.minecraft.world.item.ItemStack;

/** Display entry for one offered item (ref + icon + name). */
public record TradeOfferEntry(SummonableRef ref, ItemStack displayStack, String label) {}
