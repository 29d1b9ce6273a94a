/*
 * Buffers packets in a shared queue capped at 100 entries and drains them into size-limited
 * bundles. enqueue appends under the queue lock. collectPackets detaches the whole queue, writes
 * the bundle header and then packets newest-first through a byte-limited sink, keeps those that
 * fit, and puts the rest back at the head of the queue. createPacket stamps a new packet with the
 * network state and the current time.
 */
package push.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class PacketBuilder {
    public int maxCount;
    public PacketQueueHolder packetQueue;
    public PushService service;
    public boolean simAvailable;
    public String channelId;
    public long timestamp;

    /**
     * Reads the service of the registered instance while holding that instance's lock.
     */
    public static PushService getConnection() {
        PacketBuilder instance = ServiceRegistry.instance;
        synchronized (instance) {
            return instance.service;
        }
    }

    public final synchronized Packet createPacket() {
        Packet packet = new Packet();
        XMPushService globalService = PushServiceHolder.service;
        packet.networkInfo = Preferences.networkState();
        packet.category = 0;
        packet.count = 1;
        // Seconds since the epoch, truncated to int.
        long now = System.currentTimeMillis() / 1000;
        packet.timeSeconds = (int) now;
        packet.issetBits.set(4, true);
        return packet;
    }

    public final PacketBundle collectPackets(int maxByteSize) {
        ArrayList<Packet> packets = new ArrayList<>();
        PacketBundle bundle = new PacketBundle();
        bundle.channelId = this.channelId;
        bundle.packets = packets;
        XMPushService pushService = this.service.pushService;
        if (!Preferences.skipsOperatorLookup()) {
            Context context = this.service.pushService;
            String constant = SimConstants.value;
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            bundle.operatorName = tm.getSimOperatorName();
        }
        PacketSink sink = new PacketSink();
        // The header is written through the same sink, so its bytes count toward maxByteSize.
        sink.buffer = new ByteLimit(maxByteSize);
        StreamProtocol writer = new StreamProtocol(sink);
        try {
            bundle.write(writer);
        } catch (ThriftException e) {
        }

        LinkedList<QueueEntry> entries;
        PacketQueueHolder pq = this.packetQueue;
        synchronized (pq) {
            entries = (LinkedList<QueueEntry>) pq.entries;
            // Swapping in an empty list lets enqueue continue while packets are serialized outside
            // the lock.
            pq.entries = new LinkedList<QueueEntry>();
        }

        try {
            while (entries.size() > 0) {
                // Entries are taken from the tail, so the bundle lists packets from newest to
                // oldest.
                QueueEntry entry = entries.getLast();
                Packet cachedPacket = entry.packet;
                if (cachedPacket == null) {
                    cachedPacket = null;
                }
                if (cachedPacket != null) {
                    cachedPacket.write(writer);
                }
                // The packet that pushes the sink past the limit is not added and stays queued.
                // For example, with a limit of 1000, a size of 900 after one packet keeps it, and
                // 1200 after the next stops the loop.
                if (sink.buffer.size() > maxByteSize) {
                    break;
                }
                if (cachedPacket != null) {
                    packets.add(cachedPacket);
                }
                entries.removeLast();
            }
        } catch (NoSuchElementException | ThriftException e) {
        }
        if (!entries.isEmpty()) {
            synchronized (pq) {
                ((LinkedList<QueueEntry>) pq.entries).addAll(0, entries);
            }
        }

        return bundle;
    }

    public final synchronized void enqueue(Packet packet) {
        PacketQueueHolder pq = this.packetQueue;
        synchronized (pq) {
            LinkedList entries = (LinkedList) pq.entries;
            QueueEntry entry = new QueueEntry();
            entry.packet = packet;
            entries.add(entry);
            // Past 100 entries the oldest, at the head, is dropped, so at most 100 stay queued.
            if (((LinkedList) pq.entries).size() > 100) {
                ((LinkedList) pq.entries).removeFirst();
            }
        }
    }

}
