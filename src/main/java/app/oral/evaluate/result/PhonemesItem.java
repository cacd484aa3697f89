/*
 * Gson model of one phoneme inside SyllablesItem.phonemes, holding its score, phoneme text and
 * start and end times. ph2alpha, phid and hypothesis have no getters and are read only by
 * toString.
 */
package app.oral.evaluate.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhonemesItem implements Serializable{

	@SerializedName("score")
	private double score;

	@SerializedName("ph2alpha")
	private String ph2alpha;

	@SerializedName("phid")
	private String phid;

	@SerializedName("phoneme")
	private String phoneme;

	@SerializedName("startTime")
	private int startTime;

	@SerializedName("endTime")
	private int endTime;

	@SerializedName("hypothesis")
	private String hypothesis;

	public int getEndTime(){
		return endTime;
	}

	public String getPhoneme(){
		return phoneme;
	}

	public double getScore(){
		return score;
	}

	public int getStartTime(){
		return startTime;
	}

	@Override
 	public String toString(){
		return 
			"PhonemesItem{" + 
			"score = '" + score + '\'' +
			",ph2alpha = '" + ph2alpha + '\'' +
			",phid = '" + phid + '\'' +
			",phoneme = '" + phoneme + '\'' +
			",startTime = '" + startTime + '\'' +
			",endTime = '" + endTime + '\'' +
			",hypothesis = '" + hypothesis + '\'' +
			"}";
		}
}
