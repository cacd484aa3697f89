/*
 * Runs spoken-language evaluation on the SingSound SingEngine. init builds and authorizes the
 * engine on a background thread. startEvaluate checks whether the auth params are fresh on an IO
 * coroutine, then doStartEvaluate turns an EvaluateResult task into the engine's start JSON on the
 * main looper. Two ResultListener objects share the engine: readyListener stays installed until
 * onReady, which swaps in evalListener and calls markSucceeded, so isSucceeded gates every start.
 * evalListener turns engine codes and result JSON into the BaseOralEvaluator dispatch calls, and
 * can reweight the overall score using the current task's segmentScores; status 5, set by release,
 * makes the callbacks drop late events.
 */
package app.evaluate.init

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.constraint.ResultBody
import com.google.gson.Gson
import com.galvafen.android.lib.base.model.InitSDKParam
import com.xs.SingEngine
import com.xs.impl.ResultListener
import g.g.c
import java.io.File
import java.security.InvalidParameterException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import oral.evaluation.BaseOralEvaluator
import oral.evaluation.EvaluateConfig
import oral.evaluation.EvaluateResult
import oral.evaluation.EvaluateType
import oral.evaluation.InitResultListener
import app.core.speech.oral.evaluation.log.core.LogUtil
import oral.evaluation.text.EvalTextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * SingSound 语音评测实现
 */
