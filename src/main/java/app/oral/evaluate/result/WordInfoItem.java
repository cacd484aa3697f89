/*
 * Gson model of one word in Payload.wordInfo, holding its score, reference text, timing and a list
 * of SyllablesItem. accuracy, rhythm, type and hypothesis have no getters and appear only in
 * toString.
 */
package app.oral.evaluate.result;

import com.google.gson.annotations.SerializedName;
import com.galvafen.android.lib.oralevaluate.zhiyan.model.Rhythm;

import java.io.Serializable;
import java.util.List;

public class WordInfoItem implements Serializable{

	@SerializedName("score")
	private double score;

	@SerializedName("refText")
	private String refText;

	@SerializedName("accuracy")
	private double accuracy;

	@SerializedName("startTime")
	private int startTime;

	@SerializedName("endTime")
	private int endTime;

	@SerializedName("rhythm")
	private Rhythm rhythm;

	@SerializedName("type")
	private String type;

	public double getExtraScore() {
		return extraScore;
	}

	// 追加字段
	public double extraScore;

	@SerializedName("hypothesis")
	private String hypothesis;

	@SerializedName("syllables")
	private List<SyllablesItem> syllables;

	public int getEndTime(){
		return endTime;
	}

	public String getRefText(){
		return refText;
	}

	public double getScore(){
		return score;
	}

	public int getStartTime(){
		return startTime;
	}

	public List<SyllablesItem> getSyllables(){
		return syllables;
	}

	@Override
 	public String toString(){
		return 
			"WordInfoItem{" + 
			"score = '" + score + '\'' +
			",refText = '" + refText + '\'' +
			",accuracy = '" + accuracy + '\'' +
			",startTime = '" + startTime + '\'' +
			",endTime = '" + endTime + '\'' +
			",rhythm = '" + rhythm + '\'' +
			",type = '" + type + '\'' +
			",hypothesis = '" + hypothesis + '\'' +
			",syllables = '" + syllables + '\'' +
			"}";
		}
}
