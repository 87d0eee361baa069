/*
 * Worker thread started by d that builds the crash record and, depending on e.d.b(context), either
 * passes it to d.report (0) or hands it to e.a.a (1); other values do nothing.
 */
package com.testin.agent.a;

class e extends Thread
{
  final int type;
  final String stackTrace;
  final String extra;
  final d reporter;

  e(d reporter, int type, String stackTrace, String extra)
  {
    this.reporter = reporter;
    this.type = type;
    this.stackTrace = stackTrace;
    this.extra = extra;
  }

  @Override
  public void run()
  {
    com.testin.agent.b.a crashInfo = com.testin.agent.e.a.a(this.reporter.context, this.type, 10, "", this.stackTrace, this.extra);
    switch (com.testin.agent.e.d.b(this.reporter.context))
    {
    case 0:
      d.report(this.reporter, crashInfo);
      break;
    case 1:
      try
      {
        com.testin.agent.e.a.a(this.reporter.context, crashInfo);
      }
      catch (Exception ex)
      {
        d.a(ex);
      }
      finally
      {
        // Set in finally so d's wait loop ends even if e.a.a throws.
        this.reporter.e = true;
      }
      break;
    default:
      break;
    }
    super.run();
  }
}
