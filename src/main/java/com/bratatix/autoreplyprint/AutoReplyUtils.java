/*
 * Turns a bitmap into printer command bytes without a device: the image can be resized first, then
 * an in-memory port is opened, the raster print helper writes its commands into that port, and the
 * buffer is read back before the port is closed.
 */
package com.bratatix.autoreplyprint;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sun.jna.Pointer;

public class AutoReplyUtils {
    public static Bitmap scaleImageToDestWidthHeight(Bitmap image, int dest_width, int dest_height) {
        int image_width = image.getWidth();
        int image_height = image.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept; a 200x100 image going to
        // 400x50 uses factors 2.0 and 0.5.
        matrix.postScale(((float)dest_width)/image_width,((float)dest_height)/image_height);
        return Bitmap.createBitmap(image, 0, 0, image_width, image_height, matrix, false);
    }

    public static byte[] getBitmapPosPrintCmd(Bitmap bitmap, int bit_mode, int algorithm) {
        // Stays null if the 1,048,576-byte memory port does not open.
        byte[] cmd = null;
        Pointer port = NZPrivate.INSTANCE.CP_Port_OpenMemoryBuffer(1024 * 1024);
        if (AutoReplyPrint.INSTANCE.CP_Port_IsOpened(port)) {
            AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(port, bitmap.getWidth(), bitmap.getHeight(), bitmap, bit_mode, algorithm);
            cmd = NZPrivate.CP_Port_GetMemoryBufferData_Helper.GetMemoryBufferData(port);
            AutoReplyPrint.INSTANCE.CP_Port_Close(port);
        }
        return cmd;
    }
}
