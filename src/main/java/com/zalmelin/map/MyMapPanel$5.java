/*
 * Goes through the loaded map databases in list order and hands each one to
 * AppUIUtil.handleUnregisteredMapDb when its name has no registry record or the registry blocks
 * that record. Any exception ends the loop, so the databases after it stay unchecked, and the
 * exception is shown to the user.
 */
package com.zalmelin.map;

import com.zalmelin.db.MyMapDb;
import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.prgutil.MyDbUtil;
import com.zalmelin.reg.MyReg;
import com.zalmelin.reg.MyRegRecord;
import com.zalmelin.reg.MyRegUtil;
import com.zalmelin.util.MyUtil;

class MyMapPanel$5
implements Runnable
{
  MyMapPanel$5(final MyMapPanel panel)
  {
  }

  @Override
  public void run()
  {
    try
    {
      for (int i = 0; i < MyDbUtil.mapDbs.size(); i++)
      {
        final MyMapDb mapDb = (MyMapDb) MyDbUtil.mapDbs.get(i);
        final String dbName = mapDb.getDbName();
        boolean defectOrNonCommercial;
        defectOrNonCommercial = true;
        final MyReg reg;
        reg = MyRegUtil.registry;
        final MyRegRecord record = reg.getRecord(dbName, false);
        if (record != null && !MyRegUtil.registry.isBlocked(record))
        {
          defectOrNonCommercial = false;
        }
        if (defectOrNonCommercial == true)
        {
          AppUIUtil.handleUnregisteredMapDb(mapDb);
        }
      }
    }
    catch (final Throwable e)
    {
      MyUtil.showException(e);
    }
  }

}
