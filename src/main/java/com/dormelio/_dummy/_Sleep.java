/*
 * Creates StateModel records through two private overloads and writes each one with save() as soon
 * as its fields are set. One overload gives a synced record a minute offset from its own fixed
 * base. The other gives an unsynced record the caller's timestamp and address directly.
 */
package com.dormelio._dummy;

import com.dormelio.model.StateModel;

public class _Sleep {
    // Stores a synced state record placed the given number of minutes after a fixed base time
    private void insertFakeData(int state, int steps, int mins) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(1);
        recv.setIsCurrent(0);
        // For mins 10 this stores 10 * 60 * 1000 = 600000 ms after the base, and mins keeps the
        // raw count.
        recv.setRecvTime(mins * 60 * 1000L + 1510135621000L);
        recv.setBaseTime(1510135621000L);
        recv.setMins(mins);
        recv.setState(state);
        recv.setSteps(steps);
        recv.setAddress("");
        recv.save();
        return;
    }



    private void insertFakeData(long time, String address, int state, int steps) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(0);
        recv.setIsCurrent(0);
        recv.setRecvTime(time);
        // Base equals receive time here, which is consistent with the zero minute count set next.
        recv.setBaseTime(time);
        recv.setMins(0);
        recv.setState(state);
        recv.setSteps(steps);
        recv.setAddress(address);
        recv.save();
        return;
    }
}
