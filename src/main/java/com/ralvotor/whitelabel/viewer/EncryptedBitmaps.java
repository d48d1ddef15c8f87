package com.ralvotor.whitelabel.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Stores rendered pages AES-encrypted on disk, one portrait and one landscape file per page of the
 * current volume.
 */
public class EncryptedBitmaps {

    private static String tag = "com.ralvotor.whietlabel.background.viewer.BestFitDownloader";

    /**
     * @param context
     * @param file
     * @return bitmap
     * @brief converts encrypted image to bitmap
     */
    private static Bitmap decodeBitmap(Context context, File file) {
        // Stays null on any failure, including OutOfMemoryError, so callers must handle a null
        // bitmap.
        Bitmap decoded_bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            // load key
            SecretKey key = Helper.getSecretKey(context);

            // Must use the same transformation and key as saveImage, or decoding yields garbage
            // and decodeStream returns null.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Decrypts while streaming, so the whole file is never held in memory as plaintext
            // bytes.
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            decoded_bitmap = BitmapFactory.decodeStream(cis);
            cis.close();
            Logger.info(tag + " getImagePortraitgetImagePortraitgetImagePortraitgetImagePortrait getImagePortrait :: bitmap " + decoded_bitmap);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (NoSuchPaddingException e) {
            Logger.error(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (InvalidKeyException e) {
            Logger.error(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (FileNotFoundException e) {
            Logger.error(tag, "getImagePortrait :: Exception==" + e.toString());
        } catch (OutOfMemoryError e) {
            Logger.warn(tag, "getImagePortrait OutOfMemoryError :: e " + e.getMessage());
        } catch (Exception e) {
            Logger.warn(tag, "getImagePortrait Exception :: e " + e.getMessage());
        }
        return decoded_bitmap;
    }


    /**
     * @param context
     * @param pageNumber
     * @return boolean
     * @brief check if image exist both in portrait and landscape
     */
    public static boolean isImageCached(Context context, int pageNumber) {
        Logger.info(tag + " CheckImageExist :: pagenum " + pageNumber);
        // A page counts as cached only when both orientations exist; one missing file makes the
        // generator render both again.
        boolean status = isPortraitImageCached(context, pageNumber) && isLandscapeImageCached(context, pageNumber);
        Logger.info(tag + " CheckImageExist :: status " + status);
        return status;
    }

    /**
     * @param context
     * @param bitmap
     * @param pageNumber
     * @return boolean
     * @brief save image in portrait mode
     */
    public static boolean savePortraitImage(Context context, Bitmap bitmap, int pageNumber) {
        File dir = FileCache.getOrCreateDir(context, FileCache.portraitPath(VolumeState.getVolumeId()));
        return saveImage(context, bitmap, dir, pageNumber);
    }

    /**
     * @param context
     * @param bitmap
     * @param pageNumber
     * @return boolean
     * @brief save image in landscape mode
     */
    public static boolean saveLandscapeImage(Context context, Bitmap bitmap, int pageNumber) {
        File dir = FileCache.getOrCreateDir(context, FileCache.landscapePath(VolumeState.getVolumeId()));
        return saveImage(context, bitmap, dir, pageNumber);
    }


    /**
     * @param context
     * @param bitmap
     * @param dir
     * @param pageNumber
     * @return boolean
     * @brief save image encrypted into the given directory
     */
    public static boolean saveImage(Context context, Bitmap bitmap, File dir, int pageNumber) {
        // Writes to a hidden temp file first so a reader never finds a partly written page under
        // its final name.
        Logger.info(tag + " saveImage :: starts");
        boolean downloadSuccess = true;
        try {
            // Every call shares the same ".temp" name in a directory, so two saves into one
            // directory at once would overwrite each other.
            String temp_file = dir.toString()
                    + "/.temp";
            String page_path = FileCache.pageFileName(
                    VolumeState.getVolumeId(), pageNumber);
            String page_file = dir.toString()
                    + "/" + page_path;

            // load key
            SecretKey key = Helper.getSecretKey(context);

            // Encryption settings here must match decodeBitmap.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // open a output stream to a temp file
            FileOutputStream fos = new FileOutputStream(temp_file);

            // wrap output stream to a cipher out stream
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);

            // compress and write to cipher out
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, cos);
            // Closing the cipher stream flushes the final padded block; without it the file is
            // truncated and cannot be decrypted.
            cos.close();

            // rename temp to page file name
            new File(temp_file).renameTo(new File(page_file));
        } catch (Exception e) {
            // Any failure, including a missing key or an unwritable directory, returns false
            // rather than throwing.
            downloadSuccess = false;
            Logger.info(tag + "perdownloadMemFile :: Exception");
        }
        Logger.debug(tag + " saveImage downloadSuccess "
                + downloadSuccess);
        return downloadSuccess;
    }


    /**
     * @param context
     * @return bitmap
     * @brief returns bitmap from encrypted image
     */
    public static Bitmap getImage(Context context, int pageNumber) {
        String path = null;
        DisplayMetrics metrics = Helper.getDisplayMetrics(context);
        // A square screen counts as landscape.
        if (metrics.widthPixels < metrics.heightPixels) {
            path = FileCache.portraitPath(VolumeState.getVolumeId(), pageNumber);
            Logger.info(tag + " getImage :: portrait path " + path);
        } else {
            path = FileCache.landscapePath(VolumeState.getVolumeId(), pageNumber);
            Logger.info(tag + " getImage :: landscape path " + path);
        }

        Bitmap bitmap = null;
        File file = FileCache.getExistingCacheFile(context, path);
        // Returns null when no file exists for the current orientation, without trying the other
        // one.
        if (file != null) {
            bitmap = decodeBitmap(context, file);
        }
        return bitmap;
    }

    /**
     * @param context
     * @param position 0-based seek bar position
     * @return bitmap
     * @brief returns the downloaded thumbnail of page position + 1 (kept unencrypted), or null
     */
    public static Bitmap getPageThumbnail(Context context, int position) {
        File file = FileCache.getExistingCacheFile(context, FileCache.thumbFolderName(VolumeState.getVolumeId())
                + "/" + FileCache.pageFileName(VolumeState.getVolumeId(), position + 1));
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * @param context
     * @param pageNumber
     * @return boolean
     * @brief checks if portrait image exists
     */
    private static boolean isPortraitImageCached(Context context, int pageNumber) {
        Logger.info(tag + " CheckImageExistPortrait :: pagenum " + pageNumber);
        String path = FileCache.portraitPath(VolumeState.getVolumeId(), pageNumber);
        File file = FileCache.getExistingCacheFile(context, path);
        boolean isImageExists = false;
        if (file != null) {
            isImageExists = true;
        }
        Logger.info(tag + " CheckImageExistPortrait :: isImageExists " + isImageExists);
        return isImageExists;
    }

    /**
     * @param context
     * @param pageNumber
     * @return boolean
     * @brief checks if landscape image exists
     */
    private static boolean isLandscapeImageCached(Context context, int pageNumber) {
        Logger.info(tag + " CheckImageExistLandscape :: pagenum " + pageNumber);
        String path = FileCache.landscapePath(VolumeState.getVolumeId(), pageNumber);

        File file = FileCache.getExistingCacheFile(context, path);
        boolean isImageExists = false;
        if (file != null) {
            isImageExists = true;
        }
        Logger.info(tag + " CheckImageExistLandscape :: isImageExists " + isImageExists);
        return isImageExists;
    }


}
