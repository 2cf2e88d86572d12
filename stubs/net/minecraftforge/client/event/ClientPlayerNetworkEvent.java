// Stand-in for Forge 47 (not Forge itself).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client's player has joined a server. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
}
