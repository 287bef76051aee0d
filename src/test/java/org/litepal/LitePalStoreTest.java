package org.litepal;

import android.os.Parcel;

import com.dormelio.model.AlarmModel;
import com.dormelio.model.HeartRateModel;
import com.dormelio.model.MotionModel;
import com.dormelio.model.SportModel;
import com.dormelio.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The LitePal stand-in's rules the app's queries rely on (the app's MyApplication initialises it). */
@RunWith(RobolectricTestRunner.class)
public class LitePalStoreTest {

    private static StateModel state(long recvTime, String address, int state, int steps) {
        StateModel model = new StateModel(1, 0, 0, 0, 5, state, steps, 70, 0, 0);
        model.setRecvTime(recvTime);
        model.setAddress(address);
        return model;
    }

    @Test
    public void saveFillsIdFindAndUpdateUseIt() {
        AlarmModel alarm = new AlarmModel();
        alarm.setName("wake");
        alarm.setStatus("open");
        alarm.setAlarm_id(42L);
        assertTrue(alarm.save());
        assertTrue(alarm.getId() > 0);

        AlarmModel found = DataSupport.find(AlarmModel.class, alarm.getId());
        assertEquals("wake", found.getName());
        assertEquals(42L, found.getAlarm_id());
        found.setStatus("close");
        assertEquals(1, found.update(found.getId()));
        assertEquals("close", DataSupport.find(AlarmModel.class, alarm.getId()).getStatus());
        assertNull(DataSupport.find(AlarmModel.class, alarm.getId() + 1));
    }

    @Test
    public void betweenWithStringArgsComparesNumerically() {
        state(900, "A", 1, 10).save();
        state(5000, "A", 2, 20).save();
        state(6000, "A", 3, 25).save();
        state(20000, "A", 1, 30).save();
        state(5000, "B", 1, 40).save();

        List<StateModel> rows = DataSupport.where("recvTime BETWEEN ? AND ? AND address=? AND (State=1 OR State=2)",
                "1000", "10000", "A").find(StateModel.class);
        assertEquals(1, rows.size());
        assertEquals(5000, rows.get(0).getRecvTime());
    }

    @Test
    public void orderAndFindLast() {
        state(300, "A", 1, 1).save();
        state(100, "A", 1, 2).save();
        state(200, "A", 1, 3).save();

        List<StateModel> asc = DataSupport.where("address=?", "A").order("recvTime ASC").find(StateModel.class);
        assertEquals(100, asc.get(0).getRecvTime());
        assertEquals(300, asc.get(2).getRecvTime());
        assertEquals(100, DataSupport.where("address=?", "A").order("recvTime DESC").findLast(StateModel.class).getRecvTime());
        // Without an order the last row is the last one saved.
        assertEquals(200, DataSupport.where("address=?", "A").findLast(StateModel.class).getRecvTime());
        assertNull(DataSupport.where("address=?", "B").findLast(StateModel.class));
    }

    @Test
    public void sumOverMatchingRows() {
        String[] times = {"2024-01-01 08:00:00", "2024-01-01 20:00:00", "2024-01-02 08:00:00"};
        for (int i = 0; i < times.length; i++) {
            SportModel sport = new SportModel();
            sport.setCount(100 * (i + 1));
            sport.setReceived_time(times[i]);
            sport.save();
        }
        float day = DataSupport.where("received_time between datetime('2024-01-01', 'start of day') and datetime('2024-01-01', '+1 day')")
                .sum(SportModel.class, "count", float.class);
        assertEquals(300f, day, 0f);
        assertEquals(0f, DataSupport.where("received_time > ?", "2030").sum(SportModel.class, "count", float.class), 0f);
    }

    @Test
    public void deleteAllWithConditionsAndSelectedColumns() {
        long[] times = {1, 1, 2};
        for (long time : times) {
            MotionModel point = new MotionModel();
            point.setTime(time);
            point.setLat(31.5);
            point.save();
        }
        assertEquals(2, DataSupport.deleteAll(MotionModel.class, "time == " + 1));
        List<MotionModel> left = DataSupport.select("time").order("time DESC").find(MotionModel.class);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getTime());
        assertEquals(0.0, left.get(0).getLat(), 0.0);

        state(100, "A", 1, 1).save();
        state(100, "B", 1, 1).save();
        assertEquals(1, DataSupport.deleteAll(StateModel.class, "address=?", "A"));
    }

    @Test
    public void modelsWithoutNoArgConstructorComeBackWithTheirFields() {
        StateModel saved = state(123456789012L, "A", 4, 321);
        saved.setBaseTime(123456000000L);
        saved.save();
        StateModel back = DataSupport.where("address=?", "A").findLast(StateModel.class);
        assertEquals(123456789012L, back.getRecvTime());
        assertEquals(123456000000L, back.getBaseTime());
        assertEquals(4, back.getState());
        assertEquals(321, back.getSteps());
        assertEquals(70, back.getHR());
        assertEquals("A", back.getAddress());

        Parcel empty = Parcel.obtain();
        HeartRateModel heartRate = new HeartRateModel(empty);
        empty.recycle();
        heartRate.setHeartRate(72);
        heartRate.setAddress("A");
        heartRate.save();
        HeartRateModel heartBack = DataSupport.where("address=?", "A").findLast(HeartRateModel.class);
        assertEquals(72, heartBack.getHeartRate());
        assertEquals(heartRate.getId(), heartBack.getId());
    }
}
