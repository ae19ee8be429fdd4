/*
 * Turns an OkGo HTTP response into a typed value with Gson through Convert, after checking the
 * server's envelope code, which is read as SimpleResponse. convertResponse picks the target type
 * and sends it to parseClass, parseParameterizedType or parseType. The target comes from the
 * constructor argument or, failing that, from the subclass's generic superclass. Code 1000 is
 * treated as success. Code 8888 either clears account data or opens the login screen, depending on
 * the path taken. Every other code shows a toast from matchErrorMsg and throws
 * IllegalStateException.
 */
package com.lantelor.gtrs.util.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The constructors set at most one of type and clazz. The no-argument constructor leaves both
 * null, so the target is read from a subclass such as new JsonConvert<Foo>(){}.
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Target type. When it and clazz are both null, it is filled from the generic superclass on
     * the first conversion and reused on later calls.
     */
    private Type type;
    /**
     * Plain class target, consulted only while type is null; it goes straight to parseClass.
     */
    private Class<T> clazz;

    /**
     * Create JsonConvert
     */
    public JsonConvert() {
    }

    /**
     * Create JsonConvert
     *
     * @param type Ok Gson need a type
     */
    public JsonConvert(Type type) {
        this.type = type;
    }

    /**
     * Create JsonConvert
     *
     * @param clazz Class for reflect
     */
    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * A set clazz wins only while type is null. Otherwise a ParameterizedType such as
     * GtrsResponse<User> goes to parseParameterizedType, a Class such as User goes to parseClass,
     * and anything else, including a still-null type, goes to parseType.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        // 自动解析泛型。如果 JsonConvert 自动实现该接口  这里也会获取到实体类型
        if (type == null) {
            // 这里获取实体类型
            if (clazz == null) {
                // 获取本类父类的泛型参数类型
                Type genType = getClass().getGenericSuperclass();
                // Only a parameterized superclass yields an argument. For a plain new
                // JsonConvert() the superclass is not parameterized, so type stays null and
                // parseType runs its envelope-only branch.
                if (genType instanceof ParameterizedType) {
                    type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                }
            } else {
                return parseClass(response, clazz);
            }
        }

        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 不带泛型的解析
     */
    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        // A null class or a missing body returns null without reading anything.
        if (rawType == null) {
            return null;
        }
        if (response.body() == null) {
            return null;
        }

        // The body is buffered into a string because it is parsed twice: once for the envelope
        // code and msg, then again for the data member.
        String s = response.body().string();
        SimpleResponse resp = Convert.fromJson(s, SimpleResponse.class);
        if (resp.code == 1000) {
            final JSONObject jsonObject = new JSONObject(s);
            // Only the data member reaches Gson; for example, {"code":1000,"data":{"id":1}} hands
            // {"id":1} to be parsed as rawType. JSONObject.get throws if data is absent.
            final Object o = jsonObject.get("data");
            s = o.toString();
            // A String target receives the text form of data as it is, with no Gson pass.
            if (rawType == String.class) {
                response.close();
                return (T) s;
            }
            T result = Convert.fromJson(s, rawType);
            response.close();
            return result;
        } else if (resp.code == 8888) {
            // Code 8888 on this path clears stored account data without a toast, then throws.
            AccountUtils.clear();
            throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
        } else {
            // Any other code shows its mapped message, then fails the request with the code and
            // the server msg.
            showToast(matchErrorMsg(resp.code));
            throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
        }
    }

    /**
     * 无泛型的解析
     */
    @SuppressWarnings("unchecked")
    private T parseType(Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // The body is streamed through a reader instead of being buffered into a string.
        JsonReader jsonReader = new JsonReader(body.charStream());
        // With no target type only the envelope is read: 1000 returns null as success, 8888 opens
        // login from the top activity, and every other code shows a toast and throws.
        if (type == null) {
            SimpleResponse resp = Convert.fromJson(jsonReader, SimpleResponse.class);
            if (resp.code == 1000) {
                response.close();
                return null;
            } else if (resp.code == 8888) {
                SchemeUtil.invokeLoginActivity(ActivityUtils.getTopActivity());
                throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);

            } else {
                showToast(matchErrorMsg(resp.code));
                throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
            }
        }
        // With a target type the whole body, envelope included, is parsed as that type with no
        // code check.
        T result = Convert.fromJson(jsonReader, type);
        response.close();
        return result;
    }

    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) {
            return null;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        JsonReader jsonReader = new JsonReader(body.charStream());

        // For GtrsResponse<User>, rawType is GtrsResponse and typeArgument is User; only the first
        // type argument is used.
        Type rawType = type.getRawType();                   // 泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0];      // 泛型的参数

        // GtrsResponse targets are parsed from the full body, so the envelope fields end up in the
        // result itself.
        if (rawType == GtrsResponse.class) {
            /*
                主入口
             */
            String s = body.string();
            SimpleResponse resp = Convert.fromJson(s, SimpleResponse.class);

            // GtrsResponse<Void> never throws on a bad code. It returns the envelope's code and
            // msg whatever their values, so the caller must check them.
            if (typeArgument == Void.class) {
                response.close();
                GtrsResponse gtrsResponse = resp.toGtrsResponse();
                return (T) gtrsResponse;
            } else {
                if (resp.code == 1000) {
                    /*
                        正常返回
                     */
                    T result = Convert.fromJson(s, type);
                    response.close();
                    return result;
                } else if (resp.code == 8888) {
                    // Here 8888 launches the login screen, whereas parseClass clears account data
                    // instead.
                    SchemeUtil.invokeLoginActivity(ActivityUtils.getTopActivity());
                    throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
                } else {
                    showToast(matchErrorMsg(resp.code));
                    throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
                }
            }

        } else if (rawType == List.class) {
            /*
                List 类型
             */
            String s = response.body().string();
            // List targets work like parseClass: the envelope code is checked, then only the data
            // array is parsed, for example data [1,2] into List<Integer>.
            SimpleResponse resp = Convert.fromJson(s, SimpleResponse.class);

            if (resp.code == 1000) {
                /*
                    正常返回
                 */
                final JSONObject jsonObject = new JSONObject(s);
                final Object o = jsonObject.get("data");
                s = o.toString();
                // The Type from TypeToken describes the same generic list, element type included,
                // so Gson builds elements of the right class.
                final TypeToken<?> typeToken = TypeToken.get(type);
                final Type type1 = typeToken.getType();
                T result = Convert.fromJson(s, type1);//直接获取返回的数据
                response.close();
                return result;
            } else if (resp.code == 8888) {
                SchemeUtil.invokeLoginActivity(ActivityUtils.getTopActivity());
                throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
            } else {
                showToast(matchErrorMsg(resp.code));
                throw new IllegalStateException("错误代码：" + resp.code + "，错误信息：" + resp.msg);
            }

        } else {
            /*
                其他泛型类型，直接解析
             */
            T result = Convert.fromJson(jsonReader, type);
            // Any other generic type, such as Map<String,Object>, was parsed from the whole body
            // with no envelope check, and the response is closed only after Gson has used the
            // stream.
            response.close();
            return result;
        }
    }

    /**
     * Null or empty messages, such as the one for 1300, show no toast.
     */
    private void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * Maps a server error code to a string resource shown in the toast. Several codes may share
     * one resource.
     */
    private String matchErrorMsg(int code) {
        switch (code) {
            case 1001:
                return StringUtils.getString(R.string.net_error_code_1001);
            case 1002:
                return StringUtils.getString(R.string.net_error_code_1002);
            case 1003:
                return StringUtils.getString(R.string.net_error_code_1003);
            case 1004:
                return StringUtils.getString(R.string.net_error_code_1004);
            case 1005:
                return StringUtils.getString(R.string.net_error_code_1005);
            case 1006:
                return StringUtils.getString(R.string.net_error_code_1006);
            case 1007:
                return StringUtils.getString(R.string.net_error_code_1007);
            case 1008:
                return StringUtils.getString(R.string.net_error_code_1008);
            case 1010:
                return StringUtils.getString(R.string.net_error_code_1010);
            case 1011:
                return StringUtils.getString(R.string.net_error_code_1011);
            case 1012:
                return StringUtils.getString(R.string.net_error_code_1012);
            case 1013:
                return StringUtils.getString(R.string.net_error_code_1013);
            case 1014:
                return StringUtils.getString(R.string.net_error_code_1014);
            case 1015:
                return StringUtils.getString(R.string.net_error_code_1015);
            case 1016:
                return StringUtils.getString(R.string.net_error_code_1016);
            case 1017:
                return StringUtils.getString(R.string.net_error_code_1017);
            case 1018:
                return StringUtils.getString(R.string.net_error_code_1018);
            case 1019:
                return StringUtils.getString(R.string.net_error_code_1019);
            // Code 1300 maps to no text, so no toast appears, but the caller still gets the
            // exception.
            case 1300:
                return "";

            case 1201:
                return StringUtils.getString(R.string.net_error_code_1201);
            case 1202:
                return StringUtils.getString(R.string.net_error_code_1202);
            case 1203:
                return StringUtils.getString(R.string.net_error_code_1203);
            case 1204:
                return StringUtils.getString(R.string.net_error_code_1204);
            case 1205:
                return StringUtils.getString(R.string.net_error_code_1205);
            case 1206:
                return StringUtils.getString(R.string.net_error_code_1206);

            case 10011:
                return StringUtils.getString(R.string.net_error_code_10011);
            case 10012:
                return StringUtils.getString(R.string.net_error_code_10012);
            case 10021:
                return StringUtils.getString(R.string.net_error_code_10021);
            case 10022:
                return StringUtils.getString(R.string.net_error_code_10022);
            case 10023:
                return StringUtils.getString(R.string.net_error_code_10023);
            case 10031:
                return StringUtils.getString(R.string.net_error_code_10031);
            case 10032:
                return StringUtils.getString(R.string.net_error_code_10032);
            case 10033:
                return StringUtils.getString(R.string.net_error_code_10033);

            case 10111:
                return StringUtils.getString(R.string.net_error_code_10111);
            case 10112:
                return StringUtils.getString(R.string.net_error_code_10112);
            case 10113:
                return StringUtils.getString(R.string.net_error_code_10113);
            case 10114:
                return StringUtils.getString(R.string.net_error_code_10114);
            case 10115:
                return StringUtils.getString(R.string.net_error_code_10115);
            case 10116:
                return StringUtils.getString(R.string.net_error_code_10116);
            case 10117:
                return StringUtils.getString(R.string.net_error_code_10117);

            case 10171:
                return StringUtils.getString(R.string.net_error_code_10171);
            case 10172:
                return StringUtils.getString(R.string.net_error_code_10172);

            // Code 1127 falls through to share the message for 11012.
            case 1127:
            case 11012:
                return StringUtils.getString(R.string.net_error_code_11012);
            case 11010:
                return StringUtils.getString(R.string.net_error_code_11010);
            case 11011:
                return StringUtils.getString(R.string.net_error_code_11011);
            case 11015:
                return StringUtils.getString(R.string.net_error_code_11015);
            case 11016:
                return StringUtils.getString(R.string.net_error_code_11016);
            case 11017:
                return StringUtils.getString(R.string.net_error_code_11017);

            case 7777:
                return StringUtils.getString(R.string.net_error_code_7777);
            case 8888:
                return StringUtils.getString(R.string.net_error_code_8888);
            case 9999:
                return StringUtils.getString(R.string.net_error_code_9999);
        }
        // Codes with no case, for example 1009 or 1020, get the message for 9999.
        return StringUtils.getString(R.string.net_error_code_9999);
    }
}
