/*
 * Uncaught-exception handler kept as one instance per process. It records a crash, then hands
 * control to a callback or to the handler that was the default before it. uncaughtException calls
 * a(int, String, String), which starts thread e and sleeps in 1 ms steps until flag e is set. That
 * thread builds the record and either passes it to report, which bundles it with any pending
 * record for k.a under /cpi/crash, or hands it to e.a.a.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class d
  implements Thread.UncaughtExceptionHandler
{
  /**
   * The first a(Context) call fixes the context; later calls return the same instance and ignore
   * their argument.
   */
  private static d b;
  public static TestinUncaughtExceptionHandler callback;
  Context context;
  /**
   * Once true, a report has finished, and a later uncaughtException kills the process at once.
   */
  boolean e = false;
  boolean f = false;
  private Thread.UncaughtExceptionHandler previousHandler;

  private d(Context context)
  {
    this.context = context;
    // uncaughtException forwards to this handler when no callback is set.
    this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  public static d a(Context context)
  {
    if (b == null)
      b = new d(context);
    return b;
  }

  static void report(d reporter, com.testin.agent.b.a crashInfo)
  {
    reporter.a(crashInfo);
  }

  private void a(com.testin.agent.b.a crashInfo)
  {
    com.testin.agent.c.m payload = new com.testin.agent.c.m();
    com.testin.agent.b.c store = new com.testin.agent.b.c(this.context);
    com.testin.agent.c.m pending = store.b();
    // Sending needs e.c.a(context) and either g.h() or report-only-Wi-Fi turned off. With that
    // setting on and g.h() false, the record goes to e.a.a unsent.
    if (com.testin.agent.e.c.a(this.context) && (com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi()))
    {
      switch (crashInfo.c())
      {
      case 10:
        payload.a("submit");
        payload.b(com.testin.agent.e.a.a(crashInfo));
        break;
      case 11:
        payload.a("exception");
        payload.b(com.testin.agent.e.a.b(crashInfo));
        break;
      default:
        break;
      }
      JSONArray array = new JSONArray();
      array.put(payload.a());
      if (pending != null)
        array.put(pending.a());
      try
      {
        com.testin.agent.e.g.a((Long) null);
        int timeout = com.testin.agent.e.d.j(this.context);
        String response = k.a(com.testin.agent.e.c.a("/cpi/crash"), array.toString(), "submore", timeout);
        if (TextUtils.isEmpty(response))
        {
          com.testin.agent.e.a.a(this.context, crashInfo);
          return;
        }
        // With "en" 0, store.a(-1) runs when a pending record was included; any other value hands
        // crashInfo to e.a.a and runs store.b(-1).
        switch (new JSONObject(response).getInt("en"))
        {
        case 0:
          if (pending != null)
            store.a(-1);
          break;
        default:
          com.testin.agent.e.a.a(this.context, crashInfo);
          if (pending != null)
            store.b(-1);
          break;
        }
      }
      catch (Exception ex)
      {
        com.testin.agent.e.a.a(this.context, crashInfo);
        a(ex);
      }
      finally
      {
        // Set in finally so the wait loop in a(int, String, String) ends even when sending throws.
        this.e = true;
      }
    }
    else
    {
      com.testin.agent.e.a.a(this.context, crashInfo);
      this.e = true;
    }
  }

  /**
   * Posts an internal exception under "et" with the sdkcatch tag and a 30000 timeout; every
   * failure is swallowed, so this never throws.
   */
  public static void a(Exception exception)
  {
    try
    {
      if (com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi())
      {
        JSONObject object = new JSONObject();
        object.put("et", com.testin.agent.e.g.a(exception));
        String body = object.toString();
        if (com.testin.agent.e.c.a(h.b))
          k.a(com.testin.agent.e.c.a("/cpi/crash"), body, "sdkcatch", 30000);
      }
    }
    catch (Exception ignored)
    {
    }
  }

  public void a(int type, String stackTrace, String extra)
  {
    if (this.context == null)
    {
      a(new Exception("mContext is null"));
      return;
    }
    com.testin.agent.e.g.a((Long) null);
    new e(this, type, stackTrace, extra).start();
    // wait until the report thread has finished
    while (!this.e)
    {
      try
      {
        Thread.sleep(1L);
      }
      catch (Exception ex)
      {
        a(ex);
      }
    }
  }

  public void b(int type, String stackTrace, String extra)
  {
    // Like a(int, String, String) but starts f and does not wait; it does nothing while f is true.
    if ((this.context == null) || (this.f))
      return;
    com.testin.agent.e.g.a((Long) null);
    new f(this, type, stackTrace, extra).start();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    if (this.e)
      android.os.Process.killProcess(android.os.Process.myPid());
    else
      a(0, com.testin.agent.e.g.a(throwable), "");
    if (callback != null)
    {
      try
      {
        // With a callback set, a 2000 ms pause comes before it and the previous handler is not
        // called.
        Thread.sleep(2000L);
      }
      catch (Exception ex)
      {
        a(ex);
      }
      callback.testinUncaughtException();
    }
    else if (this.previousHandler != null)
    {
      this.previousHandler.uncaughtException(thread, throwable);
    }
  }
}
