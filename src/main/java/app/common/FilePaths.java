/*
 * Central table of the app's folder paths; all but the cache paths are fixed strings under baseDir
 * in the app's internal files directory. The cache paths are filled only by createDirs, which
 * picks the external cache directory when available and the internal one otherwise, then creates
 * the working folders. Code that reads cacheDir, CACHE_DIR or apkDir before createDirs runs sees
 * null.
 */
package app.common;

import com.galvafen.primary.teacher.application.MyApplication;

import java.io.File;

/**
 * 文件夹路径
 */
public class FilePaths {

    /**
     * Evaluated once when the class loads, so MyApplication.getInstance must already return the
     * application by then.
     */
    public static final String baseDir = MyApplication.getInstance().getFilesDir().getPath()+"/easy_android/";

    public static String cacheDir;
    /** cacheDir under the names the APK download and Flutter's apkPath read; set by createDirs too. */
    public static String CACHE_DIR, apkDir;
    public static final String imageTempDir = baseDir+"imageTemp/";
    public static final String filesTempDir = baseDir+"filesTemp/";
    public static final String audioTempDir = baseDir+"audioTemp/";
    public static final String evaluatingFailPath = baseDir+"record/evaluating_fail.wav";
    public static final String recordDir = baseDir+"record";
    public static final String recordCacheDir = recordDir+"/";

    public static final String crashDir = baseDir+"crash/";
    public static final String interfaceDir = baseDir+"interface/";

    public static final String examResourceTempDir = filesTempDir+"exam_resource_temp/";
    public static final String examPaperDetailTempDir = filesTempDir+"exam_paper_detail_temp/";
    public static final String examHearResourceTempDir = filesTempDir+"exam_hear_resource_temp/";
    public static final String scoreTempDir = filesTempDir+"score_temp/";
    public static final String wordAudioDir = filesTempDir+"word_audio/";
    public static final String extInfoDir = filesTempDir+"ext_info/";

    public static void createDirs() {
        File externalCacheDir = MyApplication.getInstance().getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheDir = externalCacheDir.getPath() + "/";
        } else {
            cacheDir = MyApplication.getInstance().getCacheDir().getPath() + "/";
        }
        CACHE_DIR = apkDir = cacheDir;
        // Parents are created before their children because ensureDir makes only one level with
        // mkdir: baseDir must exist before imageTempDir, and filesTempDir before the exam, score,
        // word audio and ext info folders.
        ensureDir(new File(baseDir));
        ensureDir(new File(imageTempDir));
        ensureDir(new File(filesTempDir));
        ensureDir(new File(examResourceTempDir));
        ensureDir(new File(examPaperDetailTempDir));
        ensureDir(new File(scoreTempDir));
        ensureDir(new File(wordAudioDir));
        ensureDir(new File(audioTempDir));
        ensureDir(new File(examHearResourceTempDir));
        ensureDir(new File(extInfoDir));
    }

    public static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }
    }
}
