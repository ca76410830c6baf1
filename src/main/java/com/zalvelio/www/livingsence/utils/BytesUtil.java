/*
 * Splits a text command into packets of at most 20 bytes, each with a two-byte header, and renders
 * byte arrays as hex. sendCommand fills the shared datas list for each packet and hands it to
 * listTobyte. listTobyte copies the list into a byte array, logs it in hex and clears the list, so
 * the field is only scratch space between those two calls. toHexString is a separate static
 * helper.
 */
package com.zalvelio.www.livingsence.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BytesUtil {

    private ArrayList<Byte> datas;

    /**
     * Unless type is 1 or 2, CRLF is appended before splitting. The first header byte is 0x31 plus
     * the packet's zero-based index, and the second byte is the packet count; each payload holds
     * at most mtu - 2 = 18 chars. Example: a 30-char command with type 0 becomes 32 chars, giving
     * an 18-char packet headed 31 02 and a 14-char packet headed 32 02. Commands over 54 chars
     * match no branch and give an empty list.
     */
    public List<byte[]> sendCommand(String command, int type) {
        if (type != 1 && type != 2) {
            command = command + "\r\n";
        }
        List<byte[]> list = new ArrayList<>();
        datas = new ArrayList<>();
        int mtu = 20;

        if (command.length() <= mtu - 2) {
            datas.add((byte) 0x31);
            datas.add((byte) 0x01);
            for (int j = 0; j < command.getBytes().length; j++) {
                datas.add(command.getBytes()[j]);
            }
            list.add(listTobyte(datas));
        } else if (command.length() > mtu - 2 && command.length() <= (mtu - 2) * 2) {
            String tmp = command.substring(0, mtu - 2);
            String tmp2 = command.substring(mtu - 2);
            datas.add((byte) 0x31);
            datas.add((byte) 0x02);
            for (int j = 0; j < tmp.getBytes().length; j++) {
                datas.add(tmp.getBytes()[j]);
            }
            list.add(listTobyte(datas));
            datas.clear();
            datas.add((byte) 0x32);
            datas.add((byte) 0x02);
            for (int j = 0; j < tmp2.getBytes().length; j++) {
                datas.add(tmp2.getBytes()[j]);
            }
            list.add(listTobyte(datas));
        } else if (command.length() > (mtu - 2) * 2 && command.length() <= (mtu - 2) * 3) {
            String tmp = command.substring(0, mtu - 2);
            String tmp2 = command.substring(mtu - 2, (mtu - 2) * 2);
            String tmp3 = command.substring((mtu - 2) * 2);
            datas.add((byte) 0x31);
            datas.add((byte) 0x03);
            for (int j = 0; j < tmp.getBytes().length; j++) {
                datas.add(tmp.getBytes()[j]);
            }
            list.add(listTobyte(datas));
            datas.clear();
            datas.add((byte) 0x32);
            datas.add((byte) 0x03);
            for (int j = 0; j < tmp2.getBytes().length; j++) {
                datas.add(tmp2.getBytes()[j]);
            }
            list.add(listTobyte(datas));
            datas.clear();
            datas.add((byte) 0x33);
            datas.add((byte) 0x03);
            for (int j = 0; j < tmp3.getBytes().length; j++) {
                datas.add(tmp3.getBytes()[j]);
            }
            list.add(listTobyte(datas));
        }
        datas.clear();
        return list;
    }

    /**
     * Unboxes each Byte in order, and the log writes uppercase hex with a space after each byte.
     * It clears the datas field, not dataArr, and only after copying, so the returned array is
     * unaffected.
     */
    public byte[] listTobyte(ArrayList<Byte> dataArr) {
        Object[] data = dataArr.toArray();
        byte[] result = new byte[data.length];
        for (int j = 0; j < data.length; j++) {
            result[j] = (Byte) data[j];
        }

        StringBuilder hexBuilder = new StringBuilder(result.length);
        for (int index = 0; index < result.length; index++) {
            Byte b = result[index];
            hexBuilder.append(String.format("%02X ", b));
        }
        Log.e("当前包的数据：", hexBuilder.toString());
        if (datas != null) {
            datas.clear();
        }
        return result;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, e.g. {0x0A, -1} gives "0aff"; null or
     * empty input throws rather than returning an empty string.
     */
    public static String toHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1) {
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }
        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            if ((byteArray[i] & 0xff) < 0x10)//0~F前面补零
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }
}
