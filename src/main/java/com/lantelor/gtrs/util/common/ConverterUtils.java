package com.lantelor.gtrs.util.common;

import android.content.Context;

import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Frame and value conversions. A frame is AA 55 LEN_lo LEN_hi CMD payload, followed by a
 * CRC-16/MODBUS (init 0xFFFF, reflected polynomial 0xA001) over every byte before it, sent low
 * byte first.
 */
public class ConverterUtils {

    /**
     * 计算CRC: CRC-16/MODBUS of the first len values, each masked to a byte.
     */
    private static int crc16(int[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * The two CRC values {low, high} of a whole received frame, its two trailing CRC bytes
     * excluded, in the order they trail the frame.
     */
    public static int[] getCrcArr(List<Integer> frame) {
        int len = Math.max(0, frame.size() - 2);
        int[] data = new int[len];
        for (int i = 0; i < len; i++) {
            data[i] = frame.get(i);
        }
        int crc = crc16(data, len);
        return new int[]{crc & 0xFF, (crc >> 8) & 0xFF};
    }

    /**
     * 组包: the frame without CRC (values may be signed or wider than a byte; each is masked)
     * becomes the bytes to send, with the CRC appended low byte first.
     */
    public static byte[] getWirteCmdData(int[] cmdArr) {
        int crc = crc16(cmdArr, cmdArr.length);
        byte[] bytes = new byte[cmdArr.length + 2];
        for (int i = 0; i < cmdArr.length; i++) {
            bytes[i] = (byte) (cmdArr[i] & 0xFF);
        }
        bytes[cmdArr.length] = (byte) (crc & 0xFF);
        bytes[cmdArr.length + 1] = (byte) ((crc >> 8) & 0xFF);
        return bytes;
    }

    public static byte[] getWirteCmdByteData(byte[] cmdArr) {
        int[] arr = new int[cmdArr.length];
        for (int i = 0; i < cmdArr.length; i++) {
            arr[i] = cmdArr[i] & 0xFF;
        }
        return getWirteCmdData(arr);
    }

    /**
     * Device text, one character per value; the NUL padding is dropped.
     */
    public static String intArrToString(List<Integer> arr) {
        StringBuilder sb = new StringBuilder();
        for (Integer value : arr) {
            if (value != null && value != 0) {
                sb.append((char) value.intValue());
            }
        }
        return sb.toString();
    }

    /**
     * The first length characters of str as values, padded with 0 up to length.
     */
    public static int[] getStringToIntArr(int length, String str) {
        int[] arr = new int[length];
        for (int i = 0; str != null && i < length && i < str.length(); i++) {
            arr[i] = str.charAt(i);
        }
        return arr;
    }

    /**
     * One decimal place, e.g. -12.0, 0.0, 1.5 (no "-0.0").
     */
    public static String format(double value) {
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two-digit list number, e.g. 1 gives "01".
     */
    public static String getEffectorIndexStr(int index) {
        return String.format(Locale.US, "%02d", index);
    }

    /**
     * A group of the two-level effect list: index and title, with one item per name.
     */
    public static EffectorLeftItemEntity getListItemData(int index, String title, String[] names) {
        EffectorLeftItemEntity entity = new EffectorLeftItemEntity();
        entity.setIndex(index);
        entity.setName(title);
        List<EffectorRightItemEntity> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new EffectorRightItemEntity(i, names[i]));
        }
        entity.setList(list);
        return entity;
    }

    /**
     * Text of an assets file, or "" when it cannot be read.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }
}
