/*
 * Holds one media attachment's record fields and lazily builds two cached bitmaps from its file: a
 * small thumbnail and a larger preview image. Each getter decodes through its setter on the first
 * call, then returns the cached bitmap, so the file path matters only on that first call. Both
 * setters choose photo decoding or a video frame by comparing MediaType, ignoring case, with the
 * photo constant. They then rotate the result to match the file's EXIF orientation.
 */
package ae.gov.jallanor.smartmazad.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class WasselSotakMediaData {

    public long Id;
    public long AttachmentDataId;

    public String FileName;
    public String FilePath;
    public String MediaType;
    public String FileSize;
    public boolean IsUploaded;
    public boolean IsActive;
    public String TransactionId;
    public String CreatedDate;
    public String ModifiedDate;
    public boolean IsFromCamera;

    private Bitmap Image;

    private Bitmap Thumbnailimage;

    public Bitmap GetThumbnailimage(String filePath) {
        if (Thumbnailimage == null) {
            SetThumbnailimage(filePath);
        }
        return Thumbnailimage;
    }

    /**
     * MediaType must be set before this runs. Photos are decoded at full size and then cropped and
     * scaled to 65x65, while other media use the small video thumbnail kind.
     */
    public void SetThumbnailimage(String filePath) {
        if(MediaType.equalsIgnoreCase(Constants.MEDIA_TYPE.Photo.toString())){
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            Thumbnailimage = ThumbnailUtils.extractThumbnail(bitmap, 65, 65);
        }else{
            Thumbnailimage = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);

        }
        // Orientations other than 90, 180 and 270 leave degree at 0 and the bitmap untouched. Any
        // exception in this block also keeps the unrotated bitmap.
        try {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int degree = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            } else 	if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            }
            if(degree != 0){
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // The rotated copy replaces the old bitmap, which is recycled so its pixels are
                // released right away.
                Bitmap rotatedBitmap = Bitmap.createBitmap(Thumbnailimage, 0, 0, Thumbnailimage.getWidth(), Thumbnailimage.getHeight(), matrix, true);
                Thumbnailimage.recycle();
                Thumbnailimage = rotatedBitmap;
            }
        }catch (Exception e){

        }
    }

    public Bitmap GetImage(String filePath) {
        if (Image == null) {
            SetImage(filePath);
        }
        return Image;
    }

    public void SetImage(String filePath) {

        if(MediaType.equalsIgnoreCase(Constants.MEDIA_TYPE.Photo.toString())){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Keeps one pixel in eight along each side, so a 4000x3000 photo decodes to 500x375, a
            // sixty-fourth of the pixels.
            options.inSampleSize=8;
            Image = BitmapFactory.decodeFile(filePath, options);
        }else{
            Image = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);

        }

        try {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            int degree = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            } else 	if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            }
            if(degree != 0){
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // A 90 or 270 degree turn swaps width and height, so a 500x375 image becomes
                // 375x500.
                Bitmap rotatedBitmap = Bitmap.createBitmap(Image, 0, 0, Image.getWidth(), Image.getHeight(), matrix, true);
                Image.recycle();
                Image = rotatedBitmap;
            }
        }catch (Exception e){

        }
    }


}
