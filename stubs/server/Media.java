/*
 * Stand-in for the platform server's media files: the real server hands out covers, article images, PDF pages and audio
 * tracks that cannot be had here, so this part of the stand-in makes small real ones on request (a one-colour PNG of the
 * asked size, a one-page PDF with the page's text, a WAV tone of the item's length).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    private Media() {
    }

    /** A PNG of one colour; the colour comes from the name, so every picture keeps its own. */
    static byte[] png(String name, int width, int height) throws IOException {
        int hash = name.hashCode();
        byte r = (byte) (64 + ((hash >> 16) & 0x7f)), g = (byte) (64 + ((hash >> 8) & 0x7f)), b = (byte) (64 + (hash & 0x7f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = r;
                row[2 + x * 3] = g;
                row[3 + x * 3] = b;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    /** A one-page A4 PDF that sets the title and the text lines in Helvetica. */
    static byte[] pdf(String title, List<String> lines) {
        Charset ansi = Charset.forName("windows-1252");
        StringBuilder content = new StringBuilder("BT /F1 24 Tf 56 770 Td (").append(pdfText(title)).append(") Tj /F1 12 Tf");
        for (String line : lines) {
            content.append(" 0 -24 Td (").append(pdfText(line)).append(") Tj");
        }
        content.append(" ET");
        byte[] stream = content.toString().getBytes(ansi);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Length " + stream.length + " >>\nstream\n" + new String(stream, ansi) + "\nendstream");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n", ansi);
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n", ansi);
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, tail.toString(), ansi);
        return out.toByteArray();
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s, Charset cs) {
        byte[] b = s.getBytes(cs);
        out.write(b, 0, b.length);
    }

    /** Length of the WAV that wav() makes for a "h:m:s" or "m:s" length. */
    static int wavSize(String length) {
        return 44 + seconds(length) * WAV_RATE;
    }

    private static final int WAV_RATE = 8000;

    /** An 8 kHz 8-bit mono tone of the given length; the pitch comes from the item id. */
    static byte[] wav(int id, String length) {
        int samples = seconds(length) * WAV_RATE;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        write(out, "RIFF", StandardCharsets.US_ASCII);
        writeLe(out, 36 + samples, 4);
        write(out, "WAVEfmt ", StandardCharsets.US_ASCII);
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, WAV_RATE, 4);
        writeLe(out, WAV_RATE, 4);
        writeLe(out, 1, 2);
        writeLe(out, 8, 2);
        write(out, "data", StandardCharsets.US_ASCII);
        writeLe(out, samples, 4);
        double pitch = 220 + (id % 10) * 40;
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / WAV_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >>> (8 * i)) & 0xff);
        }
    }

    static int seconds(String length) {
        int total = 0;
        for (String part : length.split(":")) {
            total = total * 60 + Integer.parseInt(part.trim());
        }
        return total;
    }
}
