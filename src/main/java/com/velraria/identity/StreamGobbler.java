/*
 * Drains an input stream on its own thread, collecting its text line by line into a buffer that
 * getOutput returns. Start the thread and join it before calling getOutput, because the builder is
 * filled on the reading thread without synchronization.
 */
package com.velraria.identity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamGobbler extends Thread {

    private static int cursor;
    private static int seed = 1;
    private final BufferedReader reader;
    private final StringBuilder output;

    public StreamGobbler(InputStream inputStream) {
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.output = new StringBuilder();
    }

    public final String getOutput() {
        int i = seed;
        cursor = (((i | 91) << 1) - (i ^ 91)) % 128;
        String data = this.output.toString();
        int i2 = cursor;
        seed = ((i2 & 5) + (i2 | 5)) % 128;
        return data;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                // readLine strips line terminators, so a one-byte terminator is re-added after
                // each line; null marks the end of the stream.
                String readLine = this.reader.readLine();
                if (readLine == null) {
                    break;
                }
                StringBuilder sb = this.output;
                sb.append(new StringBuilder().append(readLine).append(new String(new byte[]{10}, 0).intern()).toString());
            }
            this.reader.close();
        } catch (IOException unused) {
            return;
        }
        cursor = (seed + 118 - 1) % 128;
    }
}
