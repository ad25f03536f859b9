package com.renbevo.vapp.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mainland mobile number: 11 digits, "1" then 3-9. */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Display date of an epoch-millisecond time, e.g. "2024-05-01" (the chat card shows the HH:mm beside it). */
    public static String showDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Time left from now to end (ms). Style 1 (list rows): "剩余2天3小时", or "剩余3小时20分钟" within a day;
     * style 2 (countdown): "2天3时20分5秒". "已结束" once end is reached.
     */
    public static String getTimeDifference(long now, long end, int style) {
        if (end <= now) {
            return "已结束";
        }
        long seconds = (end - now) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        if (style == 1) {
            return days > 0 ? "剩余" + days + "天" + hours + "小时" : "剩余" + hours + "小时" + minutes + "分钟";
        }
        return days + "天" + hours + "时" + minutes + "分" + seconds % 60 + "秒";
    }

    /** First frame of the video at url cropped to width x height; null when it cannot be read. */
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            Bitmap frame = retriever.getFrameAtTime();
            return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
