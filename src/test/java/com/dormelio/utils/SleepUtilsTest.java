/*
 * Checks which records SleepUtils.filter keeps from one night. night() builds the records and
 * kept() maps the result back to positions through recvTime, so each expectation is a list of
 * indices. The cases cover leading flagged, unsynced or waking rows, repeats collapsing into one,
 * the cut one record after the last sleep record, and nights with no sleep at all.
 */
package com.dormelio.utils;

import com.dormelio.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepUtilsTest {

    @Test
    public void filterKeepsOneNightFromFirstSleepToOneRecordAfterTheLast() {
        List<StateModel> rows = night(2, 3, 3, 5, 4, 4, 4, 3, 4, 5, 1, 4, 1);
        rows.get(1).setIsSync(99);
        rows.get(1).setIsCurrent(99);
        rows.get(2).setIsSync(0);
        // 99/99, unsynced and waking rows before the first deep/restless one go; 4,4,4 becomes 4.
        assertEquals(Arrays.asList(3, 4, 7, 8, 9, 10), kept(rows));
        // The caller's list still holds all 13 rows, so the filter returns its result without
        // removing anything from its input.
        assertEquals(13, rows.size());
    }

    @Test
    public void filterEndsAtTheLastSleepRecord() {
        assertEquals(Arrays.asList(0, 1), kept(night(5, 3)));
        assertEquals(Arrays.asList(0, 1), kept(night(3, 4, 1)));
        assertEquals(Arrays.asList(0, 1), kept(night(3, 1)));
        // Here the span runs from the 5 at position 1 to the 3 at position 4, and position 5 is
        // the one record kept after it; the 4 at position 6 is dropped.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), kept(night(1, 5, 1, 4, 3, 1, 4, 1)));
    }

    @Test
    public void filterWithoutSleepKeepsTheFirstRow() {
        // With no 3 or 5 in the night, only the first row is kept.
        assertEquals(Arrays.asList(0), kept(night(1, 2, 4)));
        List<StateModel> unsynced = night(1, 3);
        unsynced.get(1).setIsSync(0);
        assertEquals(Arrays.asList(0), kept(unsynced));
        // An empty night gives an empty result.
        assertEquals(new ArrayList<Integer>(), kept(night()));
    }

    /** Synced records a minute apart with these states; recvTime = position in minutes. */
    private static List<StateModel> night(int... states) {
        List<StateModel> rows = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            rows.add(new StateModel(1, 0, i * 60_000, 0, 1, states[i], 0, 0, 0, 0));
        }
        return rows;
    }

    /** Positions of the records the filter keeps. */
    private static List<Integer> kept(List<StateModel> rows) {
        List<Integer> positions = new ArrayList<>();
        for (StateModel row : SleepUtils.filter(rows)) {
            // Dividing by 60000 turns recvTime back into the position that night() gave it.
            positions.add((int) (row.getRecvTime() / 60_000));
        }
        return positions;
    }
}
