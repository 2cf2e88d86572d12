/*
 * Runs the mod inside an in-process client and server and drives it from text commands. The
 * constructor builds the client with a fixed offline UUID. loadMod then builds the mod, registers
 * its subscribers, reads its config files and posts the setup events, and it must finish before
 * join, which puts one player on both sides. Each tick runs queued client and server tasks, posts
 * the client tick, then renders and ticks whatever screen f_91080_ holds. main reads stdin on a
 * daemon thread into a queue and runs each line between 50 ms bursts of ticks.
 */
package example;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The start: plays the host, Minecraft with Forge (the stand-ins in stubs/), for the mod in target/classes.
 * It loads the mod, joins an offline player to the in-process server and ticks every 50 ms while it reads
 * commands from standard input: key K, click X Y, scroll X Y DELTA, wait MS, look.
 */
public class SkincherExample {
    public final Minecraft minecraft;
    public final MinecraftServer server = new MinecraftServer();
    /**
     * Mod-bus listeners and setup events go here; game events such as login and tick go to
     * MinecraftForge.EVENT_BUS.
     */
    private final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    private ServerPlayer player;
    /**
     * Replaced on every rendered frame, so it only ever holds what the latest frame drew.
     */
    public GuiGraphics lastFrame = new GuiGraphics();
    /**
     * Kept between commands, so every frame is drawn at the last clicked or scrolled position.
     */
    private int mouseX, mouseY;

    public SkincherExample(File gameDir) {
        // nameUUIDFromBytes hashes the same bytes every run, so the player keeps one UUID across
        // runs and test classes.
        UUID offline = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        minecraft = new Minecraft(gameDir, new User(offline));
    }

    /** Loads the mod as Forge does: builds its @Mod class, registers its subscribers, runs the loading stages. */
    public void loadMod() throws Exception {
        // The code source must be a directory of class files, because Files.walk only finds .class
        // entries under a directory.
        Path root = Path.of(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // A relative path such as com/x/Foo.class becomes com.x.Foo.class, and the next
                // line cuts the 6 characters of ".class".
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                // Passing false leaves static initializers unrun during the scan; they run later
                // when a class is constructed or registered.
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, getClass().getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            // activeModId is set before the constructor runs, so whatever the constructor
            // registers is filed under this mod's id.
            ModLoadingContext.get().activeModId = mod.value();
            // The @Mod class needs a public no-argument constructor; otherwise getConstructor
            // throws and loading stops.
            type.getConstructor().newInstance();
        }
        // Subscribers are registered only after every @Mod constructor has run.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // configs holds whatever the mod constructors registered, so this loop has to follow them.
        for (ModConfig config : ModLoadingContext.get().configs) {
            Path file = minecraft.f_91069_.toPath().resolve("config").resolve(config.getFileName());
            // With no file the spec keeps its defaults, but the Loading event below is still
            // posted for this config.
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    config.getSpec().setConfig(new TomlParser().parse(reader));
                }
            }
            modBus.post(new ModConfigEvent.Loading());
        }
        // Common setup, key mapping registration and client setup run in this order.
        dispatch(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        dispatch(new FMLClientSetupEvent());
    }

    private void dispatch(ParallelDispatchEvent event) {
        modBus.post(event);
        // Work that listeners queued during the post runs only after the post returns.
        event.work.forEach(Runnable::run);
    }

    public void join() {
        // The server player gets the client user's UUID, so packets for that UUID reach the local
        // player.
        UUID uuid = minecraft.m_91094_().m_240411_();
        player = new ServerPlayer(uuid, minecraft);
        server.players.add(player);
        minecraft.f_91074_ = new LocalPlayer(uuid);
        // The server-side login event is posted before the client-side one.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leave() {
        // The logout event is posted while the player is still in server.players.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.players.remove(player);
        minecraft.f_91074_ = null;
    }

    /** One game tick: both main threads' work, the client tick, then one frame and one tick of the open screen. */
    public void tick() {
        // Client tasks run first, so work a packet queued on either side is done within this tick.
        minecraft.runAllTasks();
        server.runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame();
        // The screen ticks only after it has been drawn once in this tick.
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
    }

    private void frame() {
        if (minecraft.f_91080_ == null) return;
        lastFrame = new GuiGraphics();
        // The partial tick is always 0.5.
        minecraft.f_91080_.m_88315_(lastFrame, mouseX, mouseY, 0.5f);
    }

    public void ticksFor(long millis) throws InterruptedException {
        // Time is measured by the wall clock. wait 1000 gives at most about 20 ticks, fewer when
        // ticks are slow, and none when millis is 0 or less.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            tick();
            Thread.sleep(50);
        }
    }

    public void command(String line) throws InterruptedException {
        // Missing arguments throw ArrayIndexOutOfBoundsException, and a bad number throws
        // NumberFormatException.
        String[] a = line.trim().split("\\s+");
        Screen screen = minecraft.f_91080_;
        switch (a[0]) {
            case "key" -> {
                // For example "k" becomes 'K', which is 75.
                int keyCode = Character.toUpperCase(a[1].charAt(0)); // GLFW numbers letter keys by their ASCII code
                for (KeyMapping key : minecraft.keyMappings) {
                    // Every mapping bound to that code is clicked, not only the first.
                    if (key.keyCode == keyCode) key.click();
                }
            }
            case "click", "scroll" -> {
                if (screen == null) {
                    System.out.println("no screen is open");
                    return;
                }
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                frame(); // the mouse has moved there
                // Button 0 is passed, and the frame just drawn places the mouse at the point
                // before the click.
                if (a[0].equals("click")) screen.m_6375_(mouseX, mouseY, 0);
                else screen.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
            }
            case "wait" -> ticksFor(Long.parseLong(a[1]));
            case "look" -> {
                System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
                if (screen == null) return;
                // Each child is read as a Button, using its label, position and size.
                for (Button b : screen.children()) {
                    System.out.printf("button \"%s\" at %d,%d size %dx%d%n", plain(b.getMessage().getString()), b.x, b.y, b.width, b.height);
                }
                // Lists the strings of the last drawn frame, with formatting removed.
                System.out.println("drawn: " + lastFrame.strings.stream().map(SkincherExample::plain).toList());
            }
            default -> System.out.println("unknown command: " + line);
        }
    }

    private static String plain(String text) {
        // Removes each '§' and the character after it, so "§a✓ Founder's" prints as "✓ Founder's".
        return text.replaceAll("§.", "");
    }

    public static void main(String[] args) throws Exception {
        // The game folder comes from the first argument and falls back to "run".
        SkincherExample host = new SkincherExample(new File(args.length > 0 ? args[0] : "run"));
        host.loadMod();
        host.join();
        // The loop below compares by reference, so only this object ends it; a typed line with the
        // same text would be a different String.
        String end = "\0end";
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    // Blank lines are dropped here because command would reject them as unknown.
                    if (!line.isBlank()) input.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after end of input or after a read error, so the main loop always ends.
            input.add(end);
        }, "Input");
        // As a daemon the reader does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // poll returns null when no line is waiting, and then the loop only ticks.
        for (String line; (line = input.poll()) != end; ) {
            if (line != null) host.command(line);
            // Each pass, with or without a command, gives the game about 50 ms of ticks.
            host.ticksFor(50);
        }
        host.leave();
        // One more tick runs the work queued by the logout event.
        host.tick();
        System.exit(0);
    }
}
