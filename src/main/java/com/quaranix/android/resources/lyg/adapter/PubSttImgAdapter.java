/*
 * Shows square thumbnails for a list of file paths, where an entry equal to "CameraLayout" is
 * drawn as a camera tile instead of an image. Each cell's side is one third of the screen width
 * left after 32 dp, existing files load through DraweeUtils.showThumb, and tapping the camera tile
 * posts message 1009 to the handler passed in. refreshAdapterData swaps the whole path list and
 * rebinds every cell.
 */
package com.quaranix.android.resources.lyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.widget.imagesselector.utilities.DraweeUtils;
import com.quaranix.android.resources.lyg.widget.imagesselector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class PubSttImgAdapter extends RecyclerView.Adapter<PubSttImgAdapter.ViewHolder> {

	private Context mContext;
	
	private Handler mHandler;

	private ArrayList<String> mImageFileList;

	private int mScreenW = 0;//屏幕宽度

	private int mItemWidth = 0;//每一项的宽度

	public PubSttImgAdapter(Context context, ArrayList<String> imageFileList, Handler handler) {
		mContext = context;
		mImageFileList = imageFileList;
		mHandler = handler;
		mScreenW = DensityUtils.getScreenW(context);
		// On a 1080-pixel screen where 32 dp is 96 pixels, each cell is (1080 - 96) / 3 = 328
		// pixels square; integer division drops any remainder.
		mItemWidth = (mScreenW - DensityUtils.dip2px(mContext, 32)) / 3;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pub_stt_img, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final String imageFileUrl = mImageFileList.get(position);
		// Both visibilities are set in each branch because a recycled holder may last have shown
		// the other kind of cell.
		if ("CameraLayout".equals(imageFileUrl)) {
			holder.mDrawee.setVisibility(View.GONE);
			holder.mCameraLayout.setVisibility(View.VISIBLE);
			// The cast requires the camera layout's parent in item_pub_stt_img to be a
			// RelativeLayout; the same holds for the image view below.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mCameraLayout.getLayoutParams();
			layoutParams.width = mItemWidth;
			layoutParams.height = mItemWidth;
			holder.mCameraLayout.setLayoutParams(layoutParams);
			// The listener is attached at each bind, and setOnClickListener replaces any earlier
			// one.
			onCameraClick(holder.mCameraLayout);
		}else {
			holder.mDrawee.setVisibility(View.VISIBLE);
			holder.mCameraLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) holder.mDrawee.getLayoutParams();
			layoutParams.width = mItemWidth;
			layoutParams.height = mItemWidth;
			holder.mDrawee.setLayoutParams(layoutParams);
			File imageFile = new File(imageFileUrl);
			Uri newURI = null;
			// A path whose file does not exist falls back to the default_head_img drawable rather
			// than leaving the cell blank.
			if (imageFile.exists()) {
				newURI = Uri.fromFile(imageFile);
			}else {
				newURI = FileUtils.getUriByResId(R.drawable.default_head_img);
			}
			DraweeUtils.showThumb(newURI, holder.mDrawee);
		}
	}
	
	@Override
	public int getItemCount() {
		return mImageFileList.size();
	}

	public void refreshAdapterData(ArrayList<String> imageFileList) {
		mImageFileList = imageFileList;
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public final SimpleDraweeView mDrawee;
		public final LinearLayout mCameraLayout;
		
		public ViewHolder(View view) {
			super(view);
			mDrawee = (SimpleDraweeView) view.findViewById(R.id.item_pub_stt_image_view);
			mCameraLayout=(LinearLayout)view.findViewById(R.id.item_pub_sociality_camera_layout);
		}

		@Override
		public String toString() {
			return super.toString();
		}

	}
	
	private void onCameraClick(View view){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				// The handler tells this tap apart by what code 1009; no payload is attached.
				msg.what=1009;
				mHandler.sendMessage(msg);
			}
		});
	}

}
