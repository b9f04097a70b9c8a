// Stand-in of the host's API for this mod.
package net.minecraft.world.entity;

/** The limb-swing state a renderer reads; nothing drives it in this host but callers. */
public class WalkAnimationState {
    private float speed;
    private float position;

    public float m_267731_() {
        return speed;
    }

    public void m_267566_(float speed, float factor) {
        this.speed += (speed - this.speed) * factor;
        this.position += this.speed;
    }
}
