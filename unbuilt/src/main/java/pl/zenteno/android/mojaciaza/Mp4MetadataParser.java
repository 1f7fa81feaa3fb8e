/*
 * Locates a block inside a byte buffer by walking big-endian tables. readTrackEntry reads a count
 * of track records, finds the record whose type equals one fixed code, jumps to that record's
 * offset, then scans the entries there for one of two other codes and returns the match as an
 * absolute Span. parseMetadata runs this on a duplicate of the buffer, moves the duplicate to the
 * span's offset and hands it to Metadata.fromBuffer. Reader abstracts the reads so the table walk
 * does not depend on ByteBuffer, and ByteBufferReader implements it.
 */
package pl.zenteno.android.mojaciaza;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mp4MetadataParser {

    public interface Reader {
        /**
         * Skips {@code numberOfBytes} bytes in the stream.
         *
         * @param numberOfBytes The number of bytes to skip.
         * @throws IOException If the read fails due an underlying IO exception.
         */
        void skip(int numberOfBytes) throws IOException;

        /**
         * Returns the current position in the stream.
         */
        long getPosition();

        long readUnsignedInt() throws IOException;

        int readUnsignedShort() throws IOException;

        int readInt() throws IOException;
    }

    public static class ByteBufferReader implements Reader {
        public final ByteBuffer buffer;

        public ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public void skip(int numberOfBytes) throws IOException {
            ((Buffer) buffer).position(buffer.position() + numberOfBytes);
        }

        @Override
        public long getPosition() {
            return buffer.position();
        }

        @Override
        public long readUnsignedInt() throws IOException {
            // getInt yields a signed value; widening keeps large values positive, so bytes FF FF
            // FF FF give 4294967295 instead of -1.
            return toUnsignedInt(buffer.getInt());

        }

        @Override
        public int readUnsignedShort() throws IOException {
            return toUnsignedShort(buffer.getShort());
        }

        @Override
        public int readInt() throws IOException {
            return buffer.getInt();

        }

    }

    public static class Span {
        public final long offset;
        public final long size;

        public Span(long offset, long size) {
            this.offset = offset;
            this.size = size;
        }

        public long getOffset() {
            return offset;
        }
    }

    public static Span readTrackEntry(Reader reader) throws IOException {
        // Header: 4 skipped bytes, a 2-byte track count, then 6 more skipped bytes; a count above
        // 100 is rejected.
        reader.skip(4);
        int numberOfTracks = reader.readUnsignedShort();
        if (numberOfTracks > 100) {
            throw new IOException("Cannot read metadata.");
        }
        reader.skip(6);

        long metaOffset = -1;

        for (int i = 0; i < numberOfTracks; i++) {
            // Each track record is 16 bytes: type, 4 skipped bytes, unsigned offset, 4 skipped
            // bytes; the search stops at the first match.
            int trackType = reader.readInt();

            reader.skip(4);
            long trackOffset = reader.readUnsignedInt();
            reader.skip(4);

            if (1835365473 == trackType) { // 6d 65 74 61
                metaOffset = trackOffset;
                break;
            }
        }

        if (metaOffset != -1) {
            // The track offset is a buffer index, so the reader skips forward by its distance from
            // the current position, then 12 more bytes to the entry count.
            reader.skip((int) (metaOffset - reader.getPosition()));
            reader.skip(12);

            long numberOfEntries = reader.readUnsignedInt();

            // Entries are 12 bytes each: type, offset and size; the offset counts from the
            // section, so a section at 200 and an entry offset of 40 give a span at 240.
            for (int i = 0; i < numberOfEntries; i++) {
                int entryType = reader.readInt();
                long entryOffset = reader.readUnsignedInt();
                long entrySize = reader.readUnsignedInt();

                //45 6D 6A 69
                //65 6D 6A 69
                if (1164798569 == entryType || 1701669481 == entryType) {
                    return new Span(entryOffset + metaOffset, entrySize);
                }
            }
        }
        // Reached when no track or no entry matches.
        throw new IOException("Cannot read metadata.");
    }

    public static Metadata parseMetadata(ByteBuffer buffer) throws IOException {
        // A duplicate shares the content but has its own position, so the caller's buffer position
        // is not moved.
        buffer = buffer.duplicate();
        Span trackEntrySpan = readTrackEntry(new ByteBufferReader(buffer));

        ((Buffer) buffer).position((int) trackEntrySpan.getOffset());
        return Metadata.fromBuffer(buffer);
    }

    public static long toUnsignedInt(int value) {
        // Keeps the low 32 bits in a long, e.g. -1 becomes 4294967295.
        return value & 0xffffffffL;
    }

    public static int toUnsignedShort(short value) {
        // Keeps the low 16 bits, e.g. short -1 becomes 65535.
        return value & 0xFFFF;
    }
}
