/*
 * Keeps a most-recent-first list of search keywords as a JSON array in preferences under
 * "searchHistory", read and written with Gson. addRecord reads the list, moves or inserts the
 * keyword at the front, caps it at 20 and writes the whole list back; clear() deletes the key.
 */
package com.lorrinor.mmtm.utils;

import android.text.TextUtils;

import com.github.androidtools.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils {

    /**
     * 保留20条历史记录
     */
    public static List<String> getHistorySearch() {
        return getHistorySearch(20);
    }

    /**
     * 获取历史搜索记录
     * @param count
     * @return
     */
    public static List<String> getHistorySearch(List<String> history,int count) {
        // A null list is returned as null, and a list of count items or more is cut to a subList
        // view of its first count items.
        if (history != null) {
            if (history.size() >= count) {
                history = history.subList(0, count);
            }
        }
        return history;
    }

    /**
     * 获取历史搜索记录
     * @param count
     * @return
     */
    public static List<String> getHistorySearch(int count) {
        String historyStr =  SPUtils.getString("searchHistory", "");
        // Returns null when nothing is stored, so callers must handle null as well as a list.
        if (!TextUtils.isEmpty(historyStr)) {
            List<String> history = new Gson().fromJson(historyStr, new TypeToken<List<String>>() {
            }.getType());
            if (history.size() >= count) {
                // subList is a view backed by the parsed list, so the later adds and removes in
                // addRecord go through it.
                history = history.subList(0, count);
            }
            return history;
        }
        return null;
    }

    public static void addRecord(String keyword) {
        List<String> result = getHistorySearch();
        if (result == null) {
            List<String> newHistory = new ArrayList<>();
            newHistory.add(0, keyword);
            insert(newHistory);
            return;
        }
        //判断搜索历史是否存在
        int index = result.indexOf(keyword);
        // Removing the old copy first keeps each keyword once; ["a","b","c"] plus "b" becomes
        // ["b","a","c"].
        if (index != -1) {
            result.remove(index);
        }
        result.add(0, keyword);
        // Adding a new keyword to a full list of 20 makes 21 entries, so the oldest entry, at the
        // end, is dropped.
        if (result.size() > 20) {
            result.remove(result.size() - 1);
        }
        insert(result);
    }

    private static void insert(List<String> newHistory) {
        // The whole list is serialized again and replaces the stored value each time.
        String json = new Gson().toJson(newHistory, new TypeToken<List<String>>() {
        }.getType());
        SPUtils.setPrefString("searchHistory", json);
    }

    public static void clear() {
        SPUtils.removeKey("searchHistory");
    }
}
