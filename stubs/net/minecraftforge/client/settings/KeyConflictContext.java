// Stand-in for Forge 47 (not Forge itself).
package net.minecraftforge.client.settings;

public enum KeyConflictContext { IN_GAME }
