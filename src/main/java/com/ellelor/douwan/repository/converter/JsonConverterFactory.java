/*
 * Plugs fastjson into Retrofit for every type: replies are parsed straight into the declared
 * return type and request bodies are serialized into JSON bytes. Neither factory method ever
 * returns null, so once added this factory handles every body and later converter factories are
 * never asked.
 */
package com.ellelor.douwan.repository.converter;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter that reads and writes JSON bodies with fastjson.
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            // The whole body is read into a string before parsing; finally closes it even when
            // reading or parsing throws.
            try {
                return JSON.parseObject(body.string(), type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Any value is sent as application/json with a UTF-8 charset, and fastjson writes the
        // bytes directly.
        return (Converter<Object, RequestBody>) value ->
                RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
    }
}
