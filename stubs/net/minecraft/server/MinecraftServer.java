// Stand-in for Minecraft 1.20.1 (not the game): the in-process server, its main thread and its players.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;

public class MinecraftServer extends BlockableEventLoop {
    private static MinecraftServer current;
    /** The players connected now. */
    public final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public MinecraftServer() {
        current = this;
    }

    public static MinecraftServer current() { return current; }
}
