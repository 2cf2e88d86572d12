// Stand-in for Forge 47 (not Forge itself).
package net.minecraftforge.network;

import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** Where a message arrived: the receiving side's main thread, and the sending player on the server. */
    public static class Context {
        private final Executor mainThread;
        private final ServerPlayer sender;

        public Context(Executor mainThread, ServerPlayer sender) {
            this.mainThread = mainThread;
            this.sender = sender;
        }

        public void enqueueWork(Runnable work) { mainThread.execute(work); }

        public ServerPlayer getSender() { return sender; }

        public void setPacketHandled(boolean handled) {}
    }
}
