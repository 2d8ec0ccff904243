package com.lorlevik.ddl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Class <code>SerializerTools</code> reads streams into memory and turns objects into bytes
 * and back with Java serialization.
 */
public class SerializerTools
{
    /**
     * Reads the stream to its end. The stream is not closed.
     * @param in the stream
     * @param initialBufSize the first size of the buffer, which grows as needed
     * @return all bytes read
     */
    public static byte[] getStreamBytes(InputStream in, int initialBufSize) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(initialBufSize, 32));
        byte[] buf = new byte[Math.max(Math.min(initialBufSize, 64 * 1024), 512)];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Writes the object to the stream and flushes it. The stream is not closed.
     */
    public static void serialize(OutputStream out, Serializable obj) throws IOException
    {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(obj);
        oos.flush();
    }

    /**
     * Reads one object, as written by serialize, from the stream.
     */
    public static Object deserialize(InputStream in) throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream(in);
        return ois.readObject();
    }
}
