/*
 * Keeps server-side state for every player's uploaded skin and cape in two UUID-keyed maps that
 * outlive individual packets. Upload handlers write through storeSkin and storeCape, and
 * removePlayer clears both maps. sendAllDataToPlayer replays every stored entry to one player: all
 * skins first, then all capes.
 */
package com.Ixnoren.optipro.skincher.server;

import com.Ixnoren.optipro.skincher.network.CapeSyncS2CPacket;
import com.Ixnoren.optipro.skincher.network.NetworkHandler;
import com.Ixnoren.optipro.skincher.network.SkinSyncS2CPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public class ServerSkinData {

    /**
     * ConcurrentHashMap lets these maps be iterated while entries are added or removed without a
     * ConcurrentModificationException; iteration may or may not reflect concurrent changes.
     */
    private static final Map<UUID, SkinEntry> skins = new ConcurrentHashMap<>();
    private static final Map<UUID, CapeEntry> capes = new ConcurrentHashMap<>();

    public static void storeSkin(UUID uuid, byte[] skinData, String modelType) {
        skins.put(uuid, new SkinEntry(skinData, modelType));
    }

    public static void storeCape(UUID uuid, String capeId, byte[] capeData) {
        // The id "none" clears the player's cape instead of storing it, so later joiners receive
        // no cape packet for that player.
        if ("none".equals(capeId)) {
            capes.remove(uuid);
        } else {
            capes.put(uuid, new CapeEntry(capeId, capeData));
        }
    }

    public static void removePlayer(UUID uuid) {
        skins.remove(uuid);
        capes.remove(uuid);
    }

    /**
     * Send all stored skin/cape data to the given player.
     */
    public static void sendAllDataToPlayer(Entity entity) {
        // Entities other than ServerPlayer are ignored, so the method can be called with any
        // entity.
        if (!(entity instanceof ServerPlayer player)) return;

        for (Map.Entry<UUID, SkinEntry> entry : skins.entrySet()) {
            // Each packet built here runs the stored raw skin through compress again, once per
            // receiving player.
            SkinSyncS2CPacket packet = new SkinSyncS2CPacket(entry.getKey(), entry.getValue().skinData, entry.getValue().modelType);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }

        for (Map.Entry<UUID, CapeEntry> entry : capes.entrySet()) {
            CapeSyncS2CPacket packet = new CapeSyncS2CPacket(entry.getKey(), entry.getValue().capeId, entry.getValue().capeData);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * The records keep the array references exactly as stored; the bytes are not copied.
     */
    private record SkinEntry(byte[] skinData, String modelType) {}
    private record CapeEntry(String capeId, byte[] capeData) {}
}
