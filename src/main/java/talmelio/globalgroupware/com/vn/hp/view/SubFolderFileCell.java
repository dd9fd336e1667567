/*
 * Renders one row of a file list: a folder, a file, or a back-to-parent row, with icon, name,
 * size, time, transfer state and an edit-mode checkbox. A caller binds an item with
 * setFileItemData or setFileItemDataForDialogFilesChooser. For files, these show a cached
 * thumbnail from FileThumbManager or pass the item and this cell to an ImageDownloader, and then
 * doUpdateUI lays out the row from the item's transfer flags. getBitmapData, the IImageCell hook,
 * fetches a thumbnail over HTTP, stores it in the same cache and returns it. Clicks read the bound
 * item from the clicked view's tag, and checked state lives on the item rather than on the view.
 */
package talmelio.globalgroupware.com.vn.hp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.controller.ExtMapping;
import talmelio.globalgroupware.com.vn.hp.controller.FileFolderManager;
import talmelio.globalgroupware.com.vn.hp.controller.FileThumbManager;
import talmelio.globalgroupware.com.vn.hp.controller.IImageCell;
import talmelio.globalgroupware.com.vn.hp.controller.ImageDownloader;
import talmelio.globalgroupware.com.vn.hp.http.HTTPController;
import talmelio.globalgroupware.com.vn.hp.http.RequestBuilder;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.model.BackStackList;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FileItemModel;
import talmelio.globalgroupware.com.vn.hp.model.FolderItemModel;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;
import talmelio.globalgroupware.com.vn.hp.util.GraphicsUtil;
import talmelio.globalgroupware.com.vn.hp.util.HTTPUtils;
import talmelio.globalgroupware.com.vn.hp.util.TextUtils;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLParserFactory;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLThumbnailParser;

