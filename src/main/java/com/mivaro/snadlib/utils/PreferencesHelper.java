/*
 * Wraps one named, app-private SharedPreferences file with typed getters and setters; each setter
 * commits synchronously and, except savePlayPosition, returns whether the write reached storage.
 * The constructor opens the file once, and every later call works on that same instance. serialize
 * and deSerialization turn a Serializable object into a URL-encoded string and back, so objects
 * can be stored with setString and read with getString.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SharedPreferences操作的工具类
 *
 */
public class PreferencesHelper {
    private static final String TAG = PreferencesHelper.class.getSimpleName();
    private Context context = null;
    private String name = "";
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * 初始化
     *
     * @param context
     * @param name SharedPreferences 名称
     */
    public PreferencesHelper(Context context, String name) {

        this.context = context;
        this.name = name;
        // The name picks which preferences file is opened, so two helpers built with the same name
        // read and write the same data.
        preferences = getPerferences();
        editor = preferences.edit();
    }

    public PreferencesHelper(Context context) {

        // Without a name, the file is named after this class's simple name.
        this(context, TAG);
    }

    /**
     * 取得SharedPreferences
     *
     * @return
     */
    private SharedPreferences getPerferences() {

        return this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 保存String类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setString(String key, String value) {

        // commit() writes synchronously on the calling thread and returns false when the write
        // fails; the other setters follow the same pattern.
        return this.preferences.edit().putString(key, value).commit();
    }

    /**
     * 取得String类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public String getString(String key, String value) {

        // The second argument is the default returned when the key is absent, not a value to
        // store; the other getters take it the same way.
        return this.preferences.getString(key, value);
    }

    /**
     * 保存boolean类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setBoolean(String key, boolean value) {

        return this.preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 取得boolean类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean getBoolean(String key, boolean value) {

        return this.preferences.getBoolean(key, value);
    }

    /**
     * 保存float类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setFloat(String key, float value) {

        return this.preferences.edit().putFloat(key, value).commit();
    }

    /**
     * 取得float类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public float getFloat(String key, float value) {

        return this.preferences.getFloat(key, value);
    }

    /**
     * 保存int类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setInt(String key, int value) {

        return this.preferences.edit().putInt(key, value).commit();
    }

    /**
     * 取得int类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public int getInt(String key, int value) {

        return this.preferences.getInt(key, value);
    }

    /**
     * 保存long类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setLong(String key, long value) {

        return this.preferences.edit().putLong(key, value).commit();
    }

    /**
     * 取得long类型数据
     *
     * @param key
     * @param value
     * @return
     */
    public long getLong(String key, long value) {

        return this.preferences.getLong(key, value);
    }

    /**
     * 保存int类型数据
     *
     * @param key
     * @param value
     */
    public void savePlayPosition(String key, int value) {

        // Performs the same write as setInt, but does not return the commit result.
        this.preferences.edit().putInt(key, value).commit();
    }

    /**
     * 取得int类型数据
     *
     * @param key
     * @return
     */
    public int getPlayPosition(String key) {

        // A key that was never saved reads as position 0.
        return this.preferences.getInt(key, 0);
    }

    /**
     * 取出所有类型的值
     *
     * @return
     */
    public Map<String, ?> getAll() {

        return this.preferences.getAll();
    }

    /**
     * 清空所有key和value
     */
    public void clear() {

        SharedPreferences.Editor editor = this.preferences.edit();
        // Keys are removed and committed one at a time; with no stored keys the loop body never
        // runs and nothing is written.
        for (Map.Entry<String, ?> entry : this.preferences.getAll().entrySet()) {
            editor.remove(entry.getKey());
            editor.commit();
        }
    }

    /**
     * 对象序列化成字符串
     *
     * @param object
     * @return
     * @throws IOException
     */
    public String serialize(Object object) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // writeObject throws NotSerializableException when the object graph holds a type that is
        // not Serializable.
        oos.writeObject(object);
        // 将对象放到OutputStream中
        // 将对象转换成字符串，并将其进行URL编码
        String objectStr = baos.toString("ISO-8859-1");
        // ISO-8859-1 maps each byte 0 to 255 to the char with the same code, so no byte is lost;
        // URL encoding then turns non-ASCII and control chars into %XX text, e.g. byte 0xAC
        // becomes U+00AC and then %C2%AC.
        objectStr = URLEncoder.encode(objectStr, "UTF-8");
        oos.close();
        baos.close();
        return objectStr;
    }

    /**
     * 字符串反序列化成对象
     *
     * @param objectString
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Object deSerialization(String objectString) throws IOException,
            ClassNotFoundException {

        // Reverses serialize step by step: URL-decode with UTF-8, map the chars back to bytes with
        // ISO-8859-1, then read the object; bytes that lack the serialization stream header make
        // readObject throw StreamCorruptedException, which is an IOException.
        String redStr = URLDecoder.decode(objectString, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        ois.close();
        bais.close();
        return object;
    }
}
