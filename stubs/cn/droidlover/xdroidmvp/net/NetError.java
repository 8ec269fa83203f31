/* Stand-in for the XDroidMvp library (not served by any registry): a request failure sorted into the types
 * the app shows (0 parse, 1 no network, 2 auth, 5 server), with a readable message. */
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import retrofit2.HttpException;

public class NetError extends Exception {

    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int OtherError = 5;

    private final int type;

    public NetError(Throwable cause) {
        this(cause, typeOf(cause));
    }

    private NetError(Throwable cause, int type) {
        super(messageOf(type), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private static int typeOf(Throwable e) {
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return ParseError;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return code == 401 || code == 403 ? AuthError : OtherError;
        }
        return e instanceof IOException ? NoConnectError : OtherError;
    }

    private static String messageOf(int type) {
        switch (type) {
            case ParseError:
                return "数据解析异常";
            case NoConnectError:
                return "网络无连接";
            case AuthError:
                return "用户验证过期";
            default:
                return "服务器繁忙";
        }
    }
}
