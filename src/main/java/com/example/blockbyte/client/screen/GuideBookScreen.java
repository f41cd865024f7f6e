/*
 * Shows a seven-tab handbook as a fixed 340×226 panel centered on the screen. init builds one
 * selectable button per tab plus a Close button. Clicking a tab calls setTab, which stores the
 * index in activeTab and updates the selected state of every tab button. Each frame, render draws
 * the texture and title, calls the one page method chosen by activeTab, and then lets super.render
 * draw the buttons over the page. The page methods share drawWrapped, which returns the y just
 * below the text it drew so the next block can start there.
 */
package com.example.blockbyte.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuideBookScreen extends Screen {
    private static final ResourceLocation BG_TEXTURE = ResourceLocation.fromNamespaceAndPath("blockbyte", "textures/gui/guide_book_bg.png");
    /**
     * Panel size in pixels. init and render center it with the same formula, so the buttons and
     * the drawn content line up.
     */
    private static final int WIDTH = 340;
    private static final int HEIGHT = 226;
    /**
     * Wrap width for both text columns. The left column starts 26 px and the right one 180 px from
     * the panel's left edge, so they span 26–156 and 180–310 inside the 340-px panel.
     */
    private static final int PAGE_WIDTH = 130;

    /**
     * Index into the tab labels built in init. Only setTab changes it, and always to one of those
     * indices. It is not reset by init, so the selected tab is kept when the widgets are rebuilt.
     */
    private int activeTab = 0;
    /**
     * Holds the tab buttons in tab order, so setTab can match list position i to tab index i. The
     * Close button is not in this list.
     */
    private final List<CyberButton> tabButtons = new ArrayList<>();

    public GuideBookScreen() {
        super(Component.literal("BlockByte Handbook"));
    }

    @Override
    protected void init() {
        super.init();
        // Integer centering: on a 480-px-wide screen, left = (480 - 340) / 2 = 70.
        int left = (width - WIDTH) / 2;
        int top = (height - HEIGHT) / 2;

        // init can run again for the same screen, for example on a resize. The old references are
        // dropped first; otherwise setTab would also update stale buttons and list positions would
        // no longer match tabs.
        tabButtons.clear();
        String[] tabs = {"Start", "Press", "Power", "Cool", "Parts", "Tech", "Trade"};
        int tabW = 40;
        int gap = 3;
        // Centers the whole row of tabs. The row is 7 × 40 + 6 × 3 = 298 px wide, so startX = left
        // + (340 - 298) / 2 = left + 21. Button i sits at startX + i × 43, and the last one ends
        // at left + 319.
        int startX = left + (WIDTH - (tabs.length * tabW + (tabs.length - 1) * gap)) / 2;
        
        for (int i = 0; i < tabs.length; i++) {
            // A per-iteration copy is needed because the lambda can only capture an effectively
            // final variable. Each button's action then calls setTab with its own index.
            int tIdx = i;
            CyberButton btn = addRenderableWidget(new CyberButton(
                startX + i * (tabW + gap), top + 27, tabW, 16,
                Component.literal(tabs[i]),
                b -> setTab(tIdx),
                CyberButton.Style.CYAN
            ));
            // Restores the highlight of the current tab after a rebuild instead of falling back to
            // the first tab.
            btn.setSelected(activeTab == i);
            tabButtons.add(btn);
        }

        addRenderableWidget(new CyberButton(left + WIDTH - 80, top + 200, 60, 18, Component.literal("Close"), b -> onClose(), CyberButton.Style.STEEL));
    }

    /**
     * Stores the new tab and refreshes every button so that only the matching one is selected. The
     * new page shows up on the next frame, because render picks the page from activeTab every time
     * it runs.
     */
    private void setTab(int tab) {
        activeTab = tab;
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setSelected(activeTab == i);
        }
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Default background suppressed; render() draws a transparent one instead
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(guiGraphics);
        // Recomputed every frame with the same formula as init, so the drawing follows the current
        // screen size.
        int left = (width - WIDTH) / 2;
        int top = (height - HEIGHT) / 2;
        UIHelper.drawTexture(guiGraphics, BG_TEXTURE, left, top, WIDTH, HEIGHT);

        // Top centered title
        String title = "§fBLOCKBYTE HANDBOOK";
        int titleW = font.width(title);
        // -1 is the ARGB value 0xFFFFFFFF, opaque white. The title is centered by subtracting its
        // measured pixel width from the panel width.
        guiGraphics.drawString(font, title, left + (WIDTH - titleW) / 2, top + 6, -1, false);

        // Page content rendering
        switch (activeTab) {
            // Each case number matches the position of a label in init's tab array. Adding a tab
            // needs both a label there and a case here.
            case 0 -> renderBasicsPage(guiGraphics, left, top);
            case 1 -> renderChipPressPage(guiGraphics, left, top);
            case 2 -> renderPowerPage(guiGraphics, left, top);
            case 3 -> renderCoolingPage(guiGraphics, left, top);
            case 4 -> renderUpgradesPage(guiGraphics, left, top);
            case 5 -> renderResearchPage(guiGraphics, left, top);
            case 6 -> renderMarketPage(guiGraphics, left, top);
        }

        // Called last so the tab and Close buttons are drawn on top of the texture and the page
        // text.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private int drawWrapped(GuiGraphics g, String text, int x, int y, int maxW, int color) {
        List<FormattedCharSequence> lines = font.split(Component.literal(text), maxW);
        int curY = y;
        for (FormattedCharSequence line : lines) {
            g.drawString(font, line, x, curY, color, false);
            curY += 10;
        }
        return curY;
    }

    /**
     * Both columns start at top + 48, below the tab row that spans top + 27 to top + 43. Headings
     * advance y by 12, labels by 10, and a 4-px gap separates blocks. Wrapped blocks advance by
     * whatever drawWrapped returns, so longer text pushes the later blocks down. The other page
     * methods follow the same pattern.
     */
    private void renderBasicsPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        // Left column
        g.drawString(font, "§b◆ 1. Getting Started", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Automate crypto mining to earn BCE tokens for goods and research.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fMining Controller:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Central brain of your bus. Required to sync hashrate and difficulty.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fData Cables:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Zero-tick BFS bus connecting miners, generators, and terminals.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        // Right column: Hardware Tiers
        int ry = top + 48;
        g.drawString(font, "§6◆ Hardware Tiers", rx, ry, 0xFFFFD700, false);
        ry += 12;
        ry = drawWrapped(g, "§7Miners scale across 4 progressive ASIC hardware architectures:", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
        ry += 4;
        g.drawString(font, "§6T1 Copper:§f 2.5 MH/s §8(40 W)", rx, ry, 0xFFFFFFFF, false);
        g.drawString(font, "§eT2 Iron:§f   12.5 MH/s §8(150 W)", rx, ry + 11, 0xFFFFFFFF, false);
        g.drawString(font, "§bT3 Cryo:§f   65.0 MH/s §8(600 W)", rx, ry + 22, 0xFFFFFFFF, false);
        g.drawString(font, "§dT4 Quantum:§f 300 MH/s §8(2500 W)", rx, ry + 33, 0xFFFFFFFF, false);
        // The four tier rows use fixed 11-px offsets. Adding 48 moves past the last row at +33 and
        // leaves a gap before the tip.
        ry += 48;
        // The return value is dropped because nothing is drawn below this in the right column.
        drawWrapped(g, "§eTip:§7 Keep rigs cold! Sub-zero coolant boosts yields up to +55%.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
    }

    /**
     * Same two-column layout as the first page. The six recipe rows on the right are fixed lines
     * spaced 12 px apart.
     */
    private void renderChipPressPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 2. Hydraulic Press", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Precision machine used to stamp microchips and silicon components.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fFueling Chamber:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Burns coal, charcoal, or blaze rods to provide hydraulic strokes.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fAutomation:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Hoppers and cables can feed raw materials and extract finished chips.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        // Stamping recipes
        int ry = top + 48;
        g.drawString(font, "§6◆ Stamping Recipes", rx, ry, 0xFFFFD700, false);
        ry += 14;
        g.drawString(font, "§bSilicon Wafer:§7 Quartz", rx, ry, 0xFFFFFFFF, false);
        g.drawString(font, "§aBlank PCB:§7 Copper Ingot", rx, ry + 12, 0xFFFFFFFF, false);
        g.drawString(font, "§6Basic Chip:§7 Unpressed T1", rx, ry + 24, 0xFFFFFFFF, false);
        g.drawString(font, "§eAdv. Chip:§7  Unpressed T2", rx, ry + 36, 0xFFFFFFFF, false);
        g.drawString(font, "§bCryo Chip:§7  Unpressed T3", rx, ry + 48, 0xFFFFFFFF, false);
        g.drawString(font, "§dQuantum:§7    Unpressed T4", rx, ry + 60, 0xFFFFFFFF, false);
        // 76 moves past the sixth recipe row at +60, with room left before the wrapped tag note.
        ry += 76;
        drawWrapped(g, "§8Tags: Fully compatible with c:silicon and c:circuits across modpacks.", rx, ry, PAGE_WIDTH, 0xFF64748B);
    }

    /**
     * Both columns here are built from wrapped blocks, so their heights depend on how the text
     * wraps at PAGE_WIDTH.
     */
    private void renderPowerPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 3. Power Grid", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Miners require steady electricity to operate without throttling.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fSolid-Fuel Generator:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Produces 250 Watts continuously from solid combustibles.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fBattery Cabinet:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Stores up to 500,000 W reserve power to buffer demand spikes.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        int ry = top + 48;
        g.drawString(font, "§6◆ Grid Telemetry", rx, ry, 0xFFFFD700, false);
        ry += 12;
        // This sentence is long and wraps over several lines, so ry must take the returned value
        // before the warning heading is placed.
        ry = drawWrapped(g, "§7Open any Exchange Terminal and switch to the Power Grid tab for live wattage readouts.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
        ry += 6;
        g.drawString(font, "§eBrownout Warnings:", rx, ry, 0xFFF59E0B, false);
        ry += 10;
        drawWrapped(g, "§7If total miner draw exceeds supply, miners automatically reduce output.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
    }

    /**
     * The right column lists four coolant rows at fixed 12-px steps, followed by a wrapped note.
     */
    private void renderCoolingPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 4. Thermal Physics", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Continuous mining generates heat. If temperature exceeds 70°C, rigs throttle.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fPassive Coolants:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Surround rigs with adjacent coolant blocks for constant passive chilling.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fThermal Paste:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Apply Thermal Gel to drop operating core thermals by -10°C for 20 mins.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        int ry = top + 48;
        g.drawString(font, "§6◆ Coolant Bonuses", rx, ry, 0xFFFFD700, false);
        ry += 14;
        g.drawString(font, "§fWater:§7      +5% cooling", rx, ry, 0xFFFFFFFF, false);
        g.drawString(font, "§bIce:§7        +12% cooling", rx, ry + 12, 0xFFFFFFFF, false);
        g.drawString(font, "§3Packed Ice:§7 +25% cooling", rx, ry + 24, 0xFFFFFFFF, false);
        g.drawString(font, "§9Blue Ice:§7   +55% Sub-Zero", rx, ry + 36, 0xFFFFFFFF, false);
        // 52 clears the fourth row at +36 before the superconductor note.
        ry += 52;
        drawWrapped(g, "§dSuperconductor:§7 Sub-10°C temps activate Superconductor Mode (+55% yield).", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
    }

    private void renderUpgradesPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 5. Hardware Upgrades", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Right-click miners with module cards to install hardware upgrades.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        // These five module rows are drawn at fixed 11-px offsets and are not wrapped, so their
        // width is not checked against PAGE_WIDTH.
        g.drawString(font, "§eOverclock Module:§7 +20% Hash", lx, y, 0xFFFFFFFF, false);
        g.drawString(font, "§aEfficiency Module:§7 -15% Watts", lx, y + 11, 0xFFFFFFFF, false);
        g.drawString(font, "§bCryo Cooling:§7 -15°C Thermals", lx, y + 22, 0xFFFFFFFF, false);
        g.drawString(font, "§dHash Optimizer:§7 +10% Yield", lx, y + 33, 0xFFFFFFFF, false);
        g.drawString(font, "§6Reliability Mod:§7 -50% Wear", lx, y + 44, 0xFFFFFFFF, false);

        int ry = top + 48;
        g.drawString(font, "§6◆ Rig Maintenance", rx, ry, 0xFFFFD700, false);
        ry += 12;
        ry = drawWrapped(g, "§7Continuous load causes wear. Degraded rigs suffer hashrate loss.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
        ry += 4;
        g.drawString(font, "§fMaintenance Kit:", rx, ry, 0xFFFFFFFF, false);
        ry += 10;
        ry = drawWrapped(g, "§7Instantly restores hardware condition to 100% and applies fresh paste.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
        ry += 4;
        drawWrapped(g, "§8Shift + Right-Click with Wrench to eject all installed modules.", rx, ry, PAGE_WIDTH, 0xFF64748B);
    }

    /**
     * The right column is five fixed branch rows 12 px apart, with no wrapped text after them.
     */
    private void renderResearchPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 6. Engineering XP", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Mining rigs generate Engineering XP alongside cryptocurrency.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fResearch Tech Tree:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Spend XP at any Exchange Terminal to unlock permanent account buffs.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        int ry = top + 48;
        g.drawString(font, "§6◆ Key Research Branches", rx, ry, 0xFFFFD700, false);
        ry += 14;
        g.drawString(font, "§bThermal Headroom:§7 +10°C max", rx, ry, 0xFFFFFFFF, false);
        g.drawString(font, "§aSilicon Purity:§7 +15% press spd", rx, ry + 12, 0xFFFFFFFF, false);
        g.drawString(font, "§eBus Optimization:§7 +10% hashrate", rx, ry + 24, 0xFFFFFFFF, false);
        g.drawString(font, "§6Extra Sockets:§7 +1 upgrade slot", rx, ry + 36, 0xFFFFFFFF, false);
        g.drawString(font, "§dZero-Loss Bus:§7 -10% cable loss", rx, ry + 48, 0xFFFFFFFF, false);
    }

    private void renderMarketPage(GuiGraphics g, int left, int top) {
        int lx = left + 26;
        int rx = left + 180;
        int y = top + 48;

        g.drawString(font, "§b◆ 7. Exchange & Trade", lx, y, 0xFF00E5FF, false);
        y += 12;
        y = drawWrapped(g, "§7Trade mined BCE coins on the simulated live CRT exchange.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fHalving Cycles:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Block rewards halve periodically, driving price appreciation.", lx, y, PAGE_WIDTH, 0xFF94A3B8);
        y += 4;

        g.drawString(font, "§fPhysical Vouchers:", lx, y, 0xFFFFFFFF, false);
        y += 10;
        y = drawWrapped(g, "§7Print BCE banknotes (10, 50, 100, 500) for player-to-player trade.", lx, y, PAGE_WIDTH, 0xFF94A3B8);

        int ry = top + 48;
        g.drawString(font, "§6◆ Contracts & Catalog", rx, ry, 0xFFFFD700, false);
        // The 12-px heading step is folded into the y argument here instead of a separate ry +=
        // 12.
        ry = drawWrapped(g, "§7Fulfill corporate supply contracts for bonus payouts.", rx, ry + 12, PAGE_WIDTH, 0xFF94A3B8);
        ry += 4;
        g.drawString(font, "§fCatalog Trading:", rx, ry, 0xFFFFFFFF, false);
        ry += 10;
        drawWrapped(g, "§7Buy and sell ores, minerals, and tech components at dynamic market rates.", rx, ry, PAGE_WIDTH, 0xFF94A3B8);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the handbook is open.
        return false;
    }
}
