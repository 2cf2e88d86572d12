// Stand-in for Forge 47 (not Forge itself): the base of every event.
package net.minecraftforge.eventbus.api;

public class Event {}
