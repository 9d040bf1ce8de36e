/*
 * Counts page launches per adId in a local table and reports each launch to AdTracker at most once
 * per time window. Each call does its work on a new thread. For a known adId it compares the
 * stored ndate with now, and only when the gap exceeds the window does it report and update num
 * and ndate. An unknown adId gets a new row with num 1 and is reported immediately.
 */
package com.velnovex;

import android.content.ContentValues;

import com.dorrodor.bean.YzmgTypeBean;
import com.dorrodor.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageLaunchTracker {
    public static void recordPageLaunch(final String source,final String adId,final String pageType,final String pageName){
        new Thread(){

            @Override
            public void run() {
                // The default window is 1000*3600*24 = 86,400,000 ms (one day). A non-null source
                // cuts it to 86,400,000/48 = 1,800,000 ms (30 minutes). Both values fit in int
                // before widening.
                long windowMillis = 1000*3600*24;
                if(source!=null){
                    windowMillis = 1000*3600*24/48;
                }
                AdDatabaseHelper.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentTime = new Date();

                ClickDao dao = new ClickDao();
                // 数据库中是否存在此类的引流信息
                YzmgTypeBean yzmgTypeBean = dao.queryClick(adId);
                // A null name is taken to mean that no row exists for adId, so queryClick has to
                // return a bean rather than null.
                if (yzmgTypeBean.getName() != null) {
                    // 用于增量，用于计算点击次数
                    yzmgTypeBean.setNum(yzmgTypeBean.getNum() + 1);

                    // 比较下两个次点击的时间
                    String lastDate = yzmgTypeBean.getDate();
                    // If ndate fails to parse, intervalTime stays 0, which never exceeds the
                    // window, so that launch is neither reported nor written.
                    long intervalTime = 0;
                    try {
                        Date loadTime = sdf.parse(lastDate);
                        intervalTime = currentTime.getTime() - loadTime.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Example: last ndate 10:00:00, now 10:45:00 with source set. The gap is
                    // 2,700,000 ms, which exceeds 1,800,000, so the launch is reported and saved.
                    // The num incremented above is written only in this branch.
                    if (intervalTime > windowMillis) {

                        AdTracker.reportAdEvent(source,adId,pageType,pageName);
                        // 将本次点击的时间赋值给数据
                        yzmgTypeBean.setDate(sdf.format(currentTime));
                        // 更新此事实体信息
                        LogUtils.getNewInstance(PageLaunchTracker.class).dob("第" + yzmgTypeBean.getNum() + "次启动此页面");
                        ContentValues values = new ContentValues();
                        values.put("num", Integer.valueOf(yzmgTypeBean.getNum()));
                        values.put("ndate", yzmgTypeBean.getDate());
                        dao.database.update(dao.tableName, values, "adId = ?", new String[]{yzmgTypeBean.getName()});
                    } else {
                        LogUtils.getNewInstance("WMHttpCallBack").dob("8小时内只有一次有效");
                    }
                } else {
                    // 数据库不存在此信息，则先添加，并设置点击次数为1，点击时间为当前的时间
                    YzmgTypeBean yzmgTypeBeanAdd = new YzmgTypeBean();
                    yzmgTypeBeanAdd.setName(adId);
                    yzmgTypeBeanAdd.setDate(sdf.format(currentTime));
                    yzmgTypeBeanAdd.setNum(1);

                    LogUtils.getNewInstance(PageLaunchTracker.class).dob("第1次启动此页面");
                    ContentValues values = new ContentValues();
                    values.put("adId", yzmgTypeBeanAdd.getName());
                    values.put("num", Integer.valueOf(1));
                    values.put("ndate", yzmgTypeBeanAdd.getDate());
                    // The row is inserted before reporting, so the next launch finds it and falls
                    // under the window check.
                    dao.database.insert(dao.tableName, null, values);
                    AdTracker.reportAdEvent(source,adId,pageType,pageName);
                }


            }
        }.start();
    }

}
