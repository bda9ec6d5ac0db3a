/*
 * Finds the channel without unpacking the APK. It locates the ZIP End of Central Directory record
 * near the end of the file and takes the central directory offset from it. It then checks that the
 * APK Signing Block footer sits just before that offset and walks the block's length-prefixed
 * id/value pairs. The first Walle or VasDolly pair found decides the result, and any structural
 * mismatch or exception gives null.
 */
package com.belnotra.sysdk.utils;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 从APK签名块（V2签名）中读取渠道号，没有时返回null。
 * 支持Walle（id 0x71777777，JSON {"channel":..}）和VasDolly（id 0x881155ff，纯文本）两种写法。
 */
public class ChannelUtils2 {

    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int WALLE_CHANNEL_ID = 0x71777777;
    private static final int VASDOLLY_CHANNEL_ID = 0x881155ff;

    public static String getChannel(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            // 末尾的 End of Central Directory，后面可能带最长65535字节的注释
            long fileSize = apk.length();
            if (fileSize < 22) {
                return null;
            }
            // The record is 22 bytes and its comment at most 65535 bytes, so, for example, a
            // 10,000-byte file is read whole.
            int tailSize = (int) Math.min(fileSize, 22 + 0xffff);
            ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - 22; i >= 0; i--) {
                // Scanning backward from the last possible position, a signature counts only if
                // the comment length at +20 reaches exactly to the end of the file, so signature
                // bytes inside a comment are skipped.
                if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xffff) == tailSize - 22 - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Masked so the 32-bit field is read as unsigned.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) {
                return null;
            }
            // 签名块结尾：块大小(8) + 魔数(16)
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The size excludes its own leading 8-byte field, so this check keeps the start of the
            // block at or after file offset 0.
            if (blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // 键值对：长度(8) + id(4) + 值
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                // len covers the 4-byte id plus the value; an impossible length ends the walk.
                if (len < 4 || len > pairs.remaining()) {
                    break;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (id == VASDOLLY_CHANNEL_ID) {
                    return new String(value, "UTF-8");
                }
                if (id == WALLE_CHANNEL_ID) {
                    return new JSONObject(new String(value, "UTF-8")).optString("channel", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        // ZIP fields and APK Signing Block fields are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
