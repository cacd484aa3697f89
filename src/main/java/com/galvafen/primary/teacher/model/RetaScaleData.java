/*
 * Pairs a Long beanId with one String retaScaleMap. An object is built either with both values at
 * once or empty and then filled by the setters.
 */
package com.galvafen.primary.teacher.model;

/**
 * 保存比例尺的实体类
 */
public class RetaScaleData {

    /**
     * A boxed Long that stays null until set through the constructor or setBeanId.
     */
    private Long beanId;

    /**
     * 比例尺表
     */
    private String retaScaleMap;

    public RetaScaleData(Long beanId, String retaScaleMap) {
        this.beanId = beanId;
        this.retaScaleMap = retaScaleMap;
    }

    public RetaScaleData() {
    }

    public Long getBeanId() {
        return beanId;
    }

    public String getRetaScaleMap() {
        return retaScaleMap;
    }

    public void setBeanId(Long beanId) {
        this.beanId = beanId;
    }

    public void setRetaScaleMap(String retaScaleMap) {
        this.retaScaleMap = retaScaleMap;
    }
}
