/*
 * Collects key-value pairs into a map, serializes them as a JSON object and encrypts that object
 * with XXTea keyed by the configured gameKey. The ciphertext is framed with a version byte and the
 * gameId. The builder methods change and return the same instance, so a later add overwrites an
 * earlier value for the same key.
 */
package com.ixrorix.sdk.core;

import com.ixrorix.sdk.libx.ByteConvert;
import com.ixrorix.sdk.libx.encrypt.XXTea;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据加密器
 */
public class ZYAPIEncrypt {

    private final HashMap<String, Object> map;

    private ZYAPIEncrypt(HashMap<String, Object> map) {
        this.map = map;
    }

    /**
     * 以一个键值对创建加密器
     */
    public static ZYAPIEncrypt on(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return new ZYAPIEncrypt(map);
    }

    public ZYAPIEncrypt add(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public ZYAPIEncrypt add(HashMap<String, Object> map) {
        this.map.putAll(map);
        return this;
    }

    /**
     * 加密。输出格式：1字节版本号 + 4字节小端gameId + XXTea加密后的JSON数据。
     */
    public EncryptBean encrypt() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A put failure is printed and ends the loop, leaving a partial object that is
                // still encrypted.
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();// 打印堆栈
        }

        byte[] bytes = XXTea.encrypt(object.toString().getBytes(), SDKProperties.get().getGameKey().getBytes());
        // parseInt throws NumberFormatException when gameId is not a plain decimal integer.
        int gameId = Integer.parseInt(SDKProperties.get().getGameId());

        ByteBuffer buffer = ByteBuffer.allocate(5 + bytes.length);
        // The byte order must be set before putInt. Example: gameId 1001 (0x3E9) is written as E9
        // 03 00 00, and an n-byte ciphertext gives an array of 5 + n bytes.
        buffer.order(ByteOrder.LITTLE_ENDIAN); // 设置字节顺序
        buffer.put(ByteConvert.Int2Bytes_LE(1)[0]);
        buffer.putInt(gameId);
        buffer.put(bytes);
        return new EncryptBean(1, gameId, object.toString(), buffer.array());
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public static class EncryptBean {
        public int version;
        public int gameId;
        public String data; // 加密前的JSON数据
        public byte[] encryptData; // 加密后的数据

        public EncryptBean(int version, int gameId, String data, byte[] encryptData) {
            this.version = version;
            this.gameId = gameId;
            this.data = data;
            this.encryptData = encryptData;
        }

        @Override
        public String toString() {
            // encryptData is left out of the text form.
            return "{" +
                    "version=" + version +
                    ", gameId=" + gameId +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

}
