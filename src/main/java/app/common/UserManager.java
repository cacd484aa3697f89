/*
 * Keeps the signed-in teacher's UserData in memory, loading it lazily from the stored JSON record
 * the first time it is requested. getInstance builds the one shared instance with double-checked
 * locking. getUser and getUserId call loadUser whenever the cached value is null.
 */
package app.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvafen.primary.teacher.model.UserData;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import oral.storage.StorageHolder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 用户管理器
 */
public class UserManager {
    public static UserManager instance;
    public final AtomicReference<UserData> userData = new AtomicReference<>();


    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the in-memory copy is dropped; the stored record stays, so the next getUser reloads it.
     */
    public void clearUser() {
        userData.set(null);
    }

    public UserData getUser() {
        if (userData.get() == null) {
            loadUser();
        }
        return userData.get();
    }

    public String getUserId() {
        UserData user = getUser();
        if (user != null) {
            return user.getId();
        }
        return null;
    }

    public final void loadUser() {
        String record = StorageHolder.Companion.getInstance().read("UserData_Teacher_GalvaFen");
        try {
            // An empty record or a parse failure leaves the cache null, so getUser returns null
            // and tries again on its next call.
            if (!TextUtils.isEmpty(record)) {
                UserData data = new Gson().fromJson(record, UserData.class);
                userData.set(data);
            }
        } catch (Exception e) {
            LogUtil.logError("user-manager", "用户信息解析失败：UserData=" + record);
            LogUtil.logError("user-manager", "用户信息解析失败：" + e.getMessage());
        }
    }
}
