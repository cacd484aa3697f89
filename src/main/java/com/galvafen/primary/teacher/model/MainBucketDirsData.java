/*
 * Holds eight directory strings for the main bucket, one per kind of upload: bug trace logs,
 * dubbing homework info and media, dubbing works and media, feedback images and logs, and head
 * photos. Each has its own getter and setter, and none depends on another.
 */
package com.galvafen.primary.teacher.model;

/**
 * 主bucket的文件目录
 */
public class MainBucketDirsData {

    /**
     * Every directory field starts as null and is stored exactly as given, with no trimming and no
     * separator added, so a caller joining a directory with a file name has to supply any
     * separator itself.
     */
    private String bugTraceLog;
    private String dubHomeworkInfo;
    private String dubHomeworkMedia;
    private String dubWorks;
    private String dubWorksMedia;
    private String feedbackImage;
    private String feedbackLog;
    private String headPhoto;

    public String getBugTraceLog() {
        return bugTraceLog;
    }

    public String getDubHomeworkInfo() {
        return dubHomeworkInfo;
    }

    public String getDubHomeworkMedia() {
        return dubHomeworkMedia;
    }

    public String getDubWorks() {
        return dubWorks;
    }

    public String getDubWorksMedia() {
        return dubWorksMedia;
    }

    public String getFeedbackImage() {
        return feedbackImage;
    }

    public String getFeedbackLog() {
        return feedbackLog;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    /**
     * No setter here validates its input: a null or empty value is accepted and returned unchanged
     * by the matching getter.
     */
    public void setBugTraceLog(String bugTraceLog) {
        this.bugTraceLog = bugTraceLog;
    }

    public void setDubHomeworkInfo(String dubHomeworkInfo) {
        this.dubHomeworkInfo = dubHomeworkInfo;
    }

    public void setDubHomeworkMedia(String dubHomeworkMedia) {
        this.dubHomeworkMedia = dubHomeworkMedia;
    }

    public void setDubWorks(String dubWorks) {
        this.dubWorks = dubWorks;
    }

    public void setDubWorksMedia(String dubWorksMedia) {
        this.dubWorksMedia = dubWorksMedia;
    }

    public void setFeedbackImage(String feedbackImage) {
        this.feedbackImage = feedbackImage;
    }

    public void setFeedbackLog(String feedbackLog) {
        this.feedbackLog = feedbackLog;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
