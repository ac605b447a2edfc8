package com.dalnovex.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.LayoutRes;
import com.dalnovex.app.ResourceIds;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.model.BankCard;
import com.dalnovex.app.request.UploadRequest;
import com.dalnovex.app.util.BitmapUtils;
import com.dalnovex.app.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 选择上传图片窗口
 *	上传成功之后返回: PATH路径
 *
 */
public class UploadImageActivity extends Activity implements android.view.View.OnClickListener,MessageListener {
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private Intent resultIntent;
	UploadRequest uploader;
	private LinearLayout popLayout;

	@Override
	public void OnMessageResponse(String url, JSONObject response,AjaxStatus ajaxStatus,int type) {

		// Only a non-null reply to a URL ending in "/upfile" with at least one file ends the
		// window. The caller gets result code 16, not RESULT_OK, and the first file's business
		// code under "result-http-url".
		if(url.endsWith("/upfile")){
			if(response!=null){
				List  files= this.uploader.files;
				if(files!=null && !files.isEmpty()){
					BankCard f =(BankCard) files.get(0);
					f.getCardFileId();
					resultIntent.putExtra("result-http-url", f.getCardBusinessCode());
					setResult(16, resultIntent);
					finish();
				}
			}
		}
	}

	File tempFile=null;
	/**
	 * 拍照
	 */
	void takePhoto(Activity activity ){
		if(hasCamera()){
			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Named by the current millis, as <millis>.tmp in the external storage root. The
			// camera writes here through EXTRA_OUTPUT, so the 0x1001 branch reads this file and
			// not the returned intent.
			tempFile=new File(sdcard, System.currentTimeMillis()+".tmp");
			Uri imageUri = Uri.fromFile(tempFile);
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, 0x1001);
		}

	}
	boolean hasCamera(){
		PackageManager pkManager = BaseApplication.getInstance().getPackageManager();
		// A front camera alone is enough. Without either, takePhoto only shows the toast.
		boolean is= pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		if(!is){
			ToastUtils.showCenterToast(BaseApplication.getInstance(), "没有找到可用的摄像头！");
		}
		return is;
	}
	protected void onActivityResult(int requestCode,  int resultCode,Intent intent) {
		String path=null;
		// Canceled results are ignored and the window stays open.
		if(resultCode==RESULT_OK){
			if(requestCode==0x1001){	//拍照
				path = tempFile.getPath();
			}else if(requestCode==0x1002){//从图库选择图片
				if (intent != null) {
					Uri uri = intent.getData();
					if (uri != null) {
						Bitmap photoBmp=null;
						try {
							// The DATA column path is used first. If it is null, the decoded
							// bitmap is saved to a new "tx"-prefixed file. Any failure, including
							// a null cursor, leaves path null.
							photoBmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						    String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
							try {
								if (cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									path = cursor.getString(columnIndex);
									if(path==null && photoBmp!=null){
										File file=BitmapUtils.saveBitmap(photoBmp, "tx"+System.currentTimeMillis());
										path =file.getPath();
									}
								} 
							} finally {
								cursor.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 图片读取失败时不上传, 窗口留着可再选
			if (path != null) {
				resultIntent.putExtra("result-file-path", path);  
				this.uploader.upload(path, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.btn_take_photo) {
			try {
				takePhoto(this);
			} catch (Exception e) {
				e.printStackTrace(); 
			}

		} else if (v.getId() == ResourceIds.btn_pick_photo) {
			// If no app can pick images, the tap does nothing.
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 0x1002);
			} catch (ActivityNotFoundException e) {
			}

		} else if (v.getId() == ResourceIds.btn_cancel) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.fw_uploadimage_dialog);
		// Because this is the launching intent, the result also carries the caller's own extras.
		resultIntent = getIntent();

		this.takePhotoButton = (Button) findViewById(ResourceIds.btn_take_photo);
		this.pickPhotoButton = (Button) findViewById(ResourceIds.btn_pick_photo);
		this.cancelButton = (Button) findViewById(ResourceIds.btn_cancel);
		this.popLayout = (LinearLayout) findViewById(ResourceIds.pop_layout);

		
		popLayout.setOnClickListener(new OutsideClickListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		uploader =new UploadRequest(this);
		uploader.addListener(this);
		// 拍照时进程被回收, 重建后仍要知道照片的位置
		if (savedInstanceState != null && savedInstanceState.getString("temp-file") != null) {
			tempFile = new File(savedInstanceState.getString("temp-file"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			// Read back in onCreate under the same key.
			outState.putString("temp-file", tempFile.getPath());
		}
	}
	/**
	 * Touches that no view consumes, i.e. those outside the popup's clickable parts, close the
	 * window, which reports RESULT_CANCELED.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
