/*
 * Reads, shrinks, recompresses and Base64-encodes JPEG photo files, and shows a file in an
 * ImageView. The decode paths first read only the image bounds, then pick a power-of-two
 * inSampleSize with calculateInSampleSize and decode the smaller bitmap. compressImageFile and
 * compressAndEncode write their result back over the source file. saveScaledBitmap resizes through
 * scaleBitmap, which picks scaleToLandscape or scaleToPortrait by orientation.
 */
package app.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.widget.ImageView;

import app.network.util.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public ImageUtils() {
    }

    /**
     * Reads the whole file in 8 KB chunks into memory, then encodes it with Base64.DEFAULT, which
     * breaks the output into lines. If the file can't be opened or read, the exception is reported
     * and the result stays as initialised.
     */
    public static String encodeFileToBase64(String fileName) {
        String base64 = "";
        byte[] buffer = new byte[8192];
        int bytesRead;

        try (InputStream input = new FileInputStream(fileName)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            base64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

        } catch (FileNotFoundException e) {
            ErrorReporter.logException(e);
        } catch (IOException e) {
            ErrorReporter.logException(e);
        }

        return base64;
    }

    /**
     * A bitmap within maxWidth by maxHeight is returned as is. Otherwise, wider-than-tall images
     * go to scaleToLandscape and all others, squares included, go to scaleToPortrait.
     */
    private static Bitmap scaleBitmap(Bitmap src, int srcWidth, int srcHeight, double widthRatio, double heightRatio, int maxHeight, int maxWidth)
    {
        if (srcWidth > maxWidth || srcHeight > maxHeight)
        {
            if (srcWidth > srcHeight)
            {
                src = scaleToLandscape(src, maxWidth, srcHeight, heightRatio);
            }
            else
            {
                src = scaleToPortrait(src, maxHeight, srcHeight, widthRatio);
            }
        }

        return src;
    }

    /**
     * Returns 1 when the image already fits. Example: a 4000x3000 image with 600x400 requested has
     * halves 2000 and 1500. Factors 1 and 2 pass the loop test, with 2000 and 1500 then 1000 and
     * 750. At 4 the test gives 500 and 375, and 375 < 400 stops the loop at 4, so the image
     * decodes at 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            int heightRatio = height/2;
            int widthRatio = width/2;
            inSampleSize = 1;

            // Find the largest inSampleSize value that is a power of 2 and keeps both
            // halved height and width at least the requested height and width.
            while (((heightRatio/inSampleSize) >= reqHeight) && ((widthRatio/inSampleSize) >= reqWidth))
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Overwrites the file with a quality-40 JPEG, decoded at the sample size for 600 wide by 400
     * high; the first decode only fills in the bounds. Errors while writing are swallowed.
     */
    public static void compressImageFile(String filePath) {
        AppLog.logInfo("Devon", "File path " + filePath);
        File file = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 3;
        options.inSampleSize = calculateInSampleSize(options, 600, 400);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        byte[] byteArray = stream.toByteArray();

        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath))) {
            fileOutputStream.write(byteArray);
        } catch (Exception ignore) {
        }
    }

    /**
     * Re-encodes the photo as a quality-100 JPEG, overwrites the file with it and returns the same
     * bytes in Base64.
     */
    public static String compressAndEncode(String filePath) {
        AppLog.logInfo("Devon", "File path " + filePath);
        File file = new File(filePath);
        Bitmap bitmap = null;
        byte[] byteArray;
        // Size in whole megabytes, rounded: 3.5 MB gives 4 and takes the sampled branch, while 3.4
        // MB gives 3 and is decoded at full size.
        long fileSize = Math.round(file.length() / (1024f) / (1024f));

        if (fileSize >= 4) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = 3;
            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        } else {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath))) {
            fileOutputStream.write(byteArray);

            // Returns null if writing the file back fails.
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fits the bitmap into 1024x1024 through scaleBitmap and writes it to fileName as a quality-50
     * JPEG. An IOException is printed, not thrown.
     */
    public static void saveScaledBitmap(Bitmap bitmap, String fileName)
    {
        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales the image if it is bigger than the expected size
            double wRatio = width * 1.0/height;
            double hRatio = height * 1.0/width;
            Bitmap normalized = scaleBitmap(bitmap, width, height, wRatio, hRatio, 1024, 1024);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            normalized.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            File myFile = new File(fileName);
            try (FileOutputStream fos = new FileOutputStream(myFile)) {
                fos.write(bos.toByteArray());
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Example: a 3000x4000 source with a maximum of 1024 gives min(1024, 2200) = 1024 high and
     * 1024 x 0.75 = 768 wide.
     */
    private static Bitmap scaleToPortrait(Bitmap src, int maxHeight, int srcHeight, double widthRatio)
    {
        int expectedHeight = (int) Math.min(maxHeight, srcHeight * 0.55);
        int expectedWidth = (int)(expectedHeight * widthRatio);

        return Bitmap.createScaledBitmap(src, expectedWidth, expectedHeight, true);
    }

    /**
     * The width is capped by 75% of the source height, not of its width. For 4000x3000 this gives
     * min(1024, 2250) = 1024 wide and 768 high. For 1200x1100 it gives min(1024, 825) = 825 wide
     * and 756 high.
     */
    private static Bitmap scaleToLandscape(Bitmap src, int maxWidth, int srcHeight, double heightRatio)
    {
        int expectedWidth = (int) Math.min(maxWidth, srcHeight * 0.75);
        int expectedHeight = (int)(expectedWidth * heightRatio);

        return Bitmap.createScaledBitmap(src, expectedWidth, expectedHeight, true);
    }

    /**
     * After 500 ms on the calling thread's Looper, the file is decoded and set only if the view
     * has a non-zero width and height. A null view or file name does nothing.
     */
    public static void loadImageIntoView(final ImageView imageView, final String fileName) {
        if (imageView != null && fileName != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    int viewWidth = imageView.getWidth();
                    int viewHeight = imageView.getHeight();

                    if (viewHeight > 0 && viewWidth > 0) {

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(fileName, bmOptions);
                        int photoWidth = bmOptions.outWidth;
                        int photoHeight = bmOptions.outHeight;

                        int scaleFactor = 1;
                        try {
                            // Integer division: a 4000x3000 photo in a 1000x500 view gives min(4,
                            // 6) = 4. A photo smaller than the view gives 0, which BitmapFactory
                            // treats as no subsampling.
                            scaleFactor = Math.min(photoWidth / viewWidth, photoHeight / viewHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bmOptions.inJustDecodeBounds = false;
                        bmOptions.inSampleSize = scaleFactor;
                        bmOptions.inPurgeable = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName, bmOptions);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }, 500);
        }
    }
}
