package net.melverio.shadow_slave.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.melverio.shadow_slave.Config;
import net.melverio.shadow_slave.capabilities.components.SoulCoreComponent;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.entities.echo.IEchoEntity;
import net.melverio.shadow_slave.goals.EchoFollowOwnerGoal;
import net.melverio.shadow_slave.goals.EchoHurtByTargetGoal;
import net.melverio.shadow_slave.goals.EchoOwnerHurtByTargetGoal;
import net.melverio.shadow_slave.goals.EchoOwnerHurtTargetGoal;
import net.melverio.shadow_slave.goals.EchoTeammateHurtByTargetGoal;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All handlers here are static and register on the Forge event bus under the "dots" mod id, which
 * the team prefix also uses.
 */
@Mod.EventBusSubscriber(modid = "dots")
public class EchoHandler {

    private static final String TEAM_PREFIX = "dots_echo_";

    public enum TameResult { SUCCESS, NOT_TAMEABLE, ALREADY_ECHO, BLACKLISTED }
    public enum ReleaseResult { SUCCESS, NOT_AN_ECHO, NOT_YOUR_ECHO }
    public enum CommandResult { SUCCESS, NOT_YOUR_ECHO, FRIENDLY_TARGET }
    public enum SummonResult { SUCCESS, UNKNOWN_TEMPLATE, ALREADY_SUMMONED, NOT_FULL_HEALTH, SPAWN_FAILED }
    public enum DismissResult { SUCCESS, NOT_SUMMONED }

    // ===== CORE API =====

    public static TameResult tameEcho(ServerPlayer owner, Mob target) {
        if (!(target instanceof IEchoEntity echoData)) return TameResult.NOT_TAMEABLE;
        if (echoData.isEcho()) return TameResult.ALREADY_ECHO;

        // The blacklist is compared against the registry id string, such as "namespace:path".
        String entityId = EntityType.m_20613_(target.m_6095_()).toString();
        if (Config.echoBlacklist.contains(entityId)) return TameResult.BLACKLISTED;

        SoulCoreComponent comp = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // Without the capability, the taming is refused before the mob is changed.
        if (comp == null) return TameResult.NOT_TAMEABLE;

        // Mark the live mob as an Echo
        bindEcho(owner, target, echoData);

        // Create template from this mob's current and max health, mark it as summoned
        EchoTemplate template = new EchoTemplate(
                UUID.randomUUID(),
                target.m_6095_(),
                target.m_21223_(),
                target.m_21233_()
        );
        comp.addTemplate(template);
        // The template is marked summoned with this live mob's UUID, so the tamed mob counts as
        // its instance and cannot be summoned a second time.
        comp.setSummoned(template.id(), target.m_20148_());

        syncRoster(owner);
        return TameResult.SUCCESS;
    }

    /** Registers a creature type as a template without requiring a live mob. */
    public static TameResult registerTemplate(ServerPlayer owner, EntityType<?> type) {
        String entityId = EntityType.m_20613_(type).toString();
        if (Config.echoBlacklist.contains(entityId)) return TameResult.BLACKLISTED;

        SoulCoreComponent comp = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (comp == null) return TameResult.NOT_TAMEABLE;

        // Templates registered this way start at full health and can be summoned at once.
        float maxHealth = defaultMaxHealth(type);
        comp.addTemplate(new EchoTemplate(UUID.randomUUID(), type, maxHealth, maxHealth));
        syncRoster(owner);
        return TameResult.SUCCESS;
    }

    private static float defaultMaxHealth(EntityType<?> type) {
        // Types rejected by this check fall back to 20.
        if (!DefaultAttributes.m_22301_(type)) return 20f;
        return (float) DefaultAttributes.m_22297_(type).m_22253_(Attributes.f_22276_);
    }

    public static SummonResult summonEcho(ServerPlayer owner, UUID templateId) {
        SoulCoreComponent comp = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        // A missing capability is reported as UNKNOWN_TEMPLATE, since there is no roster to look
        // in.
        if (comp == null) return SummonResult.UNKNOWN_TEMPLATE;

        EchoTemplate tpl = comp.getTemplate(templateId).orElse(null);
        if (tpl == null) return SummonResult.UNKNOWN_TEMPLATE;
        // A template already out is rejected before its health is checked.
        if (comp.isSummoned(templateId)) return SummonResult.ALREADY_SUMMONED;
        // The HP values are truncated for display: 13.7/20 shows as "13/20".
        if (!tpl.isReadyToSummon()) {
            owner.m_5661_(
                    Component.m_237113_("This Echo hasn't recovered yet (" + (int) tpl.getCurrentHealth() + "/" + (int) tpl.getMaxHealth() + " HP)."),
                    true
            );
            return SummonResult.NOT_FULL_HEALTH;
        }

        ServerLevel level = owner.m_284548_();
        Entity spawned = tpl.entityType().m_20615_(level);
        // The spawned entity must be both a Mob and an IEchoEntity. Any other type fails here
        // before it is positioned or added.
        if (!(spawned instanceof Mob mob) || !(spawned instanceof IEchoEntity echoData)) return SummonResult.SPAWN_FAILED;

        // Position the mob near the owner
        Vec3 look = owner.m_20154_();
        Vec3 pos = owner.m_20182_().m_82549_(look.m_82490_(2.0));
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, owner.m_146908_(), 0f);

