/*
 * Renders the messages of a whisper conversation as list rows and fetches their attachments.
 * getView builds a fresh row per position and aligns the current user's messages right and others
 * left. The row shows plain text, a voice icon reflecting the item's download status, a thumbnail
 * loaded through ImageLoader, or a file name with a type icon. Voice files are fetched through
 * FileLoader with a ConcreateCallBack that writes status and local path back onto the item and
 * calls notifyDataSetChanged, which reruns getView. Row clicks go to the AdapterDelegate.
 */
package com.Miraria.GlobalGroupware.whisper.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.explorer.utils.ExtMapping;
import com.Miraria.GlobalGroupware.lazyloading.FileLoadedCallback;
import com.Miraria.GlobalGroupware.lazyloading.FileLoader;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;

public class WhisperDetailAdapter extends ArrayAdapter<WhisperDetailItem> {

    private static final String LINK_GET_ICON = "/jqmobile/view/task/thumbnail.php";
    private int size = 0;
    private List<WhisperDetailItem> items;
    private LayoutInflater inflater;
    private String fromName;
    private FileLoader fileLoader;
    private ImageLoader imageLoader;
    private AdapterDelegate delegate;

    /**
     * details may be null, and items then falls back to an empty list so notifyDataSetChanged can
     * read its size. The ImageLoader comes from the application context and uses the default
     * avatar as its default image.
     */
    public WhisperDetailAdapter(Context context, List<WhisperDetailItem> details,
                                String fromname) {
        super(context, 0, details);
        this.fromName = fromname;
        this.items = details;
        if (items == null) {
            items = new ArrayList<>();
        }
        size = (details != null) ? details.size() : 0;
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());
        imageLoader.setDefaultImgId(R.drawable.default_avatar);
        fileLoader = FileLoader.getInstance(context);
    }


    @Override
    public void notifyDataSetChanged() {
        // items is the list given to the constructor, so rows the caller added to it are counted
        // here before the base class redraws.
        size = items.size();
        Log.v("WishperDetailAdapter", " size = " + size);
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each holder and
        // click listener belongs to a single row.
        final WhisperDetailItem item = items.get(position);
        final View layout = inflater.inflate(R.layout.whisper_detail_item_layout,
                null, true);
        Holder holder = new Holder();
        holder.view = layout;
        holder.tvDate = (TextView) layout.findViewById(R.id.tvDate);
        holder.tvMemo = (TextView) layout.findViewById(R.id.tvMemo);
        holder.ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);
        holder.lnMain = (LinearLayout) layout.findViewById(R.id.linearLayoutContent);
        layout.setTag(holder);
        final View tLayout = holder.view;
        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // delegate is read when the click happens, so it must be set through setDelegate
                // before any row is clicked.
                delegate.onItemClick(tLayout, position);

            }
        });
        // The attachment kind decides which view carries the bubble: photo and voice put it behind
        // the icon, while other files and plain text put it on the memo.
        if (item.getIsme() > 0) {
            holder.lnMain.setGravity(Gravity.RIGHT);
            holder.tvDate.setText(item.getTime() + " me:");
            if (item.getFile() == null) {
                holder.tvMemo.setBackgroundResource(R.drawable.whishper_detail_me_bg);
            } else if (item.getFile().getIs_photo() || item.getFile().getIs_voice()) {
                holder.ivIcon.setBackgroundResource(R.drawable.whishper_attach_me_bg);
            } else {
                holder.tvMemo.setBackgroundResource(R.drawable.whishper_attach_me_bg);
            }

        } else {
            holder.lnMain.setGravity(Gravity.LEFT);
            // For photo or voice attachments this drawable stays on tvMemo, which is hidden below;
            // in the other cases the next branch replaces it.
            Drawable d = getContext().getResources().getDrawable(R.drawable.whishper_detail_other);
            holder.tvMemo.setBackgroundDrawable(d);
            holder.tvDate.setText(item.getTime() + " " + item.getName() + ":");
            if (item.getFile() == null) {
                holder.tvMemo.setBackgroundResource(R.drawable.whishper_detail_other);
            } else if (item.getFile().getIs_photo() || item.getFile().getIs_voice()) {
                holder.ivIcon.setBackgroundResource(R.drawable.whishper_attach_other);
            } else {
                holder.tvMemo.setBackgroundResource(R.drawable.whishper_attach_other);
            }
        }

        // The memo is parsed as HTML; for a plain file attachment this text is replaced with the
        // file name further down.
        holder.tvMemo.setText(Html.fromHtml(item.getMemo()));

        if (item.getFile() == null) {

            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvMemo.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
        } else if (item.getFile().getIs_voice()) {

            holder.tvMemo.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            // startToLoad moves the item to STATUS_DOWNLOADING before the redraw, so a row that is
            // already loading shows the loading icon instead of starting a second request. Any
            // other status requests the file and leaves the icon image unset for this pass.
            switch (item.getStatus()) {
                case WhisperDetailItem.STATUS_DOWNLOADED:
                    holder.ivIcon.setImageResource(R.drawable.ic_audio_file);
                    break;

                case WhisperDetailItem.STATUS_ERROR:
                    holder.ivIcon.setImageResource(R.drawable.ic_error_warning);
                    break;

                case WhisperDetailItem.STATUS_PLAYING:
                    holder.ivIcon.setImageResource(R.drawable.ic_playing_audio_file);
                    break;

                case WhisperDetailItem.STATUS_DOWNLOADING:
                    holder.ivIcon.setImageResource(R.drawable.ic_loading);
                    break;

                default:
                    fileLoader.getFile(getFileRequest(item), new ConcreateCallBack(item));
            }


        } else if (item.getFile().getIs_photo()) {

            holder.tvDate.setVisibility(View.GONE);
            holder.tvMemo.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            // The request asks for a 120 by 120 preview, and its extra data is the wpimg key, so
            // cached images are keyed by file rather than by message.
            imageLoader.DisplayImage(getPhotoRequest(item, getContext()),
                    holder.ivIcon, -1);

        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvMemo.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
            Log.v("VKD", "Whisper have file name : " + item.getFile().getFilename());
            holder.tvMemo.setText(item.getFile().getFilename());
            holder.tvMemo.setCompoundDrawablesWithIntrinsicBounds(ExtMapping.getResourceExt(item.getFile().getFilename()), 0, 0, 0);
        }


        return layout;
    }


    /**
     * Clears the FileLoader cache and redraws. Item statuses are not reset, so only items whose
     * status reaches the default branch request their file again.
     */
    public void refresh() {
        fileLoader.clearCache();
        notifyDataSetChanged();
    }

    /**
     * For file_no "12" and file_cn "3" the URL is
     * "/ngw/whisper/main/download/id/12/cn/3/?bigdata_enabled=true".
     */
    public HttpItem getFileRequest(WhisperDetailItem item) {
        String url = String.format(Locale.ENGLISH,
                "/ngw/whisper/main/download/id/%s/cn/%s/?bigdata_enabled=%s",
                item.getFile().getFile_no(),
                item.getFile().getFile_cn(), "true");
        HttpGet get = RequestBuilder.buildHttp(url, getContext());
        HttpItem httpItem = new HttpItem(get, 0);
        httpItem.setExtraData(buildKey(item.getFile().getFile_no(), item.getFile().getFile_cn()));
        return httpItem;
    }

    /**
     * The message number is sent as the memo parameter. The key is "wpimg" + fileNo + "_" +
     * fileCn, for example "wpimg12_3".
     */
    public HttpItem getPhotoRequest(WhisperDetailItem item, Context context) {

        String url = String.format(Locale.ENGLISH,
                "/ngw/whisper/main/reviewofficefile/?cn=%s&no=%s&memo=%s&width=120&height=120&mode=office&bigdata_enabled=%s",
                item.getFile().getFile_cn(),
                item.getFile().getFile_no(), item.getNo(), "true");
        HttpGet get = RequestBuilder.buildHttp(url, getContext());
        HttpItem httpItem = new HttpItem(get, 0);
        Log.v("VKD", "LINK GET ICON : " + url);
        httpItem.setExtraData(buildKey(item.getFile().getFile_no(), item.getFile().getFile_cn(), item.getNo()));
        return httpItem;
    }

    /**
     * Has the same shape as the image key: formatting it with a file number and a cn yields the
     * string the three-argument buildKey returns.
     */
    public static final String IMAGE_KEY_FORMAT ="wpimg%s_%s";

    // Image cache key; the message number is not part of the key
    private static String buildKey(String fileNo, String fileCn, String no) {

        return  "wpimg" + fileNo + "_" + fileCn;
    }

    /**
     * Download key "fileNo_fileCn". Image keys have a prefix, so the two kinds never collide,
     * for example "12_3" versus "wpimg12_3".
     */
    private static String buildKey(String fileNo, String fileCn) {
        return  fileNo + "_" + fileCn;
    }

    class Holder {


        public TextView tvDate;
        public TextView tvMemo;
        public ImageView ivIcon;
        public LinearLayout lnMain;
        public View view;
        public ConcreateCallBack callback;
    }

    /**
     * Bound to one item, so download results land on the message that asked for them, whichever
     * rows are redrawn meanwhile.
     */
    private class ConcreateCallBack implements FileLoadedCallback {


        public WhisperDetailItem item;

        public ConcreateCallBack(WhisperDetailItem item) {
            this.item = item;
        }

        @Override
        public void startToLoad() {
            if (item != null) {
                item.setStatus(WhisperDetailItem.STATUS_DOWNLOADING);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onFileLoaded(String key, String file) {
            int status;
            // A missing path, or a path to a file that does not exist, counts as an error and
            // clears the local file; otherwise the path becomes the item's local file.
            if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                status = WhisperDetailItem.STATUS_ERROR;
                file = null;
            } else {
                status = WhisperDetailItem.STATUS_DOWNLOADED;
            }

            if (item != null) {
                item.setLocalFile(file);
                item.setStatus(status);
            }

            notifyDataSetChanged();
        }

        @Override
        public Activity getActivity() {
            // Casts the adapter's context, so the adapter must be built with an Activity as its
            // context.
            return (Activity) getContext();
        }
    }


    public AdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(AdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface AdapterDelegate {
        void onItemClick(View view, int position);

    }

}
