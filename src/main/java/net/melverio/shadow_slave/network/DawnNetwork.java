/*
 * Builds the mod's one Forge SimpleChannel, gives each packet class a numeric id and a fixed
 * direction, and offers helpers that send to the server, to one player, or to a player and
 * everyone tracking them. register() must run before any send, because INSTANCE stays null until
 * then. toServer and toClient both draw ids from the shared nextId counter, so a packet's id is
 * its position in register's call sequence. The 26 server-bound packets take ids 0 to 25, and the
 * 34 client-bound packets take 26 to 59. Client and server therefore need the same list,
 * registered in the same order.
 */
package net.melverio.shadow_slave.network;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.melverio.shadow_slave.ShadowSlave;
import net.melverio.shadow_slave.network.packets.C2S.C2SActivateMemoryAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SAssignSummoningSlotPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SCancelTradePacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SClaimGatewayPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SCycleTransformationAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissArmorMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissCurioMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissEchoPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDismissItemMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SDraconicGlideStartPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SEditMemoryEnchantmentPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SLeaveNightmarePartyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetAspectAndRankPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetTradeReadyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSkillInputEndPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSkillInputStartPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SStartNightmarePartyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SStudyMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonArmorMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonCurioMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonEchoPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSummonItemMemoryPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSwitchLoadoutPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2STransformationAbilityPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CCloseNightmarePartyScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CCloseTradeScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CNightmareSpeakPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenAspectScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenEnchantScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenGatewayScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenNightmarePartyScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenStudyScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2COpenTradeScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayEntityAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayItemAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayTransformationAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CPlayTransformationCustomAnimationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CShowLoadingScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAbilityLoadoutPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAspectPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncAttributePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeTimePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncBiomeWeatherPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncConcealingPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncEchoRosterPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGatewayScreenPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncGlowingEntitiesPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncMantleOfLiesPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmareObjectivePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncNightmarePartyPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncPlayerTransformationPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSleepPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSorceryPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSoulCorePacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncSummoningLoadoutPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTradeSessionPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTransformationDataPacket;
import net.melverio.shadow_slave.network.packets.S2C.S2CSyncTrueNamePacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * All state is static, so one channel and one id counter serve the whole game instance. The send
 * helpers wrap INSTANCE so callers need not pick a PacketDistributor themselves.
 */
public class DawnNetwork {
    // Both sides must run the same packet set; bump this when a packet's wire format changes.
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Null until register() runs. Every send helper below dereferences it, so a send before
     * registration throws a NullPointerException.
     */
    public static SimpleChannel INSTANCE;

    /**
     * One counter serves both directions, so no client-bound packet can reuse a server-bound id.
     * It is read and incremented only through toServer and toClient, which only register() calls.
     */
    private static int nextId = 0;

