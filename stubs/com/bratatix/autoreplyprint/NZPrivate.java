// Stand-in for the printer vendor library's NZPrivate (not served by any registry): memory-buffer ports, in plain Java.
package com.bratatix.autoreplyprint;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NZPrivate {
    public static final NZPrivate INSTANCE = new NZPrivate();
    static final Map<Pointer, ByteBuffer> buffers = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    public Pointer CP_Port_OpenMemoryBuffer(int size) {
        Pointer port = new Pointer(nextHandle.getAndIncrement());
        buffers.put(port, ByteBuffer.allocate(size));
        return port;
    }

    public static class CP_Port_GetMemoryBufferData_Helper {
        public static byte[] GetMemoryBufferData(Pointer port) {
            ByteBuffer buffer = buffers.get(port);
            return buffer == null ? null : Arrays.copyOf(buffer.array(), buffer.position());
        }
    }
}
