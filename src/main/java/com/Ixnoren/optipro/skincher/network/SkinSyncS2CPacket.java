/*
 * Delivers one player's skin from the server to a client. The constructor runs the raw bytes
 * through SkinSyncC2SPacket.compress and keeps only the result. On the wire the packet is the
 * UUID, an int length, those bytes, then a model name of at most 32 characters. handle runs
 * SkinSyncC2SPacket.decompress on the client main thread and passes the result to
 * SkinManager.receivePlayerSkin.
 */
package com.Ixnoren.optipro.skincher.network;

import com.Ixnoren.optipro.skincher.client.SkinManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SkinSyncS2CPacket {

    private final UUID playerUUID;
    private final byte[] compressedSkinData;
    private final String modelType;

    public SkinSyncS2CPacket(UUID playerUUID, byte[] skinData, String modelType) {
        this.playerUUID = playerUUID;
        this.compressedSkinData = SkinSyncC2SPacket.compress(skinData);
        this.modelType = modelType;
    }

    public SkinSyncS2CPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        int len = buf.readInt();
        // The length is validated against the remaining readable bytes before the array is
        // allocated; a value of 0 yields an empty array.
        if (len < 0 || len > buf.readableBytes()) throw new IllegalArgumentException("Bad skin data length: " + len);
        this.compressedSkinData = new byte[len];
        buf.readBytes(this.compressedSkinData);
        this.modelType = buf.m_130136_(32);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.writeInt(compressedSkinData.length);
        buf.writeBytes(compressedSkinData);
        // The model name comes last, matching the decoder, which reads it only after the byte
        // block.
        buf.m_130072_(modelType, 32);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            byte[] skinData = SkinSyncC2SPacket.decompress(compressedSkinData);
            // A null or empty result from decompress drops the update, so SkinManager never
            // receives an empty skin.
            if (skinData == null || skinData.length <= 0) return;

            SkinManager.receivePlayerSkin(playerUUID, skinData, modelType);
        });
        context.setPacketHandled(true);
    }
}
