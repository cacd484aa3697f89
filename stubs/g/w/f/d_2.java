// A stand-in for the QQ open SDK's UiError (minified name g.w.f.d_2), because that SDK is not served.
package g.w.f;

public class d_2 {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public d_2(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
