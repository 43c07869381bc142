/*
 * Lets the user take an image from the gallery or the camera, resizes it, and hands it to the
 * document engine through EvInterface to insert or replace an image. A click on a list row starts
 * a chooser (request 17) or a camera capture (request 18), and onActivityResult sends each OK
 * result to a handler. Picked or captured files go through OnResizeImage, which reads the bounds
 * first, then decodes, samples and scales the bitmap to RGB_565. In replace or blank mode the
 * bitmap is inserted at once. Otherwise it waits in mBitmap while ResizeImageActivity (request 32)
 * asks for a size, and OnResultManual_resize inserts it.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InsertImageActivity extends BaseListActivity implements EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCTYPE{
	
	/**
	 * These values serve two roles: as list positions in onListItemClick, and as values of the
	 * "type" intent extra read in onCreate.
	 */
	public static final int IMAGE_INSERT_GALLERY = 0;
	public static final int IMAGE_INSERT_CAMERA = 1;
	public static final int IMAGE_INSERT_GOOGLEIMAGESERARCH = 2;
	public static final int IMAGE_REPLACE = 3;
	public static final int IMAGE_INSERT = 4;
	public static final int IMAGE_BLANK = 5;
	
	private int m_nOrientation;
	
	/**
	 * Set by insertCamera before the capture starts and read back in OnResultCameraActivity, so it
	 * must stay on this instance between the two calls.
	 */
	private Uri        mCameraImageUri = null;
	private static final int  MIN_IMAGESIZE   = 1;
	/**
	 * A pixel limit: images wider or taller than this are scaled down, keeping their aspect ratio.
	 */
	private static final int  MAX_IMAGESIZE   = 800;
	private static final int  MIN_OBJECTSIZE  = 2;
	/**
	 * Used both as a pixel bound when scaling large images and as a cap on the width and height
	 * sent to ResizeImageActivity.
	 */
	private static final int  MAX_OBJECTSIZE  = 558;
	private Point      mImageSize      = new Point();
	private EvInterface mEvInterface   = null;
	
	String[] items = null;
	
	/**
	 * True for IMAGE_REPLACE and IMAGE_BLANK. It makes OnResizeImage insert at once instead of
	 * opening the manual resize screen.
	 */
	private boolean isReplace = false;
	private int mDocType = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.insert_image);
		mEvInterface = EvInterface.getInterface();
		
		items = getResources().getStringArray(R.array.insert_image_list);
		InsertImageAdapter adapter = new InsertImageAdapter(this);
		adapter.addList(items);
		setListAdapter(adapter);
		
		mDocType = getIntent().getIntExtra("docType",0);
			
		// The title bar is created before the "type" extra is read, so the branches below only
		// need to set its title.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 0 , 23 );
		int temp = getIntent().getIntExtra("type", IMAGE_INSERT);
		if( temp == IMAGE_REPLACE ){
			mActionTitleBar.setTitle(R.string.dm_replace_image);
			isReplace = true;
		}else if( temp==IMAGE_BLANK ){
			mActionTitleBar.setTitle(R.string.dm_insert_image);
			isReplace = true;
		}else{
			mActionTitleBar.setTitle(R.string.dm_insert_image);
		}
		mActionTitleBar.show();
	}
	
	protected void onDestroy() {
		// Drawables are unbound from the whole view tree before super.onDestroy so that the list
		// icons release their bitmaps.
		View rootView = findViewById(R.id.actiontitlebar_layout);
		if (rootView != null) {
			
			rootView = rootView.getRootView();
			Utils.unbindDrawables(rootView);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	

		// Positions line up with the constants only because addList adds gallery first and camera
		// second.
		switch (position) 
		{
		case IMAGE_INSERT_GALLERY:
			insertGallery();
			break;
		case IMAGE_INSERT_CAMERA:
			insertCamera();
			break;
		case IMAGE_INSERT_GOOGLEIMAGESERARCH:
			insertGoogleimagesearch();
			break;
		default :
			break;
		}
	}
	
	/**
	 * 갤러리를 실행한다. 
	 */
	private void insertGallery()
	{
		Intent insertimageIntent = new Intent();
		insertimageIntent.setType("image/*");
		insertimageIntent.setAction(Intent.ACTION_GET_CONTENT);
		// The result comes back as request 17 and is handled by OnResultInsertImageActivity.
		startActivityForResult(Intent.createChooser(insertimageIntent, getResources().getString(R.string.dm_insert)) , 17);
	}
	
	/**
	 * Camera를 실행한다.
	 */
	private void insertCamera()
	{
		// Image Capture 호출 (구글 Default)
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
	
		// Image Capture 결과 파일을 저장하기 위한 Uri생성   
		String url = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		// The file name includes the current time in milliseconds, so separate captures write to
		// separate files under external storage.
		mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
	
		// 만들어진 URI를 MediaStore에 알려주고 인텐트 시작
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
		// Request 18 goes to OnResultCameraActivity, which reads the image from mCameraImageUri
		// rather than from the returned intent.
		startActivityForResult(cameraIntent, 18);
	}
	
	/**
	 * 구글 이미지 서치를 실행한다.
	 */
	private void insertGoogleimagesearch()
	{
	}	
	
	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.dm_view_sheet_list);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
			// Results other than RESULT_OK, such as a cancelled chooser or camera, are ignored and
			// the activity stays open.
			if( resultCode == RESULT_OK ){
				switch (requestCode) {
				case 17:
					OnResultInsertImageActivity(data);
					break;
				case 18:
					OnResultCameraActivity(data);
					break;
				case 19:
					OnResultGoogleimagesearchActivity(data);
					break;
				case 32:
					OnResultManual_resize(data);
					break;
				default:
					break;
				}
			}
	}

	
	/**
	 * 이미지 선택 후 처리
	 * @param data
	 */
	private void OnResultInsertImageActivity(Intent data) {
		if( data == null ) 
			return;
		
		String fullPath = "";
		
		Uri uri = data.getData();

		if( uri == null )
			return;
		
		if( uri.getScheme() == null )
			return;
		
		if( uri.getScheme().equals("file") ) {
			//file:
			fullPath = Uri.decode(uri.toString());
			fullPath = fullPath.substring( 7 );
		}
		else if( uri.getScheme().equals("content") ) {
			Cursor cur = null;
			
			try {
				String[] proj = new String[]{ MediaStore.Images.ImageColumns.DATA };
				// For a content URI the file path is read from the first row of the media DATA
				// column.
				cur = getContentResolver().query(uri, proj, null, null, null);
				if( cur == null )
					return;
				int colum_index = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				if( colum_index != -1 ) {
					cur.moveToFirst();
					fullPath = cur.getString(colum_index);
				}
				cur.close();
			}
			catch( Exception e ) {} 
			finally {
				if( cur != null && !cur.isClosed() )
					cur.close();
			}
		}
		else
			return;
			
		// The path found above is never a temporary copy, so deleteFile is false.
		CMLog.e("camera", "OnResultInsertImageActivity = others");
		OnResizeImage(fullPath, false);
	}
	
	/**
	 * 카메라 가져오기 후 처리
	 * @param data
	 */
	public void OnResultCameraActivity(Intent data)
	{
		// When the camera was given an output URI, the full-size file is used and flagged as a
		// camera image. That flag later drives the 90-degree rotation in portrait.
		if( mCameraImageUri != null ) {
			String path = mCameraImageUri.getPath();
			if( path != null ) {
				isCameraImg = true;
				CMLog.e("camera", "OnResultCameraActivity = befor resize");
				OnResizeImage(path, true);
				return;
			}
		}
			
		if( data == null )
			return;
		
		CMLog.e("camera", "OnResultCameraActivity = data != null");
		// Without an output file, the small bitmap in the "data" extra is used instead.
		Bitmap orgBitmap = (Bitmap)data.getExtras().get("data");
		Bitmap bitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
		if( bitmap == null ) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The long side is clamped to MAX_IMAGESIZE and the short side is scaled to match. For
		// example, 1600x1200 becomes 800 and 800*1200/1600 = 600, giving 800x600.
		if( bitmap.getWidth() > MAX_IMAGESIZE || bitmap.getHeight() > MAX_IMAGESIZE ) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			if( width >= height ) {
				width = MAX_IMAGESIZE;
				height = (int)(MAX_IMAGESIZE * bitmap.getHeight() / bitmap.getWidth());
			}
			else {
				width = (int)(MAX_IMAGESIZE * bitmap.getWidth() / bitmap.getHeight());
				height = MAX_IMAGESIZE;
			}
			
			Bitmap decodedBitmap = null;
			decodedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
			bitmap = decodedBitmap;
			if( bitmap == null ) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		CMLog.e("camera", "OnResultCameraActivity = image resized");
		
		// Frame size 0,0 is passed here, unlike the frame sizes used in the other insert paths.
		mEvInterface.IImageInsert(null, bitmap, 0, 0, isReplace);
		bitmap.recycle();
		finish();
	}
	
	/**
	 * Google Image Search 액티비티 후처리
	 * @param data
	 */
	public void OnResultGoogleimagesearchActivity(Intent data)
	{	
	}
	
	/**
	 *	pix to mm 변환
	 * @param px
	 * @return
	 */
	private int ConvertPxToMm(int px)
	{
		// Assumes 200 pixels per inch. For example, 800 px becomes 800*25.4/200 = 101.6, truncated
		// to 101 mm. The result is never below 1.
		int mm = (int)(px * 25.4 / 200);
		
		return Math.max(mm, 1);
	}
	
	/**
	 *	mm to pix 변환
	 * @param mm
	 * @return
	 */
	private int ConvertMmToPx(int mm)
	{
		// The inverse at 200 dpi, also truncated, so a round trip can lose pixels: 101 mm becomes
		// 101*200/25.4 = 795.27, so 795 px.
		return (int)(mm * 200 / 25.4);
	}
	
	private Bitmap mBitmap = null;
	private boolean mDeleteFile;
	private String mFilename;
	
	private boolean isCameraImg = false;
	
	/**
	 * Gallery, Cameara 등 Image 삽입시 사이즈 처리  
	 * @param filename
	 */
	public void OnResizeImage(String filename, Boolean deleteFile)
	{		
		//1. Start 값 가져오기
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
		// decoded. A file that fails to decode leaves them below MIN_IMAGESIZE, so the method
		// returns.
		options.inJustDecodeBounds = true;
			
		Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
		if (options.outWidth < MIN_IMAGESIZE || options.outHeight < MIN_IMAGESIZE)
		{
			return;
		}

		//2. 실제 사용할 이미지 크기 설정
		Point	frameSize = new Point();
		Point	resizeImageSize = new Point();
		
		//3. Image가 원본 사이즈이면 mImageSize와 resizeImageSize크기를 동일하게 설정
		mImageSize.set(ConvertPxToMm(options.outWidth), ConvertPxToMm(options.outHeight));
		resizeImageSize =new Point(mImageSize);
		if (options.outWidth > MAX_IMAGESIZE || options.outHeight > MAX_IMAGESIZE)
		{
			//4. Image Size가 최대 Image Size보다 크면 비율에 맞춰서 줄임
			if (resizeImageSize.x >= resizeImageSize.y)
			{
				resizeImageSize.x =ConvertPxToMm(MAX_IMAGESIZE);
				resizeImageSize.y =ConvertPxToMm((int)(options.outHeight * MAX_IMAGESIZE /options.outWidth));
				
			}				
			else
			{
				resizeImageSize.x = ConvertPxToMm((int)(options.outWidth * MAX_IMAGESIZE / options.outHeight));
				resizeImageSize.y = ConvertPxToMm(MAX_IMAGESIZE);
			}					
		}
		
		// 640 mm at 200 dpi gives 640*200/25.4 = 5039.37, truncated to 5039 px. This is the frame
		// size used for replace inserts.
		frameSize.set(ConvertMmToPx(640), ConvertMmToPx(640));

		//5. Image Size 실제 Pixel 변환
		Point imageSize = new Point(ConvertMmToPx(mImageSize.x), ConvertMmToPx(mImageSize.y));
		
		//6. 원본 그대로 디코딩
		if (imageSize.x <= MAX_IMAGESIZE && imageSize.y <= MAX_IMAGESIZE)
		{
			bitmap = BitmapFactory.decodeFile(filename, null);
			if(bitmap != null){
				// Copying to RGB_565 uses two bytes per pixel, which is the format every path
				// hands to IImageInsert.
				if(bitmap.getConfig() != Bitmap.Config.RGB_565){
					Bitmap rgb565Bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					bitmap.recycle();
					bitmap = rgb565Bitmap;
				}
			}
			
		}
		//7. 줄여서 처리
		else
		{
			BitmapFactory.Options oRealOption = new BitmapFactory.Options();
			oRealOption.inJustDecodeBounds = false;
			int nSampleSize = 1;
			if (imageSize.x >= imageSize.y)
			{
				CMLog.e("camera", String.format("x: %d > y: %d", imageSize.x, imageSize.y));
				//8. bitmap 원본 사이즈 줄이기
				nSampleSize = imageSize.x/1000;
				if (nSampleSize > 1)
					nSampleSize = (int)Math.pow(2, nSampleSize);
				
				// The long side becomes MAX_OBJECTSIZE and the short side keeps the ratio. For
				// example, 3000x2000 samples by 8 to about 375x250, then scales to 558 by
				// 558*2000/3000 = 372.
				imageSize.set(MAX_OBJECTSIZE, (int)(MAX_OBJECTSIZE * imageSize.y / imageSize.x));
			}else
			{
				CMLog.e("camera", String.format("x: %d < y: %d", imageSize.x, imageSize.y));
				//9. bitmap 원본 사이즈 줄이기
				nSampleSize = imageSize.y/1000;
				if (nSampleSize > 1)
					nSampleSize = (int)Math.pow(2, nSampleSize);
				
				imageSize.set((int)(imageSize.x * MAX_OBJECTSIZE / imageSize.y),MAX_OBJECTSIZE);
			}		

			oRealOption.inSampleSize =  nSampleSize;
			CMLog.e("size", String.format("%d", nSampleSize));
			
			try{
				// An OutOfMemoryError here only shows a toast. bitmap then keeps its value from
				// the bounds-only decode, which returns no bitmap, so the null check below stops
				// the method.
				bitmap = BitmapFactory.decodeFile(filename, oRealOption);
			}catch (OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
			}
			
			if(bitmap != null){
				Bitmap decodedBitmap = null;
				try{
					decodedBitmap = Bitmap.createScaledBitmap(bitmap, imageSize.x, imageSize.y, true);
				}catch (OutOfMemoryError e) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				}
				// The sampled bitmap is recycled whether or not scaling worked. If scaling threw,
				// bitmap becomes null and the method ends at the check below.
				bitmap.recycle();
				bitmap = decodedBitmap;
				
				if( bitmap != null ) {
					Bitmap rgb565Bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					bitmap.recycle();
					bitmap = rgb565Bitmap;
				}
			}
			
		}
		
		if( bitmap == null ) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
			return;
		}

		if( !isReplace ){
			// The bitmap and file name are kept in fields because the insert happens later in
			// OnResultManual_resize, after ResizeImageActivity returns. mDeleteFile is set to
			// false here, so that later step does not delete the file.
			mBitmap = bitmap;
			mDeleteFile = false;
			mFilename = filename;
			// imageSize is in pixels here: either the round-tripped original size or the scaled
			// size. It is converted to millimetres for the resize screen.
			OnManualResizeObj(ConvertPxToMm(imageSize.x),ConvertPxToMm(imageSize.y));
			return;
		}

		mEvInterface.IImageInsert(null, bitmap, frameSize.x, frameSize.y, isReplace);

		bitmap.recycle();
		// finish() is called before the file is deleted. The deletion still runs, because finish
		// only schedules the activity to close.
		finish();
		
		if ( deleteFile )
		{
			File file = new File(filename);
			file.delete();
		}
	}

	/**
	 * Image Manual Resize 호출
	 */
	private void OnManualResizeObj(int width, int height)
	{
		// Each side is capped at MAX_OBJECTSIZE on its own, so a value over the cap is clamped
		// without changing the other side.
		int mOriginalWidth = Math.min(MAX_OBJECTSIZE, width);
		int mOriginalHeight = Math.min(MAX_OBJECTSIZE, height);
		
		Intent intent = new Intent(this, ResizeImageActivity.class);
		intent.putExtra("width", mOriginalWidth);
		intent.putExtra("height", mOriginalHeight);
		intent.putExtra("type", "image");
		
		startActivityForResult(intent, 32);
	}
	
	/**
	 * Manual Resize 후 이미지 삽입
	 * @param data
	 */
	private void OnResultManual_resize(Intent data)
	{
		// Width and height come back in millimetres and default to 0 when missing. They are
		// converted to pixels at 200 dpi for the insert.
		int width = data.getIntExtra("width", 0);
		int height = data.getIntExtra("height", 0);
		
		// mBitmap must already be set by OnResizeImage. This handler only runs after
		// OnManualResizeObj started request 32.
		mEvInterface.IImageInsert(null, mBitmap, ConvertMmToPx(width), ConvertMmToPx(height), isReplace);
			
		m_nOrientation = getResources().getConfiguration().orientation;
		// A camera image inserted while the device is in portrait has its frame rotated by 90
		// degrees after the insert.
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT && isCameraImg) {
			mEvInterface.IRotateFrame(90);
			CMLog.e("camera", "portrait2");
		}
			
		mBitmap.recycle();
		finish();
		
		if ( mDeleteFile ) {
			File file = new File(mFilename);
			CMLog.e("camera", "OnResultManul_resize = " + mFilename);
			file.delete();
		}		
	}
	
	/**
	 * Image List Icon
	 *
	 */
	private class IconMenu
	{
		/**
		 * The menu id is stored but not read by the click handler, which goes by row position.
		 */
		int 	m_nMenuId;
		int 	m_nResId;
		String	m_strName;
		
		public IconMenu(int nMenuId, int nResId, String strName)
		{
			m_nMenuId = nMenuId;
			m_nResId = nResId;
			m_strName = strName;
		}
		
		public String getName()	{ return m_strName;	}
		public int getMenuId() 	{ return m_nMenuId;	}
		public int getResId() 	{ return m_nResId;	}

	}
	
	/**
	 * Image List Adapter
	 *
	 */
	private class InsertImageAdapter extends BaseAdapter
	{
		private LayoutInflater 	m_oInflater;
		private List<IconMenu> 	m_oListItem;
		
		public InsertImageAdapter(Context context)
		{
			m_oListItem = new ArrayList<IconMenu>();
			m_oInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount()
		{
			return m_oListItem.size();
		}

		public Object getItem(int position)
		{
			// Returns null on an empty list. Otherwise the position must be in range, or List.get
			// throws.
			return m_oListItem.size() == 0 ? null : m_oListItem.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
            // Rows are reused: a new view is inflated only when there is none to recycle, and its
            // child views are cached in a ViewHolder set as the tag.
            if( convertView == null ) {
            	convertView = m_oInflater.inflate(R.layout.insert_image_list_item, null);
            	
            	holder = new ViewHolder();
    			holder.m_tvItem = (TextView)convertView.findViewById(R.id.insert_image_list_item_tv);
    			holder.m_imgIcon = (ImageView)convertView.findViewById(R.id.insert_image_list_item_icon);

    			convertView.setTag(holder);
            }
            else
            	holder = (ViewHolder)convertView.getTag();
            
            holder.m_tvItem.setText(((IconMenu)getItem(position)).getName());
            holder.m_imgIcon.setImageResource(((IconMenu)getItem(position)).getResId());
			return convertView;
		}	
		
		/**
		 * Only indexes 0 and 1 of the array are read, so it needs at least two entries. The order
		 * sets the click positions.
		 */
		public void addList(String[] nresid)
		{
			IconMenu item;
			
			item = new IconMenu(IMAGE_INSERT_GALLERY, R.drawable.ico_insertimg_gallery, nresid[0]);						
		    m_oListItem.add(item);
		    
			item = new IconMenu(IMAGE_INSERT_CAMERA, R.drawable.ico_insertimg_camera, nresid[1]);		   	    
			m_oListItem.add(item);
		
		}
		
		private class ViewHolder {
	        TextView m_tvItem;
	        ImageView m_imgIcon;
	    }
		
	}
	
	
}
