/*
 * Turns cloud SDK errors into centred toast messages through one shared instance. A cause of
 * UnknownHostException, or codes 100 and 124, gets the network message. A fixed set of other codes
 * each get their own message, and any other code shows nothing.
 */
package com.melnetro.lcloud;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.melnetro.utils.Toaster;

import java.net.UnknownHostException;

public class LcExceptionHandler {
    /**
     * Created eagerly and returned by getDefault; the class keeps no other state, so every caller
     * shares this one object.
     */
    private static LcExceptionHandler defaultInstance = new LcExceptionHandler();

    public static LcExceptionHandler getDefault() {
        return defaultInstance;
    }

    public void showNetworkError(Context context) {
        Toaster.getInstance().showCenter(context, "网络异常，请检查或重试~");
    }

    /**
     * Synchronized on the shared instance, so callbacks from several threads show their toasts one
     * call at a time; a null exception does nothing.
     */
    synchronized public void handle(Context context, AVException e) {
        if (e == null)
            return;
        // Checked before the code switch, so a failed host lookup shows the network message
        // whatever code the exception carries.
        if (e.getCause() != null && e.getCause() instanceof UnknownHostException) {
            Toaster.getInstance().showCenter(context, "网络异常，请检查或重试~");
            return;
        }
        switch (e.getCode()) {
            case 100:
            case 124: {
                Toaster.getInstance().showCenter(context, "网络异常，请检查或重试~");
            }
            break;
            case 601: {
                Toaster.getInstance().showCenter(context, "发送短信过快，请稍候再试");
            }
            break;
            case 127:
            case 603: {
                Toaster.getInstance().showCenter(context, "无效的短信验证码");
            }
            break;
            case 215: {
                Toaster.getInstance().showCenter(context, "手机号码未验证!");
            }
            break;
            case 210: {
                Toaster.getInstance().showCenter(context, "用户名或密码错误!");
            }
            break;
            case 211: {
                Toaster.getInstance().showCenter(context, "用户不存在");
            }
            break;
            case 208: {
                Toaster.getInstance().showCenter(context, "该账户已经登录了");
            }
            break;
            case 201: {
                Toaster.getInstance().showCenter(context, "密码为空");
            }
            break;
            case 142: {
                Toaster.getInstance().showCenter(context, "验证失败");
            }
            break;
            // Codes not listed above end here without any toast.
            default:
                break;
        }
    }
}
