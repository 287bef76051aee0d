/*
 * Persists StateModel records through two private overloads. One is a synced record offset in
 * minutes from a fixed base, and the other is an unsynced record at a caller-given time and
 * address. The public method replays a fixed sequence of state, step and minute triples through
 * the synced overload. Each call saves immediately, so the records are written in the order the
 * calls appear.
 */
package com.dormelio._dummy;

import com.dormelio.model.StateModel;

public class __Sleep {
    // Stores a synced state record placed the given number of minutes after a fixed base time
    private void insertFakeData(int state, int steps, int mins) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(1);
        recv.setIsCurrent(0);
        // Minutes become long milliseconds past the base; mins 1270, the largest used below, gives
        // 76200000 ms.
        recv.setRecvTime(mins * 60 * 1000L + 1527483118000L);
        recv.setBaseTime(1527483118000L);
        recv.setMins(mins);
        recv.setState(state);
        recv.setSteps(steps);
        recv.setAddress("");
        recv.save();
        return;
    }



    /**
     * Times come straight from the caller with mins 0, so this overload does not depend on the
     * fixed base.
     */
    private void insertFakeData(long time, String address, int state, int steps) {
        StateModel recv = new StateModel(0,0,0,0,0,0,0,0,0,0);
        recv.setIsSync(0);
        recv.setIsCurrent(0);
        recv.setRecvTime(time);
        recv.setBaseTime(time);
        recv.setMins(0);
        recv.setState(state);
        recv.setSteps(steps);
        recv.setAddress(address);
        recv.save();
        return;
    }

    /**
     * Saves 70 synced records whose minutes rise strictly from 0 to 1270, each at base plus that
     * many minutes. For example, the call with 445 lands 26700000 ms after the base.
     */
    public void B_20180312_100742_042_State() {
        insertFakeData(4,2435,0);
        insertFakeData(5,2435,445);
        insertFakeData(3,2435,462);
        insertFakeData(5,2435,492);
        // From minute 493 most entries come as a state 1 row followed by a state 4 row that
        // repeats the same step count.
        insertFakeData(1,2548,493);
        insertFakeData(4,2548,495);
        insertFakeData(1,2743,496);
        insertFakeData(4,2743,497);
        insertFakeData(1,3014,498);
        insertFakeData(4,3014,500);
        insertFakeData(1,3035,501);
        insertFakeData(4,3035,502);
        insertFakeData(1,3179,503);
        insertFakeData(4,3179,504);
        insertFakeData(1,4114,505);
        insertFakeData(4,4114,513);
        insertFakeData(1,4266,514);
        insertFakeData(4,4266,515);
        insertFakeData(1,4329,521);
        insertFakeData(4,4329,523);
        insertFakeData(1,4996,524);
        insertFakeData(2,5651,536);
        insertFakeData(1,5828,540);
        insertFakeData(4,5828,542);
        insertFakeData(1,5877,544);
        insertFakeData(4,5877,545);
        insertFakeData(1,5910,546);
        insertFakeData(4,5910,547);
        // Step counts restart from small values here, 23 at minute 670, instead of continuing from
        // 5910.
        insertFakeData(2,23,670);
        insertFakeData(1,71,701);
        insertFakeData(4,71,716);
        insertFakeData(1,119,717);
        insertFakeData(4,119,718);
        insertFakeData(1,140,743);
        insertFakeData(4,140,745);
        insertFakeData(1,160,746);
        insertFakeData(4,160,767);
        // Minutes 809 through 1118 alternate between states 5 and 3 while steps stay at 160.
        insertFakeData(5,160,809);
        insertFakeData(3,160,826);
        insertFakeData(5,160,827);
        insertFakeData(3,160,862);
        insertFakeData(5,160,903);
        insertFakeData(3,160,990);
        insertFakeData(5,160,1009);
        insertFakeData(3,160,1073);
        insertFakeData(5,160,1077);
        insertFakeData(3,160,1100);
        insertFakeData(5,160,1118);
        insertFakeData(4,160,1177);
        insertFakeData(1,188,1185);
        insertFakeData(4,188,1186);
        insertFakeData(2,255,1194);
        insertFakeData(4,255,1195);
        insertFakeData(1,283,1196);
        insertFakeData(4,283,1198);
        insertFakeData(1,311,1200);
        insertFakeData(4,311,1201);
        insertFakeData(2,355,1203);
        insertFakeData(1,465,1205);
        insertFakeData(2,602,1206);
        insertFakeData(1,1139,1207);
        insertFakeData(4,1139,1212);
        insertFakeData(1,2087,1219);
        insertFakeData(4,2087,1227);
        insertFakeData(1,2285,1229);
        insertFakeData(4,2285,1230);
        insertFakeData(1,2314,1233);
        insertFakeData(4,2314,1234);
        insertFakeData(1,2359,1265);
        insertFakeData(4,2359,1270);
        return;
    }

}
