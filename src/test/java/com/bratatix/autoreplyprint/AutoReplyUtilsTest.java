/*
 * Robolectric tests, with native graphics so bitmap pixels are real, of AutoReplyUtils scaling an
 * image and turning a bitmap into a GS v 0 raster print command.
 */
package com.bratatix.autoreplyprint;

import static android.graphics.Color.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoReplyUtilsTest {
    @Test
    public void scaleStretchesThePattern() {
        Bitmap image = Bitmap.createBitmap(new int[] {RED, GREEN, BLUE, WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
        Bitmap scaled = AutoReplyUtils.scaleImageToDestWidthHeight(image, 4, 4);
        assertEquals(4, scaled.getWidth());
        assertEquals(4, scaled.getHeight());
        // Each of the four source pixels should fill a 2×2 block, and the points checked fall in
        // the top-left, top-right, bottom-left and bottom-right blocks.
        assertEquals(RED, scaled.getPixel(1, 1));
        assertEquals(GREEN, scaled.getPixel(2, 0));
        assertEquals(BLUE, scaled.getPixel(0, 3));
        assertEquals(WHITE, scaled.getPixel(3, 2));
    }

    @Test
    public void rasterCommandOfBlackAndWhite() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(WHITE);
        bitmap.setPixel(0, 0, BLACK);
        bitmap.setPixel(9, 0, BLACK);
        bitmap.setPixel(8, 1, BLACK);
        // Header 1D 76 30, then 3 as the mode byte, then a width of 2 bytes ((10 + 7) / 8) and a
        // height of 2, each low byte first. Row 0 sets pixel 0 (0x80 in byte 0) and pixel 9 (0x40
        // in byte 1). Row 1 sets pixel 8 (0x80 in byte 1).
        byte[] expected = {0x1D, 0x76, 0x30, 3, 2, 0, 2, 0, (byte) 0x80, 0x40, 0, (byte) 0x80};
        assertArrayEquals(expected, AutoReplyUtils.getBitmapPosPrintCmd(bitmap, 3, 0));
    }

    @Test
    public void midGreyIsBlankByThresholdAndDottedByDithering() {
        Bitmap grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xFF808080);
        byte[] threshold = AutoReplyUtils.getBitmapPosPrintCmd(grey, 0, 0);
        byte[] dithered = AutoReplyUtils.getBitmapPosPrintCmd(grey, 0, 1);
        // Bytes 8 to 15 are the eight one-byte rows after the 8-byte header, and all zero means no
        // dots.
        assertArrayEquals(new byte[8], Arrays.copyOfRange(threshold, 8, 16));
        assertEquals(16, dithered.length);
        assertFalse(Arrays.equals(threshold, dithered));
    }
}
