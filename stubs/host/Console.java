// Stand-in for Minecraft 1.21.1 and NeoForge 21.1: the host console, the project's start. It plays the loader, an integrated server and one client in one JVM, reading one action a line.
package host;

import com.example.blockbyte.BlockByteMod;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Console {
    private static boolean modLoaded;

    public final Path worldFolder;
    private final PrintStream out;
    public MinecraftServer server;
    public ServerPlayer player;
    private Commands commands;
    private final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    private final Map<String, CompoundTag> savedPlayers = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private Screen shownScreen;

    /** Loads the mod once per JVM (the game folder is the world folder's parent) and starts a server. */
    public Console(Path worldFolder, PrintStream out) {
        this.worldFolder = worldFolder.toAbsolutePath();
        this.out = out;
        if (!modLoaded) {
            FMLPaths.hostGameDir = this.worldFolder.getParent();
            ModLoader.load(BlockByteMod.class);
            modLoaded = true;
        }
        startServer(null);
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Console console = new Console(Path.of(args.length > 0 ? args[0] : "run/world"), out);
        console.run("join Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            console.run(line);
        }
        console.stop();
    }

    private void startServer(ServerLevel previous) {
        server = new MinecraftServer(worldFolder);
        if (previous != null) server.overworld().hostLoadFrom(previous);
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        lootTables.clear();
        // The game loads each built-in loot table's entries from data; here each table is built
        // from an empty builder before LootTableLoadEvent is posted with it.
        for (var key : BuiltInLootTables.all()) {
            LootTable table = LootTable.lootTable().build();
            NeoForge.EVENT_BUS.post(new LootTableLoadEvent(key.location(), table));
            lootTables.put(key.location(), table);
        }
    }

    /** Ends the session as the game does: the server stops and saves. */
    public void stop() {
        // The game writes player data to files in the world folder; here each player's tag goes
        // into savedPlayers, which join reads back, so it lasts only as long as this Console
        // object.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            savedPlayers.put(p.getName().getString(), p.saveWithoutId(new CompoundTag()));
        }
    }

    /** Runs one action line and prints what the acting player would see. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        List<Entity> entities = server.overworld().hostEntities();
        int seen = entities.size();
        try {
            act(line);
        } catch (RuntimeException e) {
            out.println("! " + e.getMessage());
        }
        flushMessages();
        // Items dropped into the world by this action, as they land.
        if (entities == server.overworld().hostEntities()) for (Entity e : entities.subList(seen, entities.size())) {
            if (e instanceof ItemEntity i) out.println(String.format("  [drop] %s x%d at %.2f %.2f %.2f",
                    i.getItem().getHoverName().getString(), i.getItem().getCount(), e.getX(), e.getY(), e.getZ()));
        }
        if (Minecraft.getInstance().screen != shownScreen) {
            shownScreen = Minecraft.getInstance().screen;
            if (shownScreen != null) printScreen();
        }
    }

    private void act(String line) {
        if (line.startsWith("/")) {
            commands.performPrefixedCommand(new CommandSourceStack(player), line);
            return;
        }
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).strip();
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "switch" -> setActing(named(a[1]));
            case "op" -> named(a[1]).setPermissionLevel(4);
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            case "hold" -> hold(rest);
            case "sneak" -> player.setShiftKeyDown(a[1].equals("on"));
            case "face" -> player.setYRot(90f * List.of("south", "west", "north", "east").indexOf(a[1]));
            case "place", "use" -> {
                if (a.length < 4) {
                    useItem(player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND));
                    return;
                }
                BlockPos pos = pos(a, 1);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), a.length > 4 ? Direction.byName(a[4]) : Direction.UP, pos, false);
                // When a hand's use on a block does not consume the action, the game's client also
                // tries that hand's item on its own, and it stops on a failure; this loop only
                // tries each hand on the block.
                for (InteractionHand hand : InteractionHand.values()) {
                    InteractionResult result = player.gameMode.useItemOn(player, level, player.getItemInHand(hand), hand, hit);
                    if (result.consumesAction()) return;
                }
            }
            case "break" -> player.gameMode.destroyBlock(pos(a, 1));
            case "block" -> out.println("  " + level.getBlockState(pos(a, 1)));
            case "hopper" -> hopper(a[1].equals("in"), pos(a, 2), Direction.byName(a[5]));
            case "redstone" -> level.setRedstone(pos(a, 1), Integer.parseInt(a[4]));
            case "time" -> level.setDayTime(Long.parseLong(a[1]));
            case "tick" -> tick(Integer.parseInt(a[1]));
            case "click" -> click(rest);
            case "type" -> widgets().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w)
                    .findFirst().orElseThrow(() -> new IllegalStateException("no search box")).setValue(rest);
            case "scroll" -> screen().mouseScrolled(screen().width / 2.0, screen().height / 2.0, 0, Double.parseDouble(a[1]));
            case "screen" -> printScreen();
            case "close" -> screen().onClose();
            case "inventory" -> printInventory();
            case "tooltip" -> player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)
                    .forEach(c -> out.println("  " + plain(c)));
            case "tab" -> printTabs();
            case "loot" -> {
                LootTable table = lootTables.get(ResourceLocation.parse(a[1]));
                if (table == null) throw new IllegalArgumentException("unknown loot table " + a[1]);
                table.hostRoll(random).forEach(s -> out.println("  " + s.getHoverName().getString() + " x" + s.getCount()));
            }
            case "restart" -> restart();
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private void join(String name) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.getName().getString().equals(name)) {
                setActing(p);
                return;
            }
        }
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name);
        joined.setPos(0.5, 1, 0.5);
        CompoundTag saved = savedPlayers.get(name);
        if (saved != null) joined.load(saved);
        server.getPlayerList().addPlayer(joined);
        setActing(joined);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
    }

    private void setActing(ServerPlayer p) {
        flushMessages();
        player = p;
        PacketDistributor.hostClientPlayer = p;
        Minecraft.getInstance().player = p;
        Minecraft.getInstance().setScreen(null);
        shownScreen = null;
    }

    private void restart() {
        stop();
        List<String> names = new ArrayList<>();
        server.getPlayerList().getPlayers().forEach(p -> names.add(p.getName().getString()));
        String acting = player.getName().getString();
        Minecraft.getInstance().setScreen(null);
        startServer(server.overworld());
        names.forEach(this::join);
        join(acting);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // The game posts ServerTickEvent.Pre before each server tick as well; only Post is
            // posted here.
            server.hostTick();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    private void hold(String what) {
        Inventory inv = player.getInventory();
        int slot = -1;
        if (what.equals("empty")) {
            for (int i = 0; i < 9 && slot < 0; i++) if (inv.getItem(i).isEmpty()) slot = i;
        } else {
            Item wanted = item(what);
            for (int i = 0; i < Inventory.INVENTORY_SIZE && slot < 0; i++) if (inv.getItem(i).is(wanted)) slot = i;
        }
        if (slot < 0) throw new IllegalArgumentException("nothing to hold: " + what);
        if (slot >= 9) {
            ItemStack moved = inv.getItem(slot);
            inv.setItem(slot, inv.getItem(inv.selected));
            inv.setItem(inv.selected, moved);
        } else {
            inv.selected = slot;
        }
    }

    /** As a hopper does: pushes the held stack into the face's slots, or pulls what the face gives out. */
    private void hopper(boolean in, BlockPos pos, Direction face) {
        // A game hopper moves one item per transfer, with a cooldown between transfers; this moves
        // as much of the held stack as fits into each slot of the face, and pulls every slot's
        // whole stack, in one action.
        if (!(server.overworld().getBlockEntity(pos) instanceof WorldlyContainer container)) {
            throw new IllegalArgumentException("no container at " + pos.toShortString());
        }
        ItemStack held = player.getMainHandItem();
        for (int slot : container.getSlotsForFace(face)) {
            ItemStack inSlot = container.getItem(slot);
            if (in) {
                if (held.isEmpty() || !container.canPlaceItemThroughFace(slot, held, face)) continue;
                if (inSlot.isEmpty()) {
                    int moved = Math.min(held.getCount(), container.getMaxStackSize(held));
                    container.setItem(slot, held.split(moved));
                } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                    int moved = Math.min(held.getCount(), container.getMaxStackSize(inSlot) - inSlot.getCount());
                    inSlot.grow(moved);
                    held.shrink(moved);
                } else {
                    continue;
                }
            } else {
                if (inSlot.isEmpty() || !container.canTakeItemThroughFace(slot, inSlot, face)) continue;
                ItemStack taken = container.removeItem(slot, inSlot.getCount());
                out.println("  pulled " + taken.getHoverName().getString() + " x" + taken.getCount());
                if (!player.getInventory().add(taken)) player.drop(taken, false);
            }
            container.setChanged();
        }
    }

    /** Clicks the first visible, active button with the label; `LABEL N`: the Nth visible one, if it is active. */
    private void click(String label) {
        int n = 0, cut = label.lastIndexOf(' ');
        if (buttons(label).isEmpty() && cut > 0 && label.substring(cut + 1).matches("\\d+")) {
            n = Integer.parseInt(label.substring(cut + 1));
            label = label.substring(0, cut);
        }
        List<AbstractWidget> found = buttons(label);
        if (n == 0) {
            found.removeIf(b -> !b.active);
            n = 1;
        }
        AbstractWidget w = n <= found.size() ? found.get(n - 1) : null;
        if (w == null || !w.active) throw new IllegalArgumentException("no visible, active button " + label + (n > 1 ? " " + n : ""));
        screen().mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    private List<AbstractWidget> buttons(String label) {
        List<AbstractWidget> found = new ArrayList<>();
        for (GuiEventListener child : widgets()) {
            if (child instanceof AbstractWidget w && w.visible && ChatFormatting.stripFormatting(w.getMessage().getString()).strip().equals(label)) found.add(w);
        }
        return found;
    }

    private void useItem(InteractionResult result) {
        if (!result.consumesAction()) {
            player.gameMode.useItem(player, server.overworld(), player.getOffhandItem(), InteractionHand.OFF_HAND);
        }
    }

    private void printScreen() {
        Screen screen = screen();
        out.println("[screen] " + screen.getClass().getSimpleName());
        GuiGraphics g = new GuiGraphics();
        screen.render(g, -1, -1, 0f);
        g.hostRecorded().forEach(s -> out.println("  " + s));
        for (GuiEventListener child : widgets()) {
            if (child instanceof AbstractWidget w) {
                out.println("  [widget] " + plain(w.getMessage()) + (w.visible ? "" : " (hidden)") + (w.active ? "" : " (inactive)"));
            }
        }
    }

    private void printInventory() {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) out.println("  slot " + i + (i == inv.selected ? " (held)" : "") + ": " + s.getHoverName().getString() + " x" + s.getCount());
        }
    }

    private void printTabs() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, server.registryAccess()));
            out.println("  [tab] " + plain(tab.getDisplayName()));
            tab.getDisplayItems().forEach(s -> out.println("  " + s.getHoverName().getString()));
        }
    }

    private void flushMessages() {
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            String who = p == player ? "" : "(" + p.getName().getString() + ") ";
            p.hostMessages.forEach(m -> out.println(who + ChatFormatting.stripFormatting(m)));
            p.hostMessages.clear();
        }
    }

    private ServerPlayer named(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private List<? extends GuiEventListener> widgets() {
        return screen().children();
    }

    private static Item item(String id) {
        ResourceLocation loc = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(loc)) throw new IllegalArgumentException("unknown item " + id);
        return BuiltInRegistries.ITEM.get(loc);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static String plain(Component c) {
        return ChatFormatting.stripFormatting(c.getString());
    }
}