        if (!level.m_7967_(mob)) return SummonResult.SPAWN_FAILED;

        // Binding happens only after the level accepts the mob, so a failed spawn leaves no owner,
        // goals, team entry or summoned mark.
        bindEcho(owner, mob, echoData);
        comp.setSummoned(templateId, mob.m_20148_());

        syncRoster(owner);
        return SummonResult.SUCCESS;
    }

    public static DismissResult dismissEcho(ServerPlayer owner, UUID templateId) {
        SoulCoreComponent comp = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (comp == null) return DismissResult.NOT_SUMMONED;

        UUID mobUuid = comp.getSummonedInstance(templateId).orElse(null);
        if (mobUuid == null) return DismissResult.NOT_SUMMONED;

        Entity entity = findInAnyLevel(owner, mobUuid);
        if (entity instanceof Mob mob && mob instanceof IEchoEntity echoData) {
            // Save current health to template before despawning
            comp.getTemplate(templateId).ifPresent(tpl -> tpl.setCurrentHealth(mob.m_21223_()));
            unbindEcho(owner, mob, echoData);
            mob.m_146870_();
        }

        // Cleared even when the mob can't be found in any loaded level. In that case the template
        // keeps whatever health it last stored, the call still returns SUCCESS, and the mob is
        // sent back when it loads again (onEchoJoinLevel).
        comp.clearSummoned(templateId);
        syncRoster(owner);
        return DismissResult.SUCCESS;
    }

    /** Releases an owned Echo and removes its template from the roster. */
    public static ReleaseResult releaseEcho(ServerPlayer owner, Mob echo) {
        if (!(echo instanceof IEchoEntity echoData) || !echoData.isEcho()) {
            return ReleaseResult.NOT_AN_ECHO;
        }
        if (!owner.m_20148_().equals(echoData.getEchoOwner())) {
            return ReleaseResult.NOT_YOUR_ECHO;
        }

        unbindEcho(owner, echo, echoData);

        // Remove the template whose summoned instance is this echo
        owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(comp -> {
            // Matches on the instance UUID. If no template points at this echo, nothing is removed
            // and SUCCESS is still returned.
            comp.getSummonedInstances().entrySet().stream()
                    .filter(e -> e.getValue().equals(echo.m_20148_()))
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .ifPresent(templateId -> comp.removeTemplate(templateId));
        });

        syncRoster(owner);
        return ReleaseResult.SUCCESS;
    }

    /**
     * Sets the state of an Echo the player owns.
     * For {@link IEchoEntity.EchoState#ATTACK}, {@code attackTarget} must be a valid hostile
     * (non-null, non-friendly) entity, and the Echo will immediately engage it.
     */
    public static CommandResult commandEcho(ServerPlayer owner, Mob echo,
                                            IEchoEntity.EchoState state, LivingEntity attackTarget) {
        // This does not check isEcho. An unbound mob has a null owner, which never equals the
        // player's UUID, so it reports NOT_YOUR_ECHO.
        if (!(echo instanceof IEchoEntity echoData) || !owner.m_20148_().equals(echoData.getEchoOwner())) {
            return CommandResult.NOT_YOUR_ECHO;
        }
        if (state == IEchoEntity.EchoState.ATTACK) {
            // A null target is reported as FRIENDLY_TARGET as well.
            if (attackTarget == null || isFriendly(echo, attackTarget)) {
                return CommandResult.FRIENDLY_TARGET;
            }
            echoData.setEchoState(IEchoEntity.EchoState.ATTACK);
            echo.m_6710_(attackTarget);
        } else {
            // For states other than ATTACK, attackTarget is ignored and the current target is
            // kept.
            echoData.setEchoState(state);
        }
        return CommandResult.SUCCESS;
    }

    public static List<Mob> listEchoes(ServerPlayer owner) {
        List<Mob> result = new ArrayList<>();
        SoulCoreComponent comp = owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).orElse(null);
        if (comp == null) return result;
        ServerLevel level = owner.m_284548_();
        // Only instances that resolve in the owner's current level are returned. Others are
        // skipped without changing the roster.
        for (UUID uuid : comp.getSummonedInstances().values()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof Mob m) result.add(m);
        }
        return result;
    }

    /**
     * Returns false for a mob with no owner. The owner is always friendly. Anything else is
     * decided by m_7307_.
     */
    public static boolean isFriendly(Mob echo, Entity candidate) {
        if (!(echo instanceof IEchoEntity echoData) || echoData.getEchoOwner() == null) return false;
        if (candidate.m_20148_().equals(echoData.getEchoOwner())) return true;
        return echo.m_7307_(candidate);
    }

    // ===== INTERNAL HELPERS =====

    private static void bindEcho(ServerPlayer owner, Mob target, IEchoEntity echoData) {
        echoData.setEchoOwner(owner.m_20148_());
        echoData.setEchoState(IEchoEntity.EchoState.FOLLOW);

        target.m_21530_();
        addToOwnerTeam(owner, target);
        addEchoGoals(target, echoData);
    }

    /** The echo goals are not saved, so onEchoJoinLevel sets them up again for a loaded echo. */
    private static void addEchoGoals(Mob target, IEchoEntity echoData) {
        // Strip all pre-existing targeting goals
        target.f_21346_.m_262460_(goal -> true);

        EchoOwnerHurtByTargetGoal ownerHurtBy = new EchoOwnerHurtByTargetGoal(target);
        EchoHurtByTargetGoal selfHurtBy = new EchoHurtByTargetGoal(target);
        EchoTeammateHurtByTargetGoal teammateHurtBy = new EchoTeammateHurtByTargetGoal(target);
        EchoOwnerHurtTargetGoal ownerHurt = new EchoOwnerHurtTargetGoal(target);
        // The numbers are the goal priorities 1 to 4, in this order.
        target.f_21346_.m_25352_(1, ownerHurtBy);
        target.f_21346_.m_25352_(2, selfHurtBy);
        target.f_21346_.m_25352_(3, teammateHurtBy);
        target.f_21346_.m_25352_(4, ownerHurt);
        echoData.getInjectedTargetGoals().add(ownerHurtBy);
        echoData.getInjectedTargetGoals().add(selfHurtBy);
        echoData.getInjectedTargetGoals().add(teammateHurtBy);
        echoData.getInjectedTargetGoals().add(ownerHurt);

        EchoFollowOwnerGoal followGoal = new EchoFollowOwnerGoal(target);
        target.f_21345_.m_25352_(3, followGoal);
        echoData.getInjectedGoals().add(followGoal);
    }

    private static void unbindEcho(ServerPlayer owner, Mob echo, IEchoEntity echoData) {
        for (Goal goal : echoData.getInjectedGoals()) {
            echo.f_21345_.m_25363_(goal);
        }
        for (Goal goal : echoData.getInjectedTargetGoals()) {
            echo.f_21346_.m_25363_(goal);
        }
        // The lists are cleared so a later bind starts from an empty record and never removes
        // stale goals.
        echoData.getInjectedGoals().clear();
        echoData.getInjectedTargetGoals().clear();

        removeFromOwnerTeam(owner, echo);
        // The team is left before the owner is cleared. removeFromOwnerTeam works from the owner
        // player, not from this field.
        echoData.setEchoOwner(null);
        echoData.setEchoState(IEchoEntity.EchoState.FOLLOW);
        echo.m_6710_(null);
    }

    /** Adds the echo to a per-owner scoreboard team so it doesn't attack the owner's other Echoes. */
    private static void addToOwnerTeam(ServerPlayer owner, Mob echo) {
        Scoreboard scoreboard = owner.m_284548_().m_6188_();
        String teamName = teamName(owner);
        PlayerTeam team = scoreboard.m_83489_(teamName);
        // One team per owner is shared by all of that owner's echoes and created lazily for the
        // first one.
        if (team == null) {
            team = scoreboard.m_83492_(teamName);
        }
        scoreboard.m_6546_(echo.m_20149_(), team);
    }

    private static void removeFromOwnerTeam(ServerPlayer owner, Mob echo) {
        Scoreboard scoreboard = owner.m_284548_().m_6188_();
        PlayerTeam team = scoreboard.m_83489_(teamName(owner));
        // An echo whose team is already gone needs no removal.
        if (team == null) return;
        scoreboard.m_6519_(echo.m_20149_(), team);
        // Clean up empty teams
        if (team.m_6809_().isEmpty()) {
            scoreboard.m_83475_(team);
        }
    }

    /** An echo can be in any dimension, not only its owner's. */
    private static Entity findInAnyLevel(ServerPlayer owner, UUID uuid) {
        for (ServerLevel level : owner.f_8924_.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity != null) return entity;
        }
        return null;
    }

    private static String teamName(ServerPlayer owner) {
        // Prefix plus the first 10 hex digits of the owner's UUID
        String uuidShort = owner.m_20149_().replace("-", "");
        return TEAM_PREFIX + uuidShort.substring(0, Math.min(10, uuidShort.length()));
    }

    private static void syncRoster(ServerPlayer owner) {
        // Without the capability, nothing is sent.
        owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(comp -> {
            DawnNetwork.sendToPlayer(
                    new S2CSyncEchoRosterPacket(comp.getOwnedEchoTemplates(), comp.getSummonedInstances()),
                    owner
            );
        });
    }

    // ===== EVENT HANDLERS =====

    /** On login: sync the roster to the client and check for unloaded summoned mobs. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(comp -> {
            // Prune instances where the mob is no longer present
            // The predicate is true only when the UUID resolves to a Mob in a loaded level. A mob
            // that is only unloaded is sent back when it loads again (onEchoJoinLevel).
            comp.pruneStaleInstances(uuid -> findInAnyLevel(player, uuid) instanceof Mob);
            syncRoster(player);
        });
    }

    /**
     * A mob loaded with a saved echo owner (EchoMobMixin) gets its echo goals back as it joins. One
     * that its online owner no longer has out (dismissed or pruned while it was unloaded) joins not
     * at all, so it never stands beside the template's next summon.
     */
    @SubscribeEvent
    public static void onEchoJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)
                || !(mob instanceof IEchoEntity echoData) || !echoData.isEcho()) return;
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(echoData.getEchoOwner());
        if (owner != null && owner.getCapability(SoulCoreComponentProvider.SOUL_CORE)
                .map(comp -> !comp.getSummonedInstances().containsValue(mob.m_20148_())).orElse(false)) {
            removeFromOwnerTeam(owner, mob);
            event.setCanceled(true);
            return;
        }
        addEchoGoals(mob, echoData);
    }

    /** On Echo death: clear summon state and zero the template's health. */
    @SubscribeEvent
    public static void onEchoDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob instanceof IEchoEntity echoData) || !echoData.isEcho()) return;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;

        UUID ownerUuid = echoData.getEchoOwner();
        if (ownerUuid == null) return;
        // Only an online owner is found. If the owner is offline, the summoned mark and team entry
        // stay as they are.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerUuid);
        if (owner == null) return;

        removeFromOwnerTeam(owner, mob);

        owner.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(comp -> {
            comp.getSummonedInstances().entrySet().stream()
                    .filter(e -> e.getValue().equals(mob.m_20148_()))
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .ifPresent(templateId -> {
                        comp.clearSummoned(templateId);
                        // Zeroed so the template must regenerate from 0 before isReadyToSummon
                        // lets it be summoned again.
                        comp.getTemplate(templateId).ifPresent(tpl -> tpl.setCurrentHealth(0f));
                    });
            syncRoster(owner);
        });
    }

    /** Server tick: regenerate health of dismissed Echo templates. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // This runs on the server only, once per tick at END.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // With a regen of 0.5 from Config, a template at 10 HP reaches 15 after ten passes, about
        // ten seconds.
        if (player.f_19797_ % 20 != 0) return; // only process once per second

        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(comp -> {
            boolean changed = false;
            for (EchoTemplate tpl : comp.getOwnedEchoTemplates()) {
                // Only dismissed templates that are not yet ready are regenerated. Summoned or
                // ready ones are left alone and trigger no sync.
                if (!comp.isSummoned(tpl.id()) && !tpl.isReadyToSummon()) {
                    tpl.regen((float) Config.echoRegenPerSecond);
                    changed = true;
                }
            }
            if (changed) syncRoster(player);
        });
    }

    /**
     * When an Echo targets an entity that is friendly to its owner (the owner or a team ally),
     * cancel that target change.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob instanceof IEchoEntity echoData) || !echoData.isEcho()) return;
        LivingEntity newTarget = event.getNewTarget();
        // A null target is let through so an echo can always drop its target.
        if (newTarget == null) return;
        if (isFriendly(mob, newTarget)) {
            event.setNewTarget(null);
        }
    }
}
