/*
 * Carries a cape upload from client to server as an id of at most 64 characters plus raw bytes. On
 * the wire it is the id, an int length, then that many bytes, and the decoding constructor reads
 * them in the same order. On the server thread, handle drops packets with no sender or more than
 * 100,000 bytes. Otherwise it stores the cape in ServerSkinData and rebroadcasts it to every
 * player, the uploader included.
 */
package com.Ixnoren.optipro.skincher.network;

import com.Ixnoren.optipro.skincher.server.ServerSkinData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class CapeSyncC2SPacket {

    private final String capeId;
    private final byte[] capeData;

    public CapeSyncC2SPacket(String capeId, byte[] capeData) {
        this.capeId = capeId;
        // Null is normalised to an empty array so that encode can always write a length, which is
        // 0 in that case.
        this.capeData = capeData != null ? capeData : new byte[0];
    }

    public CapeSyncC2SPacket(FriendlyByteBuf buf) {
        this.capeId = buf.m_130136_(64);
        int len = buf.readInt();
        // The length is checked against the remaining readable bytes before allocating, so a bogus
        // header such as 2,000,000,000 fails fast instead of creating a huge array.
        if (len < 0 || len > buf.readableBytes()) throw new IllegalArgumentException("Bad cape data length: " + len);
        this.capeData = new byte[len];
        if (len > 0) {
            buf.readBytes(this.capeData);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        // Field order here must match the decoding constructor exactly, or every later field is
        // misread.
        buf.m_130072_(capeId, 64);
        buf.writeInt(capeData.length);
        if (capeData.length > 0) {
            buf.writeBytes(capeData);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            UUID uuid = sender.m_20148_();

            // Reject oversized cape data
            if (capeData.length > 100_000) return;

            ServerSkinData.storeCape(uuid, capeId, capeData);

            CapeSyncS2CPacket broadcastPacket = new CapeSyncS2CPacket(uuid, capeId, capeData);
            // The ALL distributor also sends to the uploading client, which then gets its own cape
            // through the same path as everyone else.
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(), broadcastPacket);
        });
        context.setPacketHandled(true);
    }
}
