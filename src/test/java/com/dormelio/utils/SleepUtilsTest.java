package com.dormelio.utils;

import com.dormelio.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepUtilsTest {

    /** Rows one minute apart with these states; "u" marks an unsynced row, "f" a fake (99/99) one. */
    private static List<StateModel> night(String states) {
        List<StateModel> rows = new ArrayList<>();
        for (int i = 0; i < states.length(); i++) {
            char c = states.charAt(i);
            int sync = c == 'u' ? 0 : c == 'f' ? 99 : 1;
            StateModel row = new StateModel(sync, sync == 99 ? 99 : 0, 0, 0, 0, Character.isDigit(c) ? c - '0' : 3, 0, 0, 0, 0);
            row.setRecvTime(i * 60000L);
            rows.add(row);
        }
        return rows;
    }

    private static String states(List<StateModel> rows) {
        StringBuilder states = new StringBuilder();
        for (StateModel row : rows) {
            states.append(row.getState()).append('@').append(row.getRecvTime() / 60000).append(' ');
        }
        return states.toString().trim();
    }

    @Test
    public void filterKeepsTheNightFromFirstSleepToOneRecordAfterTheLast() {
        // Wake-ups and steps before the first sleep record go; one record after the last stays.
        assertEquals("5@2 3@3 4@4 3@5 4@6", states(SleepUtils.filter(night("14534341"))));
        // A night that ends asleep keeps all of it.
        assertEquals("3@1 5@2 3@3", states(SleepUtils.filter(night("4353"))));
        // Runs of wake-ups count once; unsynced and fake records are dropped first.
        assertEquals("3@0 4@1 3@6 4@7", states(SleepUtils.filter(night("344u4f3444"))));
        // No sleep at all leaves only the first record, so nothing is counted.
        assertEquals("1@0", states(SleepUtils.filter(night("1412"))));
        assertEquals("", states(SleepUtils.filter(new ArrayList<StateModel>())));
    }
}
