/*
 * Shows a read-only status panel for a mining controller, built from one OpenScreenPayload
 * snapshot. The constructor turns the payload's counts, hashrate, power draw and difficulty into
 * display strings once, so render only places them. The panel therefore shows the values from when
 * the screen was created and does not refresh. init adds a Close button and, only when the payload
 * reports at least one terminal, a button that replaces this screen with an exchange terminal
 * screen. render draws the background, a status line chosen from the payload flags, the topology
 * and tier counts and the performance figures, then the buttons.
 */
package com.example.blockbyte.client.screen;

import com.example.blockbyte.network.payloads.OpenScreenPayload;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MiningControllerScreen extends Screen {
    private static final ResourceLocation BG_TEXTURE = ResourceLocation.fromNamespaceAndPath("blockbyte", "textures/gui/controller_bg.png");
    private static final int WIDTH = 340;
    private static final int HEIGHT = 226;
    /**
     * Snapshot that the constructor, init (terminal count) and render (conflict and active flags)
     * all read.
     */
    private final OpenScreenPayload data;
    
    // Cached render strings to avoid String.format allocations in render()
    private final String cablesStr, terminalsStr, minersStr;
    private final String t1Str, t2Str, t3Str, t4Str;
    private final String hashrateStr, wattsStr, diffStr, estYieldStr;

    public MiningControllerScreen(OpenScreenPayload data) {
        super(Component.literal("Mining Controller"));
        this.data = data;
        
        this.cablesStr = "§7Cables: §f" + data.cables();
        this.terminalsStr = "§7Terminals: §f" + data.terminals();
        
        // The Miners total is the sum of the four tier counts, so it always agrees with the four
        // tier chips.
        int totalMiners = data.minersT1() + data.minersT2() + data.minersT3() + data.minersT4();
        this.minersStr = "§7Miners: §e" + totalMiners;
        
        this.t1Str = "§6T1: §f" + data.minersT1();
        this.t2Str = "§eT2: §f" + data.minersT2();
        this.t3Str = "§bT3: §f" + data.minersT3();
        this.t4Str = "§dT4: §f" + data.minersT4();
        
        // Locale.US makes the decimal separator a dot whatever the player's locale. %.1f rounds,
        // so a hashrate of 77.56 shows as 77.6 MH/s.
        this.hashrateStr = "§7Hashrate: §a" + String.format(Locale.US, "%.1f", data.hashrate()) + " MH/s";
        // %.0f rounds to whole watts; for example, 149.6 becomes 150 W.
        this.wattsStr = "§7Power Draw: §e" + String.format(Locale.US, "%.0f", data.watts()) + " W";
        this.diffStr = "§7Difficulty: §d" + String.format(Locale.US, "%.2fx", data.difficulty());
        
        // Reward per hash unit, scaled by 20 ticks per second and 3600 seconds per hour
        double estBbyHr = data.hashrate() / data.difficulty() * 5e-08 * 20.0 * 3600.0;
        // The constants multiply to 0.0036. A hashrate of 100 at difficulty 2 gives 100 / 2 ×
        // 0.0036 = 0.18, shown as 0.1800 BBY/h; four decimals keep small yields from printing as
        // zero.
        this.estYieldStr = "§7Est. Yield: §6" + String.format(Locale.US, "%.4f", estBbyHr) + " BBY/h";
    }

    @Override
    protected void init() {
        super.init();
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        // The terminal button exists only when the payload counts at least one terminal. Its
        // action checks minecraft for null before switching screens.
        if (data.terminals() > 0) {
            addRenderableWidget(new CyberButton(left + 36, top + 198, 130, 18, Component.literal("Exchange Terminal"), b -> {
                if (this.minecraft != null) this.minecraft.setScreen(new ExchangeTerminalScreen());
            }, CyberButton.Style.CYAN));
        }

        addRenderableWidget(new CyberButton(left + WIDTH - 100, top + 198, 64, 18, Component.literal("Close"), b -> onClose(), CyberButton.Style.STEEL));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Default background suppressed; render() draws a transparent one instead
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(guiGraphics);
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;
        
        UIHelper.drawTexture(guiGraphics, BG_TEXTURE, left, top, WIDTH, HEIGHT);

        // Top centered title
        String title = "§fMINING CONTROLLER";
        int titleW = this.font.width(title);
        guiGraphics.drawString(this.font, title, left + (WIDTH - titleW) / 2, top + 6, 0xFFFFFFFF, false);

        // Customized Status Banner
        if (data.conflict()) {
            // The conflict flag is tested first, so the conflict message wins even when active is
            // also true. Standby appears only when neither flag is set.
            guiGraphics.drawString(this.font, "§c⚠ ERROR: MULTIPLE CONTROLLERS CONFLICT!", left + 42, top + 36, 0xFFEF4444, false);
        } else if (data.active()) {
            guiGraphics.drawString(this.font, "§a● STATUS: ONLINE (Grid Synced & Mining)", left + 42, top + 36, 0xFF10B981, false);
        } else {
            guiGraphics.drawString(this.font, "§7○ STATUS: STANDBY (No Active Miners)", left + 42, top + 36, 0xFF94A3B8, false);
        }

        // Section 1: Grid Topology Header
        guiGraphics.fill(left + 38, top + 48, left + WIDTH - 38, top + 49, 0x3300E5FF); // Subtle separator
        guiGraphics.drawString(this.font, "§b◆ Connected Grid Topology", left + 42, top + 54, 0xFF00E5FF, false);

        // Grid counters row
        guiGraphics.drawString(this.font, cablesStr, left + 42, top + 66, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, terminalsStr, left + 130, top + 66, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, minersStr, left + 220, top + 66, 0xFFFFFFFF, false);

        // Tiered Miner Chips layout
        int chipW = 60;
        // Chips are 60 px wide and start 66 px apart, at 42, 108, 174 and 240, leaving 6-px gaps.
        // The last chip ends at left + 300, inside the separators that stop at left + 302.
        int chipY = top + 80;
        renderTierChip(guiGraphics, left + 42, chipY, chipW, t1Str);
        renderTierChip(guiGraphics, left + 108, chipY, chipW, t2Str);
        renderTierChip(guiGraphics, left + 174, chipY, chipW, t3Str);
        renderTierChip(guiGraphics, left + 240, chipY, chipW, t4Str);

        // Section 2: Performance
        guiGraphics.fill(left + 38, top + 104, left + WIDTH - 38, top + 105, 0x22FFAA00);
        guiGraphics.drawString(this.font, "§6◆ Grid Performance & Hashrate", left + 42, top + 110, 0xFFF59E0B, false);
        
        guiGraphics.drawString(this.font, hashrateStr, left + 42, top + 124, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, wattsStr, left + 170, top + 124, 0xFFFFFFFF, false);

        guiGraphics.drawString(this.font, diffStr, left + 42, top + 140, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, estYieldStr, left + 170, top + 140, 0xFFFFFFFF, false);

        // Smart diagnostics footer
        guiGraphics.drawString(this.font, "§8◆ Sub-Zero Bus Synced • Zero Hash Loss", left + 42, top + 160, 0xFF64748B, false);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws an 18-px-tall card and centers the label by its measured width. For example, a 30-px
     * label in a 60-px chip starts 15 px in, and y + 5 places it vertically inside the card.
     */
    private void renderTierChip(GuiGraphics g, int x, int y, int w, String text) {
        UIHelper.drawCard(g, x, y, w, 18, 0xFF0D121B, 0xFF2F3D55);
        int tw = this.font.width(text);
        g.drawString(this.font, text, x + (w - tw) / 2, y + 5, 0xFFFFFFFF, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the panel is open.
        return false;
    }
}
