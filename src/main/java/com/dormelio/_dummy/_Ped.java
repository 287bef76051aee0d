/*
 * Builds StateModel records and persists each one at once with save(). Both private overloads
 * start from an all-zero record and fill the same fields. One is synced, with a minute offset from
 * a fixed base. The other is unsynced, with its times taken from the caller and its minute count
 * left at zero.
 */
package com.dormelio._dummy;

import com.dormelio.model.StateModel;

public class _Ped {
    // Stores a synced state record placed the given number of minutes after a fixed base time
    private void insertFakeDate(int state, int current_steps, int minutes) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(1);
        recv.setIsCurrent(0);
        // The 1000L literal makes the product long, so minutes 5 gives 5 * 60 * 1000 = 300000 ms
        // past the base.
        recv.setRecvTime(minutes * 60 * 1000L + 1508313636000L);
        recv.setBaseTime(1508313636000L);
        recv.setMins(minutes);
        recv.setState(state);
        recv.setSteps(current_steps);
        recv.setAddress("");
        recv.save();
        return;
    }

    /**
     * Receive time and base time are both the given value, so with mins 0 the record carries no
     * offset.
     */
    private void insertFakeDate(long time, String address, int state, int current_steps) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(0);
        recv.setIsCurrent(0);
        recv.setRecvTime(time);
        recv.setBaseTime(time);
        recv.setMins(0);
        recv.setState(state);
        recv.setSteps(current_steps);
        recv.setAddress(address);
        recv.save();
        return;
    }


}
