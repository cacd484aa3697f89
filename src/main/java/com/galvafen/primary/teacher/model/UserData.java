/*
 * Holds one user's profile and session details as flat fields, each with a getter and a setter:
 * identifiers, names, class, grade, school and region, contact numbers, parent details, timestamps
 * and flags. Almost every value is a String, including ones that read as flags, times or numbers,
 * so callers parse or compare the text themselves. The fields are independent, and setting one
 * never updates a related field.
 */
package com.galvafen.primary.teacher.model;

/**
 * 用户类bean
 */
public class UserData {
    /**
     * Every String field starts as null. Setters store the argument unchanged, with no trimming,
     * format check or null rejection.
     */
    private String cardNo;
    /**
     * className, clazz and clazzId are three separate values; setting clazzId leaves the other two
     * as they were, so they can disagree.
     */
    private String className;
    private String clazz;
    private String clazzId;
    /**
     * createAt and createAtStr are stored apart, and updating one does not reformat or refresh the
     * other. The same holds for updateAt, updateAtStr and updateTime.
     */
    private String createAt;
    private String createAtStr;
    private String dwp;
    /**
     * expire and expireAt are independent Strings, and nothing here compares either one with the
     * current time.
     */
    private String expire;
    private String gradeId;
    private String head;
    /**
     * id, studentId and beanId are kept apart. beanId is a boxed Long that stays null until set,
     * unlike the String ids.
     */
    private String id;
    private String loginTime;
    private String phone;
    private String provinceId;
    private String provinceName;
    private String schoolId;
    private String schoolName;
    /**
     * The session id is held as plain text next to the profile fields and changes only through
     * setSessionId.
     */
    private String sessionId;
    private String studentId;
    private String expireAt;
    private String type;
    private String gradeName;
    private String name;
    private String cityId;
    private String cityName;
    /**
     * showVip, hasPwd, hasPhone and schoolChange are Strings rather than booleans. A test such as
     * "true".equals(getHasPwd()) therefore depends on the exact text stored, and "1" or "TRUE"
     * would not match.
     */
    private String showVip;
    private String updateAt;
    private String updateAtStr;
    private String hasPwd;
    /**
     * hasPhone is not derived from phone: calling setPhone with a number leaves hasPhone
     * untouched.
     */
    private String hasPhone;
    private String realName;
    private Long beanId;
    private String loginAccount;
    private String schoolChange;
    private String examineeNum;
    /**
     * grade, gradeId and gradeName are independent, like the class fields.
     */
    private String grade;
    private String brief;
    /**
     * parentPhone and parentName sit apart from phone and name; setting the user's own phone does
     * not touch the parent's.
     */
    private String parentPhone;
    private String parentName;
    private String updateTime;
    private String phoneTip;

    /**
     * This is a public field as well as having accessors. Assigning it directly and calling
     * setAuthToken write the same storage, and getAuthToken returns whichever value was written
     * last.
     */
    public String authToken;

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Unboxing the result to long while it is still null throws a NullPointerException.
     */
    public Long getBeanId() {
        return beanId;
    }

    public String getBrief() {
        return brief;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClassName() {
        return className;
    }

    public String getClazz() {
        return clazz;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public String getDwp() {
        return dwp;
    }

    public String getExamineeNum() {
        return examineeNum;
    }

    public String getExpire() {
        return expire;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getHasPhone() {
        return hasPhone;
    }

    public String getHasPwd() {
        return hasPwd;
    }

    public String getHead() {
        return head;
    }

    public String getId() {
        return id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneTip() {
        return phoneTip;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSchoolChange() {
        return schoolChange;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getShowVip() {
        return showVip;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getType() {
        return type;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUpdateAtStr() {
        return updateAtStr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBeanId(Long beanId) {
        this.beanId = beanId;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public void setDwp(String dwp) {
        this.dwp = dwp;
    }

    public void setExamineeNum(String examineeNum) {
        this.examineeNum = examineeNum;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setHasPhone(String hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setHasPwd(String hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneTip(String phoneTip) {
        this.phoneTip = phoneTip;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSchoolChange(String schoolChange) {
        this.schoolChange = schoolChange;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public void setUpdateAtStr(String updateAtStr) {
        this.updateAtStr = updateAtStr;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
