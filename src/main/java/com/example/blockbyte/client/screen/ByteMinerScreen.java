/*
 * Shows one miner's status from an OpenMinerScreenPayload: a status line, hashrate, power draw,
 * efficiency band, grid link, temperature and condition bars, paste time and a row of module
 * sockets. Text is built once per payload in recalculateDisplayStrings, called from the
 * constructor and from updateData, so render only lays it out each frame. The power button sends a
 * ToggleMinerPayload for the miner's position and changes nothing locally. The screen waits for a
 * fresh payload, which the client handler passes to updateData while the screen is open.
 */
package com.example.blockbyte.client.screen;

import com.example.blockbyte.network.payloads.OpenMinerScreenPayload;
import com.example.blockbyte.network.payloads.ToggleMinerPayload;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public class ByteMinerScreen extends Screen {
    private static final ResourceLocation BG_TEXTURE = ResourceLocation.fromNamespaceAndPath("blockbyte", "textures/gui/miner_bg.png");
    /**
     * Panel size in pixels; init and render both center the panel with these values.
     */
    private static final int WIDTH = 280;
    private static final int HEIGHT = 250;

    /**
     * Latest payload, replaced by updateData and read both by render and by the toggle button's
     * click handler.
     */
    private OpenMinerScreenPayload data;
    /**
     * Kept so updateData can relabel and restyle it; null until init runs.
     */
    private CyberButton toggleBtn;

    private int accentColor;
    private String titleStr = "";
    private String operatingHashrateStr = "";
    private String ratedPowerDrawStr = "";
    private String coreTemperatureStr = "";
    private String efficiencyStr = "";
    private String conditionStr = "";
    private String thermalPasteStr = "";
    private String gridStatusStr = "";

    public ByteMinerScreen(OpenMinerScreenPayload data) {
        super(Component.literal("Byte Miner"));
        this.data = data;
        recalculateDisplayStrings();
    }

    /**
     * Swaps in a new payload without rebuilding the screen. The null check covers a payload that
     * arrives before init has created the button; init reads data at that point, so the button
     * still starts with the right label.
     */
    public void updateData(OpenMinerScreenPayload newData) {
        this.data = newData;
        recalculateDisplayStrings();
        if (this.toggleBtn != null) {
            this.toggleBtn.setMessage(Component.literal(data.enabled() ? "Power: ON" : "Power: OFF"));
            this.toggleBtn.setStyle(data.enabled() ? CyberButton.Style.GREEN : CyberButton.Style.RED);
        }
    }

    /**
     * Both tier switches fall back to the T1 Copper text and color for tier 1 and for any value
     * outside 2 to 4.
     */
    private void recalculateDisplayStrings() {
        this.accentColor = switch (data.tier()) {
            case 2 -> 0xFFFFD700;
            case 3 -> 0xFF00E5FF;
            case 4 -> 0xFFBF55EC;
            default -> 0xFFD2691E;
        };

        this.titleStr = switch (data.tier()) {
            case 2 -> "§eBYTE MINER §7| T2 (Gold)";
            case 3 -> "§bBYTE MINER §7| T3 (Cryo)";
            case 4 -> "§dBYTE MINER §7| T4 (Quantum)";
            default -> "§6BYTE MINER §7| T1 (Copper)";
        };

        // A disabled miner shows zero hash and zero draw whatever its rated values are.
        double curHash = data.enabled() ? data.hashrate() : 0.0;
        double curWatts = data.enabled() ? data.powerWatts() : 0.0;
        operatingHashrateStr = "§7Hash: §a" + String.format(Locale.US, "%.1f", curHash) + " MH/s";
        ratedPowerDrawStr = "§7Draw: §e" + String.format(Locale.US, "%.0f", curWatts) + " W";

        String tempStr = String.format(Locale.US, "%.1f°C", data.tempCelsius());
        // Below 10 °C is cyan, above 70 °C is red, and everything between is green; the bar in
        // render uses the same bands.
        String tempColor = data.tempCelsius() < 10.0 ? "§b" : data.tempCelsius() > 70.0 ? "§c" : "§a";
        coreTemperatureStr = "§7Temp: " + tempColor + tempStr;

        // Order matters. Disabled wins over any temperature, and heat above 95 °C is checked
        // before the cold bands. The cold bands then go from coldest up, so 5 °C reads Cryo SC
        // rather than Deep Cryo. Anything from 30 °C to 95 °C is Normal.
        String eff;
        if (!data.enabled()) eff = "§7Offline";
        else if (data.tempCelsius() > 95.0) eff = "§c25% (Throttled)";
        else if (data.tempCelsius() < 10.0) eff = "§d155% (Cryo SC)";
        else if (data.tempCelsius() < 20.0) eff = "§b125% (Deep Cryo)";
        else if (data.tempCelsius() < 30.0) eff = "§a115% (OC)";
        else eff = "§a100% (Normal)";
        efficiencyStr = "§7Eff: " + eff;

        // Above 75 is green, above 40 up to 75 is yellow, and 40 or less is red; render colors the
        // condition bar the same way.
        String condColor = data.condition() > 75.0 ? "§a" : data.condition() > 40.0 ? "§e" : "§c";
        conditionStr = "§7Condition: " + condColor + String.format(Locale.US, "%.0f%%", data.condition());

        // Rounded down to whole 1200-tick units but never below 1 while any paste remains: 2400
        // ticks shows 2m, and 600 ticks shows 1m.
        if (data.thermalPasteTicks() > 0) {
            int mins = Math.max(1, data.thermalPasteTicks() / 1200);
            thermalPasteStr = "§7Paste: §b" + mins + "m";
        } else {
            thermalPasteStr = "§7Paste: §8None";
        }
        gridStatusStr = data.connected() ? "§7Grid: §aOnline" : "§7Grid: §cOffline";
    }

    @Override
    protected void init() {
        super.init();
        // Recomputed on every init, which also runs when the window is resized, so the buttons
        // follow the centered panel.
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        toggleBtn = new CyberButton(left + 32, top + 224, 96, 18, Component.literal(data.enabled() ? "Power: ON" : "Power: OFF"), b -> {
            // Reads data at click time, so after updateData the packet targets the newest
            // payload's position.
            PacketDistributor.sendToServer(new ToggleMinerPayload(data.pos()));
        }, data.enabled() ? CyberButton.Style.GREEN : CyberButton.Style.RED);
        addRenderableWidget(toggleBtn);

        addRenderableWidget(new CyberButton(left + 168, top + 224, 80, 18, Component.literal("Close"), b -> onClose(), CyberButton.Style.STEEL));
    }

    /**
     * Left empty so super.render, which runs last, draws no background over the panel. render
     * draws its own dimmed backdrop first instead.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop goes first, then the texture, then the text, so each layer sits above the
        // previous one.
        this.renderTransparentBackground(guiGraphics);
        int left = (this.width - WIDTH) / 2;
        int top = (this.height - HEIGHT) / 2;

        UIHelper.drawTexture(guiGraphics, BG_TEXTURE, left, top, WIDTH, HEIGHT);

        int titleW = this.font.width(titleStr);
        guiGraphics.drawString(this.font, titleStr, left + (WIDTH - titleW) / 2, top + 6, 0xFFFFFFFF, false);

        if (!data.enabled()) {
            guiGraphics.drawString(this.font, "§c○ PAUSED (Power Off)", left + 40, top + 34, 0xFFEF4444, false);
        } else if (data.connected()) {
            guiGraphics.drawString(this.font, "§a● MINING (Grid Synced & Active)", left + 40, top + 34, 0xFF10B981, false);
        } else {
            guiGraphics.drawString(this.font, "§e⚠ STANDBY (No Controller Link)", left + 40, top + 34, 0xFFF59E0B, false);
        }

        guiGraphics.fill(left + 38, top + 46, left + WIDTH - 38, top + 47, 0x3300E5FF);

        guiGraphics.drawString(this.font, operatingHashrateStr, left + 40, top + 52, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, ratedPowerDrawStr, left + 152, top + 52, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, efficiencyStr, left + 40, top + 68, 0xFFFFFFFF, false);
        guiGraphics.drawString(this.font, gridStatusStr, left + 152, top + 68, 0xFFFFFFFF, false);

        guiGraphics.drawString(this.font, coreTemperatureStr, left + 40, top + 86, 0xFFFFFFFF, false);

        // Temperature maps onto a 0 to 110 °C scale and is clamped: 55 °C fills half the bar, and
        // anything above 110 fills it completely.
        double tempFraction = Math.max(0.0, Math.min(1.0, data.tempCelsius() / 110.0));
        int tempBarColor = data.tempCelsius() < 10.0 ? 0xFF00E5FF : data.tempCelsius() > 70.0 ? 0xFFEF4444 : 0xFF10B981;
        UIHelper.drawProgressBar(guiGraphics, left + 115, top + 87, 122, 6, tempFraction, 0xFF0D121B, tempBarColor);

        guiGraphics.drawString(this.font, "§8◆ Cryptographic ASIC Telemetry", left + 40, top + 104, 0xFF64748B, false);

        guiGraphics.drawString(this.font, conditionStr, left + 36, top + 148, 0xFFFFFFFF, false);
        // Condition is read on a 0 to 100 scale and clamped the same way, so values outside that
        // range still draw a valid bar.
        double condFraction = Math.max(0.0, Math.min(1.0, data.condition() / 100.0));
        int condBarColor = data.condition() > 75.0 ? 0xFF10B981 : data.condition() > 40.0 ? 0xFFF59E0B : 0xFFEF4444;
        UIHelper.drawProgressBar(guiGraphics, left + 120, top + 149, 52, 6, condFraction, 0xFF0D121B, condBarColor);

        guiGraphics.drawString(this.font, thermalPasteStr, left + 180, top + 148, 0xFFFFFFFF, false);

        guiGraphics.drawString(this.font, "§8◆ Expansion Rack • §7" + data.installedModules().size() + "§8/§7" + data.maxSlots() + " Installed", left + 36, top + 164, 0xFF94A3B8, false);

        guiGraphics.drawString(this.font, "§7Sockets:", left + 36, top + 196, 0xFF94A3B8, false);

        int socketX = left + 88;
        int socketY = top + 192;
        int socketW = 34;
        int socketH = 16;

        // Draws one socket per slot, 39 px apart (34 px wide plus a 5 px gap). The first
        // installedModules entries fill sockets from the left and the rest draw empty. Entries
        // beyond maxSlots get no socket.
        for (int i = 0; i < data.maxSlots(); i++) {
            int curX = socketX + i * (socketW + 5);
            if (i < data.installedModules().size()) {
                String m = data.installedModules().get(i);
                String tag = switch (m) {
                    case "OVERCLOCK" -> "OC";
                    case "EFFICIENCY" -> "Eff";
                    case "CRYO_COOLING" -> "Cryo";
                    case "HASH_OPTIMIZER" -> "Opt";
                    case "RELIABILITY" -> "Rel";
                    // Unknown ids lose every "_MODULE" substring; for example, X_MODULE shows as
                    // X.
                    default -> m.replace("_MODULE", "");
                };
                UIHelper.drawCard(guiGraphics, curX, socketY, socketW, socketH, 0xFF142436, 0xFF00E5FF);
                int tagW = this.font.width(tag);
                guiGraphics.drawString(this.font, "§b" + tag, curX + (socketW - tagW) / 2, socketY + 4, 0xFF00E5FF, false);
            } else {
                UIHelper.drawCard(guiGraphics, curX, socketY, socketW, socketH, 0xFF0E131D, 0xFF242F42);
                // The placeholder is centered using a fixed 14 px width rather than a measured
                // one.
                guiGraphics.drawString(this.font, "§8[ - ]", curX + (socketW - 14) / 2, socketY + 4, 0xFF64748B, false);
            }
        }

        // Drawn last so the buttons appear on top of the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
