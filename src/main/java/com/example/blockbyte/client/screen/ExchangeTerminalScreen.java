/*
 * Client-side exchange terminal: one centred 380×253 panel with six sidebar tabs (market chart and
 * bulk selling, item catalog, power telemetry, research, contracts, cash vouchers). init builds
 * every widget of every tab once, and updateWidgetVisibility shows only the group that belongs to
 * activeTab. render then draws the active tab's body from BlockByteClientState values read each
 * frame, and super.render draws the widgets on top. Buttons only send payloads to the server and
 * never change local balances themselves. Each scrollable list maps a fixed pool of row buttons
 * onto its data through an offset, and the research and contract buttons are recomputed every
 * frame.
 */
package com.example.blockbyte.client.screen;

import com.example.blockbyte.client.BlockByteClientState;
import com.example.blockbyte.economy.MarketSimulation;
import com.example.blockbyte.economy.ShopCatalog;
import com.example.blockbyte.items.BlockByteItems;
import com.example.blockbyte.network.payloads.BuyShopItemPayload;
import com.example.blockbyte.network.payloads.ContractActionPayload;
import com.example.blockbyte.network.payloads.ResearchActionPayload;
import com.example.blockbyte.network.payloads.SellBbyPayload;
import com.example.blockbyte.network.payloads.SellShopItemPayload;
import com.example.blockbyte.network.payloads.SyncContractsPayload;
import com.example.blockbyte.network.payloads.WithdrawCashPayload;
import com.example.blockbyte.progression.ResearchNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class ExchangeTerminalScreen extends Screen {

    /**
     * Drawn at the panel origin over the full WIDTH by HEIGHT area before anything else, so every
     * card and string lands on top of it.
     */
    private static final ResourceLocation BG_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("blockbyte", "textures/gui/terminal_bg.png");

    /**
     * Panel size in GUI pixels. init and render each centre it with the same formula, so widgets
     * and drawings line up. On a 480-wide screen, left = (480 - 380) / 2 = 50.
     */
    private static final int WIDTH        = 380;
    private static final int HEIGHT       = 253;
    /**
     * Row counts per scrollable list. They size the fixed button pools built in init and cap each
     * scroll offset at list size minus this count.
     */
    private static final int VISIBLE_SHOP_ROWS    = 5;
    private static final int VISIBLE_RESEARCH_ROWS = 4;
    private static final int VISIBLE_CONTRACT_ROWS = 3;

    // Tab state
    private int activeTab = 0;
    /**
     * "All" disables category filtering. Every value must equal a pill label exactly, because
     * setCategory marks the selected pill by comparing its text.
     */
    private String shopCategory = "All";
    /**
     * Kept lowercase and trimmed by onSearchChanged. An empty query matches every commodity. init
     * writes it back into the new search box, so it survives a resize.
     */
    private String searchQuery = "";
    /**
     * First catalog entry shown in the top row. It is reset to 0 whenever the filter changes, so
     * it cannot point past a shorter list.
     */
    private int scrollOffset = 0;
    /**
     * First research node shown. It changes only through the mouse wheel on tab 3.
     */
    private int researchScroll = 0;
    /**
     * First contract shown. It changes only through the mouse wheel on tab 4.
     */
    private int contractScroll = 0;
    /**
     * Chooses the payload type of the row buttons, their labels, the row accent colour and which
     * price the catalog shows.
     */
    private boolean isSellMode = false;
    
    /**
     * Catalog entries that pass the category and search filters, in catalog order. Row slot i
     * shows entry scrollOffset + i, so it must be rebuilt before refreshShopButtons reads it.
     */
    private final List<ShopCatalog.Commodity> filteredShop = new ArrayList<>();
    
    // Pre-cache item stacks for performance
    private final java.util.Map<String, ItemStack> itemStackCache = new java.util.HashMap<>();
    /**
     * Starts EMPTY and is replaced in init, where the item registry objects are read at runtime.
     */
    private ItemStack coinStack = ItemStack.EMPTY;
    /**
     * renderVouchersTab draws this icon only when it is non-empty, so nothing is drawn before init
     * has run.
     */
    private ItemStack voucherStack = ItemStack.EMPTY;
    
    // Widget lists
    private final List<CyberButton> navTabButtons            = new ArrayList<>();
    /**
     * Widgets are grouped per tab so updateWidgetVisibility can toggle a whole group. The shop row
     * list holds three buttons per row in x1, x8, x64 order, so row i uses indices i*3 to i*3+2.
     */
    private final List<CyberButton> tab0MarketButtons        = new ArrayList<>();
    private final List<CyberButton> tab1ShopCatButtons       = new ArrayList<>();
    private final List<CyberButton> tab1ShopRowButtons       = new ArrayList<>();
    private final List<CyberButton> tab3ResearchButtons      = new ArrayList<>();
    private final List<CyberButton> tab4ContractButtons      = new ArrayList<>();
    private final List<CyberButton> tab5VoucherButtons       = new ArrayList<>();

    /**
     * Referenced inside its own click handler. That works because the field is assigned before any
     * click can happen.
     */
    private CyberButton shopModeBtn;
    /**
     * Recreated on every init; its responder keeps searchQuery and filteredShop in step with what
     * is typed.
     */
    private EditBox searchBox;
    
    // Caching layer for performance
    private String lastBalanceStr = "";
    /**
     * Width of lastBalanceStr. It is re-measured only when the balance text changes, not every
     * frame.
     */
    private int    lastBalanceW   = 0;
    /**
     * Price for which cachedTrendStr was built. The initial -1, together with the empty-string
     * check in renderMarketTab, forces the first computation.
     */
    private double lastTrendPrice = -1;
    private String cachedTrendStr = "";
    private int    cachedTrendW   = 0;
    /**
     * Pill background colour chosen with the trend text; the pill border reuses its RGB with a
     * lower alpha.
     */
    private int    cachedTrendBg  = 0;
    private int    cachedTrendFg  = 0;

    // Sparkline caching
    private int    lastChartHistorySize = -1;
    /**
     * Together with lastChartHistorySize, this forms the key for cachedScaleLabels; the labels are
     * reformatted only when one of the three changes.
     */
    private double lastChartMin         = -1;
    private double lastChartMax         = -1;
    /**
     * Only indices 1 to 3 are filled and read, one per horizontal grid line; index 0 stays null.
     */
    private final String[] cachedScaleLabels = new String[4];

    // Localization/Formatting caching
    private final java.util.Map<String, List<net.minecraft.util.FormattedCharSequence>> contractReqLinesCache = new java.util.HashMap<>();
    /**
     * Keyed by contract id only, so a contract's reward text is formatted once for the life of
     * this screen instance.
     */
    private final java.util.Map<String, String> contractRewardCache = new java.util.HashMap<>();
    /**
     * Keyed by id plus the completed flag, so completing a contract creates a new entry with the
     * check mark instead of reusing the old title.
     */
    private final java.util.Map<String, String> contractTitleCache = new java.util.HashMap<>();

    /**
     * Only sets the title; all widgets and item stacks are created in init, which also runs again
     * on resize.
     */
    public ExchangeTerminalScreen() {
        super(Component.literal("BlockByte Terminal"));
    }

    /**
     * Runs when the screen opens and again on every resize. Positions come from the current width
     * and height, while tab, category, query and mode fields keep their values across calls.
     */
    @Override
    protected void init() {
        // The per-tab lists below are cleared so they only hold this pass's widgets; otherwise
        // visibility toggles would also hit stale buttons from an earlier init.
        super.init();
        // Same centring as render; if only one of the two changes, buttons and drawings drift
        // apart.
        int left = (width  - WIDTH)  / 2;
        int top  = (height - HEIGHT) / 2;

        // Clear lists on resize/re-init
        navTabButtons.clear();
        tab0MarketButtons.clear();
        tab1ShopCatButtons.clear();
        tab1ShopRowButtons.clear();
        tab3ResearchButtons.clear();
        tab4ContractButtons.clear();
        tab5VoucherButtons.clear();
        
        // Built here rather than in field initialisers; the items are looked up through their
        // registry holders when the screen opens.
        coinStack = new ItemStack(BlockByteItems.BBY_COIN.get());
        voucherStack = new ItemStack(BlockByteItems.CASH_VOUCHER.get());

        // 1. Sidebar Navigation Tabs (Left side)
        String[] navLabels = {"Market", "Catalog", "Power Grid", "Research", "Contracts", "Vouchers"};
        // Tabs are 18 high and 21 apart. render's underline uses the same top + 42 + tab * 21, so
        // both must change together.
        int sideX = left + 19;
        int sideY = top + 42;
        
        for (int i = 0; i < navLabels.length; i++) {
            // Copy of the loop index so the click handler captures a fixed tab number rather than
            // the changing counter.
            int tIdx = i;
            CyberButton tabBtn = addRenderableWidget(new CyberButton(
                    sideX, sideY + i * 21, 70, 18,
                    Component.literal(navLabels[i]),
                    b -> setTab(tIdx),
                    CyberButton.Style.CYAN
            ));
            // Restores the highlight for the current tab after a resize; updateWidgetVisibility
            // then also disables that button.
            tabBtn.setSelected(activeTab == i);
            navTabButtons.add(tabBtn);
        }

        // Close button
        addRenderableWidget(new CyberButton(
                left + WIDTH - 26, top + 6, 16, 14,
                Component.literal("X"),
                b -> onClose(),
                CyberButton.Style.STEEL
        ));

        // 2. Market Tab Trade Row (bottom of chart)
        int sellY = top + 224;
        // The four sell buttons start 64 px apart (58 wide plus a 6 px gap), so the row spans
        // sellX to sellX + 254, the same as the 258-wide content column.
        int sellX = left + 102;
        // Each button sells a fraction of the BBY holding the client last received; sellPercent
        // does the arithmetic.
        CyberButton s25  = addRenderableWidget(new CyberButton(sellX, sellY, 58, 18, Component.literal("Sell 25%"), b -> sellPercent(0.25), CyberButton.Style.GOLD));
        CyberButton s50  = addRenderableWidget(new CyberButton(sellX + 64, sellY, 58, 18, Component.literal("Sell 50%"), b -> sellPercent(0.50), CyberButton.Style.GOLD));
        CyberButton s75  = addRenderableWidget(new CyberButton(sellX + 128, sellY, 58, 18, Component.literal("Sell 75%"), b -> sellPercent(0.75), CyberButton.Style.GOLD));
        CyberButton s100 = addRenderableWidget(new CyberButton(sellX + 192, sellY, 62, 18, Component.literal("Sell 100%"), b -> sellPercent(1.00), CyberButton.Style.RED));
        tab0MarketButtons.add(s25);
        tab0MarketButtons.add(s50);
        tab0MarketButtons.add(s75);
        tab0MarketButtons.add(s100);

        // 3. Catalog Tab Controls
        // Search Box filter criteria
        searchBox = new EditBox(font, left + 100, top + 42, 44, 14, Component.literal("Search"));
        searchBox.setHint(Component.literal("Search"));
        // The value is restored before the responder is attached, so restoring it does not call
        // onSearchChanged and reset the scroll position.
        searchBox.setValue(searchQuery);
        searchBox.setResponder(this::onSearchChanged);
        addRenderableWidget(searchBox);

        // BUY / SELL mode toggle
        shopModeBtn = addRenderableWidget(new CyberButton(
                left + 146, top + 42, 32, 14,
                Component.literal(isSellMode ? "§c[SELL]" : "§a[BUY]"),
                b -> {
                    // Flips the mode, then updates this button's label and colour and relabels the
                    // row buttons. The filter is not rebuilt, since mode does not affect which
                    // items match.
                    isSellMode = !isSellMode;
                    shopModeBtn.setMessage(Component.literal(isSellMode ? "§c[SELL]" : "§a[BUY]"));
                    shopModeBtn.setStyle(isSellMode ? CyberButton.Style.RED : CyberButton.Style.GREEN);
                    refreshShopButtons();
                },
                isSellMode ? CyberButton.Style.RED : CyberButton.Style.GREEN
        ));

        // Categories Pills
        String[] categories = {"All", "Tech", "Ores", "Drops", "Salvage"};
        // Pill widths follow label length. catX advances by width plus 2: All 180 to 202, Tech 204
        // to 232, Ores 234 to 262, Drops 264 to 298, Salvage 300 to 346.
        int[] catWidths = {22, 28, 28, 34, 46};
        int catX = left + 180;
        for (int i = 0; i < categories.length; i++) {
            String cat = categories[i];
            int catW = catWidths[i];
            CyberButton catBtn = addRenderableWidget(new CyberButton(
                    catX, top + 42, catW, 14,
                    Component.literal(cat),
                    b -> setCategory(cat),
                    CyberButton.Style.STEEL
            ));
            // Marks the pill matching the current category, so a resize keeps the selection.
            catBtn.setSelected(shopCategory.equals(cat));
            tab1ShopCatButtons.add(catBtn);
            catX += catW + 2;
        }

        // Catalog Trade rows buttons
        int rowY = top + 60;
        // Rows are 28 px apart from top + 60, the same origin and spacing renderShopTab uses for
        // the item cards.
        for (int i = 0; i < VISIBLE_SHOP_ROWS; i++) {
            int slot = i;
            int curY = rowY + i * 28;

            // Action buttons sit at x 276 to 358, just right of the clipped list area ending at
            // 274. Each captures its slot and quantity, and handleRowAction resolves the item at
            // click time.
            CyberButton b1  = addRenderableWidget(new CyberButton(left + 276, curY + 4, 24, 18, Component.literal(isSellMode ? "S1" : "x1"), b -> handleRowAction(slot, 1), isSellMode ? CyberButton.Style.RED : CyberButton.Style.CYAN));
            CyberButton b8  = addRenderableWidget(new CyberButton(left + 302, curY + 4, 24, 18, Component.literal(isSellMode ? "S8" : "x8"), b -> handleRowAction(slot, 8), isSellMode ? CyberButton.Style.RED : CyberButton.Style.CYAN));
            CyberButton b64 = addRenderableWidget(new CyberButton(left + 328, curY + 4, 30, 18, Component.literal(isSellMode ? "S64" : "x64"), b -> handleRowAction(slot, 64), isSellMode ? CyberButton.Style.RED : CyberButton.Style.CYAN));
            
            // Order matters: refreshShopButtons finds a row's buttons by index i*3, i*3+1 and
            // i*3+2.
            tab1ShopRowButtons.add(b1);
            tab1ShopRowButtons.add(b8);
            tab1ShopRowButtons.add(b64);
        }

        // 4. Research Tab Controls (Scrollable rows)
        int resY = top + 52;
        // Research rows are 38 px apart from top + 52, matching the 36-high cards
        // renderResearchTab draws.
        for (int i = 0; i < VISIBLE_RESEARCH_ROWS; i++) {
            int rowIdx = i;
            int curY = resY + i * 38;
            // Sits vertically inside each research card, 10 px below its top;
            // updateResearchButtons sets visibility and enabled state.
            CyberButton unlockBtn = addRenderableWidget(new CyberButton(
                    left + 294, curY + 10, 60, 18,
                    Component.literal("Unlock"),
                    b -> handleResearchUnlock(rowIdx),
                    CyberButton.Style.GOLD
            ));
            tab3ResearchButtons.add(unlockBtn);
        }

        // 5. Contracts Tab Controls
        int contY = top + 54;
        // Contract rows are 53 px apart from top + 54, matching the 50-high cards in
        // renderContractsTab.
        for (int i = 0; i < VISIBLE_CONTRACT_ROWS; i++) {
            int rowIdx = i;
            int curY = contY + i * 53;
            CyberButton fulfillBtn = addRenderableWidget(new CyberButton(
                    left + 294, curY + 15, 60, 20,
                    Component.literal("Fulfill"),
                    b -> handleContractFulfill(rowIdx),
                    CyberButton.Style.GREEN
            ));
            tab4ContractButtons.add(fulfillBtn);
        }

        // 6. Vouchers Tab Controls
        int vY = top + 118;
        // Each amount sent is 100 times the label's face value, the same cents-to-BCE ratio the
        // catalog uses when it divides prices by 100 (1000 for the 10 note). Every click sends one
        // withdraw request.
        CyberButton v10  = addRenderableWidget(new CyberButton(left + 114, vY, 110, 20, Component.literal("10 BCE Note"), b -> PacketDistributor.sendToServer(new WithdrawCashPayload(1000L)), CyberButton.Style.GOLD));
        CyberButton v50  = addRenderableWidget(new CyberButton(left + 236, vY, 110, 20, Component.literal("50 BCE Note"), b -> PacketDistributor.sendToServer(new WithdrawCashPayload(5000L)), CyberButton.Style.GOLD));
        CyberButton v100 = addRenderableWidget(new CyberButton(left + 114, vY + 26, 110, 20, Component.literal("100 BCE Note"), b -> PacketDistributor.sendToServer(new WithdrawCashPayload(10000L)), CyberButton.Style.GOLD));
        CyberButton v500 = addRenderableWidget(new CyberButton(left + 236, vY + 26, 110, 20, Component.literal("500 BCE Note"), b -> PacketDistributor.sendToServer(new WithdrawCashPayload(50000L)), CyberButton.Style.GOLD));
        tab5VoucherButtons.add(v10);
        tab5VoucherButtons.add(v50);
        tab5VoucherButtons.add(v100);
        tab5VoucherButtons.add(v500);

        // Initialize catalog states
        updateShopFilter();
        // updateShopFilter has already run, so refreshShopButtons, called from here, sees a filled
        // filteredShop when it decides row visibility.
        updateWidgetVisibility();
    }

    /**
     * Scroll offsets are kept per tab, so switching back returns to the previous position.
     */
    private void setTab(int tab) {
        this.activeTab = tab;
        updateWidgetVisibility();
    }

    /**
     * Pill highlight is decided by comparing each pill's label to the category, so labels and
     * category strings must match. The scroll offset is reset before refiltering so it cannot
     * exceed the new list.
     */
    private void setCategory(String category) {
        this.shopCategory = category;
        this.scrollOffset = 0;
        for (CyberButton b : tab1ShopCatButtons) {
            b.setSelected(b.getMessage().getString().equals(category));
        }
        updateShopFilter();
        refreshShopButtons();
    }

    /**
     * Normalises the typed text, so "  Iron " becomes "iron". It then resets the scroll position
     * and refilters on every keystroke.
     */
    private void onSearchChanged(String query) {
        this.searchQuery = query.toLowerCase(Locale.ROOT).trim();
        this.scrollOffset = 0;
        updateShopFilter();
        refreshShopButtons();
    }

    /**
     * Category match ignores case unless the category is "All". The query is matched as a
     * lowercase substring of the display name or the item id, so "iron" also finds an entry whose
     * id contains iron under another name.
     */
    private void updateShopFilter() {
        filteredShop.clear();
        for (ShopCatalog.Commodity c : ShopCatalog.getCatalog()) {
            boolean matchesCat = "All".equals(shopCategory) || c.category().equalsIgnoreCase(shopCategory);
            boolean matchesQuery = searchQuery.isEmpty() ||
                                   c.name().toLowerCase(Locale.ROOT).contains(searchQuery) ||
                                   c.itemId().toLowerCase(Locale.ROOT).contains(searchQuery);
            
            if (matchesCat && matchesQuery) {
                filteredShop.add(c);
            }
        }
    }

    /**
     * Shows a row's three buttons only on tab 1 and only if the row has an entry. With 3 matches
     * and scrollOffset 0, rows 3 and 4 are hidden. Labels are rewritten each call so a mode change
     * reaches every row.
     */
    private void refreshShopButtons() {
        boolean inShop = activeTab == 1;
        for (int i = 0; i < VISIBLE_SHOP_ROWS; i++) {
            int targetIdx = scrollOffset + i;
            boolean hasItem = inShop && targetIdx < filteredShop.size();
            
            // Index arithmetic relies on init adding buttons in x1, x8, x64 order per row.
            CyberButton b1 = tab1ShopRowButtons.get(i * 3);
            CyberButton b8 = tab1ShopRowButtons.get(i * 3 + 1);
            CyberButton b64 = tab1ShopRowButtons.get(i * 3 + 2);
            
            b1.visible = hasItem;
            b8.visible = hasItem;
            b64.visible = hasItem;

            // Update labels for Sell mode
            b1.setMessage(Component.literal(isSellMode ? "S1" : "x1"));
            b8.setMessage(Component.literal(isSellMode ? "S8" : "x8"));
            b64.setMessage(Component.literal(isSellMode ? "S64" : "x64"));
        }
    }

    /**
     * The index is recomputed from the current scroll position when clicked. The bounds check
     * ignores clicks once the filtered list is shorter than the row. The item id and quantity go
     * to the server, and the mode picks the payload type.
     */
    private void handleRowAction(int slot, int qty) {
        int targetIdx = scrollOffset + slot;
        if (targetIdx < filteredShop.size()) {
            ShopCatalog.Commodity c = filteredShop.get(targetIdx);
            if (isSellMode) {
                PacketDistributor.sendToServer(new SellShopItemPayload(c.itemId(), qty));
            } else {
                PacketDistributor.sendToServer(new BuyShopItemPayload(c.itemId(), qty));
            }
        }
    }

    /**
     * Multiplies the client's last known holding by the fraction: 40 BBY with the 25% button sends
     * 10. A zero holding produces no request.
     */
    private void sellPercent(double pct) {
        double amount = BlockByteClientState.bby * pct;
        if (amount > 0) {
            PacketDistributor.sendToServer(new SellBbyPayload(amount));
        }
    }

    /**
     * Hides the button once the node is unlocked. Otherwise it is visible but enabled only if the
     * prerequisite is unlocked, or there is none, and XP covers the cost. A node costing 50 XP
     * with 30 XP held shows a disabled button. Off tab 3, every button is hidden.
     */
    private void updateResearchButtons() {
        boolean inRes = activeTab == 3;
        List<ResearchNode> all = ResearchNode.getAll();
        for (int i = 0; i < VISIBLE_RESEARCH_ROWS; i++) {
            CyberButton btn = tab3ResearchButtons.get(i);
            int idx = researchScroll + i;
            
            if (inRes && idx < all.size()) {
                ResearchNode node = all.get(idx);
                boolean unlocked = BlockByteClientState.hasUnlocked(node.getId());
                if (unlocked) {
                    btn.visible = false;
                } else {
                    btn.visible = true;
                    boolean reqMet = node.getPrerequisiteId() == null || BlockByteClientState.hasUnlocked(node.getPrerequisiteId());
                    boolean canAfford = BlockByteClientState.engineeringXp >= node.getCostXp();
                    btn.active = reqMet && canAfford;
                    btn.setMessage(Component.literal("Unlock"));
                }
            } else {
                btn.visible = false;
            }
        }
    }

    /**
     * Shows Fulfill only on tab 4, only for rows that map to a contract, and only while that
     * contract is not completed.
     */
    private void updateContractButtons() {
        boolean inCont = activeTab == 4;
        List<SyncContractsPayload.ContractEntry> list = BlockByteClientState.corporateContracts;
        for (int i = 0; i < VISIBLE_CONTRACT_ROWS; i++) {
            CyberButton btn = tab4ContractButtons.get(i);
            int idx = contractScroll + i;
            
            if (inCont && idx < list.size()) {
                SyncContractsPayload.ContractEntry c = list.get(idx);
                if (c.completed()) {
                    btn.visible = false;
                } else {
                    btn.visible = true;
                    btn.setMessage(Component.literal("Fulfill"));
                }
            } else {
                btn.visible = false;
            }
        }
    }

    /**
     * Resolves the node from the current scroll offset at click time and sends only its id; the
     * button's enabled state is decided in updateResearchButtons.
     */
    private void handleResearchUnlock(int rowIdx) {
        int idx = researchScroll + rowIdx;
        List<ResearchNode> all = ResearchNode.getAll();
        if (idx < all.size()) {
            ResearchNode node = all.get(idx);
            PacketDistributor.sendToServer(new ResearchActionPayload(node.getId()));
        }
    }

    /**
     * Sends the id of the contract at the current scroll position. The bounds check covers a list
     * that shrank after a sync.
     */
    private void handleContractFulfill(int rowIdx) {
        int idx = contractScroll + rowIdx;
        List<SyncContractsPayload.ContractEntry> list = BlockByteClientState.corporateContracts;
        if (idx < list.size()) {
            SyncContractsPayload.ContractEntry c = list.get(idx);
            PacketDistributor.sendToServer(new ContractActionPayload(c.id()));
        }
    }

    /**
     * Single place that maps activeTab onto widget visibility. The current tab's nav button is
     * disabled and highlighted, so it cannot be clicked again. Tab 2 has no widgets of its own, so
     * switching to it only hides the other groups.
     */
    private void updateWidgetVisibility() {
        // Active tab button highlights
        for (int i = 0; i < navTabButtons.size(); i++) {
            CyberButton tb = navTabButtons.get(i);
            tb.active = (i != activeTab);
            tb.setSelected(i == activeTab);
        }

        // Tab 0: Market Trading Controls
        for (CyberButton b : tab0MarketButtons) {
            b.visible = activeTab == 0;
        }

        // Tab 1: Catalog Controls
        if (searchBox != null) searchBox.visible = activeTab == 1;
        // The null checks let this run even if searchBox or shopModeBtn has not been created yet.
        if (shopModeBtn != null) shopModeBtn.visible = activeTab == 1;
        for (CyberButton b : tab1ShopCatButtons) {
            b.visible = activeTab == 1;
        }
        // Tab 5: Voucher Controls
        for (CyberButton b : tab5VoucherButtons) {
            b.visible = activeTab == 5;
        }
        
        // Row, research and contract buttons also depend on list contents and scroll offsets, so
        // their helpers decide visibility instead of a plain tab check.
        refreshShopButtons();
        updateResearchButtons();
        updateContractButtons();
    }

    /**
     * A negative vertical amount scrolls down by one row and a positive one scrolls up, only on
     * tabs whose list is longer than its visible rows. With 12 catalog entries the offset stays
     * within 0 to 7. The event is reported as handled only when an offset changed; otherwise it
     * goes to the superclass.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (activeTab == 1 && filteredShop.size() > VISIBLE_SHOP_ROWS) {
            if (verticalAmount < 0) {
                if (scrollOffset < filteredShop.size() - VISIBLE_SHOP_ROWS) {
                    scrollOffset++;
                    refreshShopButtons();
                    return true;
                }
            } else if (verticalAmount > 0) {
                if (scrollOffset > 0) {
                    scrollOffset--;
                    refreshShopButtons();
                    return true;
                }
            }
        } else if (activeTab == 3 && ResearchNode.getAll().size() > VISIBLE_RESEARCH_ROWS) {
            if (verticalAmount < 0) {
                if (researchScroll < ResearchNode.getAll().size() - VISIBLE_RESEARCH_ROWS) {
                    researchScroll++;
                    updateResearchButtons();
                    return true;
                }
            } else if (verticalAmount > 0) {
                if (researchScroll > 0) {
                    researchScroll--;
                    updateResearchButtons();
                    return true;
                }
            }
        } else if (activeTab == 4 && BlockByteClientState.corporateContracts.size() > VISIBLE_CONTRACT_ROWS) {
            if (verticalAmount < 0) {
                if (contractScroll < BlockByteClientState.corporateContracts.size() - VISIBLE_CONTRACT_ROWS) {
                    contractScroll++;
                    updateContractButtons();
                    return true;
                }
            } else if (verticalAmount > 0) {
                if (contractScroll > 0) {
                    contractScroll--;
                    updateContractButtons();
                    return true;
                }
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Intentionally empty; render draws its own dimming with renderTransparentBackground as its
     * first step.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Disable vanilla background blur
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind the panel before the texture is drawn.
        renderTransparentBackground(guiGraphics);

        int left = (width  - WIDTH)  / 2;
        int top  = (height - HEIGHT) / 2;

        // 1. Main background texture
        UIHelper.drawTexture(guiGraphics, BG_TEXTURE, left, top, WIDTH, HEIGHT);

        // 2. Premium Header Banner
        String title = "§b§lBLOCKBYTE §fEXCHANGE";
        // Centred using the width of the text without its § formatting codes.
        int titleW = font.width("BLOCKBYTE EXCHANGE");
        guiGraphics.drawString(font, title, left + (WIDTH - titleW) / 2, top + 6, 0xFFFFFFFF, false);

        // 3. Floating Top-Right Balance Pill
        String balStr = BlockByteClientState.portfolioBalanceStr;
        // The width is measured only when the balance text differs from the last frame's.
        if (!balStr.equals(lastBalanceStr)) {
            lastBalanceStr = balStr;
            lastBalanceW = font.width(balStr);
        }
        // The pill has 6 px padding on each side and its right edge at WIDTH - 32, left of the
        // close button at WIDTH - 26. A 50 px balance gives pillW 62 and balX = left + 286.
        int pillW = lastBalanceW + 12;
        int balX = left + WIDTH - 32 - pillW;
        UIHelper.drawCard(guiGraphics, balX, top + 5, pillW, 16, 0xFF161D2A, 0xFF242F42);
        guiGraphics.drawString(font, balStr, balX + 6, top + 9, 0xFFFFFFFF, false);

        // 4. Sidebar Navigation Decorators
        int activeUnderlineY = top + 42 + activeTab * 21;
        // Same position formula as the nav buttons in init: for tab 3 the 3 px marker runs from
        // top + 105 to top + 123, beside that tab's button.
        guiGraphics.fill(left + 15, activeUnderlineY, left + 18, activeUnderlineY + 18, 0xFF00E5FF);

        // Player Mini Card in sidebar bottom
        renderPlayerCard(guiGraphics, left + 19, top + 172);

        // Right-side tab body rendering
        switch (activeTab) {
            // Case numbers follow the order of navLabels in init: Market, Catalog, Power Grid,
            // Research, Contracts, Vouchers.
            case 0: renderMarketTab(guiGraphics, left, top); break;
            case 1: renderShopTab(guiGraphics, left, top, mouseX, mouseY); break;
            case 2: renderPowerGridTab(guiGraphics, left, top); break;
            case 3: renderResearchTab(guiGraphics, left, top, mouseX, mouseY); break;
            case 4: renderContractsTab(guiGraphics, left, top, mouseX, mouseY); break;
            case 5: renderVouchersTab(guiGraphics, left, top); break;
        }

        // Called last, so widgets are drawn above the tab bodies drawn by the methods above.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Names longer than 7 characters become their first 6 plus an ellipsis, so "abcdefgh" shows as
     * "abcdef…". If no player is present, "Miner" is shown.
     */
    private void renderPlayerCard(GuiGraphics guiGraphics, int x, int y) {
        UIHelper.drawCard(guiGraphics, x, y, 70, 26, 0xFF161D2A, 0xFF242F42);
        guiGraphics.renderItem(new ItemStack(Items.PLAYER_HEAD), x + 3, y + 5);
        String name = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getName().getString() : "Miner";
        if (name.length() > 7) name = name.substring(0, 6) + "…";
        guiGraphics.drawString(font, "§f" + name, x + 22, y + 4, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, "§a● Online", x + 22, y + 14, 0xFF10B981, false);
    }

    /**
     * Reads the chart history and spot price from client state each frame. Only the trend text and
     * the scale labels are cached, each behind its own change check.
     */
    private void renderMarketTab(GuiGraphics guiGraphics, int left, int top) {
        int contentX = left + 100;
        int contentY = top + 40;
        int bannerW = 258;
        
        // Warning/Event Banner
        String eventHeadline = MarketSimulation.getEventHeadline();
        // Cut to the banner width minus 14 px of padding, so long headlines never spill past the
        // card.
        String boundedHeadline = font.plainSubstrByWidth(eventHeadline, bannerW - 14);
        UIHelper.drawCardWithAccent(guiGraphics, contentX, contentY, bannerW, 14, 0xFF161D2A, 0xFF242F42, 0xFF00E5FF);
        guiGraphics.drawString(font, boundedHeadline, contentX + 6, contentY + 3, 0xFFFFFFFF, false);

        int row2Y = contentY + 18;
        List<Double> history = BlockByteClientState.chartData;
        double currentPrice = BlockByteClientState.bbyPrice;

        // Cache Trend percentage
        if (currentPrice != lastTrendPrice || cachedTrendStr.isEmpty()) {
            lastTrendPrice = currentPrice;
            // The change is measured against the oldest history point. If history is empty the
            // baseline is the current price, giving "+0.00% ▲". Oldest 200 and current 210 give
            // "+5.00% ▲". A non-positive baseline gives 0%.
            double firstPrice = history.isEmpty() ? currentPrice : history.get(0);
            double change = currentPrice - firstPrice;
            double pct = firstPrice > 0 ? (change / firstPrice) * 100.0 : 0.0;
            boolean isPositive = change >= 0;
            // Locale.US keeps the decimal point a dot whatever the player's system locale is.
            cachedTrendStr = String.format(Locale.US, "%s%.2f%% %s", isPositive ? "+" : "", pct, isPositive ? "▲" : "▼");
            cachedTrendBg = isPositive ? 0xFF0D331A : 0xFF3D1313;
            cachedTrendFg = isPositive ? 0xFF10B981 : 0xFFEF4444;
            // 8 px wider than the text, to match the 4 px inset where the text is drawn.
            cachedTrendW = font.width(cachedTrendStr) + 8;
        }

        // Price Value tracking
        guiGraphics.drawString(font, BlockByteClientState.spotPriceStr, contentX, row2Y + 2, 0xFFFFFFFF, false);
        
        int chX = contentX + font.width(BlockByteClientState.spotPriceStr) + 6;
        // Border colour keeps the background's RGB with alpha 0x44; & binds tighter than |, so the
        // RGB is masked before the alpha is added.
        UIHelper.drawCard(guiGraphics, chX, row2Y, cachedTrendW, 13, cachedTrendBg, cachedTrendBg & 0x00FFFFFF | 0x44000000);
        guiGraphics.drawString(font, cachedTrendStr, chX + 4, row2Y + 2, cachedTrendFg, false);

        String halvingStr = BlockByteClientState.halvingStr;
        int halvingW = font.width(halvingStr);
        // Right-aligned to the banner edge unless that would overlap the trend pill, in which case
        // it starts 8 px after the pill.
        int halvingX = Math.max(chX + cachedTrendW + 8, contentX + bannerW - halvingW);
        guiGraphics.drawString(font, halvingStr, halvingX, row2Y + 2, 0xFFFFFFFF, false);

        // 3. Chart Area (Vertical sparkline)
        int chartX = contentX;
        int chartY = row2Y + 16;
        int chartW = bannerW;
        int chartH = 92;
        
        UIHelper.drawCard(guiGraphics, chartX, chartY, chartW, chartH, 0xFF090D14, 0xFF242F42);

        // A line needs at least two points, so with fewer only the empty chart card is drawn.
        if (history.size() >= 2) {
            double min = Double.MAX_VALUE, max = Double.MIN_VALUE;
            for (double p : history) {
                if (p < min) min = p;
                if (p > max) max = p;
            }
            // A flat history would make max - min zero and divide by zero below; widening the
            // range by 1 puts the line at the bottom instead.
            if (max == min) max = min + 1;
            
            // Only recalculate UI scale labels if the min/max has changed
            if (history.size() != lastChartHistorySize || min != lastChartMin || max != lastChartMax) {
                // Labels sit at 1/4, 1/2 and 3/4 of the range from the top. With min 100 and max
                // 200 they read 175, 150 and 125 BCE.
                lastChartHistorySize = history.size();
                lastChartMin = min;
                lastChartMax = max;
                for (int g = 1; g <= 3; g++) {
                    double linePrice = max - (max - min) * (g / 4.0);
                    cachedScaleLabels[g] = "§8" + String.format(Locale.US, "%.0f", linePrice) + " BCE";
                }
            }

            // Clip drawing to the chart's inner area
            guiGraphics.enableScissor(chartX + 1, chartY + 1, chartX + chartW - 1, chartY + chartH - 1);

            // Dynamic scaling chart grid lines (3 lines)
            for (int g = 1; g <= 3; g++) {
                // For the 92 px chart the grid lines fall at 23, 46 and 69 px below the chart top;
                // the labels sit 4 px above each line.
                int gy = chartY + (int)(chartH * (g / 4.0));
                // Lines stop 58 px from the right edge, leaving a column for the scale labels.
                guiGraphics.fill(chartX + 1, gy, chartX + chartW - 58, gy + 1, 0xFF141D2B);
                guiGraphics.drawString(font, cachedScaleLabels[g], chartX + chartW - 52, gy - 4, 0xFF5A6E82, false);
            }

            // Sparkline drawing
            int count = history.size();
            // Leaves 62 px on the right for labels and the end dot (196 px of the 258 width), and
            // 18 px of vertical margin (74 of 92).
            int usableW = chartW - 62;
            int usableH = chartH - 18;

            for (int i = 0; i < count - 1; i++) {
                // Points are spread evenly across usableW. With 5 points, point 1 sits at chartX +
                // 4 + 0.25 * 196 = chartX + 53.
                int x1 = chartX + 4 + (int)((double)i / (count - 1) * usableW);
                int x2 = chartX + 4 + (int)((double)(i + 1) / (count - 1) * usableW);
                
                // Screen y grows downward, so higher prices get smaller y: the maximum lands at
                // chartY + 92 - 8 - 74 = chartY + 10, the minimum at chartY + 84.
                int y1 = chartY + chartH - 8 - (int)(((history.get(i) - min) / (max - min)) * usableH);
                int y2 = chartY + chartH - 8 - (int)(((history.get(i + 1) - min) / (max - min)) * usableH);
                
                // Each segment is drawn as a 2 px bar at the higher of its two points, with a
                // translucent fill below to the chart bottom, giving a stepped area line.
                int colY = Math.min(y1, y2);
                guiGraphics.fill(x1, colY, x2 + 1, chartY + chartH - 1, 0x1A00E5FF);
                guiGraphics.fill(x1, colY, x2, colY + 2, 0xFF00E5FF);
            }
            
            // Latest price dot
            int lastX = chartX + 4 + usableW;
            int lastY = chartY + chartH - 8 - (int)(((history.get(count - 1) - min) / (max - min)) * usableH);
            guiGraphics.fill(lastX - 2, lastY - 2, lastX + 3, lastY + 3, 0xFFFFFFFF);
            guiGraphics.fill(lastX - 1, lastY - 1, lastX + 2, lastY + 2, 0xFF00E5FF);

            // Disable scissor clipping to continue drawing other panel contents
            guiGraphics.disableScissor();
        }

        // 4. Quick summary footer
        guiGraphics.drawString(font, "§7Instant Liquidation:", contentX, chartY + chartH + 10, 0xFF94A3B8, false);
    }

    /**
     * Draws the visible slice of filteredShop clipped to the list column, then a scrollbar. Row
     * buttons are separate widgets and are not drawn here.
     */
    private void renderShopTab(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int rowY = top + 60;
        int listW = 172;
        
        // Lock to right panel to prevent list overlaying over Left Nav!
        guiGraphics.enableScissor(left + 100, rowY, left + 274, rowY + VISIBLE_SHOP_ROWS * 28);
        
        // 1. Draw scrolling catalog list
        for (int i = 0; i < VISIBLE_SHOP_ROWS; i++) {
            int idx = scrollOffset + i;
            if (idx >= filteredShop.size()) break;
            ShopCatalog.Commodity c = filteredShop.get(idx);
            
            int itemY = rowY + i * 28;
            
            // Interactive Row Hover Check
            boolean isHovered = mouseX >= left + 100 && mouseX <= left + 100 + listW &&
                                mouseY >= itemY && mouseY <= itemY + 26;
            
            // Hover wins over mode colour; otherwise red marks sell mode and cyan buy mode,
            // matching the row buttons.
            int accent = isHovered ? 0xFFFFFFFF : (isSellMode ? 0xFFEF4444 : 0xFF00E5FF);
            UIHelper.drawCardWithAccent(guiGraphics, left + 100, itemY, listW, 26, isHovered ? 0xFF1A2232 : 0xFF161D2A, 0xFF242F42, accent);
            UIHelper.drawHoverHighlight(guiGraphics, left + 100, itemY, listW, 26, mouseX, mouseY);

            // Recessed icon slot
            int slotX = left + 104;
            int slotY = itemY + 5;
            UIHelper.drawCard(guiGraphics, slotX, slotY, 16, 16, isHovered ? 0xFF222E42 : 0xFF151C28, 0xFF242F42);
            
            // Use cached ItemStack to prevent lookups/allocations
            ItemStack stack = itemStackCache.computeIfAbsent(c.itemId(), id -> {
                ResourceLocation identifier = ResourceLocation.tryParse(id);
                Item item = identifier != null ? BuiltInRegistries.ITEM.get(identifier) : Items.AIR;
                return new ItemStack(item);
            });
            guiGraphics.renderItem(stack, slotX, slotY);

            // Item name
            guiGraphics.drawString(font, (isHovered ? "§b" : "§f") + c.name(), left + 124, itemY + 4, 0xFFFFFFFF, false);
            
            // Display price based on Buy or Sell Mode
            String priceText = isSellMode 
                    ? "§a+" + String.format(Locale.US, "%.2f", c.sellCents() / 100.0) + " BCE §7each"
                    : "§e" + String.format(Locale.US, "%.2f", c.buyCents() / 100.0) + " BCE §7each";
                    
            guiGraphics.drawString(font, priceText, left + 124, itemY + 14, 0xFF94A3B8, false);
        }
        
        guiGraphics.disableScissor();
        
        // 2. Draw beautiful custom scrollbar
        int sbX = left + WIDTH - 20; // left + 360
        int sbY = rowY;
        int sbH = 140;
        UIHelper.drawCard(guiGraphics, sbX, sbY, 4, sbH, 0xFF101622, 0xFF242F42);
        
        if (filteredShop.size() > VISIBLE_SHOP_ROWS) {
            int maxScroll = filteredShop.size() - VISIBLE_SHOP_ROWS;
            int thumbH = Math.max(14, (int)((double)VISIBLE_SHOP_ROWS / filteredShop.size() * sbH));
            int thumbY = sbY + (int)((double)scrollOffset / maxScroll * (sbH - thumbH));
            guiGraphics.fill(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xFF00E5FF);
        }
    }

    /**
     * Shows telemetry strings prepared in client state in two columns. The status line is picked
     * in this order: no miner draw, generators covering the draw, battery above 1%, otherwise grid
     * billing. A draw of 500 W with 300 W generated and 40% battery shows battery backup.
     */
    private void renderPowerGridTab(GuiGraphics guiGraphics, int left, int top) {
        int cardX = left + 100;
        int cardY = top + 40;
        int cardW = 258;
        
        UIHelper.drawCardWithAccent(guiGraphics, cardX, cardY, cardW, 76, 0xFF161D2A, 0xFF242F42, 0xFF00E5FF);
        guiGraphics.drawString(font, "§b✦ Grid Telemetry", cardX + 8, cardY + 5, 0xFF00E5FF, false);
        guiGraphics.fill(cardX + 8, cardY + 15, cardX + cardW - 8, cardY + 16, 0xFF242F42);
        
        guiGraphics.drawString(font, BlockByteClientState.telemetryMinersStr, cardX + 10, cardY + 20, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.telemetryHashrateStr, cardX + 10, cardY + 34, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.telemetryWattsStr, cardX + 10, cardY + 48, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.telemetryEstYieldStr, cardX + 10, cardY + 62, 0xFFFFFFFF, false);
        
        guiGraphics.drawString(font, BlockByteClientState.telemetryPowerFeeStr, cardX + 138, cardY + 20, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.telemetryHalvingsStr, cardX + 138, cardY + 34, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.halvingStr, cardX + 138, cardY + 48, 0xFFFFFFFF, false);
        
        // --- Power Sources Panel ---
        int card2Y = cardY + 80;
        UIHelper.drawCardWithAccent(guiGraphics, cardX, card2Y, cardW, 88, 0xFF161D2A, 0xFF242F42, 0xFFFFD700);
        guiGraphics.drawString(font, "§6✦ Power Grid & Batteries", cardX + 8, card2Y + 5, 0xFFFFD700, false);
        guiGraphics.fill(cardX + 8, card2Y + 15, cardX + cardW - 8, card2Y + 16, 0xFF242F42);
        
        guiGraphics.drawString(font, BlockByteClientState.telemetryGenWattsStr, cardX + 10, card2Y + 20, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, BlockByteClientState.telemetryBatteryStr, cardX + 138, card2Y + 20, 0xFFFFFFFF, false);
        
        double watts = BlockByteClientState.watts;
        double gen = BlockByteClientState.generatorWatts;
        double bat = BlockByteClientState.batteryPercent;
        
        // Battery level progress bar
        UIHelper.drawProgressBar(guiGraphics, cardX + 138, card2Y + 31, 110, 6, bat / 100.0, 0xFF0D131D, 0xFF10B981);
        
        if (watts <= 0) {
            guiGraphics.drawString(font, "§7Status: §8Standby (No miner draw)", cardX + 10, card2Y + 40, 0xFF94A3B8, false);
        } else if (gen >= watts) {
            guiGraphics.drawString(font, "§a✔ Status: 100% OFF-GRID (Zero fee)", cardX + 10, card2Y + 40, 0xFF10B981, false);
        } else if (bat > 1.0) {
            guiGraphics.drawString(font, "§b⚡ Status: BATTERY BACKUP (Active)", cardX + 10, card2Y + 40, 0xFF00E5FF, false);
        } else {
            guiGraphics.drawString(font, "§e⚡ Status: COMMERCIAL GRID (Billing deficit)", cardX + 10, card2Y + 40, 0xFFF59E0B, false);
        }
        
        guiGraphics.drawString(font, "§7Priority: §fGenerators §8→ §fBatteries §8→ §fGrid", cardX + 10, card2Y + 54, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, "§8Connect generators and batteries to cable grid.", cardX + 10, card2Y + 68, 0xFF64748B, false);
    }

    /**
     * Refreshes the Unlock buttons every frame, so they follow unlocks and XP changes that arrive
     * from the server while the screen is open.
     */
    private void renderResearchTab(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        updateResearchButtons();
        
        int contentX = left + 100;
        int headerY = top + 40;
        guiGraphics.drawString(font, BlockByteClientState.progressionHeaderStr, contentX, headerY, 0xFFFFFFFF, false);
        
        // Draw Research cards (spaced 38px apart)
        int resY = top + 52;
        List<ResearchNode> all = ResearchNode.getAll();
        
        // Scissor to prevent bleeding into sidebar nav.
        guiGraphics.enableScissor(contentX, resY, contentX + 258, resY + VISIBLE_RESEARCH_ROWS * 38);
        for (int i = 0; i < VISIBLE_RESEARCH_ROWS; i++) {
            int idx = researchScroll + i;
            if (idx >= all.size()) break;
            
            ResearchNode node = all.get(idx);
            int cardY = resY + i * 38;
            
            boolean unlocked = BlockByteClientState.hasUnlocked(node.getId());
            boolean reqMet = (node.getPrerequisiteId() == null) || BlockByteClientState.hasUnlocked(node.getPrerequisiteId());
            
            int cardBg = unlocked ? 0xFF0E2218 : (reqMet ? 0xFF161D2A : 0xFF10141D);
            int accent = unlocked ? 0xFF10B981 : (reqMet ? 0xFF00E5FF : 0xFF242F42);
            
            UIHelper.drawCardWithAccent(guiGraphics, contentX, cardY, 258, 36, cardBg, 0xFF242F42, accent);
            UIHelper.drawHoverHighlight(guiGraphics, contentX, cardY, 258, 36, mouseX, mouseY);
            
            // Branch badge
            String branchBadge = switch (node.getBranch().name()) {
                case "MINING" -> "[MIN] ";
                case "POWER" -> "[POW] ";
                case "COOLING" -> "[COOL] ";
                case "HARDWARE" -> "[HW] ";
                case "AUTOMATION" -> "[AUTO] ";
                case "ECONOMY" -> "[ECON] ";
                default -> "[" + node.getBranch().name().substring(0, Math.min(3, node.getBranch().name().length())) + "] ";
            };

            String fullTitle = (unlocked ? "§a✔ " : "§e") + branchBadge + "§f" + node.getName();
            // Title and description are cut at 180 px so they stay clear of the Unlock button
            // column at x + 194.
            String title = font.plainSubstrByWidth(fullTitle, 180);
            guiGraphics.drawString(font, title, contentX + 6, cardY + 3, 0xFFFFFFFF, false);
            
            String desc = font.plainSubstrByWidth("§7" + node.getDescription(), 180);
            guiGraphics.drawString(font, desc, contentX + 6, cardY + 14, 0xFF94A3B8, false);
            
            // Unlocked cards show a Researched tag at the right; their button is already hidden by
            // updateResearchButtons.
            if (unlocked) {
                guiGraphics.drawString(font, "§aResearched", contentX + 195, cardY + 24, 0xFF10B981, false);
            } else {
                guiGraphics.drawString(font, "§6Cost: §e" + node.getCostXp() + " XP", contentX + 6, cardY + 24, 0xFFFFD700, false);
            }
        }
        guiGraphics.disableScissor();
    }

    /**
     * Like the research tab, it refreshes the Fulfill buttons every frame so completions synced
     * from the server hide them promptly.
     */
    private void renderContractsTab(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        updateContractButtons();
        
        int contentX = left + 100;
        int headerY = top + 40;
        guiGraphics.drawString(font, "§6Corporate Bounties & Supply Contracts", contentX, headerY, 0xFFF59E0B, false);
        
        // Draw Contracts items (spaced 53px apart)
        int contY = top + 54;
        List<SyncContractsPayload.ContractEntry> list = BlockByteClientState.corporateContracts;
        
        guiGraphics.enableScissor(contentX, contY, contentX + 258, contY + VISIBLE_CONTRACT_ROWS * 53);
        for (int i = 0; i < VISIBLE_CONTRACT_ROWS; i++) {
            int idx = contractScroll + i;
            if (idx >= list.size()) break;
            
            SyncContractsPayload.ContractEntry c = list.get(idx);
            int cardY = contY + i * 53;
            
            int cardBg = c.completed() ? 0xFF0E2218 : 0xFF161D2A;
            int accent = c.completed() ? 0xFF10B981 : 0xFFFFD700;
            
            UIHelper.drawCardWithAccent(guiGraphics, contentX, cardY, 258, 50, cardBg, 0xFF242F42, accent);
            UIHelper.drawHoverHighlight(guiGraphics, contentX, cardY, 258, 50, mouseX, mouseY);
            
            String title = contractTitleCache.computeIfAbsent(c.id() + "_" + c.completed(), k -> {
                String fullTitle = (c.completed() ? "§a✔ " : "§6") + "[" + c.company() + "] §f" + c.title();
                return font.plainSubstrByWidth(fullTitle, 185);
            });
            guiGraphics.drawString(font, title, contentX + 6, cardY + 5, 0xFFFFFFFF, false);
            
            // Format required items cache
            List<net.minecraft.util.FormattedCharSequence> reqLines = contractReqLinesCache.computeIfAbsent(c.id(), k -> {
                // Builds one line such as "Need: 4x iron ingot, 2x copper ore". Namespaces are
                // stripped and underscores become spaces, then the text is wrapped at 185 px. The
                // cache key is the id alone, so a contract's requirements are formatted once per
                // screen instance.
                StringBuilder sb = new StringBuilder("§7Need: ");
                for (int r = 0; r < c.requirements().size(); r++) {
                    SyncContractsPayload.RequirementEntry req = c.requirements().get(r);
                    String itemShort = req.itemId().replace("blockbyte:", "").replace("minecraft:", "").replace("_", " ");
                    sb.append("§e").append(req.count()).append("x ").append(itemShort);
                    if (r < c.requirements().size() - 1) sb.append("§7, ");
                }
                return font.split(Component.literal(sb.toString()), 185);
            });
            
            int rY = cardY + 16;
            // At most two wrapped lines fit above the reward line; further lines are not drawn.
            for (int l = 0; l < Math.min(2, reqLines.size()); l++) {
                guiGraphics.drawString(font, reqLines.get(l), contentX + 6, rY, 0xFF94A3B8, false);
                rY += 9;
            }
            
            // Cache formatted rewards
            String rewStr = contractRewardCache.computeIfAbsent(c.id(), k -> 
                "§a+" + String.format(Locale.US, "%.2f", c.rewardCashCents() / 100.0) + " BCE §7| §6+" + c.rewardXp() + " XP"
            );
            // Cents are shown as BCE with two decimals next to the XP reward: 2500 cents and 40 XP
            // give "+25.00 BCE | +40 XP".
            guiGraphics.drawString(font, rewStr, contentX + 6, cardY + 36, 0xFFFFFFFF, false);
            
            if (c.completed()) {
                // Drawn at the position of the Fulfill button, which is hidden for completed
                // contracts.
                guiGraphics.drawString(font, "§a✔ FULFILLED", left + 298, cardY + 20, 0xFF10B981, false);
            }
        }
        guiGraphics.disableScissor();
    }

    /**
     * Static explanation card only; the four withdraw buttons built in init sit below the prompt
     * drawn here.
     */
    private void renderVouchersTab(GuiGraphics guiGraphics, int left, int top) {
        int cardX = left + 100;
        int cardY = top + 40;
        int cardW = 258;
        
        UIHelper.drawCardWithAccent(guiGraphics, cardX, cardY, cardW, 58, 0xFF161D2A, 0xFF242F42, 0xFF00E5FF);
        
        if (!voucherStack.isEmpty()) {
            guiGraphics.renderItem(voucherStack, cardX + 8, cardY + 5);
        }
        
        guiGraphics.drawString(font, "§bPaper Banknote Vouchers", cardX + 28, cardY + 8, 0xFF00E5FF, false);
        guiGraphics.fill(cardX + 8, cardY + 20, cardX + cardW - 8, cardY + 21, 0xFF242F42);
        guiGraphics.drawString(font, "§7Convert digital BCE into physical tradeable notes.", cardX + 10, cardY + 26, 0xFFFFFFFF, false);
        guiGraphics.drawString(font, "§aRight-click note in hand to deposit to account.", cardX + 10, cardY + 38, 0xFF10B981, false);
        
        // Placed at top + 104, just above the first button row at top + 118.
        guiGraphics.drawString(font, "§7Select Denomination to Withdraw:", cardX + 14, top + 104, 0xFF94A3B8, false);
    }

    /**
     * Returning false lets the game keep running in singleplayer while the terminal is open, so
     * client state can keep updating behind it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
