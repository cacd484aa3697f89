/*
 * Eight directory strings fixed at construction. There are no getters or setters, so nothing here
 * reads or changes them after the constructor runs.
 */
package com.lanvinia.flutter_xyalioss_plugin.model;

/** The main bucket's directories, sent to Flutter inside OssConfig. */
public class MainBucketDirs {
    private String bugTraceLog;
    private String feedbackLog;
    private String feedbackImage;
    private String headPhoto;
    private String dubWorks;
    private String dubWorksMedia;
    private String dubHomeworkInfo;
    private String dubHomeworkMedia;

    /**
     * The arguments are positional and all Strings, so swapping two of them still compiles; the
     * call's order must match this parameter list.
     */
    public MainBucketDirs(String bugTraceLog, String feedbackLog, String feedbackImage, String headPhoto,
            String dubWorks, String dubWorksMedia, String dubHomeworkInfo, String dubHomeworkMedia) {
        this.bugTraceLog = bugTraceLog;
        this.feedbackLog = feedbackLog;
        this.feedbackImage = feedbackImage;
        this.headPhoto = headPhoto;
        this.dubWorks = dubWorks;
        this.dubWorksMedia = dubWorksMedia;
        this.dubHomeworkInfo = dubHomeworkInfo;
        this.dubHomeworkMedia = dubHomeworkMedia;
    }
}
