/*
 * Shows a progress bar while a bound download service fetches a file. On init it deletes the file
 * at the stored download path, reads the download URL from SPUtils (with a built-in fallback) and
 * binds DownloadServise with that URL in the intent. Once the service connects, a progress
 * listener scales the reported fraction to percent and unbinds when the download completes.
 * isBindService tracks whether the binding is live, so the listener and onDestroyView each unbind
 * only while it is true.
 */
package com.dormelio.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dormelio.R;
import com.dormelio.utils.DownloadServise;
import com.dormelio.utils.SPUtils;

import java.io.File;

public class DownloadFragment extends BaseFragment {
    private DownloadServise downloadServise;
    Unbinder unbinder;
    private boolean isBindService;

    @BindView(R.id.fragment_down_load_pb)
    ProgressBar fragmentDownLoadPb;

    @Override
    protected void init() {
        // Runs from BaseFragment.onActivityCreated, so getActivity is available for bindService.
        downLoadCs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This unbinder field is separate from the base class's private one; onDestroyView
        // releases this one.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Left mid-download: the service goes with its listener, and a new page starts anew.
        if (isBindService) {
            getActivity().unbindService(conn);
            isBindService = false;
        }
        unbinder.unbind();
    }


    private void initProgressBar() {
        fragmentDownLoadPb.setProgress(1);
    }

    private void downLoadCs() {
        initProgressBar();
        // The previous file is deleted before the new download starts, so a stale copy at the
        // stored path does not remain.
        removeOldApk();
        Intent intent = new Intent(getContext(), DownloadServise.class);
        String url = (String) SPUtils.get(getContext(), "download_url", "http://imtt.dd.qq.com/16891/3804D823FD7A0710F664D0126841BD10.apk?fsname=com.cxtx.chefu.app_1.3.0_39.apk&csr=1bbd");
        intent.putExtra("download_url", url);
        // bindService returns false when the service cannot be bound. isBindService then stays
        // false, and neither onDestroyView nor the listener tries to unbind.
        isBindService = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the local binder that DownloadServise returns in the same
            // process.
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) service;
            downloadServise = binder.getService();
            downloadServise.setOnProgressListener(new DownloadServise.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    // progress is a fraction; for example, 0.37 sets the bar to 37.
                    fragmentDownLoadPb.setProgress((int) (progress * 100));
                    // a progress of 2 marks the finished download
                    if (progress == 2 && isBindService) {
                        fragmentDownLoadPb.setProgress(100);
                        // Unbinding from inside the listener ends the connection as soon as the
                        // download finishes. Clearing the flag then stops onDestroyView from
                        // unbinding a second time.
                        getActivity().unbindService(conn);
                        isBindService = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    private void removeOldApk() {
        // Only an existing regular file is removed; directories and missing paths are left alone.
        // The result of delete is not checked.
        File file = new File(SPUtils.get(getContext(), "sp_down_load_path", "").toString());
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.fragment_down_load;
    }
}
