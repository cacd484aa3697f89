/*
 * Adapts a speech-evaluation engine to BaseOralEvaluator and turns its JSON scores into the shared
 * result models. init creates and configures the engine on a background thread and reports success
 * or failure to the init listener. startEvaluate then builds a JSON request for a word, sentence,
 * paragraph or question-answer task and hands the engine an audio file. The registered callback
 * object routes the engine's events to the dispatch methods and parses each result with the parser
 * that matches the engine's mode. The audioPath field carries the current task's file from start
 * to result, and status 5, set by release, silences every callback that checks it.
 */
package speech.zhiyan.engine

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.galvafen.android.lib.base.model.DetailsItem
import com.galvafen.android.lib.base.model.DetailsItemForParagraph
import com.galvafen.android.lib.base.model.DetailsItemForSentence
import com.galvafen.android.lib.base.model.Fluency
import com.galvafen.android.lib.base.model.InitSDKParam
import com.galvafen.android.lib.base.model.ParagraphEvalResult
import com.galvafen.android.lib.base.model.PhoneItem
import com.galvafen.android.lib.base.model.SentenceEvalResult
import com.galvafen.android.lib.base.model.StressItem
import com.galvafen.android.lib.base.model.SyllableItem
import com.galvafen.android.lib.base.model.WordEvalResult
import com.zhiyan.speech_eval_sdk.SpeechEval
import g.a0.b.s
import app.core.speech.oral.evaluation.log.core.LogUtil
import oral.evaluation.text.EvalTextUtils
import oral.evaluation.BaseOralEvaluator
import oral.evaluation.EvaluateConfig
import oral.evaluation.EvaluateResult
import oral.evaluation.EvaluateType
import oral.evaluation.InitResultListener
import app.oral.evaluate.result.Payload as EvaluatePayload
import org.json.JSONObject
import java.io.File

/**
 * 智言SDK适配器
 */
