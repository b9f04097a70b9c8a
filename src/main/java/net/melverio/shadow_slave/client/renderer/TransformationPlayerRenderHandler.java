package net.melverio.shadow_slave.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.melverio.shadow_slave.client.ClientTransformationState;
import net.melverio.shadow_slave.handlers.ConcealingHandler;
import net.melverio.shadow_slave.handlers.MantleOfLiesHandler;
import net.melverio.shadow_slave.handlers.TrueNameDisplayHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dots", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TransformationPlayerRenderHandler {

    private static final Map<UUID, LivingEntity> PROXIES = new HashMap<>();
    private static final Map<UUID, EntityType<?>> PROXY_TYPES = new HashMap<>();

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears all client-side transformation, mantle, concealing and name-display state so
        // nothing from the session being left carries into the next world.
        ClientTransformationState.clearAll();
        MantleOfLiesHandler.clearAll();
        ConcealingHandler.clearAll();
        TrueNameDisplayHandler.clearAll();
        PROXIES.clear();
        PROXY_TYPES.clear();
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;

        EntityType<?> transformationType = ClientTransformationState.get(player.m_20148_());

        if (transformationType == null) {
            PROXIES.remove(player.m_20148_());
            PROXY_TYPES.remove(player.m_20148_());
            return;
        }

        LivingEntity proxy = getOrCreateProxy(player, transformationType);
        // No level, a non-living type or a failed creation gives null; the player is then drawn
        // normally this frame, and creation is tried again next frame because nothing was cached.
        if (proxy == null) return;

        float partialTick = event.getPartialTick();

        syncProxy(player, proxy, partialTick);

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        EntityRenderer<? super LivingEntity> renderer = dispatcher.m_114382_(proxy);
        // Cancelling only after a renderer is found means a type without one falls back to the
        // normal player model instead of drawing nothing.
        if (renderer == null) return;

        event.setCanceled(true);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int light = event.getPackedLight();

        // f_19859_ was copied from the player and m_146908_ was set from the player's value in
        // syncProxy, so the yaw passed on follows the player for this frame.
        float yaw = Mth.m_14189_(partialTick, proxy.f_19859_, proxy.m_146908_());
        renderer.m_7392_(proxy, yaw, partialTick, poseStack, buffer, light);
    }

    @Nullable
    public static LivingEntity getProxy(UUID uuid) {
        return PROXIES.get(uuid);
    }

    @Nullable
    private static LivingEntity getOrCreateProxy(AbstractClientPlayer player, EntityType<?> type) {
        UUID uuid = player.m_20148_();

        // EntityType objects are compared by reference; a match with no entity cached falls
        // through and builds a new one.
        if (PROXY_TYPES.get(uuid) == type) {
            LivingEntity existing = PROXIES.get(uuid);
            if (existing != null) return existing;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;

        try {
            // Any exception from creating the entity is swallowed and returned as null, leaving
            // both maps unchanged.
            Entity entity = type.m_20615_(level);
            if (!(entity instanceof LivingEntity living)) return null;

            living.f_19794_ = true;

            PROXIES.put(uuid, living);
            PROXY_TYPES.put(uuid, type);
            return living;

        } catch (Exception e) {
            return null;
        }
    }

    private static void syncProxy(AbstractClientPlayer player, LivingEntity proxy, float partialTick) {
        proxy.f_19797_ = player.f_19797_;
        proxy.f_19854_ = player.f_19854_;
        proxy.f_19855_ = player.f_19855_;
        proxy.f_19856_ = player.f_19856_;

        proxy.m_20343_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        proxy.f_19859_ = player.f_19859_;
        proxy.m_146922_(player.m_146908_());
        proxy.f_19860_ = player.f_19860_;
        proxy.m_146926_(player.m_146909_());
        proxy.f_20884_ = player.f_20884_;
        proxy.f_20883_ = player.f_20883_;
        proxy.f_20886_ = player.f_20886_;
        proxy.f_20885_ = player.f_20885_;

        proxy.m_20256_(player.m_20184_());
        proxy.m_6853_(player.m_20096_());
        proxy.m_6858_(player.m_20142_());
        proxy.m_20282_(player.m_6069_());
        proxy.m_20124_(player.m_20089_());
        proxy.m_7311_(player.m_20094_());
        proxy.m_6842_(player.m_20145_());
        proxy.m_146915_(player.m_142038_());

        proxy.f_20916_ = player.f_20916_;
        proxy.f_20917_ = player.f_20917_;
        proxy.f_20919_ = player.f_20919_;
        proxy.f_20911_ = player.f_20911_;
        proxy.f_20912_ = player.f_20912_;
        proxy.f_20913_ = player.f_20913_;
        proxy.f_20921_ = player.f_20921_;
        proxy.f_20920_ = player.f_20920_;
        proxy.f_267362_.m_267566_(player.f_267362_.m_267731_(), partialTick);

        proxy.m_8061_(EquipmentSlot.MAINHAND, player.m_21205_());
        proxy.m_8061_(EquipmentSlot.OFFHAND, player.m_21206_());
        proxy.m_8061_(EquipmentSlot.HEAD, player.m_6844_(EquipmentSlot.HEAD));
        proxy.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
        proxy.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
        proxy.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));

        UUID playerUuid = player.m_20148_();

        // Mantle of Lies wins over concealing: a player under both shows
        // MantleOfLiesHandler.hiddenName(), and only with neither does the player's own m_5446_()
        // name appear.
        if (MantleOfLiesHandler.isMantled(playerUuid)) {
            proxy.m_6593_(MantleOfLiesHandler.hiddenName());

        } else if (ConcealingHandler.isConcealed(playerUuid)) {
            proxy.m_6593_(ConcealingHandler.hiddenName());

        } else {
            proxy.m_6593_(player.m_5446_());
        }

        proxy.m_20340_(true);
    }
}
