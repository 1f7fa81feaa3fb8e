/*
 * Abstract queue base that stores elements in an AtomicReferenceArray sized by PowerOfTwo.roundUp
 * and maps positions to slots with a bit mask instead of a modulo. Subclasses supply offer, poll,
 * peek and size, and iteration is unsupported.
 */
package pl.zenteno.android.mojaciaza;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class RingBuffer<E> extends AbstractQueue<E> {
    public final int mask;
    public final AtomicReferenceArray<E> buffer;
    public RingBuffer(int capacity) {
        int actualCapacity = PowerOfTwo.roundUp(capacity);
        // For a length of 128 the mask is 127, so position 130 maps to slot 2.
        mask = actualCapacity - 1;
        buffer = new AtomicReferenceArray<E>(actualCapacity);
    }

    public final int indexFor(long index) {
        return mask & (int)index;
    }

    public final int maskIndex(long index, int mask) {
        return (int)index & mask;
    }

    public final E elementAt(int index) {
        return readElement(buffer, index);
    }

    @Override
    public void clear() {
        // Polls until poll returns null and isEmpty also reports true.
        while (poll() != null || !isEmpty()) {
        }
    }

    public final E readElement(AtomicReferenceArray<E> buffer, int index) {
        return buffer.get(index);
    }

    public final void writeElement(AtomicReferenceArray<E> buffer, int index, E e) {
        // lazySet is an ordered write that other threads may not see at once.
        buffer.lazySet(index, e);
    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }
}
