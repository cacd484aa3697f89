/*
 * Gson model of a speech evaluation payload: reference text, overall scores, timing, task data and
 * a per-word breakdown in WordInfoItem. It holds the result of parsing; the shown code never
 * modifies it. Java serialization of a Payload also needs every referenced type, including Params,
 * AudioInfo, WordInfoItem and SentenceInfo, to be serializable.
 */
package app.oral.evaluate.result;

import com.google.gson.annotations.SerializedName;
import com.galvafen.android.lib.base.model.SentenceInfo;
import com.galvafen.android.lib.oralevaluate.zhiyan.model.AudioInfo;
import com.galvafen.android.lib.oralevaluate.zhiyan.model.Params;

import java.io.Serializable;
import java.util.List;

public class Payload implements Serializable{

	@SerializedName("refText")
	private String refText;

	@SerializedName("accuracy")
	private double accuracy;

	/**
	 * Typed as Object, so Gson keeps whatever JSON arrives: a number becomes a Double and an
	 * object becomes a map.
	 */
	@SerializedName("fluency")
	private Object fluency;

	@SerializedName("integrity")
	private double integrity;


	@SerializedName("params")
	private Params params;

	@SerializedName("audioUrl")
	private String audioUrl;

	@SerializedName("wordInfo")
	private List<WordInfoItem> wordInfo;

	@SerializedName("audioInfo")
	private AudioInfo audioInfo;

	@SerializedName("overall")
	private double overall;

	/**
	 * startTime, endTime, hypothesis and audioInfo have no getters and are read only by toString.
	 */
	@SerializedName("startTime")
	private int startTime;

	@SerializedName("endTime")
	private int endTime;

	@SerializedName("hypothesis")
	private String hypothesis;

	@SerializedName("waveTime")
	private int waveTime;

	@SerializedName("taskId")
	private String taskId;

	@SerializedName("timestamp")
	private int timestamp;


	public double getAccuracy(){
		return accuracy;
	}

	public String getAudioUrl(){
		return audioUrl;
	}

	public Object getFluency(){
		return fluency;
	}

	public double getIntegrity(){
		return integrity;
	}

	public double getOverall(){
		return overall;
	}

	public Params getParams(){
		return params;
	}

	public String getRefText(){
		return refText;
	}

	public String getTaskId(){
		return taskId;
	}

	public int getTimestamp(){
		return timestamp;
	}

	public int getWaveTime(){
		return waveTime;
	}

	public List<WordInfoItem> getWordInfo(){
		return wordInfo;
	}

	//文章的断句
	public List<SentenceInfo> sentences;


	public List<SentenceInfo> getSentences() {
		return sentences;
	}


	/**
	 * Leaves out fluency, integrity and sentences; wordInfo prints through each WordInfoItem's own
	 * toString.
	 */
	@Override
 	public String toString(){
		return 
			"Payload{" + 
			"refText = '" + refText + '\'' +
			",accuracy = '" + accuracy + '\'' +
			",params = '" + params + '\'' +
			",audioUrl = '" + audioUrl + '\'' +
			",wordInfo = '" + wordInfo + '\'' +
			",audioInfo = '" + audioInfo + '\'' +
			",overall = '" + overall + '\'' +
			",startTime = '" + startTime + '\'' +
			",endTime = '" + endTime + '\'' +
			",hypothesis = '" + hypothesis + '\'' +
			",waveTime = '" + waveTime + '\'' +
			",taskId = '" + taskId + '\'' +
			",timestamp = '" + timestamp + '\'' +
			"}";
		}
}
