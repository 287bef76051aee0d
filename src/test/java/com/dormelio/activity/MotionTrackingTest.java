/*
 * Covers tracking a run on the AMap 2D map, listing saved runs and replaying one. A GpsFeed sends
 * location fixes and errors to the tracking screen; the test then reads the camera, the start and
 * stop markers, the private mPolyline field and the MotionModel rows in LitePal. Markers are told
 * apart by comparing their icon bitmap with the decoded start and stop drawables, and points are
 * compared as four-decimal strings. For the list and replay tests, run() writes runs straight into
 * the database and AsyncTasks run inline before the list screen opens.
 */
package com.dormelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.dormelio.R;
import com.dormelio.host.GpsFeed;
import com.dormelio.model.MotionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dormelio.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotionTrackingTest {
    /**
     * Drawables that mark a run's start and stop; markers() finds markers by these icons.
     */
    private static final int START = R.drawable.motion_tracking_marker_start;
    private static final int STOP = R.drawable.motion_tracking_marker_stop;

    @Test
    public void recordsARunFromTheSportPage() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.button_motion_tracking).performClick();
        ActivityController<MotionTrackingActivity> page = open(shadowOf(main).getNextStartedActivity(), MotionTrackingActivity.class);
        MotionTrackingActivity tracking = page.get();
        AMap map = map(tracking);
        TextView start = tracking.findViewById(R.id.button_motion_tracking_start);
        GpsFeed gps = new GpsFeed(tracking);

        // Before start a fix moves the camera but saves no rows.
        gps.fix(31.2, 121.5);
        assertEquals("31.2000,121.5000", at(map.getCameraPosition().target));
        assertEquals(0, DataSupport.findAll(MotionModel.class).size());

        // The click is bracketed by two clock readings to bound the run's key time.
        long before = System.currentTimeMillis();
        start.performClick();
        long after = System.currentTimeMillis();
        assertEquals(tracking.getString(R.string.motion_tracking_stop), start.getText().toString());
        // Fixes come every 2 s, as the location client is set to deliver them.
        gps.fix(31.2, 121.5);
        idle(2000);
        // An error between fixes adds no point: three fixes give three rows and a three-point
        // line.
        gps.error(12);
        idle(2000);
        gps.fix(31.2003, 121.5);
        idle(2000);
        gps.fix(31.2006, 121.5);
        idle(2000);
        // The camera follows the latest fix.
        assertEquals("31.2006,121.5000", at(map.getCameraPosition().target));
        // One start marker at the first fix and no stop marker while running.
        assertEquals(Arrays.asList("31.2000,121.5000"), markers(tracking, START));
        assertEquals(0, markers(tracking, STOP).size());
        assertEquals(3, ((Polyline) field(tracking, "mPolyline")).getPoints().size());

        List<MotionModel> rows = DataSupport.findAll(MotionModel.class);
        assertEquals(3, rows.size());
        // Row 1 is the second fix, 31.2003, so rows are saved in fix order with the error skipped.
        assertEquals(31.2003, rows.get(1).getLat(), 1e-9);
        for (MotionModel row : rows) {
            // Every row of the run shares its start time, the key that groups them.
            assertEquals(rows.get(0).getTime(), row.getTime());
        }
        assertTrue(rows.get(0).getTime() >= before && rows.get(0).getTime() <= after);

        // Waits in real time and then idles, so the duration shows at least one second; the
        // pattern allows 1 to 9.
        Thread.sleep(2300);
        idle(10);
        TextView duration = tracking.findViewById(R.id.textView_motion_tracking_duration);
        TextView dist = tracking.findViewById(R.id.textView_motion_tracking_dist);
        assertTrue(duration.getText().toString(), duration.getText().toString().matches("00:0[1-9]"));
        // 0.0006° of latitude is about 67 m, which reads 0.07 as kilometres to two places.
        assertEquals("0.07", dist.getText().toString());

        // Stopping adds a stop marker at the last fix and freezes the clock: 1.3 s later the text
        // is unchanged.
        start.performClick();
        idle(10);
        assertEquals(tracking.getString(R.string.motion_tracking_start), start.getText().toString());
        assertEquals(Arrays.asList("31.2000,121.5000"), markers(tracking, START));
        assertEquals(Arrays.asList("31.2006,121.5000"), markers(tracking, STOP));
        String stopped = duration.getText().toString();
        Thread.sleep(1300);
        idle(10);
        assertEquals(stopped, duration.getText().toString());

        // A new run clears the last one from the screen; its rows stay as a record.
        start.performClick();
        // Starting again clears duration, distance, both markers and the line, which is null until
        // new fixes come.
        assertEquals("00:00", duration.getText().toString());
        assertEquals("0.00", dist.getText().toString());
        assertEquals(0, markers(tracking, START).size() + markers(tracking, STOP).size());
        assertNull(field(tracking, "mPolyline"));

        // Leaving mid-run stops its clock with the page.
        tracking.findViewById(R.id.button_motion_tracking_back).performClick();
        assertTrue(tracking.isFinishing());
        page.pause().stop().destroy();
        String left = duration.getText().toString();
        Thread.sleep(1300);
        idle(10);
        assertEquals(left, duration.getText().toString());
    }

    @Test
    public void listsRunsNewestFirstAndDeletesOne() {
        // Three runs of 2, 1 and 3 points at distinct start times.
        run(1_600_000_000_000L, 2);
        run(1_600_000_500_000L, 1);
        run(1_600_001_000_000L, 3);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MotionRecordsActivity records = records();
        ListView list = records.findViewById(R.id.listView_motion_tracking_records);
        // Only the runs of two or more points are listed, newest first; the one-point run is left
        // out.
        assertEquals(Arrays.asList(format(1_600_001_000_000L), format(1_600_000_000_000L)), rows(list));

        // Long-clicks the second row, the oldest listed run.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle(100);
        // Clicks the dialog's first list item, which the assertions below show deletes the run.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(Arrays.asList(format(1_600_001_000_000L)), rows(list));
        assertEquals(0, DataSupport.where("time = ?", "1600000000000").find(MotionModel.class).size());
        // Six rows less the deleted run's two leaves four, the unlisted one-point run among them.
        assertEquals(4, DataSupport.findAll(MotionModel.class).size());
    }

    @Test
    public void replaysARun() throws Exception {
        run(1_600_000_000_000L, 2);
        run(1_600_001_000_000L, 3);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MotionRecordsActivity records = records();
        ListView list = records.findViewById(R.id.listView_motion_tracking_records);
        // Opens the first row, the newest run with three points.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MotionViewerActivity viewer = open(shadowOf(records).getNextStartedActivity(), MotionViewerActivity.class).get();
        idle(100);

        // The three latitudes run() wrote, 31.2 plus 0.0002 per point.
        List<String> points = Arrays.asList("31.2000,121.5000", "31.2002,121.5000", "31.2004,121.5000");
        assertEquals(points, at(((Polyline) field(viewer, "mPolyline")).getPoints()));
        assertEquals(Arrays.asList(points.get(0)), markers(viewer, START));
        assertEquals(Arrays.asList(points.get(2)), markers(viewer, STOP));
        // The camera ends on the last point.
        assertEquals(points.get(2), at(map(viewer).getCameraPosition().target));
        assertEquals(viewer.getString(R.string.motion_tracking_history),
                ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        viewer.findViewById(R.id.iv_left).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Stores a run of n points as the tracker does: one row a fix, keyed by the start time. */
    private static void run(long time, int n) {
        for (int i = 0; i < n; i++) {
            MotionModel row = new MotionModel();
            row.setTime(time);
            // Latitude steps 0.0002 a point: 31.2000, 31.2002, 31.2004.
            row.setLat(31.2 + i * 0.0002);
            row.setLng(121.5);
            row.setSteps(-1);
            row.save();
        }
    }

    private MotionRecordsActivity records() {
        MotionTrackingActivity tracking = Robolectric.buildActivity(MotionTrackingActivity.class).setup().get();
        // Reaches the list through the tracking screen's button, so it opens with the intent the
        // app itself sends.
        tracking.findViewById(R.id.button_motion_tracking_records).performClick();
        MotionRecordsActivity records = open(shadowOf(tracking).getNextStartedActivity(), MotionRecordsActivity.class).get();
        idle(100);
        return records;
    }

    private static <T extends android.app.Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // Checks the intent targets the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static AMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.amap)).getMap();
    }

    /** Where the map shows markers with this drawable as their icon. */
    private static List<String> markers(android.app.Activity activity, int drawable) {
        // sameAs compares pixels, so a marker matches when its first icon looks like this
        // drawable; markers without icons are skipped.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), drawable);
        List<LatLng> found = new ArrayList<>();
        for (Marker marker : map(activity).getMapScreenMarkers()) {
            if (marker.getIcons() != null && marker.getIcons().get(0).getBitmap().sameAs(icon)) {
                found.add(marker.getPosition());
            }
        }
        return at(found);
    }

    /** Points as "lat,lng" to four places: the map keeps them through its projection. */
    private static List<String> at(List<LatLng> points) {
        List<String> texts = new ArrayList<>();
        for (LatLng point : points) {
            texts.add(at(point));
        }
        return texts;
    }

    private static String at(LatLng point) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale.
        return String.format(java.util.Locale.ROOT, "%.4f,%.4f", point.latitude, point.longitude);
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows currently laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_motion_tracking_time)).getText().toString());
        }
        return texts;
    }

    private static String format(long time) {
        // Default time zone and locale, which the list's text is expected to match.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the activity's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
