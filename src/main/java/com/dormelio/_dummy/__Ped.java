/*
 * Saves StateModel records made from the given values using two private overloads with the same
 * field order. The first is flagged synced and positioned minutes after a fixed base. The second
 * is flagged unsynced and stamped with the caller's time and address.
 */
package com.dormelio._dummy;

import com.dormelio.model.StateModel;

public class __Ped {

    // Stores a synced state record placed the given number of minutes after a fixed base time
    private void insertFakeDate(int state, int current_steps, int minutes) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(1);
        recv.setIsCurrent(0);
        // Receive time is base plus minutes in milliseconds, computed as long, so minutes 2 lands
        // 120000 ms after the base.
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
     * The caller's time serves as both receive and base time, and no minute offset is applied.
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
