package net.melverio.shadow_slave.trade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;

/**
 * Server-side state for one in-progress trade between two players.
 * Offers hold references into each player's SoulCoreComponent inventories;
 * the items themselves are only moved when both sides confirm.
 */
public class TradeSession {

    /** Maximum items per side. */
    public static final int MAX_OFFER_SIZE = 9;

    private final UUID playerA;
    private final UUID playerB;
    /**
     * offerFor hands out these lists and TradeManager edits them in place. The MAX_OFFER_SIZE cap
     * is enforced there, not by this class.
     */
    private final List<SummonableRef> offerA = new ArrayList<>();
    private final List<SummonableRef> offerB = new ArrayList<>();
    private boolean readyA = false;
    private boolean readyB = false;

    public TradeSession(UUID playerA, UUID playerB) {
        this.playerA = playerA;
        this.playerB = playerB;
    }

    public UUID getPlayerA() { return playerA; }
    public UUID getPlayerB() { return playerB; }

    public boolean involves(UUID player) {
        return playerA.equals(player) || playerB.equals(player);
    }

    public UUID otherPlayer(UUID player) {
        return playerA.equals(player) ? playerB : playerA;
    }

    /**
     * Any id that is not playerA is treated as playerB here and in isReady and setReady, so
     * callers must pass one of the two participants.
     */
    public List<SummonableRef> offerFor(UUID player) {
        return playerA.equals(player) ? offerA : offerB;
    }

    public boolean isReady(UUID player) {
        return playerA.equals(player) ? readyA : readyB;
    }

    public void setReady(UUID player, boolean ready) {
        if (playerA.equals(player)) readyA = ready;
        else readyB = ready;
    }

    public boolean bothReady() {
        return readyA && readyB;
    }

    /** Called whenever an offer changes - any change withdraws prior confirmations. */
    public void resetReady() {
        // Clears both flags together, so neither side's earlier confirmation survives an offer
        // change.
        readyA = false;
        readyB = false;
    }
}
