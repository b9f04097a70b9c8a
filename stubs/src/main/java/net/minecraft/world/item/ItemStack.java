// Stand-in of the host's API for this mod.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    // Null only for EMPTY; getItem() then answers air.
    @Nullable
    private final Item item;
    private int count;
    // Damage, custom name and enchantments live in the tag, as in the game, so copy/save keep them.
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    // ---- item and count ----

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> key) {
        return ForgeRegistries.ITEMS.tags().getTag(key).contains(m_41720_());
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            copy.tag = tag.m_6426_();
        }
        return copy;
    }

    // ---- tag ----

    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    // ---- damage ----

    public boolean m_41763_() {
        // Unlike the game, a tag with "Unbreakable" set does not stop the stack from counting as
        // damageable here, so such stacks still wear down in hurt.
        return !m_41619_() && item.m_41465_();
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /**
     * The random source and the player are ignored. Unbreaking never spares a point of damage, and
     * no durability-change trigger fires for the player; the game does both.
     */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        return hurt(amount, random, player);
    }

    // Returns true when the stack has reached its maximum damage, i.e. it breaks.
    public boolean hurt(int amount, RandomSource random, @Nullable ServerPlayer player) {
        if (!m_41763_()) {
            return false;
        }
        if (amount > 0) {
            int damage = m_41773_() + amount;
            m_41721_(damage);
            return damage >= m_41776_();
        }
        return false;
    }

    // ---- names ----

    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            return Component.m_237113_(display.m_128461_("Name"));
        }
        return m_41720_().m_7626_(this);
    }

    // The custom name is kept as its plain text, so it survives copy, save and the network.
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            if (tag != null && tag.m_128441_("display")) {
                tag.m_128469_("display").m_128473_("Name");
            }
            return this;
        }
        CompoundTag display = m_41784_().m_128469_("display");
        // The game writes the name as JSON component text, so styles and translations are dropped
        // here.
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    public Component m_41611_() {
        return Component.m_237113_("[" + m_41786_().getString() + "]");
    }

    // ---- comparison ----

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        if (a.m_41619_() || b.m_41619_()) {
            return false;
        }
        return Objects.equals(a.tag, b.tag);
    }

    // ---- saving ----

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Written as an int; the game stores "Count" as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        // Reading air first loads Items, so the vanilla items are in the registry before the lookup.
        Item air = Items.f_41852_;
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == air) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_().m_5524_();
    }
}
