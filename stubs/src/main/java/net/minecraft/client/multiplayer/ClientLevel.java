// Stand-in of the host's API for this mod.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

// The client's own copy of a dimension, apart from the server's level of the same key.
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
                       long seed) {
        super(dimension, dimensionType, registryAccess, true, seed);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Player player : super.m_6907_()) {
            if (player instanceof AbstractClientPlayer clientPlayer) {
                players.add(clientPlayer);
            }
        }
        return players;
    }

    // The game's time packet sets both clocks from the server's level.
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    // Darkest at midnight, lighter by day, dimmed further by rain and thunder.
    public float m_104805_(float partialTick) {
        float timeOfDay = m_46942_(partialTick);
        float darken = 1.0F - (Mth.m_14089_(timeOfDay * ((float) Math.PI * 2F)) * 2.0F + 0.2F);
        darken = 1.0F - Mth.m_14036_(darken, 0.0F, 1.0F);
        darken *= 1.0F - m_46722_(partialTick) * 5.0F / 16.0F;
        darken *= 1.0F - m_46661_(partialTick) * 5.0F / 16.0F;
        return darken * 0.8F + 0.2F;
    }

    public float getSkyDarken(float partialTick) {
        return m_104805_(partialTick);
    }
}
