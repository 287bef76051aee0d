/*
 * Loads a fixture night into the database and checks its 70 synced rows. It then opens the
 * sleep-day page for the night's date and checks the total sleep, wake-up count and deep-sleep
 * hours shown there.
 */
package com.dormelio._dummy;

import android.view.View;
import android.widget.TextView;

import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.fragment.SleepDayFragment;
import com.dormelio.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SleepFixtureTest {

    @Test
    public void fixtureNightShowsOnTheSleepDayPage() {
        TimeZone own = TimeZone.getDefault();
        // The fixture's night was recorded in China: 2018-05-28 20:16 to 2018-05-29 10:01.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The default time zone is JVM-wide, so finally restores it and keeps the change from
        // leaking into later tests.
        try {
            new __Sleep().B_20180312_100742_042_State();
            // Picks synced rows with an empty address, oldest first, so index 69 is the latest.
            List<StateModel> rows = DataSupport.where("isSync = ? AND address = ?", "1", "").order("recvTime ASC").find(StateModel.class);
            assertEquals(70, rows.size());
            assertEquals(1527483118000L + 1270 * 60_000L, rows.get(69).getRecvTime());

            MainActivity main = startMain();
            // days is negative for a past date, so 364 + days counts back from 364: three days
            // after the night gives -3 and page 361.
            long days = ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of("Asia/Shanghai")), LocalDate.of(2018, 5, 29));
            main.pushFragment(top(main), SleepDayFragment.newInatance((int) (364 + days)));
            idle(500);
            View page = top(main).getView();
            // 21:03 to 08:28: restless 286 min and deep 83 min, 15 wake-ups (the last row only ends the night).
            assertEquals("06:09:00", ((TextView) page.findViewById(R.id.tv_sleep)).getText().toString());
            assertEquals("15 times", ((TextView) page.findViewById(R.id.tv_bottom_right_num)).getText().toString());
            // 83 / 60 = 1.383, shown as "1.38 h".
            assertEquals("1.38 h", ((TextView) page.findViewById(R.id.tv_bottom_left_num)).getText().toString());
        } finally {
            TimeZone.setDefault(own);
        }
    }
}
