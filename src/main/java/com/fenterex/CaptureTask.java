/*
 * Renders a view into a bitmap on the thread that runs this task, then passes the bitmap to the
 * background executor, which writes it as a PNG into the public DCIM folder, registers it with the
 * media store and broadcasts an intent carrying the file's URI. ViewCapture submits the task
 * through the main executor. Any failure while capturing ends the task with nothing saved.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异步截图任务
 * 1. 捕获视图生成Bitmap
 * 2. 将Bitmap保存到相册
 */
class CaptureTask implements Runnable {
    final View view;
    final Context context;

    CaptureTask(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        final Bitmap result;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From API 26 the view draws straight into a new mutable ARGB_8888 bitmap of its
                // current size; a width or height of zero makes createBitmap throw, and the catch
                // below then returns silently.
                result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                view.draw(canvas);
            } else {
                view.setDrawingCacheEnabled(true);
                Bitmap cachedBitmap = view.getDrawingCache();
                // The cached bitmap is copied because destroyDrawingCache on the next line
                // releases it.
                result = Bitmap.createBitmap(cachedBitmap);
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        } catch (Exception e) {

            return;
        }

        AsyncExecutors.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (result != null) {

                    File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // Saving proceeds only if DCIM already exists or mkdir creates it; mkdir does
                    // not create missing parent folders.
                    if (picturesFolder.isDirectory() || picturesFolder.mkdir()) {
                        // The name is the current time, formatted with a decoded pattern in the
                        // default locale, followed by a decoded suffix.
                        String fileName = new SimpleDateFormat(NativeLoader.decodeString(new byte[]{}, new byte[]{}), Locale.getDefault()).format(new Date()) + NativeLoader.decodeString(new byte[]{}, new byte[]{});
                        File saveFile = new File(picturesFolder, fileName);
                        try {
                            FileOutputStream outputStream = new FileOutputStream(saveFile);
                            try {

                                result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.flush();
                                // The bitmap is recycled once its pixels are compressed and
                                // flushed, because nothing reads it afterwards.
                                result.recycle();


                                MediaStore.Images.Media.insertImage(context.getContentResolver(), saveFile.getAbsolutePath(), fileName, null);
                                Intent intent = new Intent(NativeLoader.decodeString(new byte[]{}, new byte[]{}), Uri.fromFile(saveFile));
                                context.sendBroadcast(intent);
                            } catch (Throwable e) {
                                // On failure the stream is closed first, any close error is
                                // dropped, and the original error goes to the outer catch, which
                                // prints it.
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    // 关闭失败时忽略，抛出原始异常
                                }
                                throw e;
                            }
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
