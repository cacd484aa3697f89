/*
 * Gson model of one syllable inside WordInfoItem.syllables. It holds the syllable score, stress
 * score, stress reference and timing, plus the phoneme breakdown as a list of PhonemesItem. All
 * fields are read through getters.
 */
package app.oral.evaluate.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SyllablesItem implements Serializable {

	@SerializedName("score")
	private double score;

	@SerializedName("stressScore")
	private double stressScore;

	@SerializedName("syllable")
	private String syllable;

	@SerializedName("startTime")
	private int startTime;

	@SerializedName("endTime")
	private int endTime;

	@SerializedName("phonemes")
	private List<PhonemesItem> phonemes;

	@SerializedName("stressRef")
	private int stressRef;

	public int getEndTime(){
		return endTime;
	}

	public List<PhonemesItem> getPhonemes(){
		return phonemes;
	}

	public double getScore(){
		return score;
	}

	public int getStartTime(){
		return startTime;
	}

	public int getStressRef(){
		return stressRef;
	}

	public double getStressScore(){
		return stressScore;
	}

	public String getSyllable(){
		return syllable;
	}

	/**
	 * Printing phonemes calls List.toString, which in turn calls each PhonemesItem's toString, so
	 * one call prints the whole nested breakdown.
	 */
	@Override
 	public String toString(){
		return 
			"SyllablesItem{" + 
			"score = '" + score + '\'' +
			",stressScore = '" + stressScore + '\'' +
			",syllable = '" + syllable + '\'' +
			",startTime = '" + startTime + '\'' +
			",endTime = '" + endTime + '\'' +
			",phonemes = '" + phonemes + '\'' +
			",stressRef = '" + stressRef + '\'' +
			"}";
		}
}
