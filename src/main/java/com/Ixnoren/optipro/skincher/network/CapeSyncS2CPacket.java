/*
 * Delivers one player's cape from the server to a client: UUID, an id of at most 64 characters, an
 * int length and the bytes, decoded in the order encode writes them. handle hands the three values
 * to CapeManager.receivePlayerCape on the client main thread.
 */
package com.Ixnoren.optipro.skincher.network;

import com.Ixnoren.optipro.skincher.client.CapeManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CapeSyncS2CPacket {

    private final UUID playerUUID;
    private final String capeId;
    private final byte[] capeData;

    public CapeSyncS2CPacket(UUID playerUUID, String capeId, byte[] capeData) {
        this.playerUUID = playerUUID;
        this.capeId = capeId;
        // An empty array stands in for null so that encode never dereferences a missing payload.
        this.capeData = capeData != null ? capeData : new byte[0];
    }

    public CapeSyncS2CPacket(FriendlyByteBuf buf) {
        this.playerUUID = buf.m_130259_();
        this.capeId = buf.m_130136_(64);
        int len = buf.readInt();
        // A negative length or one larger than what remains in the buffer is rejected before
        // allocating.
        if (len < 0 || len > buf.readableBytes()) throw new IllegalArgumentException("Bad cape data length: " + len);
        this.capeData = new byte[len];
        if (len > 0) {
            buf.readBytes(this.capeData);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUUID);
        buf.m_130072_(capeId, 64);
        buf.writeInt(capeData.length);
        if (capeData.length > 0) {
            buf.writeBytes(capeData);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // enqueueWork moves the update onto the main thread, so CapeManager is not touched
            // from the network thread.
            CapeManager.receivePlayerCape(playerUUID, capeId, capeData);
        });
        context.setPacketHandled(true);
    }
}
