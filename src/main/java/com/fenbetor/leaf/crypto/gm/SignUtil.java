/*
 * Builds the text that gets signed. Fields that are null or empty strings are removed at every
 * nested object level. The rest are sorted by key and joined as key=value with &, and the SM4 key
 * is appended last.
 */
package com.fenbetor.leaf.crypto.gm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名串工具类
 */
public class SignUtil {

    /**
     * 去除报文及其嵌套对象中值为null或空串的字段
     *
     * @param json 报文
     */
    public static void removeEmpty(JSONObject json) {
        // Removing through the values view deletes whole entries. An object left empty stays and
        // prints as {}.
        json.values().removeIf(value -> value == null || "".equals(value));
        // Only nested JSONObjects are cleaned; objects inside arrays keep their empty fields.
        for (Object value : json.values()) {
            if (value instanceof JSONObject) {
                removeEmpty((JSONObject) value);
            }
        }
    }

    /**
     * 生成待签名串：字段按键排序，以key=value用&拼接，末尾拼接&key=sm4密钥
     *
     * @param json   报文
     * @param sm4key sm4密钥
     * @return 待签名串
     */
    public static String getSignText(JSONObject json, String sm4key) {
        // The caller's object is changed in place.
        removeEmpty(json);
        StringBuilder sb = new StringBuilder();
        // Keys use case-sensitive String order, so upper-case keys come before lower-case ones.
        for (Map.Entry<String, Object> entry : new TreeMap<>(json).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSON) {
                // Nested objects and arrays are serialized with their keys sorted, so the output
                // does not depend on insertion order.
                value = JSON.toJSONString(value, SerializerFeature.MapSortField);
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        return sb.append("key=").append(sm4key).toString();
    }

}
