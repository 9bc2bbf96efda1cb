/*
 * Shows a centred dialog with gallery and camera buttons, then launches the matching picker
 * intent. The result goes back through the fragment when one was given, or else through the
 * context cast to an Activity, under the CAMERA or GALLERY request code. Afterwards the caller
 * feeds the result back with setImgUri, or relies on the photoFile set by callCamera. getBitmap,
 * getVideoBitmap and convertFileandSave then decode and scale that picture and write copies under
 * the app's external files directory. They share the mutable state FileUri, FilePath, picturutil,
 * file and photoFile, so call order matters.
 */
package com.belrevex.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrevex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public  class DialogChoosePicture {

	/**
	 * Request codes passed to startActivityForResult; the host's onActivityResult must compare
	 * against these to tell a camera result from a gallery one.
	 */
	public static final int CAMERA = 1222;
	public static final int GALLERY = 1233;
	/**
	 * Values for choose_type; callGallery compares choose_type only with CHOOSE_IMAGE, so any
	 * other value is treated as a video pick.
	 */
	public static int CHOOSE_IMAGE = 1;
	public static int CHOOSE_VIDEO = 2;
	private Context _context;
	private Activity _context1;
	private int choose_type;
	/**
	 * Set by setImgUri or setImageUri/setVideoUri; getBitmap and the byte helpers return null
	 * while it is still null.
	 */
	private Uri  FileUri;
	private String FilePath;
	private String FileName = "";
	private String FileThmbPath;
	private String FileconvertedPath;
	private Dialog dialog;
	Bitmap userpic;
	PictureUtils picturutil;
	/**
	 * callCamera sets photoFile, and getPhotoFileUri sets file, to the same target;
	 * convertFileandSave tests file but decodes photoFile.
	 */
	public File photoFile;
	public File file;
	/**
	 * Fixed when the instance is built, so repeated camera captures on one instance target the
	 * same file name and overwrite it.
	 */
	public String photoFileName = "image_" + System.currentTimeMillis() + ".jpg";

	Fragment fargment;

	/**
	 * Delegates through the three-argument constructor with no fragment, so the context must be an
	 * Activity for the picker calls to work.
	 */
	public DialogChoosePicture(Context context,String imgname){
		this(context, CHOOSE_IMAGE,imgname);
	}
	/**
	 * Builds the dialog immediately through init, so the context must be able to host a Dialog.
	 */
	public DialogChoosePicture(Activity context, int choose_type,String Name,Activity c1){
		this._context = context;
		this._context1 = c1;
		this.choose_type = choose_type;
		this.FileName = Name;
		this.FileUri = null;
		this.FilePath= "";
		this.userpic = null;
		this.picturutil = null;
		init();
	}


	public DialogChoosePicture(Context context, int choose_type,String Name,Fragment c1){
		this._context = context;
		this.fargment = c1;
		this.choose_type = choose_type;
		this.FileName = Name;
		this.FileUri = null;
		this.FilePath= "";
		this.userpic = null;
		this.picturutil = null;
		init();
	}

	/**
	 * The cast on null only picks the Fragment overload over the Activity one.
	 */
	public DialogChoosePicture(Context context, int choose_type,String Name){
		this(context, choose_type,Name,(Fragment)null);
	}

	/**
	 * Searches the whole string, so a dot in a directory name would be picked up; callers pass
	 * only File.getName(). For example, "IMG_1.JPG" gives ".JPG", a name without a dot gives "",
	 * and null gives "".
	 */
	public static synchronized String getExtension(String path) {
		if(path!=null) {
			int index = path.lastIndexOf(".");
			if (index >= 0) {
				return path.substring(index);
			}
		}
		return "";
	}


	/**
	 * Produces a square of the shorter side with corners rounded by 5 dp and a 1 dp gray border.
	 */
	public static synchronized Bitmap getRoundcornerimg(Context context,Bitmap bitmap){
		int width = Math.min(bitmap.getWidth(),bitmap.getHeight());
		int dpToPx = dpToPx(context,5);
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, width);
		final RectF rectF = new RectF(rect);
		float roundPx = dpToPx;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(context.getResources().getColor(R.color.color_gray));
		// Clears to transparent so pixels outside the rounded rectangle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN the bitmap is kept only where the rounded rectangle was drawn, which is what
		// cuts the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the source, cropping the longer side. A 200x100 bitmap gives width 100 and is
		// drawn at x = 50 - 100 = -50, y = 0, so 50 px is cut from each side.
		canvas.drawBitmap(bitmap,(width / 2) - (bitmap.getWidth()/2), (width / 2) - (bitmap.getHeight()/2), paint);
		paint.setXfermode(null);
		// The xfermode is cleared first so the border is drawn over the image rather than masked.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dpToPx(context,1));
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		return output;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The scale uses the logical density, not the physical xdpi. On a screen with density 2.0,
		// 5 dp becomes round(5 * 2.0) = 10 px.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	public int getChoose_type(){
		return this.choose_type;
	}

	public PictureUtils getPicturutil(){
		return this.picturutil;
	}

	public void setPicturutil(PictureUtils pictureutil){
		this.picturutil = pictureutil;

	}


	public Uri getImgUri(){
		return this.FileUri;
	}
	public void setImgUri(Uri fileUri){
		this.FileUri = fileUri;

	}

	public String getImgPath(){
		return this.FilePath;
	}
	public void setImgPath(String filepath){
		this.FilePath = filepath;

	}

	public String getImgName(){
		return this.FileName;
	}
	public void setImgName(String filename){
		this.FileName = filename;

	}



	public Bitmap getUserpic() {
		return userpic;
	}

	public void setUserpic(Bitmap userpic) {
		this.userpic = userpic;
	}


	public String getFileThmbPath(){
		return this.FileThmbPath;
	}

	public void setFileThmbPath(String filepath){
		this.FileThmbPath = filepath;

	}



	public String getFileconvertedPath(){
		return this.FileconvertedPath;
	}

	public void setFileconvertedPath(String filepath){
		this.FileconvertedPath = filepath;
	}





	/**
	 * Called once per instance from the constructor; the same dialog is reused by every showDialog
	 * call.
	 */
	private void init(){
		this.dialog = new Dialog(_context, android.R.style.Theme_Translucent_NoTitleBar);
		// requestFeature must run before setContentView, or Android throws when content has
		// already been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.dialog_choose_picture);
		TextView txt_gallery = (TextView)dialog.findViewById(R.id.btnbrowse);
		TextView txt_cameta = (TextView)dialog.findViewById(R.id.btncamera);
		// Each button dismisses the dialog before starting the intent, so it is not left showing
		// when the result comes back.
		txt_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callGallery();

			}
		});
		txt_cameta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callCamera();
			}
		});
	}
	public void showDialog(){
		dialog.show();
	}




	public void callCamera(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Also sets the field file; the captured photo is then read from this path by
		// convertFileandSave.
		photoFile = getPhotoFileUri(photoFileName);
		Uri fileUri =FileProvider.getUriForFile(_context, "com.belrevex.provider", photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The request code goes to whichever component launched it, so the fragment's
			// onActivityResult receives it when a fragment was given.
			if(fargment!=null){
				fargment.startActivityForResult(intent, CAMERA);
			}else {
				((Activity) _context).startActivityForResult(intent, CAMERA);
			}
	}

	/**
	 * Returns null when external storage is not mounted. A failed directory creation is only
	 * logged, and the File is still returned.
	 */
	public File getPhotoFileUri(String fileName) {
		// Get safe storage directory depending on external storage (whether present) and filename
		if (isExternalStorageAvailable()) {
			// Get safe storage directory for photos
			File mediaStorageDir = new File(String.valueOf(_context.getExternalFilesDir(
					Environment.DIRECTORY_PICTURES)));

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
				Log.d("Error", "failed to create directory");
			}

			// Return the file target for the photo based on filename
			file = new File(mediaStorageDir.getPath() + File.separator + fileName);
			return file;
		}
		return null;
	}

	private boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wraps the pick intent in a chooser titled for images or videos according to choose_type.
	 */
	public void callGallery(){
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType((choose_type==CHOOSE_IMAGE)?"image/*":"video/*");
		if(fargment!=null){
			fargment.startActivityForResult(Intent.createChooser(galleryIntent, (choose_type==CHOOSE_IMAGE)?"Select Picture":"Select Video"),
					GALLERY);
		}else {

			((Activity) _context).startActivityForResult(Intent.createChooser(galleryIntent, (choose_type == CHOOSE_IMAGE) ? "Select Picture" : "Select Video"),
					GALLERY);
		}

	}
	/**
	 * Only computes a timestamped file: URI in the pictures directory and stores it with its path;
	 * no file is created.
	 */
	public Uri setImageUri(){
		File folder = createImagedirIfnotExist();
		String file_name = "image_"+System.currentTimeMillis()+".jpg";
		File file = new File(folder, file_name);
		Uri imgUri = Uri.fromFile(file);
		this.FileUri = imgUri;
		this.FilePath = file.getAbsolutePath();
		return this.FileUri;
	}
	public Uri setVideoUri(){
		File folder = createVideodirIfnotExist();
		String file_name = "video_"+System.currentTimeMillis()+".mp4";
		File file = new File(folder, file_name);
		Uri imgUri = Uri.fromFile(file);
		this.FileUri = imgUri;
		this.FilePath = file.getAbsolutePath();
		return this.FileUri;
	}
	/**
	 * getExternalFilesDir is dereferenced directly, so this assumes external storage is available.
	 */
	public File createImagedirIfnotExist(){
		File file = _context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if(!file.isDirectory()){
			file.mkdirs();
		}
		return file;
	}
	public File createVideodirIfnotExist(){
		File file = _context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if(!file.isDirectory()){
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Thumbnail names use the current time, so each call yields a new file rather than
	 * overwriting.
	 */
	private synchronized String  saveBitmap(Bitmap bitmap,String ext){
		String fileName = "Thmb_" + System.currentTimeMillis();
		return  saveBitmap( bitmap,  fileName,  ext);
	}


	/**
	 * When FileUri is set, picturutil must already exist (from getBitmap, getVideoBitmap or
	 * setPicturutil). Both branches can run, and then the camera result's path is the one left in
	 * FileconvertedPath.
	 */
	public synchronized void  convertFileandSave(int maxwidth, int maxheight,String fileName) throws IOException {
		if(FileUri != null){
			Bitmap bitmap = this.picturutil.getBitmap(maxwidth,maxheight);
			if(bitmap!=null){
				FilePath = this.picturutil.getPath();
				setFileconvertedPath(saveBitmap(bitmap, fileName, getExtension(new File(FilePath).getName())));

			}
		}

		if(file!= null){
			Bitmap bitmap = decodeScaled(((photoFile) + ""), maxwidth, maxheight);
			if(bitmap!=null){
				FilePath = photoFile.getPath();
				setFileconvertedPath(saveBitmap(bitmap, fileName, getExtension(new File(FilePath).getName())));

			}
		}
	}



	/**
	 * Decodes with a power-of-two sample size, then scales exactly to fit. For 3000x2000 into
	 * 1000x1000, the sample becomes 2 (giving 1500x1000), then scale min(0.667, 1.0) gives
	 * 1000x667.
	 */
	private static Bitmap decodeScaled(String path, int maxwidth, int maxheight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated while the sample
		// size is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample only while the halved image still covers both limits, so the decode
		// never drops below the requested box. A limit of zero or less disables all scaling.
		while (maxwidth > 0 && maxheight > 0
				&& options.outWidth / (sample * 2) >= maxwidth
				&& options.outHeight / (sample * 2) >= maxheight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && maxwidth > 0 && maxheight > 0
				&& (bitmap.getWidth() > maxwidth || bitmap.getHeight() > maxheight)) {
			float scale = Math.min((float) maxwidth / bitmap.getWidth(), (float) maxheight / bitmap.getHeight());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may return the same object, so the source is recycled only when a
			// new bitmap was made.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Returns the absolute path, or null for a null bitmap or any write failure. The finally block
	 * still flushes and closes the stream after the return value is chosen.
	 */
	private synchronized String  saveBitmap(Bitmap bitmap,String filname,String ext){
		FileOutputStream out = null;
		String file = null;
		if(bitmap!=null) {
			try {
				// The extension is appended after the path is built, so an empty ext gives a file
				// with no extension that holds JPEG data.
				file = new File(_context.getExternalFilesDir(null), filname).getAbsolutePath()+ext;
				out = new FileOutputStream(file);
				// ext comes from getExtension and keeps its leading dot
				if(ext.toLowerCase().equals(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				}
				return  file;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Creates a new PictureUtils from FileUri on every call. The thumbnail is saved before
	 * rounding, so the saved file keeps its square corners even when the returned bitmap is
	 * rounded.
	 */
	public Bitmap getBitmap(int maxwidth, int maxheight,boolean isRoundCorner) throws IOException {
		if(FileUri != null) {
			picturutil = new PictureUtils(FileUri,_context.getContentResolver());
			userpic = picturutil.getBitmap(maxwidth,maxheight);
			if(userpic!=null) {
				String Path = picturutil.getPath();
				FilePath = Path;
				// Sets FileThmbPath, which may be null if the write failed.
				setFileThmbPath(saveBitmap(userpic, getExtension(new File(Path).getName())));
				if (isRoundCorner) {
					userpic = getRoundcornerimg(_context, userpic);
				}
			}
			return userpic;
		}
		return null;
	}
	public Bitmap getVideoBitmap(boolean isRoundCorner) throws IOException {
		if(FileUri != null) {
			picturutil = new PictureUtils(FileUri,_context.getContentResolver());
			userpic = picturutil.getVideoBitmap();
			if(userpic!=null) {
				String Path = picturutil.getPath();
				FilePath = Path;
				setFileThmbPath(saveBitmap(userpic, getExtension(new File(Path).getName())));
				if (isRoundCorner) {
					userpic = getRoundcornerimg(_context, userpic);
				}
			}
			return userpic;
		}
		return null;
	}

	/**
	 * PNG is used here so the transparent rounded corners survive in the returned bytes.
	 */
	public byte[] getBitmapbytes(int maxwidth, int maxheight,boolean isRoundCorner) throws IOException {
		if(FileUri != null){
			Bitmap userpic = getBitmap( maxwidth,  maxheight,isRoundCorner);
			if(userpic!=null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				userpic.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				return byteArray;
			}
			return null;
		}
		return null;
	}
	/**
	 * Same as getBitmapbytes but takes the frame from the video through
	 * PictureUtils.getVideoBitmap.
	 */
	public byte[] getVideoBitmapbytes(boolean isRoundCorner) throws IOException {
		if(FileUri != null){
			Bitmap userpic = getVideoBitmap(isRoundCorner);
			if(userpic!=null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				userpic.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				return byteArray;
			}
			return null;
		}
		return null;
	}



}
