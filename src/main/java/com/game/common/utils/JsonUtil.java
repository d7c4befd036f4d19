package com.game.common.utils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Turns the params of a reply to JS into a JSON object.
 */
public class JsonUtil {

    private final TreeMap<String, Object> mParams;

    public JsonUtil( TreeMap<String, Object> params ) {
        mParams = params;
    }

    @Override
    public String toString() {
        return new JSONObject(mParams).toString();
    }
}
