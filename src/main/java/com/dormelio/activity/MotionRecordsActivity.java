/*
 * Shows a list of recorded motion sessions, each identified by the timestamp stored on MotionModel
 * rows. GetLocationTask reads the times on a background thread, keeps only times shared by at
 * least two rows, removes duplicates, sorts them newest first and loads them into RecordsAdapter.
 * Tapping a row opens MotionViewerActivity with that time. A long press offers deletion:
 * DeleteLocationTask removes every row with that time and then starts GetLocationTask again to
 * refresh the list.
 */
package com.dormelio.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.model.MotionModel;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class MotionRecordsActivity extends AppCompatActivity{
    /**
     * Turns the lifecycle and query log lines on and off.
     */
    public static final boolean DEBUG = true;
    public static final String TAG = MotionRecordsActivity.class.getSimpleName();

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.listView_motion_tracking_records)
    ListView lvRecords;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private Context mContext;
    private Resources mRes;
    private RecordsAdapter mRecordsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (DEBUG) Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_motion_records);
        ButterKnife.bind(this);
        // Keeps the application context; it is later used for the Intent that opens
        // MotionViewerActivity.
        mContext = this.getApplicationContext();
        mRes = this.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        initSystemBarColor();

        initView();

        // The first load runs off the UI thread, and the list stays empty until onPostExecute
        // fills it.
        new GetLocationTask().execute();
    }

    @Override
    protected void onResume() {
        if (DEBUG) Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (DEBUG) Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void initSystemBarColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#ea5e30"));
    }

    private void initView() {
        if (DEBUG) Log.i(TAG, "initView()");
        tvTitle.setText(mRes.getString(R.string.motion_tracking_history));
        tvTitle.setTextColor(getResources().getColor(R.color.white));

        ivLeft.setImageResource(R.drawable.arrow_left_white);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotionRecordsActivity.this.finish();
            }
        });

        // The context argument is accepted but not stored by the adapter.
        mRecordsAdapter = new RecordsAdapter(MotionRecordsActivity.this.getLayoutInflater(), MotionRecordsActivity.this.mContext);
        mRecordsAdapter.clear();
        lvRecords.setAdapter(mRecordsAdapter);
        // Passes the timestamp at the tapped position under the key "time"; the next screen uses
        // it to select its rows.
        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(MotionRecordsActivity.this.mContext, MotionViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("time", mRecordsAdapter.getTime(position));
                intent.putExtras(bundle);
                MotionRecordsActivity.this.startActivity(intent);
            }
        });

        // Returning true consumes the long press, so the normal item click does not also fire.
        lvRecords.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long time = mRecordsAdapter.getTime(position);
                showDeleteDialog(time);
                return true;
            }
        });
    }

    /**
     * A one-item dialog: choosing "delete" removes the records for this time, and dismissing it
     * does nothing.
     */
    private void showDeleteDialog(final long time) {
        new MaterialDialog.Builder(this)
                .items(getString(R.string.delete))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence str) {
                        new DeleteLocationTask().execute(time);
                    }
                })
                .show();
    }

    public class GetLocationTask extends AsyncTask<Void, Void, List<Long>> {
        @Override
        protected List<Long> doInBackground(Void... voids) {
            // Loads only the time column of every MotionModel row, newest first.
            List<MotionModel> motionModelList = DataSupport.select("time").order("time DESC").find(MotionModel.class);
            if (DEBUG) Log.d(TAG, "GetLocationTask() - size = " + motionModelList.size());
            List<Long> list = new ArrayList<>();
            for (MotionModel tmp : motionModelList) {
                list.add(tmp.getTime());
            }
            // keep only times that occur at least twice
            List<Integer> singles = new ArrayList<>();
            // Collects the positions of times that occur exactly once. For [5,5,3,2,2,1] these are
            // positions 2 and 5 (times 3 and 1).
            for (int i = 0; i < list.size(); i++) {
                int num = Collections.frequency(list, list.get(i));
                if (num < 2) singles.add(i);
            }
            // Removes from the highest position down, so the positions still to be removed stay
            // valid; [5,5,3,2,2,1] becomes [5,5,2,2].
            for (int i = singles.size() - 1; i >= 0; i--) {
                int index = singles.get(i);
                // Because index is an int, remove() deletes by position; a boxed value would match
                // a Long element instead and remove nothing.
                list.remove(index);
            }
            //去除重复数据
            Set set = new HashSet();
            // A HashSet drops the repeated times but loses their order, so [5,5,2,2] becomes {5,2}
            // in any order.
            set.addAll(list);
            list.clear();
            list.addAll(set);
            //按时间先后顺序排序,取最新
            Collections.sort(list);
            // Sorting ascending and then reversing puts the newest time first again, giving [5,2].
            Collections.reverse(list);
            return list;
        }

        @Override
        protected void onPostExecute(List<Long> list) {
            // Rebuilds the adapter from the fresh list on the UI thread, replacing everything
            // shown before.
            mRecordsAdapter.clear();
            for (Long tmp : list) {
                mRecordsAdapter.addTime(tmp);
            }
            mRecordsAdapter.notifyDataSetInvalidated();
        }
    }

    public class DeleteLocationTask extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... aLong) {
            // Deletes every MotionModel row whose time equals the chosen value, using a condition
            // built from the number.
            DataSupport.deleteAll(MotionModel.class, "time == " + aLong[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reloads the list after the delete finishes, so the deleted time disappears from the
            // screen.
            new GetLocationTask().execute();
        }
    }

    /**
     * Holds the list of timestamps shown in the ListView; the activity fills it with clear() and
     * addTime().
     */
    public class RecordsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Long> mList = new ArrayList<>();
        /**
         * Formats times in the device's default time zone and locale.
         */
        private SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        public RecordsAdapter(LayoutInflater layoutInflater, Context mContext) {
            this.layoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row on every call and gives it full width, then formats the time at
            // position i.
            convertView = layoutInflater.inflate(R.layout.item_motion_tracking_time, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.tvTime = convertView.findViewById(R.id.textView_motion_tracking_time);
            holder.tvTime.setText(yyyyMMddHHmmss.format(new Date(mList.get(i))));
            return convertView;
        }

        public class ViewHolder {
            TextView tvTime;
        }

        public void addTime(long time) {
            this.mList.add(time);
        }

        /**
         * Returns the raw timestamp for a row; both click handlers use it.
         */
        public long getTime(int position) {
            return mList.get(position);
        }

        public void clear() {
            mList.clear();
        }
    }
}