class ZhiyanEvaluator(context: Context, config: EvaluateConfig) :
    BaseOralEvaluator(context, config) {

    companion object {
        const val TAG = "evaluate-zhiyan"
    }

    /**
     * A missing or non-String entry in config.params makes construction throw, before init runs.
     */
    private val appIdEN = config.params["appIdEN"] as String
    private val appSecretEN = config.params["appSecretEN"] as String
    private val appIdZH = config.params["appIdZH"] as String
    private val appSecretZH = config.params["appSecretZH"] as String
    /**
     * A null appKey becomes the empty string, which is passed to both e0 calls as the third
     * argument.
     */
    private val userId = config.appKey ?: ""
    private val serverUrl = config.serverUrl ?: ""
    /**
     * Assigned inside initEngine on the worker thread that init starts, so other methods must
     * check isInitialized first.
     */
    private lateinit var engine: SpeechEval
    private var state = 0
    /**
     * Cleared at the start of each task and set to that task's file, so the result callback never
     * reports an earlier task's path.
     */
    private var audioPath: String? = null
    private val gson by lazy { Gson() }

    override fun init(param: InitSDKParam?, listener: InitResultListener?) {
        setInitResultListener(listener)
        markStarted()
        // init returns at once; success or failure is reported later from the worker thread
        // through markSucceeded or fail.
        Thread { initEngineAsync() }.start()
    }

    /**
     * 初始化引擎
     */
    private fun initEngineAsync() {
        // Gives the worker thread a Looper before initEngine creates the engine on it.
        Looper.prepare()
        initEngine(context)
        // The result code is compared with the same success code that the creation callback and
        // the start callbacks use.
        val initResult = engine.e0(appIdEN, appSecretEN, userId)
        // "00000" 表示成功
        if ("00000" == initResult.a()) {
            logMessage("init success")
            state = 2
            markSucceeded()
        } else {
            logMessage("Error when init: code=" + initResult.a() + ", msg=" + initResult.b())
            // The engine's message is passed on under the fixed code 10000.
            fail("10000", initResult.b())
        }
    }

    /**
     * 初始化引擎
     */
    @Synchronized
    private fun initEngine(context: Context) {
        // Synchronized, so calls made after a successful init keep the existing engine and do not
        // create a second one.
        if (isSucceeded()) {
            return
        }

        // A failing creation callback reports "msg(code)" under 10000. For example, code "E1" with
        // message "bad" gives "bad(E1)".
        engine = SpeechEval.createInstance(context) { code, msg ->
            if ("00000" == code) {
                // 引擎初始化成功
                state = 1
            } else {
                // 引擎初始化失败
                fail("10000", "$msg($code)")
            }
        }

        engine.m1(false)

        engine.g1(SpeechEval.i_2.enUS)

        engine.o1(16000)

        engine.j1(true)

        engine.l1(false)

        engine.e1(true)

        // Registers the callbacks that carry recording and evaluation events back into this
        // evaluator.
        engine.h1(object : SpeechEval.j_2 {
            override fun h(data: ByteArray?) {}

            override fun a() {
                LogUtil.logger.debug(TAG, "onStopSending")
                // Once release has set status 5, a late stop event no longer dispatches anything.
                if (getStatus() == 5) return
                dispatchRecordStop()
            }

            override fun b(result: String?) {
                if (getStatus() == 5) return
                // A null or empty payload, or a mode that matches none of the four branches,
                // leaves jsonResult null and is reported as 40000.
                if (result != null && result.isNotEmpty()) {
                    var jsonResult: JSONObject? = null
                    // The parser is chosen by comparing engine.X() with each k_2 mode. QA results
                    // have the same layout as CHAPTER results, so both use parseParagraphResult.
                    if (engine.X() == SpeechEval.k_2.WORD) {
                        jsonResult = parseWordResult(result)
                    } else if (engine.X() == SpeechEval.k_2.SENTENCE) {
                        jsonResult = parseSentenceResult(result)
                    } else if (engine.X() == SpeechEval.k_2.CHAPTER) {
                        jsonResult = parseParagraphResult(result)
                    } else if (engine.X() == SpeechEval.k_2.QA) {
                        jsonResult = parseParagraphResult(result)
                    }
                    if (jsonResult == null) {
                        dispatchError(code = "40000", message = "评测失败,服务器异常！")
                    } else {
                        // When no file was recorded for the task, the empty string is sent in
                        // place of a path.
                        dispatchResult(jsonResult, audioPath ?: "")
                    }
                } else {
                    dispatchError(code = "40000", message = "评测失败,服务器异常！")
                }
            }

            override fun c(result: String?) {
                if (getStatus() == 5) return
            }

            override fun g(taskId: String?) {
                // Stores the engine's task id with no status check, so it is kept even after
                // release.
                setTaskId(taskId)
            }

            override fun e(volume: Double) {}
            override fun f(taskId: String, code: String, msg: String?) {
                if (getStatus() == 5) return
                LogUtil.logger.warn(TAG, "onError: code: $code, msg: $msg, taskId: $taskId")
                // The engine's own code and message are forwarded unchanged, unlike the fixed
                // codes used elsewhere.
                dispatchError(code, msg)
            }

            override fun d(taskId: String, code: String?, msg: String?) {
                // Warnings are only logged and never reach the listener.
                LogUtil.logger.warn(TAG, "onWarning: code: $code, msg: $msg, taskId: $taskId")
            }

            override fun i() {
                LogUtil.logger.debug(TAG, "onStartRecording")
                if (getStatus() == 5) return
                // This callback is logged as onStartRecording, yet it calls dispatchFinish.
                dispatchFinish()
            }
        })

        engine.e0(appIdEN, appSecretEN, userId)
    }

    /**
     * 开始评测
     */
    override fun startEvaluate(task: EvaluateResult) {
        // The checks run in order, so an uninitialised engine gives 10000 even while another task
        // is active.
        if (!isSucceeded()) {
            logMessage("Engine未初始化")
            dispatchError("10000", "Engine未初始化")
            return
        } else if (isActive()) {
            logMessage("有任务正在执行")
            dispatchError("20002", "有任务正在执行")
            return
        }
        dispatchStart()
        val options: JSONObject = when (task.type) {
            // Each builder dispatches its own 20001 error before returning null, so the elvis
            // return here prevents a second error.
            EvaluateType.WORD -> buildWordRequest(task) ?: return
            EvaluateType.SENTENCE -> buildSentenceRequest(task) ?: return
            EvaluateType.PARAGRAPH -> buildParagraphRequest(task) ?: return
            EvaluateType.QUESTION_ANSWERS -> buildQaRequest(task) ?: return
            else -> null
        } ?: run {
            dispatchError("20001", "参数有误，请联系客服")
            return
        }

        logMessage("开始语音评测" + gson.toJson(options))
        engine.k1(options)
        // The fluency setting is applied only when the task supplies fluencyScore, and the total
        // score falls back to 100.
        task.fluencyScore?.let { engine.i1(it) }
        engine.q1(task.totalScore ?: 100)
        engine.f1(60)
        engine.n1(60)
        engine.p1(true)
        // Cleared before every task, so a path from a previous task is not reused when the next
        // task has a valid recording.
        engine.d1(null)
        audioPath = null
        // An invalid task skips the file-length check and is started with s1 under a task id taken
        // from the engine. A valid task must point to a non-empty file.
        if (!task.isValid) {
            val taskId = engine.I()
            audioPath = task.audioPath
            engine.d1(task.audioPath)
            engine.s1(taskId) { result: s.a ->
                if ("00000" == result.a()) {
                    logMessage("start evaluation success")
                } else {
                    logMessage("Error when start evaluation: code=" + result.a() + ", msg=" + result.b())
                    // A start failure is reported through fail as 40000 with "msg(code)" text.
                    fail("40000", "${result.b()}(${result.a()})")
                }
            }
            return
        } else {
            // File.length() returns 0 for a file that does not exist, so a missing file and an
            // empty file both give 30000.
            if (task.audioPath.isNullOrEmpty() || File(task.audioPath!!).length() <= 0) {
                logMessage("录音失败,需重新录音", true)
                dispatchError("30000", "录音失败,需重新录音")
                return
            } else {
                audioPath = task.audioPath
                engine.t1(task.audioPath) { result: s.a ->
                    if ("00000" == result.a()) {
                        logMessage("start evaluation success")
                    } else {
                        logMessage("Error when start evaluation: code=" + result.a() + ", msg=" + result.b())
                        fail("40000", "${result.b()}(${result.a()})")
                    }
                }
            }
        }
    }

    /**
     * 停止录音
     */
    override fun stopEvaluate() {
        // The stop is dispatched before the engine is told, and it is dispatched even when no
        // engine exists yet.
        dispatchRecordStop()
        // engine is assigned on init's worker thread, so a stop or release may come before it.
        if (::engine.isInitialized) engine.x1()
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Status 5 is set before the engine call, so callbacks fired during or after it return
        // early; dispatchCancel then runs whether or not an engine exists.
        setStatus(5)
        if (::engine.isInitialized) engine.x()
        dispatchCancel()
    }

    private fun buildWordRequest(task: EvaluateResult): JSONObject? {
        // 创建JSON对象
        val options = JSONObject()
        options.put("mode", SpeechEval.k_2.WORD.toString())
        // The text is normalised first and then cleaned; if nothing is left, the task fails with
        // 20001.
        val refText = EvalTextUtils.cleanText(EvalTextUtils.normalize(task.refText, true))
        if (refText.isEmpty()) {
            logMessage("refText参数缺失！", true)
            dispatchError("20001", "评测失败，refText参数缺失！")
            return null
        }
        options.put("refText", refText)
        return options
    }

    private fun buildSentenceRequest(task: EvaluateResult): JSONObject? {
        // 创建JSON对象
        val options = JSONObject()
        options.put("mode", SpeechEval.k_2.SENTENCE.toString())
        // This is the same text pipeline as the word request; only the mode value differs.
        val refText = EvalTextUtils.cleanText(EvalTextUtils.normalize(task.refText, true))
        if (refText.isEmpty()) {
            logMessage("refText参数缺失！", true)
            dispatchError("20001", "评测失败，refText参数缺失！")
            return null
        }
        options.put("refText", refText)
        return options
    }

    private fun buildParagraphRequest(task: EvaluateResult): JSONObject? {
        // 创建JSON对象
        val options = JSONObject()
        options.put("mode", SpeechEval.k_2.CHAPTER.toString())
        // The steps match the word and sentence builders, split across three assignments, and the
        // cleaned text is logged at info level.
        var refText = task.refText
        refText = EvalTextUtils.normalize(refText, true)
        refText = EvalTextUtils.cleanText(refText)
        if (refText.isEmpty()) {
            logMessage("refText参数缺失！", true)
            dispatchError("20001", "评测失败，refText参数缺失！")
            return null
        }
        LogUtil.logger.info(TAG, refText)
        options.put("refText", refText)
        return options
    }

    private fun buildQaRequest(task: EvaluateResult): JSONObject? {
        // 创建JSON对象
        val options = JSONObject()
        options.put("mode", SpeechEval.k_2.QA.toString())
        // An answer is required; the keyword entry is added only when keyItems is present.
        task.answerItems ?: run {
            dispatchError("20001", "评测失败，answer参数缺失！")
            return null
        }
        options.put("answer", task.answerItems)
        task.keyItems?.let {
            options.put("keyword", it)
        }
        return options
    }


    /**
     * 输出日志
     */
    fun logMessage(message: String?, isError: Boolean = false) {
        // A null message is logged as the empty string at the chosen level.
        if (isError) {
            LogUtil.logger.error(TAG, message ?: "")
        } else {
            LogUtil.logger.info(TAG, message ?: "")
        }
    }

    /**
     * 解析评测结果
     */
    private fun parseWordResult(result: String): JSONObject? {
        // Any exception, including a payload without params or its request, is logged and turns into
        // null, which the caller reports as 40000.
        try {
            val payload: EvaluatePayload = gson.fromJson(result, EvaluatePayload::class.java)
            val jsonResult = JSONObject()
            // The returned object holds refText, audioUrl and taskId at the top level, with the
            // model's Gson JSON nested under "result".
            jsonResult.put("refText", payload.refText)
            jsonResult.put("audioUrl", payload.audioUrl)
            jsonResult.put("taskId", payload.taskId)
            val evalResult = WordEvalResult()
            // The rank comes from params.request.scale of the echoed request, so a payload without
            // it throws here and returns null.
            evalResult.setRank(payload.params.request.scale)
            evalResult.setOverall(payload.overall)
            evalResult.setWaveTime(payload.waveTime)
            evalResult.setCreateTime(payload.timestamp)
            evalResult.setDetails(ArrayList())
            for (wordItem in payload.wordInfo) {
                val details = DetailsItem()
                details.setRefChar(wordItem.refText)
                details.setScore(wordItem.score)
                details.setStart(wordItem.startTime)
                details.setEnd(wordItem.endTime)
                details.setStress(ArrayList())
                details.setSyllable(ArrayList())
                details.setPhone(ArrayList())
                // Each syllable adds one stress entry and one syllable entry. Phonemes from all
                // syllables go into one flat list per word, so a word with syllables of 3 and 2
                // phonemes gets 2 stress, 2 syllable and 5 phone entries.
                for (syllableItem in wordItem.syllables) {
                    //重音
                    val stress = StressItem()
                    stress.setRefChar(syllableItem.syllable)
                    stress.setScore(syllableItem.stressScore)
                    stress.setRef(syllableItem.stressRef)
                    details.getStress().add(stress)
                    //音节
                    val syllable = SyllableItem()
                    syllable.setRefChar(syllableItem.syllable)
                    syllable.setScore(syllableItem.score)
                    syllable.setStart(syllableItem.startTime)
                    syllable.setEnd(syllableItem.endTime)
                    details.getSyllable().add(syllable)
                    //音素
                    for (phonemeItem in syllableItem.phonemes) {
                        val phoneme = PhoneItem()
                        phoneme.setRefChar(phonemeItem.phoneme)
                        phoneme.setScore(phonemeItem.score)
                        phoneme.setStart(phonemeItem.startTime)
                        phoneme.setEnd(phonemeItem.endTime)
                        details.getPhone().add(phoneme)
                    }
                }
                evalResult.getDetails().add(details)
            }
            // The model goes through Gson text and back into a JSONObject, so that it can be
            // nested in the outer org.json object.
            jsonResult.put("result", JSONObject(gson.toJson(evalResult)))
            return jsonResult
        } catch (e: Exception) {
            LogUtil.logger.error(TAG, e)
        }
        return null
    }

    private fun parseSentenceResult(result: String): JSONObject? {
        try {
            val payload: EvaluatePayload = gson.fromJson(result, EvaluatePayload::class.java)
            val jsonResult = JSONObject()
            jsonResult.put("refText", payload.refText)
            jsonResult.put("audioUrl", payload.audioUrl)
            jsonResult.put("taskId", payload.taskId)
            val evalResult = SentenceEvalResult()
            evalResult.setRank(payload.params.request.scale)
            evalResult.setOverall(payload.overall)
            evalResult.setWaveTime(payload.waveTime)
            evalResult.setCreateTime(payload.timestamp)
            evalResult.setAccuracy(payload.accuracy)
            // The fluency value is turned into text and read by Gson as a Fluency object. Text
            // that is not JSON of that shape throws and yields null.
            evalResult.setFluency(gson.fromJson(payload.fluency.toString(), Fluency::class.java))
            evalResult.setIntegrity(payload.integrity)
            evalResult.setDetails(ArrayList())
            for (wordItem in payload.wordInfo) {
                val details = DetailsItemForSentence()
                details.setScore(wordItem.score)
                details.setCharX(wordItem.refText)

                // The word's extraScore fills the detail's fluency field, and the word text goes
                // into charX.
                details.setFluency(wordItem.extraScore)
                evalResult.getDetails().add(details)
            }
            jsonResult.put("result", JSONObject(gson.toJson(evalResult)))
            return jsonResult
        } catch (e: Exception) {
            LogUtil.logger.error(TAG, e)
        }
        return null
    }

    private fun parseParagraphResult(result: String): JSONObject? {
        try {
            val payload: EvaluatePayload = gson.fromJson(result, EvaluatePayload::class.java)
            val jsonResult = JSONObject()
            jsonResult.put("refText", payload.refText)
            jsonResult.put("audioUrl", payload.audioUrl)
            jsonResult.put("taskId", payload.taskId)
            val evalResult = ParagraphEvalResult()
            evalResult.setRank(payload.params.request.scale)
            evalResult.setOverall(payload.overall)
            evalResult.setWaveTime(payload.waveTime)
            evalResult.setCreateTime(payload.timestamp)
            evalResult.setAccuracy(payload.accuracy)
            // The fluency text must parse as a number. For example, "85.5" gives 85.5, while
            // non-numeric text throws NumberFormatException and the method returns null.
            evalResult.setFluency(payload.fluency.toString().toDouble())
            evalResult.setIntegrity(payload.integrity)
            evalResult.setDetails(ArrayList())
            // There is one paragraph detail per sentence. Its nested word entries carry only text
            // and score, with no timing or fluency.
            for (sentenceItem in payload.sentences) {
                val details = DetailsItemForParagraph()
                details.setScore(sentenceItem.score)
                details.setText(sentenceItem.refText)
                details.setFluency(sentenceItem.fluency)
                details.setSnt_details(ArrayList())
                for (wordItem in sentenceItem.wordInfo) {
                    val charX = DetailsItemForSentence()
                    charX.setCharX(wordItem.refText)
                    charX.setScore(wordItem.score)
                    details.getSnt_details().add(charX)
                }
                evalResult.getDetails().add(details)
            }
            jsonResult.put("result", JSONObject(gson.toJson(evalResult)))
            return jsonResult
        } catch (e: Exception) {
            LogUtil.logger.error(TAG, e)
        }
        // Reached only when parsing threw. The result callback then reports 40000 "评测失败,服务器异常！".
        return null
    }

}
