/*
 * Shows the home screen as a swiping pager of health pages with a title bar, a row of page dots
 * and a first-run privacy dialog. init() builds the sport and sleep pages, then adds or removes
 * heart rate and blood pressure pages from the first character of the stored firmware version. It
 * repeats that check whenever a firmware-version broadcast arrives. The page list, the pager
 * adapter, the dot views and currentIndex are shared by these steps, so list changes are followed
 * by notifyDataSetChanged() and a dot rebuild. Title bar clicks open settings, start or request a
 * sync, or open a share card for the page on show.
 */
package com.dormelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dormelio.R;
import com.dormelio.activity.MainActivity;
import com.dormelio.app.MyApplication;
import com.dormelio.utils.SPUtils;
import com.dormelio.view.IndicatorViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment {
	public static final String TAG = HomePageFragment.class.getSimpleName();
	public static final boolean DEBUG = true;

	/**
	 * Page titles in pager order; onPageSelected indexes this array by position, so it holds all
	 * four entries even when fewer pages are shown.
	 */
	private String[] titles;
	private List<Fragment> fragments;
	/**
	 * Dot views built by initIndex(), one per page.
	 */
	private List<ImageView> index;
	/**
	 * The page on show, kept across page list changes so setCurrentItem can return to it.
	 */
	private int currentIndex;
	private SportFragment sportFragment;
	private SleepFragment sleepFragment;
	private FragmentStatePagerAdapter adapter;
	
	Unbinder unbinder;
	@BindView(R.id.tv_left)
	TextView tvLeft;
	// 返回按钮
	@BindView(R.id.ll_back)
	LinearLayout llBack;
	// 标题
	@BindView(R.id.tv_title)
	TextView tvTitle;
	// 左侧设置按钮
	@BindView(R.id.iv_left)
	ImageView ivLeft;
	// 右侧同步按钮
	@BindView(R.id.iv_righ)
	ImageView ivRigh;
	// 右侧文字
	@BindView(R.id.tv_right)
	TextView tvRight;
	// 主界面背景
	@BindView(R.id.rl_background)
	RelativeLayout rlBackground;
	// 页面指示点
	@BindView(R.id.ll_index)
	LinearLayout llIndex;
	@BindView(R.id.viewPager)
	ViewPager viewPager;

	/**
	 * broadcast receiver 用于获得固件版本号
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			Log.i(TAG, "action = " + action);

			// The filter admits only this action; the version extra goes through the same page
			// check as the stored value in init().
			if (action.equals("com.dormelio.ACTION_READ_FIRMWARE_VERSION")) {
				String firmware_version = intent.getStringExtra("firmware_version");
				chkHRandBPFragment(firmware_version);
			}

		}
	};

	@Override
	protected int getResourceId() {
		return R.layout.fragment_homepage;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Registers the firmware receiver, which onDestroy() unregisters, then builds titles, pages,
	 * the adapter and the pager in that order; it touches bound views, so binding must be done
	 * first.
	 */
	@Override
	protected void init() {
		if (DEBUG) {
			Log.i(TAG, "init()");
		}

		//register receiver
		getContext().registerReceiver(receiver, setIntentFilter());

		titles = new String[] { getString(R.string.pedometer),
				getString(R.string.sleep_monitor), getString(R.string.heart_rate), getString(R.string.blood_pressure) };
		

		ivLeft.setImageResource(R.drawable.menu);
		tvTitle.setText(titles[0]);
		ivRigh.setImageResource(R.drawable.sync);

		// 添加Fragment，并初始化
		fragments = new ArrayList<>();
		sportFragment = SportFragment.newInstance();
		sleepFragment = SleepFragment.newInstance();
		fragments.add(sportFragment);
		fragments.add(sleepFragment);
		initIndex();
		// The stored version is checked here, before the adapter is built; an empty value keeps
		// the two base pages.
		String firmware_version = (String) SPUtils.get(getContext(), "firmware_version", "");
		chkHRandBPFragment(firmware_version);
		adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			// Returning POSITION_NONE makes notifyDataSetChanged() rebuild every page, which the
			// page list edits need because pages are added and removed by position.
			@Override
			public int getItemPosition(Object object) {
				return FragmentStatePagerAdapter.POSITION_NONE;
			}
		};
		viewPager.setAdapter(adapter);
		// The limit equals the page count, so no page is destroyed while swiping;
		// chkHRandBPFragment resets it after adding pages.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions 2 and 3, heart rate and blood pressure, hide the sync button and the
				// share word; only sport and sleep show them.
				if (position > 1)
					ivRigh.setVisibility(View.GONE);
				else
					ivRigh.setVisibility(View.VISIBLE);
				tvRight.setVisibility(ivRigh.getVisibility());
				currentIndex = position;
				tvTitle.setText(titles[position]);
				IndicatorViewHelper.setIndicator(position, index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(currentIndex);

		//添加启动提示，弹出对话框
		boolean flag = Boolean.valueOf(SPUtils.get(getContext(), "first_use", Boolean.valueOf(true)).toString());
		if(flag){
			showPrivacyDialog();
		}

	}

	@Override
	public void onResume() {
		if (DEBUG) {
			Log.i(TAG, "onResume()");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (DEBUG) {
			Log.i(TAG, "onPause()");
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (DEBUG) {
			Log.i(TAG, "onDestroy()");
		}
		super.onDestroy();

		// Pairs with the registerReceiver call in init().
		getContext().unregisterReceiver(receiver);

	}

	/**
	 * Rebuilds the dot row for the current page count and marks currentIndex, clearing old dots
	 * first so removed pages leave none behind.
	 */
	private void initIndex() {
		if (DEBUG) {
			Log.i(TAG, "initIndex()");
		}

		if (index != null) {
			index.clear();
			llIndex.removeAllViews();
		}
		index = IndicatorViewHelper.creatIndexLayout(getContext(), fragments.size(), 0, llIndex);
		// A current index beyond the last page resets to 1, the sleep page.
		if (currentIndex >= fragments.size()) {
			currentIndex = 1;
		}
		IndicatorViewHelper.setIndicator(currentIndex, index);
	}

	/**
	 * 根据固件版本号的首位，决定是否显示心率和血压fragment
	 * 1、2：无心率和血压，
	 * 3：只有心率，
	 * 4~9：有心率和血压。
	 * @param firmware_version 固件版本号
	 */
	private void chkHRandBPFragment(final String firmware_version) {
		if (DEBUG) {
			Log.i(TAG, "chkHRandBPFragment()");
		}

		// Empty or null input, such as the stored default, leaves the pages unchanged.
		if (TextUtils.isEmpty(firmware_version)) {
			return;
		}

		// Only an 11-character version string is acted on; its first character picks the page set,
		// and other first characters change nothing.
		if (firmware_version.length() == 11){
			// The list edits and pager calls are posted to the activity's UI thread because they
			// change the pager and dot views.
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//是这个设备版本1、2，只加载2个fragment
					 if ((firmware_version.substring(0,1).equals("1")) || (firmware_version.substring(0,1).equals("2"))){
						// Example: a version starting with 2 while four pages show removes index 3
						// and then index 2, in that order so the second index is still valid,
						// leaving sport and sleep.
						if (fragments.size() == 3) {
							fragments.remove(2);
							adapter.notifyDataSetChanged();
							initIndex();
						} else if(fragments.size() == 4){
							fragments.remove(3);
							fragments.remove(2);
							adapter.notifyDataSetChanged();
							initIndex();
						}
					}

					//是这个设备版本3，只加载心率的fragment
					if (firmware_version.substring(0,1).equals("3")){
						if(fragments.size() == 4){
							fragments.remove(3);
							adapter.notifyDataSetChanged();
							initIndex();
						}

						//只有心率的fragment，如果fragments的数量小于3（2个fragment和一个heartrate）
						if(fragments.size() < 3){
							fragments.add(HeartRateFragment.newInstance());
							if (adapter != null)
								adapter.notifyDataSetChanged();
							viewPager.setOffscreenPageLimit(fragments.size());
							llIndex.removeAllViews();
							initIndex();
							viewPager.setCurrentItem(currentIndex);
						}

					}

					//是这设备版本4、5、6、7，8, 9 显示心率和血压的fragment
					if ((firmware_version.substring(0,1).equals("4")) ||
							(firmware_version.substring(0,1).equals("5")) ||
							(firmware_version.substring(0,1).equals("6")) ||
							(firmware_version.substring(0,1).equals("7")) ||
							(firmware_version.substring(0,1).equals("8")) ||
							(firmware_version.substring(0,1).equals("9"))
							){
						// Example: from two pages, a version starting with 7 adds heart rate (size
						// 3) and then blood pressure (size 4); from three pages only blood
						// pressure is added.
						if(fragments.size()<3) {
							fragments.add(HeartRateFragment.newInstance());
							if (adapter != null)
								adapter.notifyDataSetChanged();
							viewPager.setOffscreenPageLimit(fragments.size());
							llIndex.removeAllViews();
							viewPager.setCurrentItem(currentIndex);
						}
						if(fragments.size() < 4) {
							fragments.add(BloodPressureFragment.newInstance());
							if (adapter != null)
								adapter.notifyDataSetChanged();
							viewPager.setOffscreenPageLimit(fragments.size());
							llIndex.removeAllViews();
							initIndex();
							viewPager.setCurrentItem(currentIndex);
						}
					}
				}
			});
		}


	}

	@OnClick({ R.id.iv_left, R.id.iv_righ, R.id.tv_right })
	public void onClick(View view) {

		// Clicks count only while the activity reports this fragment, matched by class name, as
		// its current one; otherwise they do nothing.
		if (mainActivity.getCurrentFragment().equals(HomePageFragment.class.getName())){
			switch (view.getId()) {
				case R.id.iv_left:
					pushFragment(SettingFragment.newInstance());
					break;
				case R.id.iv_righ:
					// A manual disconnect blocks syncing and asks the user to bind a device first.
					boolean manual_disconnect = (boolean)SPUtils.get(getContext(), "manual_disconnect", false);
					if (manual_disconnect){
						Toast.makeText(getContext(), getString(R.string.bind_device_first), Toast.LENGTH_LONG).show();
						return;
					}
					// When connected, a broadcast starts the sync; when not, a stored address is
					// connected to and the sync is marked manual, and with no address nothing
					// happens.
					boolean isConnect = mainActivity.getConnectionState();
					if (isConnect){
						getContext().sendBroadcast(new Intent("com.dormelio.ACTION_START_MANUAL_SYNC"));
					}else{
						String target_address = (String) SPUtils.get(getContext(), "target_address", "");
						if (!target_address.equalsIgnoreCase("")){
							MainActivity.isManualSync = true;
							mainActivity.connectToBLE(target_address);
						}
					}
					break;
				case R.id.tv_right:
					// The share card of the page on show: today's steps, or last night's deep and
					// light sleep (ms) and wake-ups.
					if (currentIndex == 0) {
						pushFragment(ShareFragment.newInstance(ShareFragment.TYPE_SPORT, new int[] { sportFragment.getSteps() }));
					} else {
						pushFragment(ShareFragment.newInstance(ShareFragment.TYPE_SLEEP, new int[] { (int) sleepFragment.getSleepTime(),
								(int) sleepFragment.getRestlessTime(), sleepFragment.getAwakeCnt() }));
					}
					break;
			}
		}
	}
	public static Fragment newInstance() {
		if (DEBUG) {
			Log.i(TAG, "newInstance()");
		}
		return new HomePageFragment();
	}

	private static IntentFilter setIntentFilter() {
		if (DEBUG) {
			Log.i(TAG, "setIntentFilter()");
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dormelio.ACTION_READ_FIRMWARE_VERSION");
		return filter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater,container,savedInstanceState);
		// The unbinder is kept so onDestroyView() can clear the bound fields.
		unbinder = ButterKnife.bind(this,view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Shows the first-run dialog with two clickable links inside its text.
	 */
	private void showPrivacyDialog() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_yins, null);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
		builder.customView(view, false);
		final MaterialDialog materialDialog = builder.show();
		TextView tvTitle = (TextView) materialDialog.findViewById(R.id.tv_title);
		tvTitle.setText("用户协议隐私保护");
		TextView tvContent = (TextView)materialDialog.findViewById(R.id.dialog_yins_content);
		SpannableString xy= new SpannableString("《用户协议》");
		// Each link opens its page and dismisses the dialog without storing first_use, so the
		// dialog returns on the next init().
		xy.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				HomePageFragment.this.pushFragment(UserXieYiFragment.newInstance());
				materialDialog.dismiss();
			}
		},0,xy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString yinsi = new SpannableString("《隐私条例》");
		yinsi.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				HomePageFragment.this.pushFragment(YinShiFragment.newInstance());
				materialDialog.dismiss();
			}
		},0,yinsi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvContent.setText("我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在使用我们的产品前，请务必阅读");
		tvContent.append(xy);
		tvContent.append("与");
		tvContent.append(yinsi);
		tvContent.append("内容所有要款；确定即为同意。");
		// LinkMovementMethod makes the spans react to taps; without it the links are plain text.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());

		(view.findViewById(R.id.dialog_yins_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining closes the activity and exits the app, so the pages can't be used
				// without agreeing.
				materialDialog.dismiss();
				getActivity().finish();
				MyApplication.instance.exitApp();
			}
		});

		(view.findViewById(R.id.dialog_yins_sure)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// Storing false stops the dialog from showing on later launches.
				SPUtils.put(getContext(),"first_use",false);
			}
		});

	}


}