public class SubFolderFileCell extends RelativeLayout implements IImageCell,
        View.OnClickListener, Checkable {
    /**
     * Receives detail and cancel-transfer clicks. Only setFileItemData assigns it, and onClick
     * drops those clicks while it is null.
     */
    private ICellListener listener;
    public ImageView imvIcon, imvArrow, imvCheckBox, imvShare, imvNotification,
            imvArrowDelete;
    public TextView tvTitle, tvSizeFile, tvCreateTimeFile,
            tvWaitingDownloadUpload;
    /**
     * progressBar marks thumbnail loading and is what getLoadingView returns;
     * progressBarDownloadUpload shows transfer progress while doUpdateUI finds an active transfer.
     */
    public ProgressBar progressBar, progressBarDownloadUpload;
    /**
     * Item behind the file-specific logic (doUpdateUI, isChecked, setChecked). It is reassigned
     * only when a file is bound, so binding a folder leaves it as it was.
     */
    private BaseItem mCurrentBaseItem;
    /**
     * Read by setFileItemData to decide whether the checkbox appears, so it must be set before
     * binding.
     */
    private boolean bEditMode;
    /**
     * Root of the inflated layout; its background shows the checked state (gradient when checked,
     * transparent otherwise).
     */
    private RelativeLayout mainLayout;

    public void setEditMode(boolean bValue) {
        bEditMode = bValue;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    /**
     * The context must be an Activity, because getActivity casts it and both resize helpers post
     * through it.
     */
    public SubFolderFileCell(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) super.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this cell, so the
        // findViewById calls below search this cell's own subtree.
        inflater.inflate(R.layout.sub_folder_file_item_cell, this, true);
        imvIcon = (ImageView) findViewById(R.id.imv_icon);
        imvArrow = (ImageView) findViewById(R.id.imv_arrow);
        imvArrowDelete = (ImageView) findViewById(R.id.imv_arrow_delete);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSizeFile = (TextView) findViewById(R.id.tv_file_size);
        tvCreateTimeFile = (TextView) findViewById(R.id.tv_file_create_time);
        progressBar = (ProgressBar) findViewById(R.id.processBar);
        imvCheckBox = (ImageView) findViewById(R.id.imv_checkbox);
        progressBarDownloadUpload = (ProgressBar) findViewById(R.id.progressBarDownloading);
        tvWaitingDownloadUpload = (TextView) findViewById(R.id.tv_waiting_download);
        imvShare = (ImageView) findViewById(R.id.image_view_share);
        imvNotification = (ImageView) findViewById(R.id.imv_notification);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // Only these three views get click handling; onClick tells them apart by identity.
        imvArrow.setOnClickListener(this);
        imvArrowDelete.setOnClickListener(this);
        imvCheckBox.setOnClickListener(this);

        setEditMode(false);
        // Stays null until a file item is bound.
        mCurrentBaseItem = null;
    }

    /**
     * Flips the item's flag and swaps the checkbox icon, but only while the checkbox is VISIBLE;
     * INVISIBLE or GONE leave the item untouched. It does not change mainLayout's background,
     * which only setChecked and the dialog binding update.
     */
    public void doCheckedBoxEvent(BaseItem item) {
        if (imvCheckBox.getVisibility() == View.VISIBLE) {
            item.isChecked = !item.isChecked;
            if (item.isChecked) {
                this.imvCheckBox.setImageResource(R.drawable.main_chech_box);
            } else {
                this.imvCheckBox
                        .setImageResource(R.drawable.main_un_chech_box);
            }
        }
    }

    /**
     * Turns the row into the "back" entry: every optional view is hidden and only the up-folder
     * icon and the main_back string remain, so no item is bound and mCurrentBaseItem is left
     * alone.
     */
    public void setUpFolder() {
        progressBarDownloadUpload.setVisibility(View.GONE);
        tvWaitingDownloadUpload.setVisibility(View.GONE);
        imvCheckBox.setVisibility(View.GONE);
        imvArrow.setVisibility(View.GONE);
        imvArrowDelete.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvCreateTimeFile.setVisibility(View.GONE);
        tvSizeFile.setVisibility(View.GONE);
        tvTitle.setTextColor(0xFF838994);
        imvIcon.setImageResource(R.drawable.main_up_folder);
        tvTitle.setText(super.getContext().getString(R.string.main_back));
        imvShare.setVisibility(View.GONE);
        imvNotification.setVisibility(View.GONE);
        doResizeImageViewWithIconResource(imvIcon);
    }

    /**
     * Binding for the file-chooser dialog. It mirrors setFileItemData but has no listener, mode or
     * checkbox logic, and it hides folder size and all action icons.
     */
    public void setFileItemDataForDialogFilesChooser(final BaseItem baseItem,
            ImageDownloader downloader) {
        if (baseItem instanceof FolderItemModel) {
            mainLayout.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            FolderItemModel folderItem = (FolderItemModel) baseItem;
            // Maps the folder type string to an icon; any unmatched value, including new types,
            // falls back to the MY folder icon.
            String folderType = folderItem.checkFolderType();
            if (folderType.equals("CLOUD")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_cloud);
            } else if (folderType.equals("MY")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_my);
            } else if (folderType.equals("COMPANY")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_company);
            } else if (folderType.equals("PUBLIC")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_shared);
            } else if (folderType.equals("TRASH")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_trash);
            } else {
                this.imvIcon.setImageResource(R.drawable.main_folder_my);
            }
            doResizeImageViewWithIconResource(imvIcon);
            tvTitle.setText(folderItem.mName);
            tvSizeFile.setText(TextUtils.getKBFromByte(baseItem.mSize));
            tvCreateTimeFile.setText(TextUtils.getTimeOfString(folderItem.mTime));
            progressBar.setVisibility(View.GONE);
            progressBarDownloadUpload.setVisibility(View.GONE);
            tvWaitingDownloadUpload.setVisibility(View.GONE);
            tvCreateTimeFile.setVisibility(View.VISIBLE);
            // Unlike setFileItemData, folders in the dialog show only their time, not their size.
            tvSizeFile.setVisibility(View.GONE);

        } else if (baseItem instanceof FileItemModel) {
            // In the dialog, a checked file is marked by the row background, since the checkbox is
            // hidden below.
            if (baseItem.isChecked) {
                mainLayout.setBackgroundResource(R.drawable.drawable_gradient);
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }
            FileItemModel fileItem = (FileItemModel) baseItem;
            mCurrentBaseItem = baseItem;
            FileThumbManager fileThumbManager = FileThumbManager
                    .getInstance(super.getContext());
            // A cached thumbnail is used only if its file exists and is non-empty; a zero-length
            // entry is treated like a missing bitmap and the extension icon derived from the name
            // is shown.
            if (fileThumbManager.isExist(mCurrentBaseItem.mKey)) {
                // neu file da duoc tai ve roi thi ko lay tu
                // server nua tu file cache
                Bitmap bitmap = null;
                if (fileThumbManager.getSizeFile(mCurrentBaseItem.mKey) > 0) {
                    bitmap = fileThumbManager.readFile(mCurrentBaseItem.mKey);
                }
                if (bitmap == null) {
                    doResizeImageViewWithIconResource(imvIcon);
                    imvIcon.setImageResource(ExtMapping
                            .getResourceExt(mCurrentBaseItem.mName));
                } else {
                    doResizeImageViewWithBitmapServer(imvIcon);
                    imvIcon.setImageBitmap(bitmap);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                doResizeImageViewWithIconResource(imvIcon);
                progressBar.setVisibility(View.VISIBLE);
                // No thumbnail in the cache yet, so the spinner stays visible and this cell is
                // handed to the downloader.
                downloader.download(mCurrentBaseItem, this);
            }
            tvTitle.setText(fileItem.mName);
            tvSizeFile.setText(TextUtils.getKBFromByte(baseItem.mSize));
            tvCreateTimeFile.setText(TextUtils.getTimeOfString(fileItem.mTime));
            doUpdateUI();
        }
        // These run after doUpdateUI, so they override any arrows it just made visible, for
        // example during an active transfer.
        imvArrow.setVisibility(View.GONE);
        imvArrowDelete.setVisibility(View.GONE);
        imvNotification.setVisibility(View.GONE);
        imvCheckBox.setVisibility(View.GONE);
        imvShare.setVisibility(View.GONE);
    }

    /**
     * Main binding for the list. It sets the share and notification badges and the edit-mode
     * checkbox, tags the action views with the item, and fills icon and text. For files it also
     * resolves the thumbnail and applies the transfer layout through doUpdateUI.
     */
    public void setFileItemData(final BaseItem baseItem,
            ImageDownloader downloader, ICellListener listener, int mode,
            BackStackList backStackList) {
        boolean isFolder = baseItem instanceof FolderItemModel;
        // The share badge applies to folders only; files never show it.
        if (isFolder
                && ((FolderItemModel) baseItem).mShare == FolderItemModel.SHARED) {
            imvShare.setVisibility(View.VISIBLE);
        } else {
            imvShare.setVisibility(View.GONE);
        }
        if (baseItem.isNotification()) {
            imvNotification.setVisibility(View.VISIBLE);
        } else {
            imvNotification.setVisibility(View.GONE);
        }
        this.listener = listener;
        // Outside edit mode the checkbox is GONE, which frees its space; inside edit mode, rows
        // where it cannot be used get INVISIBLE, so columns stay aligned.
        if (isEditMode()) {
            imvCheckBox.setVisibility(View.VISIBLE);
            if (baseItem.isChecked) {
                this.imvCheckBox.setImageResource(R.drawable.main_chech_box);
            } else {
                this.imvCheckBox
                        .setImageResource(R.drawable.main_un_chech_box);
            }
            // the checkbox is only usable when the current action mode allows it for this item
            if (mode == 6
                    && BaseItem.canDownload(baseItem)) {
                // Under mode 6, only files can be picked; a folder that passes canDownload still
                // gets an INVISIBLE checkbox.
                if (baseItem instanceof FileItemModel) {
                    boolean fullPathIsIsset = false;
                    // When the item has no path yet, one is built from the back stack and the
                    // name. For example, a stack path "/root/docs" and name "a.txt" give
                    // "/root/docs/a.txt". Because the result is stored on the item, later binds
                    // skip this and do not append the name twice.
                    if ((baseItem.fullPath == null || baseItem.fullPath
                            .equals(""))
                            && backStackList.isCanGetPath()) {
                        baseItem.fullPath = backStackList.getFullPath();
                        fullPathIsIsset = true;
                    }
                    if (baseItem.fullPath != null
                            && !baseItem.fullPath.equals("")) {
                        if (fullPathIsIsset) {
                            baseItem.fullPath += "/" + baseItem.mName;
                        }
                        // setDefault is called on the manager before it is asked about the path.
                        FileFolderManager
                                .getInstance(super.getContext())
                                .setDefault();
                        // The file counts as already present only if a local file exists at
                        // fullPath and its size equals mSize. mSize must be a decimal integer
                        // string here, because Long.parseLong throws otherwise.
                        if (FileFolderManager.getInstance(super.getContext())
                                .isExist(baseItem.fullPath)
                                && FileFolderManager
                                        .getInstance(super.getContext())
                                        .getSizeFile(baseItem.fullPath) == Long
                                        .parseLong(baseItem.mSize)) {
                            // Already present at full size, so there is nothing to pick and the
                            // checkbox is hidden but still takes up space.
                            imvCheckBox.setVisibility(View.INVISIBLE);
                        } else {
                            imvCheckBox.setEnabled(true);
                        }
                    } else {
                        imvCheckBox.setEnabled(true);
                    }
                } else {
                    // Folders under mode 6 cannot be picked.
                    imvCheckBox.setVisibility(View.INVISIBLE);
                }
            } else if (mode == 8
                    && BaseItem.canDelete(baseItem)) {
                imvCheckBox.setEnabled(true);
            } else if (mode == 9
                    && BaseItem.canCopy(baseItem)) {
                imvCheckBox.setEnabled(true);
            } else if (mode == 10
                    && BaseItem.canMove(baseItem)) {
                imvCheckBox.setEnabled(true);
            } else if (mode == 11) {
                imvCheckBox.setEnabled(true);
            } else if (mode == 19) {
                imvCheckBox.setEnabled(true);
            } else {
                // Any mode not listed, or a listed mode whose permission check fails, leaves the
                // checkbox visible in the layout but invisible.
                imvCheckBox.setVisibility(View.INVISIBLE);
            }

        } else {
            // The checkbox takes no space outside edit mode.
            imvCheckBox.setVisibility(View.GONE);
        }

        // Sets the normal title colour, which matters because setUpFolder may have changed it on
        // this same cell.
        this.tvTitle.setTextColor(0xFF051257);

        // The click handlers read the item from these tags rather than from mCurrentBaseItem,
        // which is why clicks resolve correctly for folders too.
        imvArrow.setTag(baseItem);
        imvArrowDelete.setTag(baseItem);
        imvCheckBox.setTag(baseItem);

        if (isFolder) {
            // Folders never have transfers, so the detail arrow always shows and the cancel arrow
            // stays hidden.
            imvArrow.setVisibility(View.VISIBLE);
            imvArrowDelete.setVisibility(View.GONE);
            FolderItemModel folderItem = (FolderItemModel) baseItem;
            String folderType = folderItem.checkFolderType();
            if (folderType.equals("CLOUD")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_cloud);
            } else if (folderType.equals("MY")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_my);
            } else if (folderType.equals("COMPANY")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_company);
            } else if (folderType.equals("PUBLIC")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_shared);
            } else if (folderType.equals("TRASH")) {
                this.imvIcon.setImageResource(R.drawable.main_folder_trash);
            } else {
                this.imvIcon.setImageResource(R.drawable.main_folder_my);
            }
            doResizeImageViewWithIconResource(imvIcon);
            tvTitle.setText(folderItem.mName);
            tvSizeFile.setText(TextUtils.getKBFromByte(baseItem.mSize));
            tvCreateTimeFile.setText(TextUtils.getTimeOfString(folderItem.mTime));
            progressBar.setVisibility(View.GONE);
            progressBarDownloadUpload.setVisibility(View.GONE);
            tvWaitingDownloadUpload.setVisibility(View.GONE);
            tvCreateTimeFile.setVisibility(View.VISIBLE);
            // Folders in the list show both size and time, unlike the dialog binding.
            tvSizeFile.setVisibility(View.VISIBLE);

        } else {
            FileItemModel fileItem = (FileItemModel) baseItem;
            // Only file binds update the item that doUpdateUI and isChecked read.
            mCurrentBaseItem = baseItem;
            FileThumbManager fileThumbManager = FileThumbManager
                    .getInstance(super.getContext());
            // Same cache-first lookup as the dialog binding: a non-empty cache entry gives the
            // thumbnail, an empty one gives the extension icon, and a missing one starts a
            // download.
            if (fileThumbManager.isExist(mCurrentBaseItem.mKey)) {
                // neu file da duoc tai ve roi thi ko lay tu
                // server nua tu file cache
                Bitmap bitmap = null;
                if (fileThumbManager.getSizeFile(mCurrentBaseItem.mKey) > 0) {
                    bitmap = fileThumbManager.readFile(mCurrentBaseItem.mKey);
                }
                if (bitmap == null) {
                    doResizeImageViewWithIconResource(imvIcon);
                    imvIcon.setImageResource(ExtMapping
                            .getResourceExt(mCurrentBaseItem.mName));
                } else {
                    doResizeImageViewWithBitmapServer(imvIcon);
                    imvIcon.setImageBitmap(bitmap);
                }
                progressBar.setVisibility(View.GONE);
            } else {
                doResizeImageViewWithIconResource(imvIcon);
                progressBar.setVisibility(View.VISIBLE);
                downloader.download(mCurrentBaseItem, this);
            }
            tvTitle.setText(fileItem.mName);
            tvSizeFile.setText(TextUtils.getKBFromByte(baseItem.mSize));
            tvCreateTimeFile.setText(TextUtils.getTimeOfString(fileItem.mTime));
            // Runs last so the transfer state decides the arrow and text visibility set above.
            doUpdateUI();
        }
    }

    @Override
    public ImageView getImageView() {
        return imvIcon;
    }

    @Override
    public ProgressBar getLoadingView() {
        return progressBar;
    }

    /**
     * The percent is applied against the bar's max, which is 100 unless the layout sets another
     * value.
     */
    public void setProgressDownloadUpload(int percent) {
        progressBarDownloadUpload.setProgress(percent);
    }

    /**
     * Chooses one of three layouts from mCurrentBaseItem's flags. An active download or upload
     * wins over waiting, so an item flagged both ways shows the progress bar. mCurrentBaseItem
     * must be non-null, which holds once a file has been bound.
     */
    public void doUpdateUI() {
        if (mCurrentBaseItem.mDownloadToSDCard
                || mCurrentBaseItem.mUploadToSDCard) {
            // The detail arrow goes INVISIBLE, not GONE, so the cancel arrow can take its place
            // without shifting the row.
            imvArrow.setVisibility(View.INVISIBLE);
            imvArrowDelete.setVisibility(View.VISIBLE);
            progressBarDownloadUpload.setVisibility(View.VISIBLE);
            tvWaitingDownloadUpload.setVisibility(View.GONE);
            tvCreateTimeFile.setVisibility(View.GONE);
            tvSizeFile.setVisibility(View.GONE);
        } else if (mCurrentBaseItem.mWaitingDownloadToSDCard
                || mCurrentBaseItem.mWaitingUploadToSDCard) {
            imvArrow.setVisibility(View.INVISIBLE);
            imvArrowDelete.setVisibility(View.VISIBLE);
            progressBarDownloadUpload.setVisibility(View.GONE);
            tvWaitingDownloadUpload.setVisibility(View.VISIBLE);
            tvCreateTimeFile.setVisibility(View.GONE);
            tvSizeFile.setVisibility(View.GONE);
            // If both waiting flags are set, the download text is shown.
            if (mCurrentBaseItem.mWaitingDownloadToSDCard) {
                tvWaitingDownloadUpload.setText(super.getContext().getString(
                        R.string.download_waiting));
            } else {
                tvWaitingDownloadUpload.setText(super.getContext().getString(
                        R.string.upload_waiting));
            }
        } else {
            imvArrow.setVisibility(View.VISIBLE);
            imvArrowDelete.setVisibility(View.GONE);
            progressBarDownloadUpload.setVisibility(View.GONE);
            tvWaitingDownloadUpload.setVisibility(View.GONE);
            tvCreateTimeFile.setVisibility(View.VISIBLE);
            tvSizeFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the thumbnail for the given item, or a decoded extension icon if none is available.
     * It resizes cell's image view, not necessarily this cell's, to match the kind of bitmap
     * returned.
     */
    @Override
    public Bitmap getBitmapData(IImageCell cell, Object obj) {
        Bitmap bitmap = null;
        BaseItem fileModel = (BaseItem) obj;
        // The cache and network are tried only when the item has a non-empty key; otherwise the
        // extension icon is decoded straight away.
        if (fileModel != null && fileModel.mKey != null
                && !fileModel.mKey.equals("")) {
            FileThumbManager fileThumbManager = FileThumbManager
                    .getInstance(super.getContext());
            if (fileThumbManager.isExist(fileModel.mKey)) {
                // neu file da duoc tai ve roi thi ko lay tu
                // server nua tu file cache
                if (fileThumbManager.getSizeFile(fileModel.mKey) > 0) {
                    bitmap = fileThumbManager.readFile(fileModel.mKey);
                }
            } else if (!fileModel.mIsDownloading) {
                try {
                    // Fetch path: POST a thumbnail request built from the key to the URL derived
                    // from the cloudisk_domain preference, read the whole response as a string,
                    // and parse it with XMLThumbnailParser. The thumbnail bytes are then stored
                    // under the key and read back as a Bitmap.
                    byte[] dataSend = RequestBuilder.createPostThumnail(
                            fileModel.mKey).getBytes();
                    String url = RequestBuilder.getURL(Prefs.getPreferren(
                            super.getContext(), "cloudisk_domain"));
                    InputStream in = HTTPController.getInstance()
                            .requestDirectly(url, dataSend);
                    String response = HTTPUtils.stringFromInputStream(in);
                    Log.v(response);
                    // Close failures are caught separately, so an already-read response is still
                    // parsed.
                    try {
                        in.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    XMLThumbnailParser xmlParser = new XMLThumbnailParser();
                    new XMLParserFactory().parserXML(response, xmlParser);
                    InputStream in2 = new ByteArrayInputStream(
                            xmlParser.getThumdata());
                    // Storing before decoding means later binds find the thumbnail through
                    // FileThumbManager.isExist and skip the network.
                    fileThumbManager.storeFile(fileModel.mKey, in2);
                    bitmap = fileThumbManager.readFile(fileModel.mKey);
                    // Set only after a successful store and read; any exception above skips it,
                    // leaves bitmap null and leads to the fallback icon.
                    fileModel.mIsDownloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Server thumbnails get a 50x50 frame; fallback extension icons get the 50x35 default
            // frame.
            if (bitmap == null) {
                doResizeImageViewWithIconResource(cell.getImageView());
                bitmap = BitmapFactory.decodeResource(this.getResources(),
                        ExtMapping.getResourceExt(fileModel.mName));
            } else {
                doResizeImageViewWithBitmapServer(cell.getImageView());
            }
        } else {
            doResizeImageViewWithIconResource(cell.getImageView());
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    ExtMapping.getResourceExt(fileModel.mName));
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Each branch needs a matching tag, set by setFileItemData; the dialog binding sets no
        // tags but hides these views.
        if (v == imvArrow) {
            if (listener != null) {
                listener.onDetailFileFolderClick(imvArrow,
                        (BaseItem) imvArrow.getTag());
            }
        } else if (v == imvArrowDelete) {
            if (listener != null) {
                listener.onRemoveDownloadUpload((BaseItem) imvArrowDelete
                        .getTag());
            }
        } else if (v == imvCheckBox) {
            doCheckedBoxEvent((BaseItem) v.getTag());
        }
    }

    /**
     * Throws ClassCastException if the cell was built with a non-Activity context.
     */
    private Activity getActivity() {
        return (Activity) super.getContext();
    }

    /**
     * Posting through runOnUiThread lets getBitmapData, which does blocking HTTP work, use this
     * helper even when it is not on the UI thread. It sets the default frame and a 50x35 dp size.
     */
    private void doResizeImageViewWithIconResource(final ImageView imv) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imv.setBackgroundResource(R.drawable.frame_image_view_default);
                imv.getLayoutParams().width = GraphicsUtil.dpToPixel(
                        getActivity(), 50);
                imv.getLayoutParams().height = GraphicsUtil.dpToPixel(
                        getActivity(), 35);
            }
        });
    }

    /**
     * Same threading as the icon variant, but with a 50x50 dp size and the frame used for server
     * thumbnails.
     */
    private void doResizeImageViewWithBitmapServer(final ImageView imv) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imv.getLayoutParams().width = GraphicsUtil.dpToPixel(
                        getActivity(), 50);
                imv.getLayoutParams().height = GraphicsUtil.dpToPixel(
                        getActivity(), 50);
                imv.setBackgroundResource(R.drawable.frame_image_view);
            }
        });
    }

    /**
     * Reads the flag from the bound item, so it depends on a file having been bound first.
     */
    @Override
    public boolean isChecked() {
        return mCurrentBaseItem.isChecked;
    }

    /**
     * Writes the state into the item so it survives the cell being reused for another row, and
     * marks the row background to match. It does nothing before any file is bound.
     */
    @Override
    public void setChecked(boolean value) {
        if (mCurrentBaseItem != null) {
            mCurrentBaseItem.isChecked = value;
            if (mCurrentBaseItem.isChecked) {
                mainLayout.setBackgroundResource(R.drawable.drawable_gradient);
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }
        }
    }

    @Override
    public void toggle() {
    }
}
