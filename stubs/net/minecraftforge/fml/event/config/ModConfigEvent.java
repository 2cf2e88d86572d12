// Stand-in for Forge 47 (not Forge itself).
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public class ModConfigEvent extends Event {
    /** A config has been loaded from its file. */
    public static class Loading extends ModConfigEvent {}
}