    /**
     * Entries are kept alphabetical within each direction. Adding a packet in its alphabetical
     * place therefore shifts the id of every packet after it, including the whole client-bound
     * block. A client and server built from different lists would then read each other's ids as
     * different packet types, and the version check only catches this when PROTOCOL_VERSION
     * differs.
     */
    public static void register() {
        // The channel is named MODID:main, and the first lambda supplies this side's version. Each
        // side accepts the other only if the reported version string equals PROTOCOL_VERSION
        // exactly, which also refuses a peer that reports the channel as missing.
        INSTANCE = NetworkRegistry.newSimpleChannel(
                new ResourceLocation(ShadowSlave.MODID, "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals);

        // Client to server
        toServer(C2SActivateMemoryAbilityPacket.class, C2SActivateMemoryAbilityPacket::encode,
                C2SActivateMemoryAbilityPacket::decode, C2SActivateMemoryAbilityPacket::handle);
        // Id 1, since ActivateMemoryAbility just above took id 0.
        toServer(C2SAssignAbilityPacket.class, C2SAssignAbilityPacket::encode,
                C2SAssignAbilityPacket::decode, C2SAssignAbilityPacket::handle);
        // Each entry pairs the class with its own encode, decode and handle methods. The buffer
        // carries no field names, so decode has to read fields in the same order encode wrote
        // them.
        toServer(C2SAssignSummoningSlotPacket.class, C2SAssignSummoningSlotPacket::encode,
                C2SAssignSummoningSlotPacket::decode, C2SAssignSummoningSlotPacket::handle);
        // CancelTrade and ClaimGateway hold ids 3 and 4. The trade packets are spread out by name
        // rather than grouped: CancelTrade is 3, SetTradeReady 14 and UpdateTradeOffer 25.
        toServer(C2SCancelTradePacket.class, C2SCancelTradePacket::encode,
                C2SCancelTradePacket::decode, C2SCancelTradePacket::handle);
        toServer(C2SClaimGatewayPacket.class, C2SClaimGatewayPacket::encode,
                C2SClaimGatewayPacket::decode, C2SClaimGatewayPacket::handle);
        toServer(C2SCycleTransformationAbilityPacket.class, C2SCycleTransformationAbilityPacket::encode,
                C2SCycleTransformationAbilityPacket::decode, C2SCycleTransformationAbilityPacket::handle);
        // Id 6. The four Dismiss packets run from 6 to 9, and the four Summon packets later take
        // 19 to 22.
        toServer(C2SDismissArmorMemoryPacket.class, C2SDismissArmorMemoryPacket::encode,
                C2SDismissArmorMemoryPacket::decode, C2SDismissArmorMemoryPacket::handle);
        toServer(C2SDismissCurioMemoryPacket.class, C2SDismissCurioMemoryPacket::encode,
                C2SDismissCurioMemoryPacket::decode, C2SDismissCurioMemoryPacket::handle);
        toServer(C2SDismissEchoPacket.class, C2SDismissEchoPacket::encode,
                C2SDismissEchoPacket::decode, C2SDismissEchoPacket::handle);
        toServer(C2SDismissItemMemoryPacket.class, C2SDismissItemMemoryPacket::encode,
                C2SDismissItemMemoryPacket::decode, C2SDismissItemMemoryPacket::handle);
        toServer(C2SDraconicGlideStartPacket.class, C2SDraconicGlideStartPacket::encode,
                C2SDraconicGlideStartPacket::decode, C2SDraconicGlideStartPacket::handle);
        toServer(C2SEditMemoryEnchantmentPacket.class, C2SEditMemoryEnchantmentPacket::encode,
                C2SEditMemoryEnchantmentPacket::decode, C2SEditMemoryEnchantmentPacket::handle);
        // LeaveNightmareParty and StartNightmareParty hold ids 12 and 17. The client-bound party
        // packets CloseNightmarePartyScreen, OpenNightmarePartyScreen and SyncNightmareParty sit
        // at 26, 32 and 51.
        toServer(C2SLeaveNightmarePartyPacket.class, C2SLeaveNightmarePartyPacket::encode,
                C2SLeaveNightmarePartyPacket::decode, C2SLeaveNightmarePartyPacket::handle);
        toServer(C2SSetAspectAndRankPacket.class, C2SSetAspectAndRankPacket::encode,
                C2SSetAspectAndRankPacket::decode, C2SSetAspectAndRankPacket::handle);
        toServer(C2SSetTradeReadyPacket.class, C2SSetTradeReadyPacket::encode,
                C2SSetTradeReadyPacket::decode, C2SSetTradeReadyPacket::handle);
        // SkillInputEnd sorts before SkillInputStart, so End holds id 15 and Start id 16.
        // Registration order says nothing about the order in which the packets are sent.
        toServer(C2SSkillInputEndPacket.class, C2SSkillInputEndPacket::encode,
                C2SSkillInputEndPacket::decode, C2SSkillInputEndPacket::handle);
        toServer(C2SSkillInputStartPacket.class, C2SSkillInputStartPacket::encode,
                C2SSkillInputStartPacket::decode, C2SSkillInputStartPacket::handle);
        toServer(C2SStartNightmarePartyPacket.class, C2SStartNightmarePartyPacket::encode,
                C2SStartNightmarePartyPacket::decode, C2SStartNightmarePartyPacket::handle);
        toServer(C2SStudyMemoryPacket.class, C2SStudyMemoryPacket::encode,
                C2SStudyMemoryPacket::decode, C2SStudyMemoryPacket::handle);
        toServer(C2SSummonArmorMemoryPacket.class, C2SSummonArmorMemoryPacket::encode,
                C2SSummonArmorMemoryPacket::decode, C2SSummonArmorMemoryPacket::handle);
        toServer(C2SSummonCurioMemoryPacket.class, C2SSummonCurioMemoryPacket::encode,
                C2SSummonCurioMemoryPacket::decode, C2SSummonCurioMemoryPacket::handle);
        toServer(C2SSummonEchoPacket.class, C2SSummonEchoPacket::encode,
                C2SSummonEchoPacket::decode, C2SSummonEchoPacket::handle);
        toServer(C2SSummonItemMemoryPacket.class, C2SSummonItemMemoryPacket::encode,
                C2SSummonItemMemoryPacket::decode, C2SSummonItemMemoryPacket::handle);
        // Id 23. SwitchLoadout is server-bound, while the client-bound loadout packets
        // SyncAbilityLoadout and SyncSummoningLoadout take ids 40 and 56.
        toServer(C2SSwitchLoadoutPacket.class, C2SSwitchLoadoutPacket::encode,
                C2SSwitchLoadoutPacket::decode, C2SSwitchLoadoutPacket::handle);
        toServer(C2STransformationAbilityPacket.class, C2STransformationAbilityPacket::encode,
                C2STransformationAbilityPacket::decode, C2STransformationAbilityPacket::handle);
        // Id 25, the last server-bound packet; nextId is 26 once this call returns.
        toServer(C2SUpdateTradeOfferPacket.class, C2SUpdateTradeOfferPacket::encode,
                C2SUpdateTradeOfferPacket::decode, C2SUpdateTradeOfferPacket::handle);

        // Server to client
        toClient(S2CCloseNightmarePartyScreenPacket.class, S2CCloseNightmarePartyScreenPacket::encode,
                S2CCloseNightmarePartyScreenPacket::decode, S2CCloseNightmarePartyScreenPacket::handle);
        // Id 27. The client-bound block keeps counting on the shared counter, so
        // CloseNightmarePartyScreen just above took 26 rather than 0.
        toClient(S2CCloseTradeScreenPacket.class, S2CCloseTradeScreenPacket::encode,
                S2CCloseTradeScreenPacket::decode, S2CCloseTradeScreenPacket::handle);
        toClient(S2CNightmareSpeakPacket.class, S2CNightmareSpeakPacket::encode,
                S2CNightmareSpeakPacket::decode, S2CNightmareSpeakPacket::handle);
        // Ids 29 to 34 are the six Open...Screen packets, from OpenAspectScreen at 29 to
        // OpenTradeScreen at 34.
        toClient(S2COpenAspectScreenPacket.class, S2COpenAspectScreenPacket::encode,
                S2COpenAspectScreenPacket::decode, S2COpenAspectScreenPacket::handle);
        toClient(S2COpenEnchantScreenPacket.class, S2COpenEnchantScreenPacket::encode,
                S2COpenEnchantScreenPacket::decode, S2COpenEnchantScreenPacket::handle);
        toClient(S2COpenGatewayScreenPacket.class, S2COpenGatewayScreenPacket::encode,
                S2COpenGatewayScreenPacket::decode, S2COpenGatewayScreenPacket::handle);
        toClient(S2COpenNightmarePartyScreenPacket.class, S2COpenNightmarePartyScreenPacket::encode,
                S2COpenNightmarePartyScreenPacket::decode, S2COpenNightmarePartyScreenPacket::handle);
        toClient(S2COpenStudyScreenPacket.class, S2COpenStudyScreenPacket::encode,
                S2COpenStudyScreenPacket::decode, S2COpenStudyScreenPacket::handle);
        toClient(S2COpenTradeScreenPacket.class, S2COpenTradeScreenPacket::encode,
                S2COpenTradeScreenPacket::decode, S2COpenTradeScreenPacket::handle);
        toClient(S2CPlayEntityAnimationPacket.class, S2CPlayEntityAnimationPacket::encode,
                S2CPlayEntityAnimationPacket::decode, S2CPlayEntityAnimationPacket::handle);
        toClient(S2CPlayItemAnimationPacket.class, S2CPlayItemAnimationPacket::encode,
                S2CPlayItemAnimationPacket::decode, S2CPlayItemAnimationPacket::handle);
        // PlayTransformationAnimation and PlayTransformationCustomAnimation differ only after
        // their shared prefix, and Animation sorts before Custom, so they hold ids 37 and 38.
        toClient(S2CPlayTransformationAnimationPacket.class, S2CPlayTransformationAnimationPacket::encode,
                S2CPlayTransformationAnimationPacket::decode, S2CPlayTransformationAnimationPacket::handle);
        toClient(S2CPlayTransformationCustomAnimationPacket.class, S2CPlayTransformationCustomAnimationPacket::encode,
                S2CPlayTransformationCustomAnimationPacket::decode, S2CPlayTransformationCustomAnimationPacket::handle);
        // Id 39. ShowLoadingScreen sorts between the Play packets and the Sync packets, and the
        // Sync packets then fill ids 40 to 59.
        toClient(S2CShowLoadingScreenPacket.class, S2CShowLoadingScreenPacket::encode,
                S2CShowLoadingScreenPacket::decode, S2CShowLoadingScreenPacket::handle);
        toClient(S2CSyncAbilityLoadoutPacket.class, S2CSyncAbilityLoadoutPacket::encode,
                S2CSyncAbilityLoadoutPacket::decode, S2CSyncAbilityLoadoutPacket::handle);
        toClient(S2CSyncAspectPacket.class, S2CSyncAspectPacket::encode,
                S2CSyncAspectPacket::decode, S2CSyncAspectPacket::handle);
        toClient(S2CSyncAttributePacket.class, S2CSyncAttributePacket::encode,
                S2CSyncAttributePacket::decode, S2CSyncAttributePacket::handle);
        // BiomeTime and BiomeWeather hold ids 43 and 44.
        toClient(S2CSyncBiomeTimePacket.class, S2CSyncBiomeTimePacket::encode,
                S2CSyncBiomeTimePacket::decode, S2CSyncBiomeTimePacket::handle);
        toClient(S2CSyncBiomeWeatherPacket.class, S2CSyncBiomeWeatherPacket::encode,
                S2CSyncBiomeWeatherPacket::decode, S2CSyncBiomeWeatherPacket::handle);
        toClient(S2CSyncConcealingPacket.class, S2CSyncConcealingPacket::encode,
                S2CSyncConcealingPacket::decode, S2CSyncConcealingPacket::handle);
        toClient(S2CSyncEchoRosterPacket.class, S2CSyncEchoRosterPacket::encode,
                S2CSyncEchoRosterPacket::decode, S2CSyncEchoRosterPacket::handle);
        toClient(S2CSyncGatewayScreenPacket.class, S2CSyncGatewayScreenPacket::encode,
                S2CSyncGatewayScreenPacket::decode, S2CSyncGatewayScreenPacket::handle);
        toClient(S2CSyncGlowingEntitiesPacket.class, S2CSyncGlowingEntitiesPacket::encode,
                S2CSyncGlowingEntitiesPacket::decode, S2CSyncGlowingEntitiesPacket::handle);
        toClient(S2CSyncMantleOfLiesPacket.class, S2CSyncMantleOfLiesPacket::encode,
                S2CSyncMantleOfLiesPacket::decode, S2CSyncMantleOfLiesPacket::handle);
        // Id 50. Objective and Party differ at the letter after Nightmare, so Objective comes
        // first and Party follows at 51.
        toClient(S2CSyncNightmareObjectivePacket.class, S2CSyncNightmareObjectivePacket::encode,
                S2CSyncNightmareObjectivePacket::decode, S2CSyncNightmareObjectivePacket::handle);
        toClient(S2CSyncNightmarePartyPacket.class, S2CSyncNightmarePartyPacket::encode,
                S2CSyncNightmarePartyPacket::decode, S2CSyncNightmarePartyPacket::handle);
        toClient(S2CSyncPlayerTransformationPacket.class, S2CSyncPlayerTransformationPacket::encode,
                S2CSyncPlayerTransformationPacket::decode, S2CSyncPlayerTransformationPacket::handle);
        toClient(S2CSyncSleepPacket.class, S2CSyncSleepPacket::encode,
                S2CSyncSleepPacket::decode, S2CSyncSleepPacket::handle);
        toClient(S2CSyncSorceryPacket.class, S2CSyncSorceryPacket::encode,
                S2CSyncSorceryPacket::decode, S2CSyncSorceryPacket::handle);
        // Sorcery and SoulCore hold ids 54 and 55, because after the shared "So", 'r' sorts before
        // 'u'.
        toClient(S2CSyncSoulCorePacket.class, S2CSyncSoulCorePacket::encode,
                S2CSyncSoulCorePacket::decode, S2CSyncSoulCorePacket::handle);
        toClient(S2CSyncSummoningLoadoutPacket.class, S2CSyncSummoningLoadoutPacket::encode,
                S2CSyncSummoningLoadoutPacket::decode, S2CSyncSummoningLoadoutPacket::handle);
        toClient(S2CSyncTradeSessionPacket.class, S2CSyncTradeSessionPacket::encode,
                S2CSyncTradeSessionPacket::decode, S2CSyncTradeSessionPacket::handle);
        toClient(S2CSyncTransformationDataPacket.class, S2CSyncTransformationDataPacket::encode,
                S2CSyncTransformationDataPacket::decode, S2CSyncTransformationDataPacket::handle);
        // Id 59, the last registration: 60 messages in all, and nextId is 60 when register
        // returns.
        toClient(S2CSyncTrueNamePacket.class, S2CSyncTrueNamePacket::encode,
                S2CSyncTrueNamePacket::decode, S2CSyncTrueNamePacket::handle);
    }

    // The direction is fixed so neither side can make the other run a handler meant for itself.
    private static <M> void toServer(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // nextId++ passes the current value and then increments it, so the first registration gets
        // id 0 and each later one gets the next integer.
        INSTANCE.registerMessage(nextId++, type, encoder, decoder, handler,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Same as toServer but with PLAY_TO_CLIENT. Because both share nextId, interleaving calls to
     * the two would still give unique ids.
     */
    private static <M> void toClient(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The id chosen here is written on the wire ahead of the encoded body, and the receiver
        // uses it to pick the decoder. This is why both sides need identical numbering.
        INSTANCE.registerMessage(nextId++, type, encoder, decoder, handler,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * The message goes over the client's own connection to the server. Its class must be one
     * registered in register(), or the channel has no encoder for it.
     */
    public static <M> void sendToServer(M message) {
        INSTANCE.sendToServer(message);
    }

    /**
     * Sends only to the given player's connection; no other client receives it.
     */
    public static <M> void sendToPlayer(M message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    // Reaches the player too: its own client draws its form and animations only from these packets.
    public static <M> void sendToTracking(M message, ServerPlayer player) {
        // TRACKING_ENTITY_AND_SELF is keyed on the player's entity: every client currently
        // tracking it, plus the player's own connection. Clients out of tracking range receive
        // nothing from this call.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), message);
    }
}
