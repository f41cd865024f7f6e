/*
 * Client-side chip press panel that shows a server-sent snapshot (fuel, input and output item ids
 * with counts, stored strokes, progress, active flag and block position). Clicking a button sends
 * a ChipPressActionPayload carrying the block position and an action code. A new snapshot arrives
 * through updateData, which re-resolves the three cached ItemStacks, while the widgets made in
 * init stay in place. Each frame, render recomputes the centred layout and animates the piston.
 * When the press counts as working, the piston follows the wall clock; otherwise it follows the
 * snapshot's progress.
 */
package com.example.blockbyte.client.screen;

import com.example.blockbyte.blocks.entity.ChipPressBlockEntity;
import com.example.blockbyte.network.payloads.ChipPressActionPayload;
import com.example.blockbyte.network.payloads.OpenChipPressPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChipPressScreen extends Screen {

    private static final ResourceLocation BG_TEXTURE = ResourceLocation.fromNamespaceAndPath("blockbyte", "textures/gui/chip_press_bg.png");

    /**
     * Fixed panel size in GUI pixels; init and render both centre it the same way, so the buttons
     * line up with the slots drawn in render.
     */
    private static final int WIDTH = 340;
    private static final int HEIGHT = 226;

    /**
     * Replaced wholesale on each update; the button lambdas read this field when clicked, so they
     * always send the latest snapshot's position.
     */
    private OpenChipPressPayload data;

    /**
     * Built only when a snapshot arrives, so render does no registry lookups per frame.
     */
    private ItemStack cachedFuelStack = ItemStack.EMPTY;
    private ItemStack cachedInputStack = ItemStack.EMPTY;
    private ItemStack cachedOutputStack = ItemStack.EMPTY;

    private CyberButton btnLoadFuel;
    private CyberButton btnInsertItem;
    private CyberButton btnCollect;

    public ChipPressScreen(OpenChipPressPayload data) {
        super(Component.literal("Hydraulic Chip Press"));
        this.data = data;
        updateItemStacks();
    }

    public void updateData(OpenChipPressPayload newData) {
        this.data = newData;
        updateItemStacks();
    }

    private void updateItemStacks() {
        cachedFuelStack   = resolveStack(data.fuelId(),   data.fuelCount());
        cachedInputStack  = resolveStack(data.inputId(),  data.inputCount());
        cachedOutputStack = resolveStack(data.outputId(), data.outputCount());
    }

    /**
     * Returns EMPTY for a null or empty id, a count of zero or less, an id that fails to parse, or
     * an id that resolves to air; otherwise a stack with the given count. For example,
     * "minecraft:copper_ingot" with 3 gives three copper ingots.
     */
    private ItemStack resolveStack(String idStr, int count) {
        if (idStr == null || idStr.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ResourceLocation id = ResourceLocation.tryParse(idStr);
        if (id == null) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) return ItemStack.EMPTY;
        return new ItemStack(item, count);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel: a 480-wide screen gives left = (480 - 340) / 2 = 70, and a screen
        // smaller than the panel gives negative offsets.
        int left = (this.width - WIDTH) / 2;
        // The three action buttons send codes 0 (load fuel), 1 (insert item) and 2 (collect) with
        // the block position; the server decides what each code does. The Close button only calls
        // onClose and sends nothing.
        int top  = (this.height - HEIGHT) / 2;

        // ── Load Fuel (next to Fuel slot) ───────────────────────────────
        btnLoadFuel = addRenderableWidget(new CyberButton(
            left + 114, top + 34, 44, 18,
            Component.literal("+ Fuel"),
            b -> PacketDistributor.sendToServer(new ChipPressActionPayload(data.pos(), 0)),
            CyberButton.Style.GOLD
        ));

        // ── Load Item (below Input slot) ──────────────────────────────
        btnInsertItem = addRenderableWidget(new CyberButton(
            left + 26, top + 132, 62, 18,
            Component.literal("+ Item"),
            b -> PacketDistributor.sendToServer(new ChipPressActionPayload(data.pos(), 1)),
            CyberButton.Style.CYAN
        ));

        // ── Collect (below Output slot) ────────────────────────────────
        btnCollect = addRenderableWidget(new CyberButton(
            left + 94, top + 132, 64, 18,
            Component.literal("Collect"),
            b -> PacketDistributor.sendToServer(new ChipPressActionPayload(data.pos(), 2)),
            CyberButton.Style.GREEN
        ));

        // Close button
        addRenderableWidget(new CyberButton(
            left + WIDTH - 80, top + HEIGHT - 26, 60, 18,
            Component.literal("Close"), b -> this.onClose(),
            CyberButton.Style.STEEL
        ));
    }

    /**
     * Left empty because render calls super.render last, and a background drawn there would cover
     * the panel; render draws its own dimming first instead.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Skip standard blurred background
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);

        int left = (this.width - WIDTH) / 2;
        int top  = (this.height - HEIGHT) / 2;

        // Draw main background
        UIHelper.drawTexture(guiGraphics, BG_TEXTURE, left, top, WIDTH, HEIGHT);

        // Title
        String title = "§fCHIP PRESS";
        // Centres the title: x = left + (340 - text width) / 2.
        guiGraphics.drawString(this.font, title, left + (WIDTH - font.width(title)) / 2, top + 6, 0xFFFFFFFF, false);

        // ── Fuel Slot ───────────────────────────────────────────────
        int fuelY = top + 34;
        UIHelper.drawCard(guiGraphics, left + 24, fuelY, 18, 18, 0xFF0A0D14, 0xFF242F42);
        if (!cachedFuelStack.isEmpty()) {
            guiGraphics.renderItem(cachedFuelStack, left + 25, fuelY + 1);
            guiGraphics.renderItemDecorations(font, cachedFuelStack, left + 25, fuelY + 1);
        }
        guiGraphics.drawString(this.font, "§6Fuel Slot", left + 46, fuelY, 0xFFFFFFFF, false);
        // Shows the number of stored strokes, or "Empty" when there are none.
        if (data.strokes() > 0) {
            guiGraphics.drawString(this.font, "§a" + data.strokes() + " ready", left + 46, fuelY + 9, 0xFF10B981, false);
        } else {
            guiGraphics.drawString(this.font, "§7Empty", left + 46, fuelY + 9, 0xFF94A3B8, false);
        }

        // ── Hydraulic Punch Animation Zone ──────────────────────────────
        int stampAreaY = top + 56;
        UIHelper.drawCard(guiGraphics, left + 24, stampAreaY, 134, 52, 0xFF0A0E16, 0xFF242F42);

        // Draw header (Hydraulic frame/rail)
        guiGraphics.fill(left + 76, stampAreaY + 2, left + 106, stampAreaY + 10, 0xFF3A4454);
        guiGraphics.fill(left + 78, stampAreaY + 3, left + 104, stampAreaY + 9, 0xFF222B38);

        // Stroke state determination
        boolean isWorking = data.active() || (data.strokes() > 0 && !cachedInputStack.isEmpty());

        int strokeTravel;
        boolean isCompressing;

        // A working press loops every 1100 ms. From 0 to 0.65 of the cycle the piston drops up to
        // 18 px, it holds at 18 until 0.82, then it rises. At 330 ms, cycle = 0.3 and p = 0.46, so
        // travel is 8. At 990 ms, p = 0.44, so travel is (0.56 * 18) = 10.
        if (isWorking) {
            // Smooth up/down loop for animation
            long time = System.currentTimeMillis() % 1100;
            double cycle = time / 1100.0;

            if (cycle < 0.65) {
                // Dropping phase (lowering)
                double p = cycle / 0.65;
                strokeTravel = (int) (p * 18);
                isCompressing = false;
            } else if (cycle < 0.82) {
                // Compressing phase (stationary on item)
                strokeTravel = 18;
                isCompressing = true;
            } else {
                // Rising phase (raising)
                double p = (cycle - 0.82) / 0.18;
                strokeTravel = (int) ((1.0 - p) * 18);
                isCompressing = false;
            }
        } else {
            // Display smooth static progress
            strokeTravel = (int) ((double) data.progress() / ChipPressBlockEntity.MAX_PROGRESS * 16);
            isCompressing = data.progress() >= 75;
        }

        // Screen y grows downward, so larger travel moves the head lower; the shaft fills from the
        // rail bottom down to the head.
        int pistonY = stampAreaY + 10 + strokeTravel;

        // Piston Body Shaft
        guiGraphics.fill(left + 87, stampAreaY + 10, left + 95, pistonY, 0xFF8899AA);
        // Punch Head
        guiGraphics.fill(left + 76, pistonY, left + 106, pistonY + 6, 0xFF4A5668);
        // The punch face turns white while compressing and is cyan otherwise.
        guiGraphics.fill(left + 78, pistonY + 1, left + 104, pistonY + 5, isCompressing ? 0xFFFFFFFF : 0xFF00E5FF);

        // Impact effects
        if (isCompressing) {
            // Impact effects are drawn only in the compressing state: a striker edge, sparks on
            // both sides, and a glow on the bed under the head.
            guiGraphics.fill(left + 74, pistonY + 6, left + 108, pistonY + 8, 0xFFFFFFFF); // striker edge

            // Compression sparks
            guiGraphics.fill(left + 70, pistonY + 5, left + 76, pistonY + 9, 0xFF00E5FF);
            guiGraphics.fill(left + 106, pistonY + 5, left + 112, pistonY + 9, 0xFF00E5FF);

            // Glow on the bed
            guiGraphics.fill(left + 80, stampAreaY + 44, left + 102, stampAreaY + 46, 0xFFFF9900);
            guiGraphics.fill(left + 84, stampAreaY + 44, left + 98, stampAreaY + 45, 0xFFFFFF55);
        }

        // ── Sub-stamping Bed / Conveyor ─────────────────────────────────
        int anvilY = stampAreaY + 32;
        // The bed sits 44 px below the stamp area top, which is where the compressing glow lines
        // are drawn.
        guiGraphics.fill(left + 72, anvilY + 12, left + 110, anvilY + 18, 0xFF303848); // Anvil body
        guiGraphics.fill(left + 74, anvilY + 13, left + 108, anvilY + 15, 0xFF505C70);  // Working plate

        // Input slot
        int inSlotX = left + 28;
        int inSlotY = stampAreaY + 20;
        UIHelper.drawCard(guiGraphics, inSlotX, inSlotY, 18, 18, 0xFF141A24, 0xFF2F3D55);
        guiGraphics.drawString(this.font, "§8IN", inSlotX + 3, inSlotY - 8, 0xFF64748B, false);

        // The input item is shown twice: in its slot with the count overlay, and on the bed below
        // without one.
        if (!cachedInputStack.isEmpty()) {
            guiGraphics.renderItem(cachedInputStack, inSlotX + 1, inSlotY + 1);
            guiGraphics.renderItemDecorations(font, cachedInputStack, inSlotX + 1, inSlotY + 1);
        }

        // Render workpiece on anvil
        if (!cachedInputStack.isEmpty()) {
            guiGraphics.renderItem(cachedInputStack, left + 83, anvilY - 4); // Visual relief on bed
        }

        // ── Output Slot ─────────────────────────────────────────────
        int outSlotX = left + 134;
        int outSlotY = stampAreaY + 20;
        UIHelper.drawCard(guiGraphics, outSlotX, outSlotY, 18, 18, 0xFF141A24, 0xFF00E5FF);
        guiGraphics.drawString(this.font, "§bOUT", outSlotX + 1, outSlotY - 8, 0xFF00E5FF, false);

        if (!cachedOutputStack.isEmpty()) {
            guiGraphics.renderItem(cachedOutputStack, outSlotX + 1, outSlotY + 1);
            guiGraphics.renderItemDecorations(font, cachedOutputStack, outSlotX + 1, outSlotY + 1);
        }

        // ── Progress Bar ────────────────────────────────────────────
        int progY = top + 112;
        // The status text follows the same working test as the animation.
        String statusStr = isWorking ? "§b⚡ STAMPING..." : "§7Press: Standby";
        guiGraphics.drawString(this.font, statusStr, left + 24, progY, 0xFFFFFFFF, false);

        // While working, the bar shows the animation's cycle phase rather than server progress, so
        // it fills in step with the piston. When idle, it shows progress / MAX_PROGRESS.
        double progFract = isWorking ? (System.currentTimeMillis() % 1100 / 1100.0) : ((double) data.progress() / ChipPressBlockEntity.MAX_PROGRESS);
        UIHelper.drawProgressBar(guiGraphics, left + 24, progY + 10, 134, 5, progFract, 0xFF0A0D14, 0xFF00E5FF);

        // ── Bottom Note ─────────────────────────────────────────────
        int hintY = top + 154;
        guiGraphics.drawString(this.font, "§eTactile Controls:", left + 24, hintY, 0xFFF59E0B, false);
        guiGraphics.drawString(this.font, "§7• [+ Item] / [+ Fuel] Load chamber", left + 24, hintY + 10, 0xFF94A3B8, false);
        guiGraphics.drawString(this.font, "§7• Automatic hydraulic stamping cycle", left + 24, hintY + 20, 0xFF94A3B8, false);
        guiGraphics.drawString(this.font, "§7• Click [Collect] when completed", left + 24, hintY + 30, 0xFF94A3B8, false);

        // ── Recipes Panel ───────────────────────────────────────────────
        int rightX = left + 176;
        guiGraphics.drawString(this.font, "§6✦ Stamping Recipes", rightX + 2, top + 34, 0xFFFFD700, false);
        guiGraphics.fill(rightX + 2, top + 44, rightX + 138, top + 45, 0x33FFAA00);

        // Cards are 21 px tall on a 23 px step, leaving a 2 px gap; the six cards run from top +
        // 48 to top + 184.
        int recY = top + 48;
        int cardItemW = 138;
        int cardH = 21;
        int cardStep = 23;

        renderRecipeCard(guiGraphics, rightX + 2, recY, cardItemW, cardH, "§bSilicon Wafer", "1x Nether Quartz", mouseX, mouseY);
        renderRecipeCard(guiGraphics, rightX + 2, recY + cardStep * 1, cardItemW, cardH, "§aBlank PCB", "1x Copper Ingot", mouseX, mouseY);
        renderRecipeCard(guiGraphics, rightX + 2, recY + cardStep * 2, cardItemW, cardH, "§6T1 Basic Chip", "1x Unpressed T1", mouseX, mouseY);
        renderRecipeCard(guiGraphics, rightX + 2, recY + cardStep * 3, cardItemW, cardH, "§eT2 Adv. Chip", "1x Unpressed T2", mouseX, mouseY);
        renderRecipeCard(guiGraphics, rightX + 2, recY + cardStep * 4, cardItemW, cardH, "§bT3 Cryo Chip", "1x Unpressed T3", mouseX, mouseY);
        renderRecipeCard(guiGraphics, rightX + 2, recY + cardStep * 5, cardItemW, cardH, "§dT4 Quantum Chip", "1x Unpressed T4", mouseX, mouseY);

        // Called last so the buttons are drawn over the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one recipe card: the hover result chooses a lighter fill and border, and the cost line
     * gets a dark grey formatting prefix.
     */
    private void renderRecipeCard(GuiGraphics g, int x, int y, int w, int h, String title, String cost, int mouseX, int mouseY) {
        boolean hovered = UIHelper.drawHoverHighlight(g, x, y, w, h, mouseX, mouseY);
        int bg = hovered ? 0xFF182234 : 0xFF0E1420;
        int border = hovered ? 0xFF43587A : 0xFF242F42;
        UIHelper.drawCard(g, x, y, w, h, bg, border);

        g.drawString(this.font, title, x + 6, y + 3, 0xFFFFFFFF, false);
        g.drawString(this.font, "§8" + cost, x + 6, y + 12, 0xFF94A3B8, false);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
