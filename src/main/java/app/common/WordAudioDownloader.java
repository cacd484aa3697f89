/*
 * Fetches word pronunciation audio into the word audio folder and reports the local path or a
 * notice through TextCallback. A download is skipped when the cached file exists, when there is no
 * network, or when the same URL is already in downloadingWords. Otherwise AudioDownloader fetches
 * the file, the entry is removed when the download finishes with either result, and checkMd5
 * decides whether the file is kept.
 */
package app.common;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.base.util.FileUtil;
import app.base.util.NetworkUtil;
import app.common.callback.TextCallback;
import app.ui.dialog.ToastUtils;
import app.config2.download.AudioDownloader;
import app.util.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 单词下载器
 */
public class WordAudioDownloader {
    // 正在下载的单词
    public static final Map<String, String> downloadingWords = new HashMap<>();

    public static Map<String, String> getDownloadingWords() {
        return downloadingWords;
    }

    /**
     * 下载单词音频
     *
     * @param url      下载链接
     * @param md5      音频文件md5
     * @param wordId   单词id
     * @param wordName 单词名称
     * @param callback 回调
     */
    public static void downloadWord(String url, String md5, String wordId, String wordName, TextCallback callback) {
        // The file name depends only on the URL, so each URL maps to one cached file and a later
        // call with the same URL finds it on disk.
        String md5FileName = Md5Util.md5(url) + ".mp3";
        String audioPath = FilePaths.wordAudioDir + md5FileName;
        if (FileUtil.exists(audioPath)) {
            if (callback != null) {
                callback.onMessage(audioPath);
            }
        } else {
            // 没有网络时提示
            if (!NetworkUtil.isConnected()) {
                if (callback != null) {
                    callback.onNotice("本地音频缺失,请连接网络播放");
                }
                return;
            }
            // A duplicate request returns without calling its callback; only the first caller
            // hears the result.
            if (downloadingWords.get(url) != null) {
                Logger.e("下载单词同一个单词" + url);
                return;
            }
            // 添加下载队列
            downloadingWords.put(url, md5FileName);
            // 加时间戳后缀
            String downloadUrl = url + "?time=" + System.currentTimeMillis();
            // The timestamp makes each request URL distinct, but the map key and the file name
            // still use the plain url, so caching and duplicate checks are unaffected.
            AudioDownloader.download(downloadUrl, FilePaths.wordAudioDir, md5FileName, new AudioDownloader.DownloadListener() {
                @Override
                public void onComplete() {
                    // 下载成功，从下载队列中移除
                    downloadingWords.remove(url);
                    if (checkMd5(audioPath, md5)) {
                        if (callback != null) {
                            callback.onMessage(audioPath);
                        }
                    } else {
                        File audioFile = new File(audioPath);
                        long size = FileUtil.getFileSize(audioFile);
                        long time = FileUtil.getLastModified(audioFile);
                        LogUtil.logWarn("word-download", "单词MD5比对失败：\n" +
                                "单词名称：" + wordName +
                                "单词id：" + wordId +
                                "单词下载链接：" + downloadUrl +
                                "文件大小：" + size +
                                "文件最后修改时间：" + time);
                        ToastUtils.showToast("音频下载失败！请关闭wifi并切换至移动网络后重新开始作答");
                        // The mismatched file is deleted so the next call for this URL downloads
                        // again instead of reusing it.
                        FileUtil.delete(FilePaths.wordAudioDir + md5FileName);
                        if (callback != null) {
                            callback.onNotice("音频下载失败！请关闭wifi并切换至移动网络后重新开始作答");
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(String error) {
                    // 下载失败，从下载队列中移除
                    downloadingWords.remove(url);
                    LogUtil.logWarn("word-download", "单词下载失败：" + error);

                    if (callback != null) {
                        callback.onNotice(error);
                    }
                }
            });
        }
    }

    /**
     * 比较文件的md5码，md5为空时视为一致
     */
    public static boolean checkMd5(String audioPath, String md5) {
        // An md5 that is empty or the literal text null or none counts as a match, so the file is
        // accepted without hashing it.
        if (!TextUtils.isEmpty(md5) && !"null".equals(md5) && !"none".equals(md5)) {
            String fileMd5 = Md5Util.fileMd5(audioPath);
            Logger.e("fileMD5:" + fileMd5);
            return md5.equals(fileMd5);
        }
        return true;
    }
}
