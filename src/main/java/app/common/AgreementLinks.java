/*
 * Resolves the user agreement and privacy policy links. Each method first reads them from the
 * basicInfo JSON record in local storage and falls back to AppConfig's defaults. Both methods
 * follow the same read, parse and fallback sequence independently.
 */
package app.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvafen.primary.teacher.model.BaseInfoBean;

import app.config.AppConfig;
import oral.storage.StorageHolder;

/**
 * 注册协议通用
 */
public class AgreementLinks {
    public static String getUserAgreementLink(){
        String agreementLink = "";
        try {
            String basicInfo = StorageHolder.Companion.getInstance().read("basicInfo");
            BaseInfoBean baseInfoBean = new Gson().fromJson(basicInfo, BaseInfoBean.class);
            agreementLink = baseInfoBean.getOtherInfo().getUserAgreementLink();
        } catch (Exception e) {
            e.printStackTrace();
            agreementLink = "";
        }
        // An empty link and any failure while reading or parsing both end here, so the configured
        // default is returned instead; for example a stored record without otherInfo throws, is
        // caught and yields the AppConfig link.
        if (TextUtils.isEmpty(agreementLink)) {
            agreementLink = AppConfig.getInstance().getConfig().getUserAgreementLink();
        }
        return agreementLink;
    }

    public static String getUserPrivacyLink(){
        String ruleLink = "";
        try {
            String basicInfo = StorageHolder.Companion.getInstance().read("basicInfo");
            BaseInfoBean baseInfoBean = new Gson().fromJson(basicInfo, BaseInfoBean.class);
            ruleLink = baseInfoBean.getOtherInfo().getUserPrivacyLink();
        } catch (Exception e) {
            e.printStackTrace();
            ruleLink = "";
        }
        if (TextUtils.isEmpty(ruleLink)) {
            ruleLink = AppConfig.getInstance().getConfig().getUserPrivacyLink();
        }
        return ruleLink;
    }
}
