// Stand-in of the host's API for this mod.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel between the one client and the server of this process. Every message goes through its
 * encoder into a byte buffer and the receiving side decodes a new message from those bytes, as
 * over a real connection; only the bytes are shared. A message for a player whose client is not in
 * this process is still encoded, so a broken encoder shows at once.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Registration<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        Registration<M> registration = new Registration<>(index, messageType, encoder, decoder, messageConsumer,
                networkDirection.orElse(null));
        if (byIndex.putIfAbsent(index, registration) != null) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        }
        byType.put(messageType, registration);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = LocalConnection.getPlayer();
        if (sender == null) {
            throw new IllegalStateException("No client is connected to a server, so " + message.getClass().getSimpleName()
                    + " cannot be sent");
        }
        registration(message).transmit(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Registration<M> registration = registration(message);
        // The one client of this process gets the message if the target reaches its player.
        if (target.reaches(LocalConnection.getPlayer())) {
            LocalConnection.syncClient();
            registration.transmit(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        } else {
            registration.encoder().accept(message, new FriendlyByteBuf(Unpooled.buffer()));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Registration<M> registration(M message) {
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        return registration;
    }

    private record Registration<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            NetworkDirection direction) {
        void transmit(M message, NetworkEvent.Context context) {
            if (direction != null && direction != context.getDirection()) {
                throw new IllegalStateException(type.getSimpleName() + " is registered for " + direction
                        + " but was sent " + context.getDirection());
            }
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            encoder.accept(message, buffer);
            M decoded = decoder.apply(buffer);
            handler.accept(decoded, () -> context);
        }
    }
}
