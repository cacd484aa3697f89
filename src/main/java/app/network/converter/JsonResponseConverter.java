/*
 * Converts a response body to T by reading it as one string and handing that string to the Gson
 * adapter chosen by JsonConverterFactory.
 */
package app.network.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.galvafen.xyframework.model.BaseBean;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    public final TypeAdapter<T> adapter;

    public JsonResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        // string() buffers the whole body in memory and closes it, so the body cannot be read a
        // second time.
        String json = body.string();
        // an empty response body is parsed as an empty BaseBean
        if (TextUtils.isEmpty(json)) {
            json = new Gson().toJson(new BaseBean());
        }
        return adapter.fromJson(json);
    }
}
