/*
 * Process-wide singleton, configured through chained setters that each return the same instance.
 * The companion init must run before anything else, because it fills the lateinit application and
 * queue name. Without it, initBugly, addPage, pageHistory and setPageHistoryLimit throw
 * UninitializedPropertyAccessException. Page names are kept in a named CacheManager queue. The
 * logging toggles are forwarded to the ConfigManager singleton rather than stored here.
 */
package oral.evaluation

import android.app.Application
import app.cache.queue.CacheManager
import app.cache.queue.QueueType
import com.galvafen.android.lib.base.AppBaseInfo
import oral.evaluation.service.ServiceHelper
import oral.evaluation.stat.StatHelper
import oral.evaluation.util.bugly.BuglyHelper
import oral.evaluation.util.config.ConfigItem
import oral.evaluation.util.config.ConfigManager

class OralSdk {

    lateinit var appBaseInfo: AppBaseInfo
        private set
    private lateinit var keyPageHistoriesQueue: String

    lateinit var application: Application
        private set
    var packEnv: String? = null
        private set
    var channel: String? = null
        private set
    var buglyKey: String? = null
        private set
    private var debugMode: Boolean = false


    companion object {
        private val instance = OralSdk()

        fun getInstance(): OralSdk {
            return instance
        }

        /**
         * 初始化
         */
        fun init(application: Application): OralSdk {
            getInstance().application = application
            // The queue name is unique per app package; for example, package "com.example.app"
            // gives "com.example.app.page_histories".
            getInstance().keyPageHistoriesQueue = "${application.packageName}.page_histories"
            StatHelper.install(application)
            //开启服务
            ServiceHelper.start(application)

            return getInstance()
        }
    }

    fun setAppBaseInfo(appBaseInfo: AppBaseInfo): OralSdk {
        this.appBaseInfo = appBaseInfo
        return this
    }


    fun onPageChanged(page: String) {
    }

    fun enableDebug(enable: Boolean): OralSdk {
        ConfigManager.getInstance().setDebug(enable)
        return this
    }

    /// 当前是否是生产环境
    val isProd: Boolean get() = packEnv == "prod"

    /// 当前是否非生产环境
    val isNotProd: Boolean get() = !isProd

    /**
     * Joins the queue snapshot with "/"; for example, [home, list, detail] gives
     * "home/list/detail" and a single entry gives just that entry. If the queue is missing or
     * empty, this returns "".
     */
    val pageHistory: String
        get() {
            val list = CacheManager.getInstance().getQueue(keyPageHistoriesQueue)?.snapshot()
            if (list.isNullOrEmpty()) {
                return ""
            } else {
                val builder = StringBuilder()
                list.take(list.size - 1).forEach {
                    builder.append(it)
                    builder.append("/")
                }

                builder.append(list.last())
                return builder.toString()
            }
        }

    fun addPage(page: String) {
        // Empty page names are never queued, and if getQueue returns null the page is silently
        // dropped.
        if (page.isEmpty()) {
            return
        }
        CacheManager.getInstance().getQueue(keyPageHistoriesQueue)?.add(page)
    }

    fun setPageHistoryLimit(limit: Int): OralSdk {
        // Registers the history queue as FIFO with the given limit under the package-derived name
        // that addPage and pageHistory use.
        CacheManager.getInstance().putQueue(keyPageHistoriesQueue, QueueType.FIFO, limit)
        return this
    }

    fun setPackEnv(packENV: String): OralSdk {
        this.packEnv = packENV
        return this
    }

    fun setChannel(channel: String?): OralSdk {
        this.channel = channel
        return this
    }

    fun setBuglyKey(buglyKey: String?): OralSdk {
        this.buglyKey = buglyKey
        return this
    }

    fun setDebugMode(debugMode: Boolean): OralSdk {
        this.debugMode = debugMode
        return this
    }

    fun initBugly(buglyID: String, enable: Boolean): OralSdk {
        BuglyHelper.init(application, buglyID, enable)
        return this
    }


    fun initEventLog(config: ConfigItem, enable: Boolean): OralSdk {
        // The enabled flag is set before the config, on the ConfigManager instance returned by the
        // first setter; the same order applies to the error and engine logs below.
        ConfigManager.getInstance().setEventLogEnabled(enable).setEventLogConfig(config)
        return this
    }

    fun initErrorLog(config: ConfigItem, enable: Boolean): OralSdk {
        ConfigManager.getInstance().setErrorLogEnabled(enable).setErrorLogConfig(config)
        return this
    }

    fun initEngineLog(config: ConfigItem, enable: Boolean): OralSdk {
        ConfigManager.getInstance().setEngineLogEnabled(enable).setEngineLogConfig(config)
        return this
    }

}
