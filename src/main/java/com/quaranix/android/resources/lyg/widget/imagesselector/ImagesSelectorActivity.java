/*
 * Lets the user pick images from the device's media store in a three-column grid. initData reads
 * the limit, the minimum size and any preselected paths from the intent. initWidget creates the
 * grid adapter, then either loads images at once or first asks for read permission;
 * onRequestPermissionsResult then loads the images or closes the screen. A tap on a cell goes
 * through ImageGridAdapter to onImageItemInteraction, which edits mSelected and then refreshes the
 * grid and the confirm text. mSelected is shared with the adapter, which reads it to tick each
 * cell's check box.
 */
package com.quaranix.android.resources.lyg.widget.imagesselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.widget.imagesselector.models.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 从相册选择图片
 * Lists the device's images (MediaStore) in a grid with check boxes, newest first. Extras in:
 * selector_max_image_number (int), selector_min_image_size (bytes; smaller images are left out)
 * and selector_initial_selected_list (paths already chosen). The confirm button returns
 * RESULT_OK with selector_results, the chosen file paths in the order they were chosen.
 */
public class ImagesSelectorActivity extends TitleBarActivity implements OnImageRecyclerViewInteractionListener {

    /** 读取相册权限的请求码 */
    private static final int REQUEST_READ_IMAGES = 117;

    /**
     * Filled by the kjframe BindView annotation from the layout set in setRootView, so it is
     * usable from initWidget onward.
     */
    @BindView(id = R.id.images_selector_grid)
    private GridView mGrid;

    /**
     * widgetClick matches this id to return the result, so the click flag here is what connects
     * the button to that code.
     */
    @BindView(id = R.id.images_selector_confirm_btn, click = true)
    private Button mConfirmBtn;

    /** 最多可选张数 */
    private int mMaxNumber;
    /** 图片最小字节数 */
    private int mMinSize;
    /** 已选图片路径 */
    private ArrayList<String> mSelected = new ArrayList<String>();
    /** 相册中的图片 */
    private List<ImageItem> mImageList = new ArrayList<ImageItem>();
    /**
     * Reads mImageList and mSelected directly, so every change to either must be followed by
     * notifyDataSetChanged to show up in the grid.
     */
    private ImageGridAdapter mAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_images_selector);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Defaults to 9 when the caller passes no limit; a minimum size of 0 lets every image
        // through the size filter.
        mMaxNumber = intent.getIntExtra("selector_max_image_number", 9);
        mMinSize = intent.getIntExtra("selector_min_image_size", 0);
        // Null when the extra is absent. The paths are not checked against mMaxNumber, so a longer
        // initial list leaves mSelected over the limit; until it drops below, taps can only
        // deselect.
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            mSelected.addAll(initial);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The adapter has to exist before loadImages runs, because loadImages ends with
        // mAdapter.notifyDataSetChanged.
        mAdapter = new ImageGridAdapter(this);
        mGrid.setAdapter(mAdapter);
        refreshConfirmText();
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // With the permission already granted, the query runs now; otherwise it waits for
        // onRequestPermissionsResult with REQUEST_READ_IMAGES.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("选择图片");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES) {
            // An empty grantResults array, as from an interrupted request, counts as a denial: a
            // toast is shown and the screen closes without a result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                CommonUtils.showShortToast(getApplicationContext(), getString(R.string.selector_permission_error));
                finish();
            }
        }
    }

    /**
     * 查询相册中的图片，新的在前
     */
    private void loadImages() {
        // Cleared first so a second call replaces the list instead of appending duplicates.
        mImageList.clear();
        // Column 0 is the display name and column 1 the file path, which matches the indexes read
        // below. The size bound is passed as an argument; for example, mMinSize 10240 leaves out
        // every image under 10240 bytes.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + " >= ?", new String[]{String.valueOf(mMinSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, or whose file no longer exists on disk, are skipped, so the
                // grid lists only files it can open.
                if (path != null && new File(path).exists()) {
                    mImageList.add(new ImageItem(cursor.getString(0), path));
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.images_selector_confirm_btn) {
            Intent result = new Intent();
            // Sets RESULT_OK. Closing through onBackClick never calls setResult, so the caller
            // gets RESULT_CANCELED.
            result.putStringArrayListExtra("selector_results", mSelected);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * 点击图片：选中或取消，最多 mMaxNumber 张
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        String path = item.getPath();
        // Removing a selected path is allowed even when the limit is reached. A new path is added
        // only while size is below mMaxNumber: with 9 of 9 chosen, a tenth tap shows the toast and
        // returns without refreshing.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxNumber) {
            CommonUtils.showShortToast(getApplicationContext(), "最多选择" + mMaxNumber + "张图片");
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        refreshConfirmText();
    }

    private void refreshConfirmText() {
        // Shows the confirm label followed by the count, for example "(3/9)" with three of nine
        // chosen.
        mConfirmBtn.setText(getString(R.string.confirm) + "(" + mSelected.size() + "/" + mMaxNumber + ")");
    }

    /**
     * 图片网格：正方形缩略图，右上角复选框
     */
    private class ImageGridAdapter extends BaseAdapter {

        /**
         * The activity itself, so each cell tap ends in onImageItemInteraction.
         */
        private final OnImageRecyclerViewInteractionListener mListener;
        /**
         * Side of each square cell: (screen width − 4dp) / 3. For example, a 1080px screen at
         * density 3 gives (1080 − 12) / 3 = 356px. The value is used as the row height, and a
         * width of one column makes the cell square.
         */
        private final int mItemSize;

        ImageGridAdapter(OnImageRecyclerViewInteractionListener listener) {
            mListener = listener;
            // 三列，列间距 2dp
            mItemSize = (DensityUtils.getScreenW(ImagesSelectorActivity.this)
                    - DensityUtils.dip2px(ImagesSelectorActivity.this, 4)) / 3;
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever loadImages reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell and its holder are built once and reused through the view tag when the grid
            // recycles the view.
            if (convertView == null) {
                holder = new ViewHolder();
                FrameLayout cell = new FrameLayout(ImagesSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
                holder.image = new ImageView(ImagesSelectorActivity.this);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(holder.image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.check = new CheckBox(ImagesSelectorActivity.this);
                // The box neither takes clicks nor focus, so a tap reaches the cell's listener and
                // the tick is set only from mSelected.
                holder.check.setClickable(false);
                holder.check.setFocusable(false);
                cell.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                cell.setTag(holder);
                convertView = cell;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageItem item = mImageList.get(position);
            // Loading into a recycled ImageView replaces Glide's earlier request for that view, so
            // an old picture does not land in the new cell.
            Glide.with(ImagesSelectorActivity.this).load(new File(item.getPath())).centerCrop().into(holder.image);
            // Reset on every bind, because a recycled cell still carries the tick from the image
            // it showed before.
            holder.check.setChecked(mSelected.contains(item.getPath()));
            // Set again on each bind so the click refers to this position's item, not the one the
            // recycled cell showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageItemInteraction(item);
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
