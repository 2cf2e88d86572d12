// Stand-in for Forge 47 (not Forge itself): which connected players a message from the server goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(arg -> MinecraftServer.current().players);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(arg -> List.of(arg.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget noArg() { return new PacketTarget(players.apply(() -> null)); }

    /**
     * Calls the supplier at once, unlike Forge, which waits until a packet is sent.
     */
    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(players.apply(arg)); }

    public record PacketTarget(List<ServerPlayer> players) {}
}
