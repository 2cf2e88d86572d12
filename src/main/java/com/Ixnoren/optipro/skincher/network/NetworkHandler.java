/*
 * Builds the mod's single network channel and registers the four skin and cape packet types on it.
 * Each entry ties a class to an id, a direction, an encoder, a decoding constructor and a
 * main-thread handler. init must run before any packet is sent.
 */
package com.Ixnoren.optipro.skincher.network;

import com.Ixnoren.optipro.skincher.Skincher;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * CHANNEL stays null until init runs, and any send before that throws a NullPointerException.
     */
    public static SimpleChannel CHANNEL;
    /**
     * Ids are given out by post-increment in registration order: skin upload 0, skin download 1,
     * cape upload 2, cape download 3. Client and server must register in this same order for the
     * ids to match.
     */
    private static int packetId = 0;

    public static void init() {
        CHANNEL = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation(Skincher.MODID, "main"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(s -> true)
                .serverAcceptedVersions(s -> true)
                .simpleChannel();

        // Client -> Server: Upload skin
        CHANNEL.messageBuilder(SkinSyncC2SPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SkinSyncC2SPacket::encode)
                .decoder(SkinSyncC2SPacket::new)
                .consumerMainThread(SkinSyncC2SPacket::handle)
                .add();

        // Server -> Client: Send skin data
        CHANNEL.messageBuilder(SkinSyncS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SkinSyncS2CPacket::encode)
                .decoder(SkinSyncS2CPacket::new)
                .consumerMainThread(SkinSyncS2CPacket::handle)
                .add();

        // Client -> Server: Upload cape
        CHANNEL.messageBuilder(CapeSyncC2SPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CapeSyncC2SPacket::encode)
                .decoder(CapeSyncC2SPacket::new)
                .consumerMainThread(CapeSyncC2SPacket::handle)
                .add();

        // Server -> Client: Send cape data
        CHANNEL.messageBuilder(CapeSyncS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CapeSyncS2CPacket::encode)
                .decoder(CapeSyncS2CPacket::new)
                .consumerMainThread(CapeSyncS2CPacket::handle)
                .add();
    }
}