class SingSoundEvaluateEngine(context: Context, config: EvaluateConfig) :
    BaseOralEvaluator(context, config) {

    // 初始化参数提供者
    companion object {
        /**
         * Held in the companion, so one provider serves every engine instance. fetchInitParams
         * reads it on each call, and setParamProvider replaces it for all instances at once.
         */
        private var paramProvider: ParamProvider? = null
        fun setParamProvider(provider: ParamProvider) {
            paramProvider = provider
        }

        /** The provider's fresh params: null when none is set, it gives none or the fetch fails. */
        private suspend fun fetchInitParams(): InitSDKParam? =
            try { paramProvider?.initParams?.await() } catch (e: Exception) { null }
    }

    // SingSound 核心引擎
    private var engine: SingEngine? = null

    // 录音文件地址
    private var audioPath: String? = null

    // 上次评测结果对应的录音文件地址
    private var savedAudioPath: String? = null

    // 录音开始时间（用于计算录音时长）
    private var recordStartTime: Long = 0

    // 初始化字段
    private var appKey: String
    private var appSecret: String
    /**
     * An empty string when config.appKey is null. It only feeds buildStartJson, while appKey and
     * appSecret only feed buildInitJson.
     */
    private val configAppKey: String = config.appKey ?: ""
    /**
     * The latest auth params. init sets it, and each successful refresh replaces it. startEvaluate
     * reads it to decide whether to refetch, and doStartEvaluate reads it for the masked warrantId
     * log.
     */
    private var initParam: InitSDKParam? = null
    private val gson: Gson by lazy {
        Gson()
    }
    /**
     * The refresh paths post engine auth updates and doStartEvaluate here, so they run on the main
     * thread after the fetch on the IO dispatcher finishes.
     */
    private val mainLooperHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 当前评测任务
    private var evaluateResult: EvaluateResult? = null

    /**
     * config.params must hold String values under "appKey" and "appSecret". A missing or
     * non-String value makes these casts throw while the object is being built.
     */
    init {
        appKey = config.params["appKey"] as String
        appSecret = config.params["appSecret"] as String
    }

    /**
     * 开始评测
     */
    @Synchronized
    override fun startEvaluate(task: EvaluateResult) {
        // Rejected with 20002 while the base class reports an active task. Rejected with 10000
        // until readyListener.onReady has called markSucceeded.
        if (isActive()) {
            logEvaluate("有任务正在执行")
            dispatchError("20002", "有任务正在执行")
            return
        }
        if (!isSucceeded()) {
            logEvaluate("Engine未初始化")
            dispatchError("10000", "引擎未初始化")
            return
        }
        // The task is stored only after the busy and init checks, so a rejected call leaves the
        // evaluateResult whose segmentScores and type the running evaluation's onResult reads.
        this.evaluateResult = task
        //校验鉴权参数
        GlobalScope.launch(Dispatchers.IO) {
            // A refetch happens when no params were ever stored or the stored auth info reports
            // expired. Otherwise the task starts with the current auth. Both outcomes reach
            // doStartEvaluate only through mainLooperHandler.
            val isExpired = initParam == null || initParam?.singSoundAuthInfo?.isExpired == true
            if (isExpired) {
                logEvaluate("鉴权信息过期")
                // paramProvider is shared by every instance. If none is set or the fetch fails,
                // params is null and the start fails with an init error.
                val params = fetchInitParams()
                if (null == params) {
                    mainLooperHandler.post {
                        dispatchError("10000", "引擎初始化失败")
                    }
                    return@launch
                } else {
                    // setAuthInfo runs before doStartEvaluate in the same posted block, so the
                    // start config is built after the fresh warrant is applied. initListener hears
                    // of the new params first.
                    mainLooperHandler.post {
                        initParam = params
                        getInitListener()?.onInit(params)
                        engine?.setAuthInfo(
                            params.singSoundAuthInfo.warrantId,
                            params.singSoundAuthInfo.expireAt
                        )
                        doStartEvaluate(task)
                    }
                }
            } else {
                mainLooperHandler.post {
                    doStartEvaluate(task)
                }
            }
        }
    }

    /**
     * Stop is delayed when it comes within 1000 ms of onBegin, and the delay is a full 1000 ms
     * from this call, not the remainder. For example, a stop 300 ms after onBegin makes
     * engine.stop run at about 1300 ms. While recordStartTime is still 0, the difference is the
     * whole epoch time, so stop runs at once.
     */
    override fun stopEvaluate() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - recordStartTime > 1000) {
            engine?.stop()
        } else {
            getHandler().postDelayed({
                engine?.stop()
            }, 1000)
        }
    }

    /**
     * Status 5 is set before cancel. onEnd, onResult, onRecordLengthOut and onRecordStop all
     * return early on 5, so they ignore whatever the cancel triggers. doStartEvaluate also calls
     * this when a task's audio file is missing.
     */
    override fun release() {
        // 5 为取消状态
        setStatus(5)
        engine?.cancel()
        dispatchCancel()
    }

    @SuppressLint("CheckResult")
    override fun init(param: InitSDKParam?, listener: InitResultListener?) {
        // The listener is stored before the busy check, so the 20002 failure reaches this call's
        // listener.
        setInitResultListener(listener)
        if (getResultCode() == 1) {
            fail("20002", "已有初始化任务在执行中...")
            return
        }
        // Setup runs on a plain thread. Any exception thrown directly in this block, including the
        // empty-key check, ends in fail with 10000 and the exception message. Work launched into
        // the coroutine below runs outside this try.
        Thread {
            try {
                // The given param is kept even when it is null or expired. The refresh branch
                // below overwrites it if new params arrive.
                initParam = param
                markStarted()
                // A new SingEngine replaces any earlier one each time init gets past the busy
                // check.
                engine = SingEngine.newInstance(context)
                if (appKey.isEmpty() || appSecret.isEmpty()) {
                    throw InvalidParameterException("Error: params must contains \"appKey\" and \"appSecret\"!")
                }
                // readyListener only waits for onReady. All evaluation callbacks arrive through
                // evalListener after that swap.
                engine?.setListener(readyListener)
                engine?.setAudioErrorCallback {
                    dispatchError("40000", "录音失败,需重新录音")
                }
                engine?.setEvalReturnRequestIdCallback {
                    setTaskId(it)
                }

                // This setup runs before createEngine in both branches below: cloud server type,
                // VAD off, logging driven by config.debug, log level 4, server timeout 60, and
                // then the init JSON built from appKey and appSecret.
                engine?.setServerType(c.CLOUD)
                engine?.setOpenVad(false, null)
                engine?.switchLog(this.config.debug, false)
                engine?.setLogLevel(4)
                engine?.setServerTimeout(60)
                val jsonString = engine?.buildInitJson(appKey, appSecret)
                engine?.setNewCfg(jsonString)

                // The engine asks for new auth info here. It is applied on the main looper and
                // initListener is told. A null result or a failed fetch is ignored.
                engine?.setWarrantIdNeedUpdateCallback {
                    logEvaluate("收到消息，鉴权信息过期")
                    GlobalScope.launch(Dispatchers.IO) {
                        val params = fetchInitParams()
                        if (null != params) {
                            initParam = params
                            mainLooperHandler.post {
                                engine?.setAuthInfo(
                                    params.singSoundAuthInfo.warrantId,
                                    params.singSoundAuthInfo.expireAt
                                )
                                getInitListener()?.onInit(params)
                            }
                        }
                    }
                }

                // When fresh params are needed and none come (no provider, a null result or a
                // failed fetch), createEngine is never called and the init fails.
                if (param == null || param.singSoundAuthInfo.isExpired) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val params = fetchInitParams()
                        if (null == params) {
                            fail("10000", "引擎初始化失败")
                            return@launch
                        }
                        // In this branch setAuthInfo and createEngine run on the IO dispatcher,
                        // and only onInit is posted to the main looper. createEngine takes the
                        // fetched userId, not the one in param.
                        initParam = params
                        engine?.setAuthInfo(
                            params.singSoundAuthInfo.warrantId,
                            params.singSoundAuthInfo.expireAt
                        )
                        mainLooperHandler.post {
                            getInitListener()?.onInit(params)
                        }
                        engine?.createEngine(params.userId)
                    }
                } else {
                    // Fresh param: its auth info is applied, and createEngine is called directly
                    // on the setup thread with param.userId.
                    engine?.setAuthInfo(
                        param.singSoundAuthInfo.warrantId,
                        param.singSoundAuthInfo.expireAt
                    )
                    engine?.createEngine(param.userId)
                }
            } catch (e: Exception) {
                fail("10000", e.message)
            }
        }.start()
    }

    /**
     * 引擎初始化完成的监听回调
     */
    private val readyListener = object : ResultListener {
        // Every callback except onReady is a no-op, so engine events are ignored while this
        // listener is installed.
        override fun onBegin() {}
        override fun onEnd(resultBody: ResultBody) {}
        override fun onResult(result: JSONObject?) {}
        override fun onRecordStop() {}
        override fun onUpdateVolume(volume: Int) {}
        override fun onRecordingBuffer(data: ByteArray?, sizeInBytes: Int) {}
        override fun onRecordLengthOut() {}
        override fun onFrontVadTimeOut() {}
        override fun onBackVadTimeOut() {}
        // evalListener is installed before markSucceeded, so once isSucceeded is true the engine
        // already reports to the evaluation callbacks.
        override fun onReady() {
            engine?.setListener(evalListener)
            markSucceeded()
        }

        override fun onPlayCompeleted() {
        }
    }

    /**
     * 执行开始评测
     */
    private fun doStartEvaluate(task: EvaluateResult) {
        // Checked again because this runs from a later main-looper post, not inside startEvaluate.
        if (!isSucceeded()) {
            logEvaluate("Engine未初始化")
            dispatchError("10000", "引擎未初始化")
            return
        }
        val warrantId = initParam?.singSoundAuthInfo?.warrantId
        // Only whether a warrantId exists is logged; its value is masked as ***.
        logEvaluate("warrantId:" + if (warrantId == null) "null" else "***")

        // 派发评测开始通知
        dispatchStart()
        // dispatchStart is sent before the task is validated, so a missing-field error below
        // arrives after the start notification. evalListener is set again on every start.
        engine?.setListener(evalListener)

        // These fields are common to every type: coreType from coreTypeOf, a fixed rank of 100 and
        // syldet of 1, and precision, rateScale and fluencyScore (sent as typeThres) copied from
        // the task.
        val jsonObject = JSONObject()
        jsonObject.put("coreType", coreTypeOf(task))
        jsonObject.put("rank", 100)
        jsonObject.put("precision", task.precision)
        jsonObject.put("syldet", 1)
        jsonObject.put("rateScale", task.rateScale)
        jsonObject.put("typeThres", task.fluencyScore)
        val evaluateType = task.type
        var content = task.refText
        var key = task.keyText
        var unKey = task.unKeyText
        var answer = task.answerText
        var questAns = task.questAns
        var points = task.pointsText
        // symbol is 0 for WORD, SENTENCE and PARAGRAPH, and 1 for every other type, including a
        // null type.
        if (evaluateType == EvaluateType.WORD || evaluateType == EvaluateType.SENTENCE || evaluateType == EvaluateType.PARAGRAPH) {
            jsonObject.put("symbol", 0)
        } else {
            jsonObject.put("symbol", 1)
        }
        // One phonemes object is shared by all four texts. Phone entries from refText, key, unKey
        // and answer merge into a single phones field, and a later text's entry under the same key
        // replaces an earlier one. questAns and points skip this step.
        val phonemes = JSONObject()
        if (content != null) {
            content = prepareText(content, jsonObject, phonemes)
        }
        if (key != null) {
            key = prepareText(key, jsonObject, phonemes)
        }
        if (unKey != null) {
            unKey = prepareText(unKey, jsonObject, phonemes)
        }
        if (answer != null) {
            answer = prepareText(answer, jsonObject, phonemes)
        }
        // Each text is tokenized, rejoined and then has its punctuation normalized, in that order.
        // The origin* values are what the type checks below test and send.
        var originContent =
            EvalTextUtils.joinTokens(EvalTextUtils.tokenize(content, true))
        var originKey = EvalTextUtils.joinTokens(EvalTextUtils.tokenize(key, true))
        var originUnKey =
            EvalTextUtils.joinTokens(EvalTextUtils.tokenize(unKey, true))
        var originAnswer = EvalTextUtils.joinTokens(EvalTextUtils.tokenize(answer, true))
        originContent = normalizePunctuation(originContent)
        originKey = normalizePunctuation(originKey)
        originUnKey = normalizePunctuation(originUnKey)
        originAnswer = normalizePunctuation(originAnswer)
        // Each type requires its own fields and fails with 20001 on the first one missing. A
        // failed check returns before buildStartJson, so the engine is not started for that task.
        when (evaluateType) {
            EvaluateType.PARAGRAPH, EvaluateType.SENTENCE, EvaluateType.PHONETIC -> {
                if (TextUtils.isEmpty(originContent)) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "refText参数缺失！")
                    return
                }
                jsonObject.put("refText", originContent)
            }
            EvaluateType.QUESTION_ANSWERS -> {
                // quest_ans is sent as the task holds it, with no phone preparation or punctuation
                // normalization, and only when it is non-empty.
                if (!TextUtils.isEmpty(questAns)) {
                    jsonObject.put("quest_ans", questAns)
                }
                val keyItems = task.keyItems
                // keyItems and answerItems must be given together. If only one is present, the
                // task fails. If both are missing, key and answer come from the text fields
                // instead.
                if (keyItems != null || task.answerItems != null) {
                    if (task.keyItems == null) {
                        dispatchError("20001", "评测失败，key参数缺失！")
                        return
                    }
                    if (task.answerItems == null) {
                        dispatchError("20001", "评测失败，answer参数缺失！")
                        return
                    }
                    // The item lists are put exactly as the task holds them. The text path in the
                    // else branch instead splits originKey and originAnswer with toJsonItems.
                    jsonObject.put("lm", task.answerItems)
                    jsonObject.put("key", task.keyItems)
                } else {
                    if (TextUtils.isEmpty(originKey)) {
                        dispatchError("20001", "评测失败，key参数缺失！")
                        LogUtil.instance.error("evaluate-ssound", "key参数缺失！")
                        return
                    }
                    if (TextUtils.isEmpty(originAnswer)) {
                        dispatchError("20001", "评测失败，answer参数缺失！")
                        LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                        return
                    }

                    //key的数组
                    val jsonKeyArray = toJsonItems(originKey)
                    // An empty array means the text held only separators or whitespace, such as "#
                    // \n", and is treated as a missing field.
                    if (jsonKeyArray == null || jsonKeyArray.length() == 0) {
                        dispatchError("20001", "评测失败，key参数缺失！")
                        LogUtil.instance.error("evaluate-ssound", "key参数缺失！")
                        return
                    }
                    //answer的数组
                    val jsonAnswerArray = toJsonItems(originAnswer)
                    if (jsonAnswerArray == null || jsonAnswerArray.length() == 0) {
                        dispatchError("20001", "评测失败，answer参数缺失！")
                        LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                        return
                    }
                    jsonObject.put("key", jsonKeyArray)
                    jsonObject.put("lm", jsonAnswerArray)

                }
            }
            // RETELL and PICT build the same request: answer lines as lm, optional points lines,
            // and grade set to 1.
            EvaluateType.RETELL -> {

                if (TextUtils.isEmpty(originAnswer)) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }
                val jsonAnswerArray: JSONArray? = toJsonItems(originAnswer)
                if (jsonAnswerArray == null || jsonAnswerArray.length() == 0) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }
                if (!TextUtils.isEmpty(points)) {
                    // points is split but its result is not checked. A points text made only of
                    // separators is sent as an empty array.
                    jsonObject.put("points", toJsonItems(points!!))
                }
                jsonObject.put("lm", jsonAnswerArray)
                jsonObject.put("grade", 1)
            }
            // WORD also sets phdet to 1. syldet is already 1 from the common fields.
            EvaluateType.WORD -> {
                if (TextUtils.isEmpty(originContent)) {
                    dispatchError("20001", "评测失败，refText参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "refText参数缺失！")
                    return
                }
                jsonObject.put("refText", originContent)
                jsonObject.put("phdet", 1)
                jsonObject.put("syldet", 1)
            }

            EvaluateType.PICT -> {
                if (TextUtils.isEmpty(originAnswer)) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }
                val jsonAnswerArray: JSONArray? = toJsonItems(originAnswer)
                if (jsonAnswerArray == null || jsonAnswerArray.length() == 0) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }
                if (!TextUtils.isEmpty(points)) {
                    jsonObject.put("points", toJsonItems(points!!))
                }
                jsonObject.put("lm", jsonAnswerArray)
                jsonObject.put("grade", 1)
            }

            EvaluateType.PCHE -> {
                if (TextUtils.isEmpty(originKey)) {
                    dispatchError("20001", "评测失败，key参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "key参数缺失！")
                    return
                }
                if (TextUtils.isEmpty(originUnKey)) {
                    dispatchError("20001", "评测失败，unKey参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "unKey参数缺失！")
                    return
                }
                if (TextUtils.isEmpty(originAnswer)) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }

                //key的数组
                val jsonKeyArray = toJsonItems(originKey)
                if (jsonKeyArray == null || jsonKeyArray.length() == 0) {
                    dispatchError("20001", "评测失败，key参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "key参数缺失！")
                    return
                }
                //unKey的数组
                val jsonUnKeyArray = toJsonItems(originUnKey)
                if (jsonUnKeyArray == null || jsonUnKeyArray.length() == 0) {
                    dispatchError("20001", "评测失败，unKey参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "unKey参数缺失！")
                    return
                }
                // The answer items come from buildPronunciationItems, which combines the answer
                // with the key and unKey texts, instead of from toJsonItems.
                val jsonAnswerArray =
                    EvalTextUtils.buildPronunciationItems(originAnswer, originKey, originUnKey)
                if (jsonAnswerArray == null || jsonAnswerArray.length() == 0) {
                    dispatchError("20001", "评测失败，answer参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "answer参数缺失！")
                    return
                }

                jsonObject.put("key", jsonKeyArray)
                jsonObject.put("unkey", jsonUnKeyArray)
                jsonObject.put("lm", jsonAnswerArray)
                jsonObject.put("pronScale", 1)
            }

            EvaluateType.CHOC -> {
                if (TextUtils.isEmpty(originKey)) {
                    dispatchError("20001", "评测失败，key参数缺失！")
                    LogUtil.instance.error("evaluate-ssound", "key参数缺失！")
                    return
                }
                // originUnKey may be empty here. toJsonItems then returns one item with empty
                // text, not an empty array.
                val options = toJsonItems(originUnKey)
                // Unlike the other types, the answer text goes to buildChoiceItems without a
                // check, so it may be empty here.
                val items = EvalTextUtils.buildChoiceItems(options, originAnswer)
                jsonObject.put("lm", items)
            }

            else -> {}
        }
        // Any exception from building the config or starting the engine is reported as 30000 with
        // a message about another recording app.
        try {
            val jsonCfg = engine?.buildStartJson(configAppKey, jsonObject)
            engine?.setStartCfg(jsonCfg)
            engine?.setOpenVad(false, null)
            // Cleared before each start and then set from the task below. onResult passes it, or
            // "" when it is null, to dispatchResult.
            audioPath = null
            logEvaluate("开始语音评测" + gson.toJson(jsonObject))
            // A valid task evaluates an existing file at task.audioPath, which must be non-null
            // here. A missing file cancels through release and reports 30000. Otherwise the engine
            // records to task.audioPath through setWavPath and start.
            if (task.isValid) {
                val audioPath: String = task.audioPath!!
                val audioFile = File(audioPath)
                if (!audioFile.exists()) {
                    release()
                    logEvaluate("评测失败,需重新录音", true)
                    dispatchError("30000", "评测失败,需重新录音")
                    return
                }
                this.audioPath = task.audioPath
                //针对已经录好的音频文件进行评测
                engine?.startWithPCM(audioPath)
            } else {
                //正常录音
                this.audioPath = task.audioPath
                engine?.setWavPath(task.audioPath)
                engine?.start()
            }
        } catch (e: Exception) {
            logEvaluate(e.message ?: "", true)
            dispatchError(
                "30000",
                "录音失败，请关闭其他录音或者录屏软件！"
            )
        }
    }


    /**
     * Each listed type maps to its own scoreKey. Any other type, including null, gives an empty
     * coreType.
     */
    private fun coreTypeOf(task: EvaluateResult): String {
        return when (task.type) {
            EvaluateType.PARAGRAPH -> EvaluateType.PARAGRAPH.scoreKey
            EvaluateType.SENTENCE -> EvaluateType.SENTENCE.scoreKey
            EvaluateType.PHONETIC -> EvaluateType.PHONETIC.scoreKey
            EvaluateType.QUESTION_ANSWERS -> EvaluateType.QUESTION_ANSWERS.scoreKey
            EvaluateType.RETELL -> EvaluateType.RETELL.scoreKey
            EvaluateType.WORD -> EvaluateType.WORD.scoreKey
            EvaluateType.PICT -> EvaluateType.PICT.scoreKey
            EvaluateType.PCHE -> EvaluateType.PCHE.scoreKey
            EvaluateType.CHOC -> EvaluateType.CHOC.scoreKey
            EvaluateType.PCHA -> EvaluateType.PCHA.scoreKey
            EvaluateType.SENT -> EvaluateType.SENT.scoreKey
            else -> ""
        }
    }

    // 构建发送json队列， 以“\n”和“#”分割
    private fun toJsonItems(text: String): JSONArray? {
        // Newlines become '#' and the text is split on '#'. Each piece is trimmed of characters at
        // or below space, and empty pieces are dropped. For example, "a\n b#c#" gives
        // [{text:a},{text:b},{text:c}], and "  " gives an empty array. Only an empty input yields
        // one item with empty text. null comes back only if building the JSON throws.
        try {
            var items = JSONArray()
            if (!TextUtils.isEmpty(text)) {
                val str = Regex("\n").replace(text, "#")
                val tokens = str.split("#")
                for (token in tokens) {
                    var item = token
                    if (!TextUtils.isEmpty(token)) {
                        item = token.trim { it <= ' ' }
                        if (!TextUtils.isEmpty(item)) {
                            val jsonObj = JSONObject()
                            jsonObj.put("text", item)
                            items.put(jsonObj)
                        }
                    }
                }
            } else {
                val jsonObj = JSONObject()
                jsonObj.put("text", text)
                items.put(jsonObj)
            }

            return items
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * 规范化常见中文标点为英文
     */
    private fun normalizePunctuation(text: String): String {
        // Only the right single quote and the four full-width marks listed are mapped. For
        // example, "好，对。" becomes "好,对.", and all other characters pass through unchanged.
        return text
            .replace('\u2019', '\'')
            .replace('。', '.')
            .replace('？', '?')
            .replace('！', '!')
            .replace('，', ',')
    }

    private fun prepareText(
        text: String,
        jsonObject: JSONObject,
        phonemes: JSONObject
    ): String {
        var content = text
        // Only text starting with '{' goes to EvalTextUtils.setPhones, which may rewrite the text
        // and fill map. If that call throws a JSONException, the original text is returned.
        if (!TextUtils.isEmpty(content) && content.startsWith("{")) {
            try {
                val map: MutableMap<String, String?> = HashMap()
                content =
                    EvalTextUtils.setPhones(content, map,  true)
                try {
                    // Collected entries go into the shared phonemes object, and phones is put
                    // again on each call, so jsonObject carries the merged set from every prepared
                    // text.
                    if (!map.isEmpty()) {
                        for ((key, value) in map) {
                            phonemes.put(key, value)
                        }
                        jsonObject.put("phones", phonemes)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return content
    }

    /**
     * 评测引擎核心监听回调
     */
    private val evalListener = object : ResultListener {
        override fun onBegin() {
            /**
             * 开始录音回调
             */
            logEvaluate("onBegin")
            // recordStartTime feeds the 1000 ms check in stopEvaluate.
            recordStartTime = System.currentTimeMillis()
            dispatchFinish()
        }

        // After a cancel (status 5) the end event is ignored. Otherwise a nonzero code from d() is
        // mapped to an app error code, with the engine code appended to the message.
        // dispatchRecordPause follows in both the error and the success case.
        override fun onEnd(resultBody: ResultBody) {
            // 5 为取消状态
            if (getStatus() == 5) {
                return
            }
            if (resultBody.d() != 0) {
                LogUtil.instance.error("评测失败", "code：" + resultBody.d() + "msg：" + resultBody.e())
                // Codes not listed here fall through to 40000, using the engine's own message from
                // e().
                when (resultBody.d()) {
                    70006 -> dispatchError(
                        "90000",
                        "未获取录音权限，请前往手机系统设置应用授权管理添加权限" + resultBody.d()
                    )

                    51000 -> dispatchError(
                        "20001",
                        "参数有误，请联系客服" + resultBody.d()
                    )

                    60014 -> dispatchError(
                        "40001",
                        "评测超时，请检查网络" + resultBody.d()
                    )

                    16385 -> dispatchError(
                        "40000",
                        "连接服务器失败，请检查网络" + resultBody.d()
                    )

                    16386 -> dispatchError(
                        "40001",
                        "连接服务器超时，请检查网络" + resultBody.d()
                    )

                    70012 -> dispatchError(
                        "30000",
                        "上次录音还未停止，请稍后重试" + resultBody.d()
                    )

                    else -> dispatchError(
                        "40000",
                        resultBody.e() + resultBody.d()
                    )
                }
            }
            dispatchRecordPause()
        }


        override fun onReady() {}
        override fun onRecordLengthOut() {
            if (getStatus() == 5) {
                return
            }
            dispatchRecordLengthOut()
        }

        override fun onRecordStop() {
            // Status 6 is skipped only for this stop notification. onEnd, onResult and
            // onRecordLengthOut check for 5 alone.
            if (getStatus() == 5 || getStatus() == 6) return
            dispatchRecordStop()
        }

        override fun onUpdateVolume(volume: Int) {}
        override fun onRecordingBuffer(data: ByteArray?, sizeInBytes: Int) {}
        override fun onFrontVadTimeOut() {}
        override fun onBackVadTimeOut() {}
        override fun onPlayCompeleted() {}
        override fun onResult(listenerResult: JSONObject?) {
            if (getStatus() == 5) {
                return
            }
            logEvaluate("修改前分数onResult: $listenerResult")
            // A null or empty payload counts as a server error (40000) and produces no result.
            if (listenerResult == null || listenerResult.toString().isEmpty()) {
                logEvaluate("评测失败,服务器异常！", true)
                dispatchError("40000", "评测失败,服务器异常！")
                return
            }

            try {
                listenerResult.optInt("errId")
                // getJSONObject throws when "result" is absent. The catch then reports through
                // reportErrorJson instead of dispatching a result.
                val result = listenerResult.getJSONObject("result")
                val wavetime = result.optInt("wavetime")
                // optDouble gives NaN when overall is missing, and NaN > 0.0 is false. So a zero
                // or missing wavetime with no positive overall is rejected as too short.
                val originOverAll = result.optDouble("overall")
                if (wavetime <= 0 && !(originOverAll > 0.0)) {
                    dispatchError(
                        "40000",
                        "录音时间太短，请重新录音"
                    )
                } else {
                    // overall 高于最低分且 keypoints_hit 的平均命中率×100 低于上限时，按比例与平均命中率混合重新计算 overall
                    val scoreMap = evaluateResult?.segmentScores
                    val scoreKey = evaluateResult?.type?.scoreKey
                    if (null != scoreMap && null != scoreKey) {
                        val matchedScore = scoreMap[scoreKey]
                        if (null != matchedScore) {
                            val minScore = matchedScore.minScore
                            val maxScore = matchedScore.maxScore
                            val ratioValue = matchedScore.avgScore
                            // Example: minScore 20, maxScore 80, avgScore 0.6, overall 70 and
                            // keypoints_hit [0.5, 0.7]. The sum is 1.2, the average is 0.6 and the
                            // score is 60, which is under 80, so overall becomes 70×0.6 + 0.4×60 =
                            // 66. avgScore is the weight given to the original overall.
                            if (originOverAll > minScore) {
                                if (result.has("keypoints_hit")) {
                                    val keypointsHit = result.getJSONArray("keypoints_hit")
                                    var sum = 0.0
                                    // 遍历数组并累加所有数字  
                                    for (i in 0 until keypointsHit.length()) {
                                        sum += keypointsHit.getDouble(i)
                                    }
                                    // An empty keypoints_hit array gives 0/0 = NaN. Since NaN <
                                    // maxScore is false, overall is left unchanged.
                                    val recalculatedRatioValue = sum / keypointsHit.length()
                                    val recalculatedScore = recalculatedRatioValue * 100
                                    if (recalculatedScore < maxScore) {
                                        val recalculatedOverall =
                                            originOverAll * ratioValue + (1 - ratioValue) * recalculatedScore
                                        logEvaluate(
                                            "总命中率=" + sum + " 平均命中率= " + recalculatedScore
                                                    + " overall=" + originOverAll
                                                    + "recalculatedRatioValue=" + ratioValue
                                                    + " 计算后得分recalculatedScore=" + recalculatedOverall
                                        )
                                        // The new overall is written back into the same result
                                        // object before dispatch, so listeners only see the
                                        // adjusted score.
                                        result.put("overall", recalculatedOverall)
                                        listenerResult.put("result", result)
                                    }
                                }
                            }
                        }
                    }

                    // A result is dispatched only on this path; the too-short case sends only an
                    // error. savedAudioPath then records the file of the last dispatched result.
                    dispatchResult(listenerResult, audioPath ?: "")
                    savedAudioPath = audioPath
                }

            } catch (e: Exception) {
                logEvaluate(e.message, true)
                reportErrorJson(listenerResult)
            }
        }

    }

    /**
     * A null message is logged as an empty string. isError chooses the error level over the info
     * level.
     */
    private fun logEvaluate(msg: String?, isError: Boolean = false) {
        if (isError) {
            LogUtil.instance.error("evaluate-ssound", msg ?: "")
        } else {
            LogUtil.instance.info("evaluate-ssound", msg ?: "")
        }
    }

    /**
     * 服务器端评测报错
     */
    private fun reportErrorJson(listenerResult: JSONObject) {

        // A non-empty error string from the payload is used as is. Otherwise the listed errId
        // values get fixed messages, and any other id gets a generic server-error message. Every
        // case reports 40000.
        val errId = listenerResult.optInt("errId")
        val error = listenerResult.optString("error")
        var errorMessage = error

        if (TextUtils.isEmpty(error)) {
            errorMessage = when (errId) {
                61006 -> "评测失败！请赋予软件录音权限！"
                61007 -> "评测失败！外部存储路径不存在！"
                60010 -> "评测失败！请确保网络连接正常！"
                61009 -> "评测失败！请确保网络连接正常！"
                61008 -> "评测失败！存储空间不足！请确保手机存储足够！"
                else -> "评测失败，服务器异常！"
            }
        }
        dispatchError("40000", errorMessage)
    }


}
