/*
 * Keeps an entity's list of attribute ids, a running iron-consumed amount and a dice key with its
 * type. Attributes sit in an array that each change replaces with a new one; adding a duplicate
 * does nothing, and new ids go to the end. The whole state is saved under one nested AttributeData
 * compound, and readFromNBT resets any field whose key is missing to its default.
 */
package net.melverio.shadow_slave.capabilities.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class AttributeComponent {

    /**
     * Replaced, never mutated in place, so arrays returned by getAttributes do not change
     * afterwards.
     */
    private ResourceLocation[] attributes = new ResourceLocation[0];

    public void addAttribute(ResourceLocation attr) {
        // An attribute already present is ignored; otherwise the array grows by one and the new id
        // goes last, which keeps insertion order.
        if (!hasAttribute(attr)) {
            ResourceLocation[] newAttrs = Arrays.copyOf(attributes, attributes.length + 1);
            newAttrs[newAttrs.length - 1] = attr;
            attributes = newAttrs;
        }
    }

    public void removeAttribute(ResourceLocation attr) {
        if (!hasAttribute(attr)) return;
        List<ResourceLocation> list = new ArrayList<>(Arrays.asList(attributes));
        // Removes every equal entry, not only the first.
        list.removeIf(attr::equals);
        attributes = list.toArray(new ResourceLocation[0]);
    }

    /**
     * Linear scan using equals, which is cheap for the short lists this holds.
     */
    public boolean hasAttribute(ResourceLocation attr) {
        for (ResourceLocation existing : attributes) {
            if (existing.equals(attr)) return true;
        }
        return false;
    }

    public ResourceLocation[] getAttributes() {
        // Returns a copy so callers cannot alter the stored array.
        return Arrays.copyOf(attributes, attributes.length);
    }

    // ---- Iron Consumed ----

    private float ironConsumed = 0f;

    public float getIronConsumed() { return ironConsumed; }
    /**
     * Accumulates without bounds; negative amounts lower the total.
     */
    public void addIronConsumed(float amount) { this.ironConsumed += amount; }
    public void setIronConsumed(float amount) { this.ironConsumed = amount; }

    // ---- Dice Key ----

    private String diceKey = "";
    private String diceKeyType = "";

    public void setDiceKey(String key) { this.diceKey = key; }
    public String getDiceKey() { return diceKey; }
    public void setDiceKeyType(String type) { this.diceKeyType = type; }
    public String getDiceKeyType() { return diceKeyType; }

    // ---- NBT ----

    public void saveNBTData(CompoundTag nbt) {
        nbt.m_128365_("AttributeData", writeToNBT());
    }

    public void loadNBTData(CompoundTag nbt) {
        if (nbt.m_128441_("AttributeData")) {
            readFromNBT(nbt.m_128469_("AttributeData"));
        }
    }

    public CompoundTag writeToNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag attrList = new ListTag();
        for (ResourceLocation attr : attributes) {
            attrList.add(StringTag.m_129297_(attr.toString()));
        }
        tag.m_128365_("attributes", attrList);
        tag.m_128350_("ironConsumed", ironConsumed);
        tag.m_128359_("diceKey", diceKey);
        tag.m_128359_("diceKeyType", diceKeyType);
        return tag;
    }

    public void readFromNBT(CompoundTag tag) {
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("attributes", 9)) {
            ListTag attrList = tag.m_128437_("attributes", 8);
            List<ResourceLocation> result = new ArrayList<>();
            for (int i = 0; i < attrList.size(); i++) {
                try {
                    // An entry that fails to build a ResourceLocation is silently skipped, and the
                    // rest still load.
                    result.add(new ResourceLocation(attrList.m_128778_(i)));
                } catch (Exception ignored) {}
            }
            attributes = result.toArray(new ResourceLocation[0]);
        } else {
            attributes = new ResourceLocation[0];
        }

        // Each missing key falls back to its default rather than keeping the current value.
        if (tag.m_128441_("ironConsumed")) {
            ironConsumed = tag.m_128457_("ironConsumed");
        } else {
            ironConsumed = 0f;
        }

        if (tag.m_128441_("diceKey")) {
            diceKey = tag.m_128461_("diceKey");
        } else {
            diceKey = "";
        }

        if (tag.m_128441_("diceKeyType")) {
            diceKeyType = tag.m_128461_("diceKeyType");
        } else {
            diceKeyType = "";
        }
    }
}
