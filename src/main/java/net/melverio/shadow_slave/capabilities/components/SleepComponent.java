/*
 * Tracks a sleep amount clamped between 0 and a changeable maximum (24000 by default), with
 * helpers to add to it and to test whether it is full, and saves both numbers to a CompoundTag.
 */
package net.melverio.shadow_slave.capabilities.components;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class SleepComponent {
    private double sleepValue = 0;
    private double maxSleepValue = 24000.0;

    public double getSleepValue() {
        return sleepValue;
    }

    public void setSleepValue(double amount) {
        // Clamps into range: at 23800 with a max of 24000, increasing by 500 gives 24000, and a
        // negative result becomes 0.
        this.sleepValue = Math.max(0, Math.min(amount, maxSleepValue));
    }

    public void increaseSleepValue(double amount) {
        setSleepValue(this.sleepValue + amount);
    }

    public double getMaxSleepValue() {
        return maxSleepValue;
    }

    public void setMaxSleepValue(double amount) {
        // The current value is not re-clamped here, so isFull uses >= and stays true when the max
        // drops below the value.
        this.maxSleepValue = amount;
    }

    public boolean isFull() {
        return sleepValue >= maxSleepValue;
    }

    public void readFromNBT(CompoundTag tag) {
        this.sleepValue = tag.m_128459_("sleepValue");
        // Tags without a stored max fall back to the 24000 default.
        this.maxSleepValue = tag.m_128441_("maxSleepValue") ? tag.m_128459_("maxSleepValue") : 24000.0;
    }

    public CompoundTag writeToNBT(CompoundTag tag) {
        tag.m_128347_("sleepValue", sleepValue);
        tag.m_128347_("maxSleepValue", maxSleepValue);
        return tag;
    }
}
