/*
 * Decodes a complete GIF stream into a list of full-canvas ARGB bitmaps, each with its delay. read
 * resets state and parses the header and logical screen descriptor, then readFrames dispatches on
 * each block introducer. Image descriptors go to readBitmap, graphic control extensions set
 * disposal, transparency and delay for the next image, and other extensions are skipped.
 * readBitmap LZW-decodes the frame's color indices into the reused pixels buffer, and setPixels
 * composes them over the earlier canvas according to the previous frame's disposal method before
 * appending the result to frames. Problems set status instead of throwing, and the parsing loops
 * check status to stop.
 */
package com.velnovex;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public final class GifDecoder {

    /**
     * Values returned by read: 0 on success, 1 for malformed or truncated data, 2 when the stream
     * is null.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;
    private static final int STATUS_OPEN_ERROR = 2;

    /**
     * One composed, full-canvas bitmap and its display time in milliseconds.
     */
    public final class Frame {
        public Bitmap bitmap;
        public int delay;

        public Frame(final Bitmap bmp, final int d) {
            bitmap = bmp;
            delay = d;
        }
    }

    /**
     * Index that getCurrentDelay reads; nothing in this class advances it.
     */
    public int currentFrame = 0;
    /**
     * One entry per decoded image, in stream order; getFrame indexes it directly.
     */
    public Vector<Frame> frames;

    private int status;
    private int frameCount;
    private InputStream input;
    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    /**
     * Holds one data sub-block, whose length byte allows at most 255 bytes.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockSize = 0;
    private int globalColorTableSize;
    private int bgColorIndex;
    private int bgColor;
    /**
     * Background color of the previous frame, used when disposal 2 clears that frame's area.
     */
    private int lastBgColor;
    private boolean hasLocalColorTable;
    private int localColorTableSize;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private boolean interlaced;
    /**
     * disposalMethod comes from the latest graphic control extension and applies to the frame
     * being read; readBitmap copies it into previousDisposal, which setPixels uses for the next
     * frame.
     */
    private int disposalMethod = 0;
    private int previousDisposal = 0;
    private boolean hasTransparency = false;
    private int delayMs = 0;
    private int transparentIndex;
    private int lastFrameX;
    private int lastFrameY;
    private int lastFrameWidth;
    private int lastFrameHeight;
    private Bitmap bitmap;
    private Bitmap lastBitmap;
    private byte[] pixels;
    /**
     * LZW tables: prefix and suffix hold up to 4096 codes, and pixelStack has one extra slot for
     * the string being unwound.
     */
    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;

    /**
     * Returns the final status; frames holds every image decoded before an error, if one occurred.
     */
    public final int read(InputStream is) {
        init();
        if (is != null) {
            input = is;
            readHeader();
            if (!hasError()) {
                readFrames();
                if (frameCount < 0)
                    status = STATUS_FORMAT_ERROR;
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        try {
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private void init() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<Frame>();
        globalColorTable = null;
        localColorTable = null;
    }

    private boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Returns the next byte as 0..255, or -1 at end of stream as InputStream.read does; an
     * IOException sets the format error and returns 0.
     */
    private int readByte() {
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (final Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads a length byte and then that many bytes, looping because read may return fewer bytes
     * than asked; a length of 0 is the block terminator and returns 0.
     */
    private int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1)
                        break;

                    n += count;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize)
                status = STATUS_FORMAT_ERROR;
        }
        return n;
    }

    private int[] readColorTable(int ncolors) {
        // Each entry is an RGB triple, so 4 colors need 12 bytes.
        final int nbytes = 3 * ncolors;
        int[] tab = null;
        final byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes) {
                count = input.read(c, n, nbytes - n);
                if (count == -1)
                    break;

                n += count;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes)
            status = STATUS_FORMAT_ERROR;
        else {
            // The table always has 256 entries, so any index byte from the pixel data stays in
            // bounds; unused entries stay 0, which is transparent black in ARGB.
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                final int r = c[j++] & 0xff;
                final int g = c[j++] & 0xff;
                final int b = c[j++] & 0xff;
                // Example: bytes 0x12, 0x34, 0x56 become 0xff123456, fully opaque.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    private void readHeader() {
        // Six bytes are signature and version, but only the "GIF" prefix is checked.
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLSD();
        // Rejects an empty canvas and one whose pixel count overflows int, because setPixels
        // allocates width * height ints.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // The background index must fall inside the table before it is used to pick bgColor.
            if (globalColorTable == null || bgColorIndex < 0
                    || bgColorIndex >= globalColorTable.length) {
                status = STATUS_FORMAT_ERROR;
                return;
            }
            bgColor = globalColorTable[bgColorIndex];
        }
    }

    private void readFrames() {
        boolean done = false;
        while (!done && !hasError()) {
            // 0x2C starts an image, 0x21 an extension, 0x3B the trailer, and a stray 0x00 is
            // ignored; end of stream yields -1, which reaches default and stops with an error if
            // no trailer came first.
            final int code = readByte();
            switch (code) {
                case 0x2C:
                    readBitmap();
                    break;
                case 0x21:
                    switch (readByte()) {
                        case 0xf9:
                            readGraphicControlExt();
                            break;
                        case 0xff:
                            // The first sub-block of an application extension holds the 11-byte
                            // identifier; for NETSCAPE2.0 the remaining sub-blocks are read and
                            // discarded.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0"))
                                readNetscapeExt();
                            else
                                skipBlocks();
                            break;
                        default:
                            skipBlocks();
                            break;
                    }
                    break;
                case 0x3b:
                    done = true;
                    break;
                case 0x00:
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    private void readLSD() {
        width = readShort();
        height = readShort();
        final int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0;
        // A size field of n means 2^(n+1) colors: 7 gives 256, and 0 gives 2.
        globalColorTableSize = 2 << (packed & 7);
        bgColorIndex = readByte();
        readByte(); // pixel aspect ratio
    }

    private void readNetscapeExt() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    private int readShort() {
        // Little-endian: bytes 0x2C, 0x01 give 300.
        return readByte() | (readByte() << 8);
    }

    private void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads an image descriptor, picks its color table, decodes and composes the frame, then
     * copies its geometry, disposal and background into the last-frame fields and resets the
     * per-frame extension state.
     */
    private void readBitmap() {

        frameX = readShort();
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        final int packed = readByte();

        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
                                                   // flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table
                                                 // size

        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, the background counts as transparent (0) when its index
            // equals the transparent index.
            if (bgColorIndex == transparentIndex)
                bgColor = 0;
        }
        if (activeColorTable == null)
            status = STATUS_FORMAT_ERROR;
        else if (hasTransparency
                && (transparentIndex < 0 || transparentIndex >= activeColorTable.length))
            status = STATUS_FORMAT_ERROR;

        if (hasError())
            return;

        int save = 0;
        // The transparent entry is set to 0 for this frame, so setPixels leaves those pixels
        // showing the canvas below; it is restored after composing.
        if (hasTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        decodeBitmapData();

        // Consumes any sub-blocks left after decoding, up to the terminator.
        skipBlocks();

        if (hasError())
            return;

        frameCount++;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        setPixels();

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }

        // This frame's disposal and rectangle become the state setPixels applies before drawing
        // the next frame.
        previousDisposal = disposalMethod;
        lastFrameX = frameX;
        lastFrameY = frameY;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        lastBitmap = bitmap;
        lastBgColor = bgColor;
        // Reset so that an image without its own graphic control extension gets disposal 0, no
        // transparency and zero delay.
        disposalMethod = 0;
        hasTransparency = false;
        delayMs = 0;
        localColorTable = null;
    }

    private void decodeBitmapData() {
        // The index buffer is reused across frames and grows only when a frame needs more pixels.
        final int nPixels = frameWidth * frameHeight;
        if ((pixels == null) || (pixels.length < nPixels))
            pixels = new byte[nPixels];
        if (prefix == null)
            prefix = new short[4096];
        if (suffix == null)
            suffix = new byte[4096];
        if (pixelStack == null)
            pixelStack = new byte[4097];

        final int dataSize = readByte();
        // The minimum code size is limited to 11 so that every code fits in 12 bits, matching the
        // 4096-entry tables.
        if (dataSize < 0 || dataSize > 11) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // Example: dataSize 8 gives clear 256, end code 257, first free code 258, a code size of 9
        // and a mask of 511.
        final int clear = 1 << dataSize;
        final int eoi = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = dataSize + 1;
        int code_mask = (1 << code_size) - 1;

        // Root codes stand for themselves: each one's suffix is its own index.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int count = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        int bi = 0;

        for (int i = 0; i < nPixels;) {
            // top == 0 means the stack of pending pixels is empty and a new code is needed; bits
            // are packed LSB first into datum, refilled one sub-block byte at a time.
            if (top == 0) {
                if (bits < code_size) {
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0)
                            break;

                        bi = 0;
                    }
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;
                // A code beyond the next free slot, or the end code, stops decoding; the pixels
                // not yet filled are zeroed below.
                if ((code > available) || (code == eoi))
                    break;

                // A clear code restores the starting code width and empties the table of learned
                // strings.
                if (code == clear) {
                    code_size = dataSize + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }
                // The first code after a clear is a root and is emitted directly, with no new
                // table entry.
                if (old_code == -1) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                final int in_code = code;
                // A code equal to the next free slot is not in the table yet: it stands for the
                // previous string plus that string's first pixel.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain back to a root, pushing suffixes, so the string sits
                // reversed on the stack.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                // With the table full, decoding of this frame stops.
                if (available >= 4096)
                    break;

                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two, codes widen by one bit:
                // available 512 at size 9 gives size 10 and mask 1023.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // One pixel is popped per outer pass, so the reversed stack yields the string in
            // order.
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        // Pixels missing from truncated data get index 0.
        for (int i = pi; i < nPixels; i++) {
            pixels[i] = 0; // clear missing pixels
        }
    }

    private void setPixels() {
        final int[] dest = new int[width * height];
        // Disposal of the previous frame: 1 keeps the canvas, 2 clears that frame's rectangle, 3
        // restores the frame before it.
        if (previousDisposal > 0) {
            if (previousDisposal == 3) {
                // frameCount has already been raised for this frame: when the third frame is read
                // it is 3, n is 1, and getFrame(0), the first frame, is restored.
                final int n = frameCount - 2;
                if (n > 0) {
                    lastBitmap = getFrame(n - 1);
                } else {
                    lastBitmap = null;
                }
            }
            if (lastBitmap != null) {
                lastBitmap.getPixels(dest, 0, width, 0, 0, width, height);
                if (previousDisposal == 2) {
                    int c = 0;
                    // If the current frame uses transparency, the cleared area becomes 0
                    // (transparent) instead of the previous background.
                    if (!hasTransparency) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        final int row = lastFrameY + i;
                        if (row >= height) {
                            break;
                        }
                        // The cleared span is clipped at the end of its canvas row.
                        final int rowEnd = row * width + width;
                        final int n1 = row * width + lastFrameX;
                        int n2 = n1 + lastFrameWidth;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // Interlaced rows come in four passes: 0, 8, 16..., then 4, 12..., then 2, 6..., then 1,
        // 3, 5....
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameY;
            if (line < height) {
                final int k = line * width;
                int dx = k + frameX;
                int dlim = dx + frameWidth;
                // Frame pixels past the right edge of the canvas are cut off.
                if ((k + width) < dlim) {
                    dlim = k + width;
                }
                // Source row i of the decoded indices, while line is the canvas row it lands on.
                int sx = i * frameWidth;
                while (dx < dlim) {
                    final int index = pixels[sx++] & 0xff;
                    final int c = activeColorTable[index];
                    // A color of 0 (the transparent entry, or an unused table slot) leaves the
                    // canvas pixel below unchanged.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        bitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
        frames.addElement(new Frame(bitmap, delayMs));
    }

    private void readGraphicControlExt() {
        readByte();
        final int packed = readByte();
        // Bits 2 to 4 hold the disposal method; 0 is mapped to 1, so an unspecified method keeps
        // the canvas.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1;
        }
        hasTransparency = (packed & 1) != 0;
        // The delay is stored in hundredths of a second: 10 becomes 100 ms.
        delayMs = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte();
        readByte(); // block terminator
    }

    /**
     * Returns null for an index outside the decoded frames.
     */
    public final Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = frames.elementAt(n).bitmap;
        }
        return im;
    }

    /**
     * Requires currentFrame to index an existing frame; otherwise Vector.elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int getCurrentDelay() {
        return frames.elementAt(currentFrame).delay;
    }

}
