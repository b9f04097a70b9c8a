/*
 * Defines two Curios slot predicates, garment and head, each of which accepts an item only when
 * its stack is in the "dots" item tag with the same name.
 */
package net.melverio.shadow_slave.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public class DawnPredicatesRegistry {
    /**
     * The validator ids and the tag keys below share paths but are separate objects: the ids name
     * the predicates to Curios, and the tags decide which items pass.
     */
    public static final ResourceLocation GARMENT_VALIDATOR = new ResourceLocation("dots", "garment");
    public static final ResourceLocation HEAD_VALIDATOR = new ResourceLocation("dots", "head");

    public static final TagKey<Item> GARMENT_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "garment"));
    public static final TagKey<Item> HEAD_ITEMS =
            ItemTags.create(new ResourceLocation("dots", "head"));

    /**
     * Each lambda reads the stack from the slot result and returns the tag test, so adding an item
     * to a tag widens the slot without changing code.
     */
    public static void registerCuriosPredicates() {
        // 1. GARMENT: Valida si el item está en tag garment
        CuriosApi.registerCurioPredicate(GARMENT_VALIDATOR, slotResult -> {
            ItemStack stack = slotResult.stack();
            return stack.m_204117_(GARMENT_ITEMS);
        });

        // 2. HEAD: Valida si el item está en tag head
        CuriosApi.registerCurioPredicate(HEAD_VALIDATOR, slotResult -> {
            ItemStack stack = slotResult.stack();
            return stack.m_204117_(HEAD_ITEMS);
        });

    }
}
