/*
 * Downloads one whisper attachment to a local file, shows its name, save path and percent
 * progress, then opens it. onActivityCreated reads the attachment no, cn and file name from the
 * arguments, picks the target path with StorageHelper and starts an AttachmentDownloader thread.
 * That thread reaches this fragment only through a weak reference, and it posts each UI change to
 * the activity's UI thread. A fragment that is gone, or whose activity is gone, gets no updates.
 * The Open button stays disabled until the download completes, and onDestroy aborts a running
 * download.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.GroupwareAPI;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.garteno.lib.httpclient.HttpDownloadListener;
import com.garteno.lib.httpclient.HttpDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class WhisperDownloadFileFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read in onActivityCreated; the third key holds the
     * file name.
     */
    private static final String BUNDLE_ATT_NO = "b_a_no";
    private static final String BUNDLE_ATT_CN = "b_a_cn";
    private static final String BUNDLE_ATT_FILE_NAME = "b_a_memo";

    private TextView textViewDownloadTitle;
    private TextView textViewSavePath;
    private TextView tv_title;
    private TextView textViewProgress;
    private ProgressBar progressBarDownloaded;
    private String attachCn, attachNo, fileName;

    private String filePath;
    private Button btOpen;
    /**
     * The running download thread, kept so onDestroy can abort it.
     */
    private AttachmentDownloader attachmentDownloader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whisper_download,
                container,
                false);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        textViewSavePath = (TextView) v.findViewById(R.id.textViewSavePath);
        textViewDownloadTitle = (TextView) v.findViewById(R.id.textViewDownloadTitle);
        textViewProgress = (TextView) v.findViewById(R.id.textViewProgress);
        btOpen = (Button) v.findViewById(R.id.btOpen);
        progressBarDownloaded = (ProgressBar) v.findViewById(R.id.progressBarDownloaded);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            attachNo = getArguments().getString(BUNDLE_ATT_NO);
            attachCn = getArguments().getString(BUNDLE_ATT_CN);
            fileName = getArguments().getString(BUNDLE_ATT_FILE_NAME);
        }

        textViewDownloadTitle.setText(
                String.format(Locale.ENGLISH,
                        "%s : %s", getString(R.string.download_file_name_label), fileName));
        tv_title.setText(fileName);

        // The save path is fixed here, before the download starts. The Open button later opens
        // this same path.
        filePath = StorageHelper.getUniqueFileNameInDir(getActivity(), fileName);

        textViewSavePath.setText(String.format(Locale.ENGLISH,
                "%s : %s", getString(R.string.download_save_path_label), filePath));

        // The display starts at 0% before any progress arrives.
        setProcessDownload(0);

        sendDownloadFileRequest();

        // Open stays disabled until download_completed enables it.
        btOpen.setEnabled(false);

        btOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file = new File(filePath);
                ActivityUtils.startExecuteFileActivity(
                        getActivity(),
                        file,
                        file.getName(),
                        100,
                        getString(R.string.download_open_file_error_message));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborting stops the transfer and interrupts the thread; the field is then cleared.
        if (attachmentDownloader != null) {
            attachmentDownloader.abort();
            attachmentDownloader = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        // Any options item acts as back.
        getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void sendDownloadFileRequest() {
        // The hmail key and cookie become request headers through GroupwareAPI.buildHeader, and
        // the domain forms the host part of the URL.
        String hmailKey = AppSetting.getInstance(getActivity()).getHmailKey();
        String key = AppSetting.getInstance(getActivity()).getCookie();
        String domain = AppSetting.getInstance(getActivity()).getDomain();
        // attachNo goes into the id segment and attachCn into the cn segment, inserted as given
        // without escaping. bigdata_enabled is always set to true.
        String url = String.format(Locale.ENGLISH, "%s%s/ngw/whisper/main/download"
                        + "/id/%s"
                        + "/cn/%s/?bigdata_enabled=%s",
                "https://", domain,
                attachNo, attachCn, "true");
        Log.v("VKD", url);
        attachmentDownloader = new AttachmentDownloader(this, url, new File(filePath), hmailKey, key);
        attachmentDownloader.start();
    }

    private void setProcessDownload(int process) {
        // Shows the value with a percent sign, so 25 becomes "25%", and sets the bar to the same
        // value.
        textViewProgress.setText(String.format(Locale.ENGLISH, "%d%s", process, "%"));
        progressBarDownloaded.setProgress(process);
    }

    private void activeButtonOpen() {
        btOpen.setEnabled(true);
    }

    private static class AttachmentDownloader extends Thread {

        /**
         * Held weakly so the thread does not keep a destroyed fragment alive. Every callback
         * checks both the fragment and its activity before posting.
         */
        WeakReference<WhisperDownloadFileFragment> whisperDownloadFileFragmentWeakReference;
        /**
         * Total size reported at start. It is written on the download thread and read by the
         * posted progress runnables.
         */
        long size;
        HttpDownloader httpDownloader;
        File file;
        String hmailKey;
        String webKey;
        String url;

        private AttachmentDownloader(WhisperDownloadFileFragment fragment,
                                     String url, File file, String hmailKey, String webKey) {
            super();

            this.whisperDownloadFileFragmentWeakReference = new WeakReference<>(fragment);
            // The downloader is created from the fragment's activity when this object is
            // constructed, before the thread starts.
            this.httpDownloader = new HttpDownloader(fragment.getActivity());
            this.url = url;
            this.file = file;
            this.hmailKey = hmailKey;
            this.webKey = webKey;
        }

        @Override
        public void run() {
            // The whole download runs on this thread as a GET with the auth headers and no body,
            // writing into the target file.
            httpDownloader.downloadFileNameWithUrl(url,
                    "GET",
                    GroupwareAPI.buildHeader(hmailKey, webKey),
                    null,
                    file,
                    new HttpDownloadListener() {
                        @Override
                        public void download_start(String url, File file, long total) {
                            size = total;
                            // avoid dividing by zero when the total size is unknown
                            if (size <= 0) {
                                size = 1;
                            }
                        }

                        @Override
                        public void download_progress(String url, File file, final long bytes) {
                            final WhisperDownloadFileFragment fragment = whisperDownloadFileFragmentWeakReference.get();
                            if (fragment != null && fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Percent is bytes divided by total times 100, then
                                        // truncated; for example, 500 of 2000 bytes gives 25.0,
                                        // shown as 25.
                                        float a = bytes * 1.f / size * 1.f * 100;
                                        fragment.setProcessDownload((int) a);
                                    }
                                });
                            }
                        }

                        @Override
                        public void download_completed(String url, String file, final File finalFile) {
                            final WhisperDownloadFileFragment fragment = whisperDownloadFileFragmentWeakReference.get();
                            if (fragment != null && fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Completion enables Open and also opens the file right
                                        // away, through the same call the button uses.
                                        fragment.activeButtonOpen();
                                        ActivityUtils.startExecuteFileActivity(
                                                fragment.getActivity(),
                                                finalFile,
                                                finalFile.getName(),
                                                100,
                                                fragment.getString(R.string.download_open_file_error_message));
                                    }
                                });
                            }
                        }

                        @Override
                        public void download_error(String url, File file, Throwable error) {
                            final WhisperDownloadFileFragment fragment = whisperDownloadFileFragmentWeakReference.get();
                            if (fragment != null && fragment.getActivity() != null) {
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An error only shows a toast: Open stays disabled and
                                        // nothing retries.
                                        Toast.makeText(fragment.getActivity(), R.string.error_download_file_whisper, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    });
        }

        /**
         * Cancels the HTTP transfer and interrupts this thread; onDestroy calls it.
         */
        void abort() {
            httpDownloader.abort();
            interrupt();
        }

    }

    /**
     * Packs the three values under the argument keys. The file name becomes the title, the label
     * and the base of the save path.
     */
    public static WhisperDownloadFileFragment newInstance(String attachNo,
                                                          String attachCn,
                                                          String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_ATT_NO, attachNo);
        bundle.putString(BUNDLE_ATT_CN, attachCn);
        bundle.putString(BUNDLE_ATT_FILE_NAME, fileName);
        return newInstance(bundle);
    }

    public static WhisperDownloadFileFragment newInstance(Bundle args) {
        WhisperDownloadFileFragment fragment = new WhisperDownloadFileFragment();
        // With null args the fragment gets no arguments, so attachment no, cn and file name are
        // still null when onActivityCreated uses them.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.options_menu_download;
    }
}
