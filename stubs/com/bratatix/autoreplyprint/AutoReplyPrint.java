// Stand-in for the printer vendor library's AutoReplyPrint (not served by any registry): port state and the
// ESC/POS raster image command (GS v 0), computed from the bitmap's pixels, in plain Java.
package com.bratatix.autoreplyprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public class AutoReplyPrint {
    public static final AutoReplyPrint INSTANCE = new AutoReplyPrint();

    public boolean CP_Port_IsOpened(Pointer port) {
        return NZPrivate.buffers.containsKey(port);
    }

    public void CP_Port_Close(Pointer port) {
        NZPrivate.buffers.remove(port);
    }

    public static class CP_Pos_PrintRasterImageFromData_Helper {
        // algorithm 0: fixed threshold at mid-grey; any other: Floyd-Steinberg error diffusion
        public static boolean PrintRasterImageFromBitmap(Pointer port, int width, int height, Bitmap bitmap, int bit_mode, int algorithm) {
            ByteBuffer buffer = NZPrivate.buffers.get(port);
            int bytesPerRow = (width + 7) / 8;
            if (buffer == null || buffer.remaining() < 8 + bytesPerRow * height) {
                return false;
            }
            int[] grey = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = bitmap.getPixel(x, y);
                    grey[y * width + x] = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                }
            }
            buffer.put(new byte[] {0x1D, 0x76, 0x30, (byte) bit_mode,
                    (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)});
            for (int y = 0; y < height; y++) {
                byte[] row = new byte[bytesPerRow];
                for (int x = 0; x < width; x++) {
                    int value = grey[y * width + x];
                    boolean dot = value < 128;
                    if (dot) {
                        row[x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                    if (algorithm != 0) {
                        int error = value - (dot ? 0 : 255);
                        spread(grey, width, height, x + 1, y, error * 7 / 16);
                        spread(grey, width, height, x - 1, y + 1, error * 3 / 16);
                        spread(grey, width, height, x, y + 1, error * 5 / 16);
                        spread(grey, width, height, x + 1, y + 1, error / 16);
                    }
                }
                buffer.put(row);
            }
            return true;
        }

        private static void spread(int[] grey, int width, int height, int x, int y, int error) {
            if (x >= 0 && x < width && y < height) {
                grey[y * width + x] += error;
            }
        }
    }
}
