/*
 * Cleans a list of StateModel records down to one sleep interval. filter works on a copy and runs
 * these steps in order. It drops records with both sync and current set to 99, then records whose
 * isSync is not 1. It trims everything before the first state 3 or 5, cuts the tail shortly after
 * the last state 3 or 5, and collapses runs of state 4. When no state 3 or 5 record exists, only
 * the first record is kept.
 */
package com.dormelio.utils;

import com.dormelio.model.StateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepUtils {
    public static final String TAG = "SleepUtils";
    public static final boolean DEBUG = false;
    public static final boolean USE_NEW_LOGIC = true;

    public static final boolean USE_FILTER_END = false;
    public static final boolean USE_FILTER_START = false;

    public static final boolean USE_FILTER_SETS = false;
    public static final boolean USE_FILTER_TOTAL = false;

    public static final boolean USE_FILTER_AWAKE = true;

    public static final boolean USE_FILTER_REALTIME = true;

    public static final boolean USE_FILTER_IDLE = false;

    public static final boolean USE_FILTER_FIRST_RESTLESS = false;

    public static final boolean USE_FILTER_DUPLICATE = false;

    public static final boolean USE_FILTER_FAKE = true;

    public static final int POSITIVE_TIME = 9;
    public static final int NEGATIVE_TIME = 3;
    public static final int IDLE_TIME = 3;

    public static List<StateModel> filter(List<StateModel> list) {
        // Copies the list so removals never touch the caller's list; the StateModel objects
        // themselves are shared.
        List<StateModel> cloneList = new ArrayList(list);
        List<Integer> indexs = new ArrayList<>();
        for (int i = 0; i < cloneList.size(); i++) {
            int sync = cloneList.get(i).getIsSync();
            int current = cloneList.get(i).getIsCurrent();
            if (sync == 99 && current == 99) {
                indexs.add(i);
            }
        }

        Collections.sort(indexs);
        for (int i = indexs.size() - 1; i >= 0; i--) {
            // The int cast selects remove(int index) rather than remove(Object), and removing from
            // the highest index down keeps the lower collected indices valid.
            cloneList.remove((int) indexs.get(i));
        }
        indexs.clear();
        for (int i = 0; i < cloneList.size(); i++) {
            int sync = cloneList.get(i).getIsSync();
            if (sync != 1) {
                indexs.add(i);
            }
        }
        Collections.sort(indexs);
        for (int i = indexs.size() - 1; i >= 0; i--) {
            cloneList.remove((int) indexs.get(i));
        }
        indexs.clear();

        int startIndex = -1;
        boolean endFound = false;

        for (int i = 0; i < cloneList.size(); i++) {
            int state = cloneList.get(i).getState();
            if (state == 3 || state == 5) {
                startIndex = i;
                break;
            }
        }

        // After this loop the record with state 3 or 5 sits at index 0.
        if (startIndex > 0) {
            for (int i = startIndex - 1; i >= 0; i--) {
                cloneList.remove(i);
            }
        }

        if (startIndex != -1) {
            for (int i = cloneList.size() - 1; i >= 0; i--) {
                int state = cloneList.get(i).getState();
                if (state == 3 || state == 5) {
                    if (i == cloneList.size() - 1 || i == cloneList.size() - 2) {
                        i = -1;
                    } else {
                        // The cut keeps the last 3/5 record plus the one after it. With 10 records
                        // and the last match at 5, i becomes 7 and indices 7 to 9 are removed. A
                        // match at either of the last two positions leaves the tail untouched.
                        i += 2;
                    }
                    if (i != -1) {
                        for (int j = cloneList.size() - 1; j >= i; j--) {
                            cloneList.remove(j);
                        }
                    }
                    for (int k = 0; k < cloneList.size() - 1; k++) {
                        if (k == cloneList.size() - 1) {
                            continue;
                        } else {
                            // Marks every state 4 record that directly follows another state 4, so
                            // each run of 4s shrinks to its first record.
                            if (cloneList.get(k).getState() == 4) {
                                if (cloneList.get(k + 1).getState() == 4) {
                                    indexs.add(k + 1);
                                }
                            }
                        }
                    }
                    Collections.sort(indexs);
                    for (int u = indexs.size() - 1; u >= 0; u--) {
                        cloneList.remove((int) indexs.get(u));
                    }
                    indexs.clear();
                    // Because index 0 holds a 3 or 5 record, this backward scan always finds a
                    // match whenever startIndex was found.
                    endFound = true;
                    break;
                }
            }
        }

        //未找到睡眠区间时只保留第一条数据
        if (!endFound) {
            // With no 3 or 5 record anywhere, only index 0 survives; an empty list stays empty.
            for (int k = 1; k < cloneList.size(); k++) {
                indexs.add(k);
            }
            Collections.sort(indexs);
            for (int u = indexs.size() - 1; u >= 0; u--) {
                cloneList.remove((int) indexs.get(u));
            }
            indexs.clear();
        }

        return cloneList;
    }
}
