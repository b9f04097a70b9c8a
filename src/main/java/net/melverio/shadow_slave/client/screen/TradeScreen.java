/*
 * Client-side screen for a two-player trade of memories and echoes, showing the local player's
 * offer and the other player's offer side by side with ready flags and a status line. The screen
 * holds no authority over the trade. Adding from the picker, removing by clicking a row, toggling
 * ready and cancelling each only send a packet to the server. The shown lists and flags change
 * only when updateSession delivers new state. While it is open, a modal picker built from the
 * local player's soul core takes every click and scroll and is drawn over everything else.
 */
package net.melverio.shadow_slave.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.melverio.shadow_slave.capabilities.components.SummonableRef;
import net.melverio.shadow_slave.capabilities.providers.SoulCoreComponentProvider;
import net.melverio.shadow_slave.entities.echo.EchoTemplate;
import net.melverio.shadow_slave.helpers.MemoryHelper;
import net.melverio.shadow_slave.network.DawnNetwork;
import net.melverio.shadow_slave.network.packets.C2S.C2SCancelTradePacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SSetTradeReadyPacket;
import net.melverio.shadow_slave.network.packets.C2S.C2SUpdateTradeOfferPacket;
import net.melverio.shadow_slave.trade.TradeOfferEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class TradeScreen extends Screen {

    private static final int GOLD_BRIGHT = 0xFFF7DE8A;
    private static final int GOLD_DIM = 0xFF8A6E1A;

    /**
     * Layout sizes in pixels: the first row starts 20 px below a panel's top, so eight 18 px rows
     * end at 164, inside the 170 px panel; the picker reuses ROW_HEIGHT and ROWS_VISIBLE.
     */
    private static final int PANEL_WIDTH = 150;
    private static final int PANEL_HEIGHT = 170;
    private static final int PANEL_GAP = 20;
    private static final int ROW_HEIGHT = 18;
    private static final int ROWS_VISIBLE = 8;

    private final UUID otherPlayerId;
    private final String otherPlayerName;

    /**
     * Both offers and both ready flags are replaced only by updateSession; input handlers never
     * edit them, so a click shows its effect only after the next update arrives.
     */
    private List<TradeOfferEntry> myOffer = new ArrayList<>();
    private List<TradeOfferEntry> theirOffer = new ArrayList<>();
    private boolean myReady = false;
    private boolean theirReady = false;

    /**
     * Index of the first visible row per panel; it can exceed the valid range after a list
     * shrinks, so every reader clamps it first.
     */
    private int myScroll = 0;
    private int theirScroll = 0;

    /**
     * Picker state; pickerEntries is a snapshot taken when the picker opens.
     */
    private boolean pickerOpen = false;
    private List<TradeOfferEntry> pickerEntries = List.of();
    private int pickerScroll = 0;

    private Button readyButton;
    /**
     * Set on the first m_7856_ call so the open sound plays once even if m_7856_ runs again on
     * this same screen.
     */
    private boolean openSoundPlayed = false;

    /**
     * The name is used for the title, the right panel heading and the status texts.
     */
    public TradeScreen(UUID otherPlayerId, String otherPlayerName) {
        super(Component.m_237113_("Trade with " + otherPlayerName));
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        if (!openSoundPlayed) {
            openSoundPlayed = true;
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_12508_, 1.0F));
        }

        // Panels are centred vertically; the buttons start 34 px below them, leaving room for the
        // status line drawn 12 px below the panels.
        int centerX = this.f_96543_ / 2;
        int panelsTop = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        int buttonsY = panelsTop + PANEL_HEIGHT + 34;

        // Placed at the left panel's x and width (centerX - 160 with the current constants), so it
        // sits under the player's own offer.
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Item"), btn -> openPicker())
                .m_252794_(centerX - PANEL_WIDTH - PANEL_GAP / 2, buttonsY).m_253046_(PANEL_WIDTH, 20).m_253136_());

        // Ready and Cancel are 70 px wide at centerX - 75 and centerX + 5, a centred pair with a
        // 10 px gap; the Ready label follows myReady here and in updateSession.
        readyButton = m_142416_(Button.m_253074_(
                Component.m_237113_(myReady ? "Unready" : "Ready"),
                btn -> toggleReady())
                .m_252794_(centerX - 75, buttonsY + 26).m_253046_(70, 20).m_253136_());

        // Goes through m_7379_ so the button sends the same cancel packet as any other close that
        // calls it.
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), btn -> m_7379_())
                .m_252794_(centerX + 5, buttonsY + 26).m_253046_(70, 20).m_253136_());
    }

    /**
     * Takes the server's state and replaces both lists by reference; the button is relabelled only
     * once m_7856_ has created it, since the field is null before that.
     */
    public void updateSession(List<TradeOfferEntry> myOffer, List<TradeOfferEntry> theirOffer, boolean myReady, boolean theirReady) {
        this.myOffer = myOffer;
        this.theirOffer = theirOffer;
        this.myReady = myReady;
        this.theirReady = theirReady;
        if (readyButton != null) {
            readyButton.m_93666_(Component.m_237113_(myReady ? "Unready" : "Ready"));
        }
    }

    /**
     * Sends the inverse of the last server-given flag and leaves myReady unchanged; the sound is
     * picked from the flag before the toggle, so a ready player hears f_12507_ and an unready one
     * f_12509_.
     */
    private void toggleReady() {
        DawnNetwork.sendToServer(new C2SSetTradeReadyPacket(!myReady));
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5496_(myReady ? SoundEvents.f_12507_ : SoundEvents.f_12509_, 1.0F, 1.0F);
        }
    }

    /**
     * Tells the server the trade is cancelled before the base class closes the screen.
     */
    @Override
    public void m_7379_() {
        DawnNetwork.sendToServer(new C2SCancelTradePacket());
        super.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        int centerX = this.f_96543_ / 2;
        int panelsTop = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        // Same geometry as m_7856_, m_6375_ and m_6050_; all of them must stay in step or clicks
        // stop matching what is drawn.
        int leftX = centerX - PANEL_WIDTH - PANEL_GAP / 2;
        int rightX = centerX + PANEL_GAP / 2;

        g.m_280137_(this.f_96547_, "Trade with " + otherPlayerName, centerX, panelsTop - 16, GOLD_BRIGHT);

        drawOfferPanel(g, "Your Offer" + (myReady ? " (Ready)" : ""), myOffer, leftX, panelsTop, true);
        drawOfferPanel(g, otherPlayerName + "'s Offer" + (theirReady ? " (Ready)" : ""), theirOffer, rightX, panelsTop, false);

        // Four cases: both ready, only this player, only the other player, neither.
        String status = myReady && theirReady
                ? "Completing trade..."
                : myReady
                        ? "Waiting for " + otherPlayerName + "..."
                        : theirReady ? otherPlayerName + " is ready." : "Add items, then click Ready.";
        g.m_280137_(this.f_96547_, status, centerX, panelsTop + PANEL_HEIGHT + 12, 0xAAAAAA);

        // Widgets are drawn after the panels, and the picker after the widgets so it covers the
        // buttons while open.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (this.pickerOpen) renderPicker(g);
    }

    /**
     * removable chooses both the scroll field (myScroll or theirScroll) and the red "x" markers;
     * the markers only decorate, since m_6375_ removes on a click anywhere in the row.
     */
    private void drawOfferPanel(GuiGraphics g, String title, List<TradeOfferEntry> entries, int x, int y, boolean removable) {
        g.m_280024_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xAA222238, 0xAA111122);
        drawBorder(g, x, y, PANEL_WIDTH, PANEL_HEIGHT, GOLD_DIM);
        g.m_280137_(this.f_96547_, title, x + PANEL_WIDTH / 2, y + 6, GOLD_BRIGHT);

        // The stored scroll is clamped here but not written back, so a list that shrank below the
        // old scroll still shows its last rows.
        int scroll = clampScroll(removable ? myScroll : theirScroll, entries.size());
        int visible = Math.min(ROWS_VISIBLE, entries.size() - scroll);
        for (int i = 0; i < visible; i++) {
            TradeOfferEntry entry = entries.get(scroll + i);
            int rowY = y + 20 + i * ROW_HEIGHT;
            if (!entry.displayStack().m_41619_()) {
                g.m_280480_(entry.displayStack(), x + 6, rowY);
            }
            g.m_280488_(this.f_96547_, trim(entry.label(), 14), x + 26, rowY + 4, 0xFFFFFF);
            if (removable) {
                g.m_280488_(this.f_96547_, "x", x + PANEL_WIDTH - 14, rowY + 4, 0xFF5555);
            }
        }
        if (entries.isEmpty()) {
            g.m_280137_(this.f_96547_, "(empty)", x + PANEL_WIDTH / 2, y + PANEL_HEIGHT / 2, 0x777777);
        }
    }

    /**
     * A label longer than max keeps its first max characters plus "...": a 20-character label with
     * max 14 becomes 17 characters.
     */
    private static String trim(String s, int max) {
        return s.length() > max ? s.substring(0, max) + "..." : s;
    }

    /**
     * Limits scroll to 0 through size - ROWS_VISIBLE: with 12 entries a scroll of 6 becomes 4, and
     * with 5 entries any scroll becomes 0 because 5 - 8 is negative.
     */
    private static int clampScroll(int scroll, int size) {
        return Math.max(0, Math.min(scroll, size - ROWS_VISIBLE));
    }

    /**
     * A positive delta moves up one row and a negative one moves down one, between 0 and size -
     * ROWS_VISIBLE; with 10 entries the maximum is 2, so scroll 2 with a negative delta stays 2.
     */
    private static int scrollOffer(int scroll, List<TradeOfferEntry> entries, double delta) {
        int max = Math.max(0, entries.size() - ROWS_VISIBLE);
        scroll = Math.min(scroll, max);
        if (delta > 0 && scroll > 0) return scroll - 1;
        if (delta < 0 && scroll < max) return scroll + 1;
        return scroll;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the picker is open every click goes to it, whatever the button or position.
        if (pickerOpen) return pickerMouseClicked(mouseX, mouseY);

        int centerX = this.f_96543_ / 2;
        int panelsTop = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        int leftX = centerX - PANEL_WIDTH - PANEL_GAP / 2;

        // Clicking a row of the own offer panel removes that entry from the offer
        if (mouseX >= leftX && mouseX < leftX + PANEL_WIDTH
                && mouseY >= panelsTop + 20 && mouseY < panelsTop + PANEL_HEIGHT) {
            // For example, a click 40 px below the first row's top gives 40 / 18 = 2, which is the
            // third visible row. A row with no entry falls through to the normal click handling.
            int row = (int) ((mouseY - (panelsTop + 20)) / ROW_HEIGHT);
            // Uses the same clamped scroll as drawOfferPanel so the index matches the row drawn
            // there; myOffer itself changes only when the server answers through updateSession.
            int index = clampScroll(myScroll, myOffer.size()) + row;
            if (row >= 0 && row < ROWS_VISIBLE && index < myOffer.size()) {
                DawnNetwork.sendToServer(new C2SUpdateTradeOfferPacket(myOffer.get(index).ref(), false));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The scroll is reset and the list rebuilt on each open, so entries reflect the soul core and
     * offer at that moment and stay fixed while the picker is shown.
     */
    private void openPicker() {
        this.pickerScroll = 0;
        this.pickerEntries = buildPickerEntries();
        this.pickerOpen = true;
    }

    private List<TradeOfferEntry> buildPickerEntries() {
        List<TradeOfferEntry> entries = new ArrayList<>();
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return entries;
        // Refs already in the offer are collected so that nothing offered is listed again.
        Set<SummonableRef> alreadyOffered = myOffer.stream().map(TradeOfferEntry::ref).collect(Collectors.toSet());
        player.getCapability(SoulCoreComponentProvider.SOUL_CORE).ifPresent(soulCore -> {
            for (ItemStack stack : soulCore.getMemories()) {
                // Memories without a MemoryUUID tag give no ref to send and are skipped; a memory
                // currently summoned is also left out.
                if (!stack.m_41782_() || !stack.m_41783_().m_128403_("MemoryUUID")) continue;
                UUID uuid = stack.m_41783_().m_128342_("MemoryUUID");
                SummonableRef ref = new SummonableRef(SummonableRef.Type.MEMORY, uuid);
                if (alreadyOffered.contains(ref)) continue;
                boolean summoned = soulCore.getSummonedMemories().stream().anyMatch(s -> MemoryHelper.isSameMemory(s, stack));
                if (summoned) continue;
                entries.add(new TradeOfferEntry(ref, stack, stack.m_41786_().getString()));
            }
            // Echo templates are keyed by their id, skipped when offered or summoned, and labelled
            // with the entity type's display name.
            for (EchoTemplate template : soulCore.getOwnedEchoTemplates()) {
                SummonableRef ref = new SummonableRef(SummonableRef.Type.ECHO, template.id());
                if (alreadyOffered.contains(ref) || soulCore.isSummoned(template.id())) continue;
                entries.add(new TradeOfferEntry(ref, resolveEchoIcon(template.entityType()), template.entityType().m_20676_().getString()));
            }
        });
        return entries;
    }

    // Uses the entity's spawn egg as its icon, if one is registered
    private static ItemStack resolveEchoIcon(EntityType<?> type) {
        ResourceLocation typeId = EntityType.m_20613_(type);
        // For an entity id such as minecraft:zombie this looks up minecraft:zombie_spawn_egg; a
        // null lookup gives an empty stack, which the row renderers skip.
        ResourceLocation eggId = new ResourceLocation(typeId.m_135827_(), typeId.m_135815_() + "_spawn_egg");
        Item egg = ForgeRegistries.ITEMS.getValue(eggId);
        return egg == null ? ItemStack.f_41583_ : new ItemStack(egg);
    }

    /**
     * The box is 180 wide and 168 tall (eight rows plus 24) and centred; pickerMouseClicked works
     * out the same box, so both must change together.
     */
    private void renderPicker(GuiGraphics g) {
        int width = 180;
        int height = ROWS_VISIBLE * ROW_HEIGHT + 24;
        int x = this.f_96543_ / 2 - width / 2;
        int y = this.f_96544_ / 2 - height / 2;

        g.m_280024_(x, y, x + width, y + height, 0xEE222238, 0xEE111122);
        drawBorder(g, x, y, width, height, GOLD_DIM);
        g.m_280137_(this.f_96547_, "Add to Offer", this.f_96543_ / 2, y + 6, GOLD_BRIGHT);

        if (pickerEntries.isEmpty()) {
            g.m_280137_(this.f_96547_, "Nothing available.", this.f_96543_ / 2, y + height / 2, 0xAAAAAA);
            return;
        }

        // openPicker resets pickerScroll and m_6050_ keeps it at most size - ROWS_VISIBLE, so this
        // count stays positive for a non-empty list.
        int visible = Math.min(ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            TradeOfferEntry entry = pickerEntries.get(pickerScroll + i);
            int rowY = y + 20 + i * ROW_HEIGHT;
            if (!entry.displayStack().m_41619_()) {
                g.m_280480_(entry.displayStack(), x + 6, rowY);
            }
            g.m_280488_(this.f_96547_, trim(entry.label(), 20), x + 26, rowY + 4, 0xFFFFFF);
        }
    }

    /**
     * Every path returns true. A click outside the box closes the picker. Inside, a row hit,
     * judged by height alone, asks the server to add that entry and closes the picker. Other
     * clicks in the box do nothing.
     */
    private boolean pickerMouseClicked(double mouseX, double mouseY) {
        int width = 180;
        int height = ROWS_VISIBLE * ROW_HEIGHT + 24;
        int x = this.f_96543_ / 2 - width / 2;
        int y = this.f_96544_ / 2 - height / 2;
        if (mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            pickerOpen = false;
            return true;
        }
        int visible = Math.min(ROWS_VISIBLE, pickerEntries.size() - pickerScroll);
        for (int i = 0; i < visible; i++) {
            int rowY = y + 20 + i * ROW_HEIGHT;
            if (mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                TradeOfferEntry entry = pickerEntries.get(pickerScroll + i);
                DawnNetwork.sendToServer(new C2SUpdateTradeOfferPacket(entry.ref(), true));
                pickerOpen = false;
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With 10 picker entries the scroll stops at 2, where entries 2 to 9 are shown.
        if (pickerOpen) {
            if (delta > 0 && pickerScroll > 0) pickerScroll--;
            else if (delta < 0 && pickerScroll + ROWS_VISIBLE < pickerEntries.size()) pickerScroll++;
            return true;
        }
        int centerX = this.f_96543_ / 2;
        int panelsTop = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        int leftX = centerX - PANEL_WIDTH - PANEL_GAP / 2;
        int rightX = centerX + PANEL_GAP / 2;
        // Scrolling over one offer panel moves only that panel; scrolls elsewhere go to the base
        // class.
        if (mouseY >= panelsTop && mouseY < panelsTop + PANEL_HEIGHT) {
            if (mouseX >= leftX && mouseX < leftX + PANEL_WIDTH) {
                myScroll = scrollOffer(myScroll, myOffer, delta);
                return true;
            }
            if (mouseX >= rightX && mouseX < rightX + PANEL_WIDTH) {
                theirScroll = scrollOffer(theirScroll, theirOffer, delta);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Four one-pixel strips along the top, bottom, left and right edges, all inside the given
     * rectangle.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.m_280509_(x, y, x + width, y + 1, color);
        g.m_280509_(x, y + height - 1, x + width, y + height, color);
        g.m_280509_(x, y, x + 1, y + height, color);
        g.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
}
