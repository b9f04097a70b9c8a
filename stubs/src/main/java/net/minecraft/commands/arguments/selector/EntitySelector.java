// Stand-in of the host's API for this mod.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A parsed target: a player name, a UUID, or @s/@p/@r/@a/@e with optional type= and limit=.
public class EntitySelector {
    public enum Kind { NAME, UUID, SELF, NEAREST_PLAYER, RANDOM_PLAYER, ALL_PLAYERS, ALL_ENTITIES }

    // Half the width of the box searched for @e around the source: the whole of any level the stand-in plays in.
    private static final double SEARCH_RADIUS = 3.0E7;

    private final Kind kind;
    @Nullable
    private final String name;
    @Nullable
    private final UUID uuid;
    @Nullable
    private final ResourceLocation type;
    private final boolean typeInverted;
    private final int limit;

    public EntitySelector(Kind kind, @Nullable String name, @Nullable UUID uuid, @Nullable ResourceLocation type,
                          boolean typeInverted, int limit) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
        this.type = type;
        this.typeInverted = typeInverted;
        this.limit = limit;
    }

    public int getMaxResults() {
        return limit;
    }

    public boolean includesEntities() {
        if (kind != Kind.ALL_ENTITIES && kind != Kind.SELF && kind != Kind.UUID) return false;
        return type == null || typeInverted || !type.equals(new ResourceLocation("minecraft", "player"));
    }

    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        switch (kind) {
            case NAME -> {
                for (ServerPlayer player : players) {
                    if (player.m_7755_().getString().equalsIgnoreCase(name)) found.add(player);
                }
            }
            // Only the source's level and the player list are searched here, whereas the game
            // looks up the UUID in every level.
            case UUID -> {
                Entity entity = source.m_81372_().m_8791_(uuid);
                if (entity == null) {
                    for (ServerPlayer player : players) if (player.m_20148_().equals(uuid)) entity = player;
                }
                if (entity != null) found.add(entity);
            }
            case SELF -> {
                if (source.m_81373_() != null) found.add(source.m_81373_());
            }
            case NEAREST_PLAYER, ALL_PLAYERS, RANDOM_PLAYER -> found.addAll(players);
            // Only the source's level is searched here, whereas the game's @e with no position
            // options takes entities from every level.
            case ALL_ENTITIES -> {
                ServerLevel level = source.m_81372_();
                found.addAll(level.m_6443_(Entity.class,
                        new AABB(BlockPos.m_274561_(source.m_81371_().f_82479_, source.m_81371_().f_82480_,
                                source.m_81371_().f_82481_)).m_82400_(SEARCH_RADIUS), e -> true));
            }
        }
        found.removeIf(e -> !matchesType(e));
        Vec3 origin = source.m_81371_();
        if (kind == Kind.NEAREST_PLAYER) {
            found.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(origin)));
        } else if (kind == Kind.RANDOM_PLAYER) {
            java.util.Collections.shuffle(found);
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    private boolean matchesType(Entity entity) {
        if (type == null) return true;
        return EntityType.m_20613_(entity.m_6095_()).equals(type) != typeInverted;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> found = findEntities(source);
        if (found.isEmpty()) throw new CommandSyntaxException(new LiteralMessage("No entity was found"));
        if (found.size() > 1) {
            throw new CommandSyntaxException(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
        }
        return found.get(0);
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> found = findEntities(source);
        found.removeIf(e -> !(e instanceof ServerPlayer));
        if (found.size() != 1) throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        return (ServerPlayer) found.get(0);
    }
}
