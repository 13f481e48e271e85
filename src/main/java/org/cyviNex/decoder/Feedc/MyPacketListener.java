/*
 * Turns each captured IPv4/UDP packet into CSV rows. It builds a nanosecond timestamp and a flow
 * label, reads the message header, then walks the fields after it, decoding each known type with
 * its field class and writing one line per field. The writer belongs to FeedcDecoderNano and is
 * only written here. A field that would run past the end of the payload stops processing of the
 * rest of that packet.
 */
package org.cyviNex.decoder.Feedc;

import java.io.IOException;
import java.io.Writer;

import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.UdpPacket;

class MyPacketListener implements PacketListener {
    private PcapHandle ph;
    private Writer writer;

    public MyPacketListener(PcapHandle ph, Writer writer) {
        this.ph = ph;
        this.writer = writer;
    }

    @Override
    public void gotPacket(Packet packet) {
        UdpPacket udp = packet.get(UdpPacket.class);
        IpV4Packet ip = packet.get(IpV4Packet.class);
        if (udp == null || ip == null || udp.getPayload() == null)
            return;

        // getTime includes milliseconds, so dividing by 1000 cuts it to whole seconds before
        // getNanos adds the full fraction. Example: 1.5 s gives 1500/1000*1e9 + 500000000 =
        // 1500000000.
        long timenano = ph.getTimestamp().getTime() / 1000 * 1000000000 + ph.getTimestamp().getNanos();
        String udpheader = String.format("%s:%d<->%s:%d",
                ip.getHeader().getSrcAddr().getHostAddress(),
                udp.getHeader().getSrcPort().valueAsInt(),
                ip.getHeader().getDstAddr().getHostAddress(),
                udp.getHeader().getDstPort().valueAsInt());

        byte[] payload = udp.getPayload().getRawData();
        // A payload under 12 bytes cannot hold a MessageHeader, whose constructor would otherwise
        // throw BufferUnderflowException.
        if (payload.length < 12)
            return;
        MessageHeader mHeader = new MessageHeader(payload);
        int processed_message_len = 0;
        String outputbuf = "";
        // FieldCount is a signed byte, so a count above 127 reads as negative and no field is
        // walked.
        for (int i = 0; i < mHeader.FieldCount; i++) {
            if (!fits(payload, processed_message_len + 12, 4))
                return;
            // processed_message_len counts the bytes consumed after the 12-byte message header;
            // each field takes 4 header bytes plus FieldLen body bytes.
            FieldHeader fieldHeader = new FieldHeader(payload, processed_message_len + 12);
            // A negative length would move the cursor backwards, so it is rejected along with any
            // body that runs past the payload end.
            if (fieldHeader.FieldLen < 0 || !fits(payload, processed_message_len + 16, fieldHeader.FieldLen))
                return;
            switch (fieldHeader.Type) {
                case 0x2432:
                    // Each case checks the fixed size its class reads, since FieldLen alone may be
                    // shorter than that.
                    if (!fits(payload, processed_message_len + 16, 64))
                        return;
                    StaticField staticField = new StaticField(payload, processed_message_len+16);
                    outputbuf = String.format("%s,%s,%s", timenano, udpheader, staticField.toString());
                    break;
                case 0x2431:
                    if (!fits(payload, processed_message_len + 16, 54))
                        return;
                    BaseField baseField = new BaseField(payload, processed_message_len+16);
                    outputbuf = String.format("%s,%s,%s", timenano, udpheader, baseField.toString());
                    break;
                case 0x2439:
                    if (!fits(payload, processed_message_len + 16, 52))
                        return;
                    UpdateTimeField updateTime = new UpdateTimeField(payload, processed_message_len+16);
                    outputbuf = String.format("%s,%s,%s", timenano, udpheader, updateTime.toString());
                    break;
                case 0x2434:
                    if (!fits(payload, processed_message_len + 16, 24))
                        return;
                    BestPriceField bestPrice = new BestPriceField(payload, processed_message_len+16);
                    outputbuf = String.format("%s,%s,%s", timenano, udpheader, bestPrice.toString());
                    break;
                case 0x2433:
                    if (!fits(payload, processed_message_len + 16, 28))
                        return;
                    LastMatchField lastMatch = new LastMatchField(payload, processed_message_len+16);
                    outputbuf = String.format("%s,%s,%s", timenano, udpheader, lastMatch.toString());
                    break;
                default:
                    // Resetting to null keeps the previous field's row from being printed again.
                    outputbuf = null;
            }


            // An unknown type prints nothing; it is still stepped over by its length below.
            if (outputbuf == null) {
            } else if (writer == null)
                System.out.println(outputbuf);
            else {
                try {
                    writer.write(outputbuf + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Example: a BestPrice field with FieldLen 24 moves the cursor by 28, so the next
            // header is read at 12+28 = 40.
            processed_message_len += (fieldHeader.FieldLen + 4);
        }

    }

    /**
     * Tests whether length bytes from offset fit inside payload; subtracting instead of adding
     * offset+length avoids int overflow.
     */
    private static boolean fits(byte[] payload, int offset, int length) {
        return offset >= 0 && length >= 0 && length <= payload.length - offset;
    }
}
