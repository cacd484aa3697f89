/*
 * Retrofit definition of a form-encoded POST that sends userId and hostType and emits the server's
 * InitSdkParamBean reply as an RxJava Observable.
 */
package app.api;

import com.galvafen.primary.teacher.model.InitSdkParamBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WarrantApi {

    //获取授权ID
    @FormUrlEncoded
    @POST("/apiv2/common/singsound/getWarrantId")
    Observable<InitSdkParamBean> getWarrantId(@Field("userId") String userId, @Field("hostType") int hostType);
}
