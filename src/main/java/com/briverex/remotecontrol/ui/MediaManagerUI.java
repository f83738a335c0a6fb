/*
 * Lists recorded videos stored in the database for the external storage volume, shows each with a
 * thumbnail, duration, start time and size, and lets the user play one, delete one or delete all.
 * Loading starts in initMember once the volume is mounted, polling while it is still being
 * checked, and the work runs through myHandler messages on the main thread. The database rows in
 * videoList, the thumbnail cache videoImgMap keyed by file name, and the storage prefix joined to
 * each stored path are shared by the loader, the adapter and the delete routines. A delete is
 * confirmed in a dialog, queued as a show-wait message followed by the delete message, and ends
 * with a delayed message that hides the wait dialog.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.app.WaitRotateDialog;
import com.tools.io.FileTool;
import com.tools.os.storage.StorageTool;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaManagerUI extends AbsUI {

	public static final String TAG = MediaManagerUI.class.getSimpleName();
	
	private TitleBar titleBar = null;
	private ListView listView = null;
	private TextView tvCount;
	private TextView tvMemory;
	private TextView tvMemoryUnit;
	private VideoInfoAdapter videoInfoAdapter = null;
	private List<VideoRecordInfo> videoList = null;
	/**
	 * Thumbnail cache keyed by file name, filled by initVideoThumbnail and getView and pruned on
	 * delete; a null value counts as missing, so getView asks for that thumbnail again.
	 */
	private Map<String, Bitmap> videoImgMap = new HashMap<String, Bitmap>();
	/**
	 * Recomputed by refreshInfo; afterwards it holds the displayed number, in GB once the sum
	 * passes 1024 and otherwise in the unit labelled MB.
	 */
	private double videoTotalSize = 0;
	/**
	 * Shared prompt used for the empty-list message; initMember and the polling branch replace it
	 * with an error prompt when the volume cannot be used, so later show calls display that
	 * message instead.
	 */
	private Prompt prompt = null;

	private WaitRotateDialog waitRotateDialog = null;
	private WaitRotateDialog deleteWaitDialog = null;
	/**
	 * File paths are built as storage + getPath() with no separator added between them.
	 */
	private String storage = "";

	/**
	 * Message codes for myHandler; loading, polling and deleting all go through these so they run
	 * on the handler's thread in queue order.
	 */
	private final int START_INIT = 1;
	private final int START_WAITING = 2;
	private final int END_WAITING = 3;
	private final int DELETE_VIDEO = 4;
	private final int DELETE_ALL_VIDEO = 5;
	private final int VIDEO_THUMB_INIT = 6;

	private final int SDCARD_CHACKING = 7;
	/**
	 * Row index of the pending single delete, written by a row's delete button and read later by
	 * deleteVideo when DELETE_VIDEO is handled.
	 */
	private int deletePosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_media_manager);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		listView = (ListView) this.findViewById(R.id.listview_video);
		tvCount = (TextView) this.findViewById(R.id.tv_video_count);
		tvMemory = (TextView) this.findViewById(R.id.tv_video_total_memory);
		tvMemoryUnit = (TextView) this.findViewById(R.id.tv_memory_unit);
		// Separate wait dialog for deletions, shown by START_WAITING and hidden by END_WAITING;
		// touching outside cannot close it.
		deleteWaitDialog = new WaitRotateDialog(ui, R.style.WaitProgressDialog);
		deleteWaitDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected void initControlEvent() {
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		// Default text for an empty list, shown by initVideoInfo and by the clear-all button when
		// there is nothing to delete.
		prompt.setText("无视频文件.");

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);

		StorageTool tool = new StorageTool(context);
		storage = tool.getExternalStoragePath();//外置存储块地址
		waitRotateDialog = new WaitRotateDialog(ui, R.style.WaitProgressDialog);
		waitRotateDialog.setCanceledOnTouchOutside(false);

		// Mounted or read-only starts the load; checking polls again after one second through
		// SDCARD_CHACKING; any other state shows an error and loads nothing.
		String state = tool.getVolumeState(storage);
		Log.e(TAG, "tool.getVolumeState: " + state);
		if (state.equals(Environment.MEDIA_MOUNTED)
				|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			
			waitRotateDialog.show("正在加载视频文件...");

			// The database is opened only if needed, since the query in initVideoInfo runs against
			// it.
			if (!SQLiteSingle.getInstance().isOpen())
				SQLiteSingle.getInstance().open();
			// The 200 ms delay gives the wait dialog a chance to draw before the query and
			// thumbnail work, which run on this same main thread.
			myHandler.sendEmptyMessageDelayed(START_INIT, 200);
		} else if (state.equals(Environment.MEDIA_CHECKING)) {
			waitRotateDialog.show("正在加载SD卡...");
			myHandler.sendEmptyMessageDelayed(SDCARD_CHACKING, 1000);
		} else {
			prompt = new Prompt(context);
			prompt.setBackgroundResource(R.drawable.tools_progressbar_background);
			prompt.setIcon(R.drawable.tools_prompt_error);
			prompt.setText("加载SD卡失败.");
			prompt.show();
		}
	}

	/**
	 * Handles every message on the thread that created it, so loading, deleting and dialog changes
	 * never overlap and happen in the order they were queued.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case START_INIT:
				// initVideoInfo must fill and filter videoList before initVideoThumbnail reads it,
				// and the dialog closes only after both finish.
				initVideoInfo();
				initVideoThumbnail();
				waitRotateDialog.dismiss();
				break;
			case START_WAITING:
				deleteWaitDialog.show("正在删除文件...");
				break;
			case END_WAITING:
				if (deleteWaitDialog.isShowing())
					deleteWaitDialog.hide();
				break;
			case DELETE_VIDEO:
				deleteVideo();
				break;
			case DELETE_ALL_VIDEO:
				deleteAllVideo();
				break;
			case VIDEO_THUMB_INIT:
				initVideoThumbnail();
				break;
			case SDCARD_CHACKING:
				// Same decision as initMember, repeated each second until the state leaves
				// MEDIA_CHECKING; for example checking, checking, mounted gives two re-polls and
				// then START_INIT.
				StorageTool tool = new StorageTool(context);
				storage = tool.getExternalStoragePath();
				String state = tool.getVolumeState(storage);
				Log.e(TAG, "tool.getVolumeState: " + state);
				if (state.equals(Environment.MEDIA_MOUNTED)
						|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
					// The dialog is hidden and shown again so its text changes from the card
					// message to the video loading message.
					if (waitRotateDialog.isShowing())
						waitRotateDialog.hide();
					waitRotateDialog.show("正在加载视频文件...");
					if (!SQLiteSingle.getInstance()
							.isOpen())
						SQLiteSingle.getInstance().open();
					myHandler.sendEmptyMessageDelayed(START_INIT, 200);
				} else if (state.equals(Environment.MEDIA_CHECKING)) {
					myHandler.sendEmptyMessageDelayed(SDCARD_CHACKING, 1000);

				} else {
					if (waitRotateDialog.isShowing())
						waitRotateDialog.hide();
					prompt = new Prompt(context);
					prompt.setBackgroundResource(R.drawable.tools_progressbar_background);
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("加载SD卡失败.");
					prompt.show();
				}
				break;
			}
		}
	};

	private void initVideoInfo() {
		videoList = new ArrayList<VideoRecordInfo>();
		// The empty list is replaced by the query result, so videoList holds exactly the stored
		// rows until checkVideoList filters it.
		videoList = SQLiteSingle.getInstance().queryAll(VideoRecordInfo.class);
		Log.d(TAG, "video list size:" + videoList.size());
		// Filtering runs before the adapter is built, so rows for missing files and zero-duration
		// records never appear.
		checkVideoList();
		if (videoList != null && videoList.size() > 0) {
			videoInfoAdapter = new VideoInfoAdapter(R.layout.media_list_view_item);
			listView.setAdapter(videoInfoAdapter);
		} else {
			prompt.show();
		}
		// Runs for an empty list too, so the count and size show zero.
		refreshInfo();
	}

	private void initVideoThumbnail() {
		// 初始化截图
		if (videoList != null && videoList.size() > 0) {
			// Walks backward from the last record and stops at the first name already cached, so
			// earlier records without a thumbnail are filled by getView when their rows are shown.
			for (int i = videoList.size() - 1; i >= 0; i--) {
				VideoRecordInfo video = videoList.get(i);
				String filePath = storage + video.getPath();
				String fileName = video.getFileName();
				if (videoImgMap.get(fileName) != null) {
					return;
				}

				Bitmap videoBitmap = loadVideoThumbnail(filePath);
				videoImgMap.put(fileName, videoBitmap);
			}
		}

	}

	/**
	 * Prunes videoList in place; removal goes through the iterator so the loop does not fail with
	 * a concurrent modification error. A record whose file is gone is deleted from the database as
	 * well, while a record with duration "0" is only hidden from this screen and stays stored.
	 * Each removal notifies the adapter when one exists, and the totals are refreshed once at the
	 * end.
	 */
	private void checkVideoList() {
		if (videoList != null && videoList.size() > 0) {
			Iterator<VideoRecordInfo> iterator = videoList.iterator();
			while (iterator.hasNext()) {
				VideoRecordInfo videoInfo = iterator.next();
				String filePath = storage + videoInfo.getPath();
				boolean flag = FileTool.isExists(new File(filePath));
				if (!flag) {
					Log.d(TAG, "delete File " + " path:" + filePath);
					String where = String.format("_id = %d",
							videoInfo.get_id());
					SQLiteSingle.getInstance().delete(VideoRecordInfo.class,
							where);
					Log.d(TAG, "delete VideoRecordInfo where " + where);
					iterator.remove();
					if (videoInfoAdapter != null)
						videoInfoAdapter.notifyDataSetChanged();
					continue;
				}

				Log.e(TAG, "videoInfo.getDuration:" + videoInfo.getDuration());
				// Compared as text, so only the exact string "0" is dropped; any other value stays
				// and is parsed as a number in getView.
				if (videoInfo.getDuration().equals("0")) {
					iterator.remove();
					if (videoInfoAdapter != null)
						videoInfoAdapter.notifyDataSetChanged();
				}
			}

			refreshInfo();
		}

	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks on every return to the screen, so files removed while it was hidden drop out;
		// on first start videoList is still null and this does nothing.
		checkVideoList();
	}

	@Override
	protected void onDestroy() {
		// Drops queued and delayed messages, such as the one-second poll or a pending END_WAITING,
		// so none run after the screen is gone.
		myHandler.removeCallbacksAndMessages(null);
		if (waitRotateDialog != null) {
			waitRotateDialog.dismiss();
		}
		if (deleteWaitDialog != null) {
			deleteWaitDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle(getString(R.string.video_file_manager));

		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		super.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.login_selector);
		titleBar.getRightView(1).setText(" 清空所有 "); // 清空所有
		titleBar.getRightView(1).setTextColor(Color.WHITE);
		// Clear-all asks for confirmation, then queues START_WAITING before DELETE_ALL_VIDEO so
		// the wait dialog is up before deletion starts.
		titleBar.getRightView(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MediaManagerUI.this);
				builder.setTitle("操作提示");
				builder.setMessage("清空所有视频将无法找回，确定要删除吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG, "clear all video.  size:"
										+ (videoList != null ? videoList.size() : 0));
								// The check uses the filtered list, but deleteAllVideo re-queries
								// the database, so zero-duration records hidden from the list are
								// deleted as well.
								if (videoList != null && videoList.size() > 0) {
									myHandler.sendEmptyMessage(START_WAITING);
									myHandler
											.sendEmptyMessage(DELETE_ALL_VIDEO);
								} else {
									prompt.show();
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * Adapter over videoList; count and items read the shared list directly, so every change to
	 * videoList must be followed by notifyDataSetChanged.
	 */
	class VideoInfoAdapter extends BaseAdapter {
		private int resId;
		private LayoutInflater inflater = null;

		/**
		 * These hold the views of the most recently bound row only; each getView call overwrites
		 * them.
		 */
		private ImageView imgVideo; // 视频图片view对象
		private ImageView imgThumbnail;
		private TextView txRecordTime; // 视频时间view对象
		private TextView txStartTime;
		private TextView txFile; // 视频文件信息
		private Button btnRecover;

		public VideoInfoAdapter(int resId) {
			this.resId = resId;
			inflater = (LayoutInflater) MediaManagerUI.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			View itemVertical = null;
			try {
				// A fresh row is inflated on every call; if inflation runs out of memory, null is
				// returned for that row.
				itemVertical = inflater.inflate(resId, null);
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Out Of Memory Error!");
				return null;
			}
			imgVideo = (ImageView) itemVertical.findViewById(R.id.image_video);
			imgThumbnail = (ImageView) itemVertical
					.findViewById(R.id.image_video_thumbnail);
			txRecordTime = (TextView) itemVertical
					.findViewById(R.id.textView_record_time);
			txStartTime = (TextView) itemVertical
					.findViewById(R.id.textView_record_start_time);
			txFile = (TextView) itemVertical
					.findViewById(R.id.textView_record_file);
			btnRecover = (Button) itemVertical.findViewById(R.id.button_recover);

			VideoRecordInfo videoInfo = videoList.get(position);
			// The stored duration is text in seconds; 298, 299, 301 and 302 are shown as 300, so a
			// 299-second record reads the same as a 300-second one, while 297 or 303 are shown
			// unchanged.
			long duration = Long.parseLong(videoInfo.getDuration());
			if (duration == 298 || duration == 299 || duration == 301
					|| duration == 302) {
				duration = 300;
			}
			txRecordTime.setText("时长:"+DatetimeUtil.Seconds2MMString(duration));
			txRecordTime.setTextColor(Color.GRAY);
			txStartTime.setText(videoInfo.getStartRecordTime());
			// Size is converted by StorageTool.toM to two places, the same per-record value
			// refreshInfo adds up.
			txFile.setText(" 大小:"+StorageTool.toM(videoInfo.getSize(),2)+"MB ");
			txFile.setTextColor(Color.GRAY);
			// 删除按钮，位置保存在tag中
			btnRecover.setTag(position);
			// The row position is kept in the button's tag; on click it is read back into
			// deletePosition, and confirming queues START_WAITING before DELETE_VIDEO so the wait
			// dialog is up before the delete runs.
			btnRecover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePosition = Integer.parseInt(v.getTag().toString());
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MediaManagerUI.this);
					builder.setTitle("操作提示");
					builder.setMessage("删除视频将无法找回，确定要删除吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									myHandler.sendEmptyMessage(START_WAITING);
									myHandler
											.sendEmptyMessage(DELETE_VIDEO);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			});

			// 通过storage和video.getPath()得到视频地址
			final String filePath = storage + videoInfo.getPath();
			final String fileName = videoInfo.getFileName();
			DatetimeUtil.getCurrentMilliseconds();
			// Thumbnails not cached yet are loaded here on the main thread as the row is bound; a
			// null result is stored but still counts as missing, so the next bind of that row
			// tries again.
			if (videoImgMap.get(fileName) == null) {
				Bitmap videoBitmap = loadVideoThumbnail(filePath);
				videoImgMap.put(fileName, videoBitmap);
				imgThumbnail.setImageBitmap(videoBitmap);
			} else {
				imgThumbnail.setImageBitmap(videoImgMap.get(fileName));
			}

			imgThumbnail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plays the file behind this row using the path and name captured when the row
					// was bound.
					playVideo(filePath, fileName);
				}
			});

			return itemVertical;
		}

	}

	/**
	 * 打开视频播放界面
	 * 
	 * @param filePath
	 *            视频文件路径
	 * @param fileName
	 *            视频文件名
	 */
	public void playVideo(String filePath, String fileName) {
		// Starts VideoPlayerUI with the full path and the file name as the extras "filePath" and
		// "fileName".
		Intent pVideoPlayerUI = new Intent();
		pVideoPlayerUI.setClass(this, VideoPlayerUI.class);
		pVideoPlayerUI.putExtra("filePath", filePath);
		pVideoPlayerUI.putExtra("fileName", fileName);
		Log.i(TAG, "filePath--->" + filePath);
		Log.i(TAG, "fileName--->" + fileName);
		startActivity(pVideoPlayerUI);

	}

	/**
	 * Deletes the file at deletePosition first and changes the database, cache and list only when
	 * that succeeds; on failure the row stays and an error prompt appears. The cache entry is
	 * removed before the list entry because its name is read from the list. END_WAITING is posted
	 * one second later in both cases, and the result is true either way.
	 */
	private boolean deleteVideo() {
		String where = String.format("_id = %d",videoList.get(deletePosition).get_id());
		String filePath = storage+ videoList.get(deletePosition).getPath();
		boolean deleteFlag = FileTool.deleteDirs(context, new File(filePath));
		if (!deleteFlag) {
			Log.e(TAG, "delete File error. " + " path:" + filePath);
			Prompt.getInstance(ui).show(R.drawable.tools_prompt_error, "删除文件失败！请重试");
		} else {
			Log.d(TAG, "delete File " + " path:" + filePath);

			SQLiteSingle.getInstance().delete(VideoRecordInfo.class, where);
			Log.d(TAG, "delete VideoRecordInfo where " + where);

			videoImgMap.remove(videoList.get(deletePosition).getFileName());
			videoList.remove(deletePosition);
			videoInfoAdapter.notifyDataSetChanged();
			refreshInfo();
		}
		myHandler.sendEmptyMessageDelayed(END_WAITING, 1000);
		return true;
	}

	/**
	 * Works from a fresh database query rather than videoList, and each row is deleted even if its
	 * file could not be removed, with an error prompt for each failure. Afterwards the list and
	 * cache are cleared and END_WAITING is posted two seconds later; when the query finds no rows
	 * nothing is changed.
	 */
	private boolean deleteAllVideo() {
		List<VideoRecordInfo> videos = SQLiteSingle.getInstance().queryAll(
				VideoRecordInfo.class);
		if (videos != null && videos.size() > 0) {
			int listSize = videos.size();
			for (int i = 0; i < listSize; i++) {
				VideoRecordInfo video = videos.get(i);
				String filePath = storage + video.getPath();
				boolean deleteFlag = FileTool.deleteDirs(context, new File(
						filePath));
				if (!deleteFlag) {
					Log.e(TAG, "delete File error. " + " path:" + filePath);
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_error,
							"删除文件失败！请重试");
				}
				Log.d(TAG, "delete File " + " path:" + filePath);

				String where = String.format("_id = %d", videos.get(i).get_id());
				SQLiteSingle.getInstance().delete(VideoRecordInfo.class, where);
				Log.d(TAG, "delete VideoRecordInfo where " + where);

			}
			videoList.clear();
			videoImgMap.clear();
			videoInfoAdapter.notifyDataSetChanged();
			refreshInfo();
			myHandler.sendEmptyMessageDelayed(END_WAITING, 2000);
			return true;
		}
		return true;
	}

	/**
	 * Shows the record count and the summed size of videoList, switching units and rounding to two
	 * places.
	 */
	private void refreshInfo() {
		if (videoList != null)
			tvCount.setText("" + videoList.size());

		videoTotalSize = 0;
		// Adds each record's size as converted by StorageTool.toM, the same value each row shows
		// with an MB label.
		for (VideoRecordInfo video : videoList) {
			videoTotalSize += StorageTool.toM(video.getSize(),2);
		}
		// Above 1024 the sum is shown in GB: three records of 512.5 give 1537.5, divided by 1024
		// is 1.50146..., which rounds half up to 1.50 and is printed as 1.5.
		if(videoTotalSize > 1024){
			tvMemoryUnit.setText(" GB ");
			videoTotalSize = videoTotalSize / 1024;
		}else{
			tvMemoryUnit.setText(" MB ");
		}
		
		BigDecimal   b   =   new   BigDecimal(videoTotalSize);  
		videoTotalSize   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue(); 
		
		// Zero is printed as 0 rather than the 0.0 that concatenating a double would give.
		if(videoTotalSize == 0){
			tvMemory.setText("" + 0);
		}else{
			tvMemory.setText("" + videoTotalSize);
		}
	}

	/**
	 * 获取视频文件截图
	 * 
	 * @param pVideoPath
	 *            视频文件的路径
	 * @return Bitmap 返回获取的Bitmap
	 */
	public Bitmap loadVideoThumbnail(String pVideoPath) {
		//MICRO_KIND 是96x96的而已。
		return ThumbnailUtils.createVideoThumbnail(pVideoPath,MediaStore.Video.Thumbnails.MICRO_KIND);
	}
}
