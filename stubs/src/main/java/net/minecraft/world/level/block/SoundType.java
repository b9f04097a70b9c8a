// Stand-in of the host's API for this mod.
package net.minecraft.world.level.block;

/** The sound set of a block; the host plays no sounds, so a set is only its name. */
public class SoundType {
    public static final SoundType f_56716_ = new SoundType("f_56716_");
    public static final SoundType f_56724_ = new SoundType("f_56724_");
    public static final SoundType f_56740_ = new SoundType("f_56740_");
    public static final SoundType f_56742_ = new SoundType("f_56742_");
    public static final SoundType f_56745_ = new SoundType("f_56745_");
    public static final SoundType f_56746_ = new SoundType("f_56746_");
    public static final SoundType f_56753_ = new SoundType("f_56753_");
    public static final SoundType f_154654_ = new SoundType("f_154654_");
    public static final SoundType f_154655_ = new SoundType("f_154655_");

    private final String name;

    protected SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
