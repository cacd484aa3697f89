/*
 * Gson models that map the JSON key "char" onto fields named character, because char is a reserved
 * Java keyword.
 */
package app.oral.charmodel;

import com.google.gson.annotations.SerializedName;

public class CharHolder {
    @SerializedName("char")
    private String character;

    public static class CharFirstHolder{
        @SerializedName("char")
        private String character;
    }

    public static  class  CharSecondHolder{
        @SerializedName("char")
        private String character;
    }
}
