package com.testin.agent.a;

/**
 * Worker that builds a crash record with action 10 and then either uploads it or only stores it.
 */
class e extends Thread
{
  final int a_4;
  final String b;
  final String c;
  final d d_3;

  e(d reporter, int type, String stackTrace, String extra)
  {
    this.d_3 = reporter;
    this.a_4 = type;
    this.b = stackTrace;
    this.c = extra;
  }

  @Override
  public void run()
  {
    com.testin.agent.b.a crashInfo = com.testin.agent.e.a.a(this.d_3.d_3, this.a_4, 10, "", this.b, this.c);
    // Mode 0 uploads and mode 1 stores. Any other value leaves reporter.e false, so d.a(int, ...)
    // keeps waiting.
    switch (com.testin.agent.e.d.b(this.d_3.d_3))
    {
    case 0:
      d.access$4200(this.d_3, crashInfo);
      break;
    case 1:
      try
      {
        com.testin.agent.e.a.a(this.d_3.d_3, crashInfo);
      }
      catch (Exception ex)
      {
        d.a(ex);
      }
      finally
      {
        this.d_3.e = true;
      }
      break;
    default:
      break;
    }
    super.run();
  }
}
