/*
 * Holds request parameters as String keys and values in a HashMap, behind the raw Map interface.
 * The toQueryString method joins them into a URL query with the values encoded. Calls to put cast
 * both arguments to String, while addParam is a typed put that returns this so calls can be
 * chained.
 */
package com.evrinor.web.api.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryParams implements Map {
    private Map<String, String> entries = new HashMap<String, String>();


    @Override
    public Object get(Object key) {
        return getValue(key);
    }

    @Override
    public Object put(Object k, Object v) {
        // Both arguments are cast to String, so a non-String key or value throws
        // ClassCastException.
        return putValue((String)k, (String)v);
    }

    @Override
    public Object remove(Object k) {
        return removeValue(k);
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return entries.containsValue(value);
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        return entries.entrySet();
    }

    public String getValue(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return entries.keySet();
    }

    public String putValue(String k, String v) {
        return entries.put(k, v);
    }

    @Override
    public void putAll(Map map) {
        // putAll copies entries without the String casts that put applies.
        entries.putAll(map);
    }

    public String removeValue(Object k) {
        return entries.remove(k);
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public Collection<String> values() {
        return entries.values();
    }

    public QueryParams addParam(String key, String value) {
        this.entries.put(key, value);
        return this;
    }

    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        // Keys are listed in HashMap order, not insertion order.
        for (String key : entries.keySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Keys are appended without encoding.
            builder.append(key);
            String value = entries.get(key);
            // A null value gives a bare key. For example, {a:"x y", b:null} yields a=x+y and b
            // joined by &, in either order.
            if (value != null) {
                builder.append("=");
                try {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }
}
