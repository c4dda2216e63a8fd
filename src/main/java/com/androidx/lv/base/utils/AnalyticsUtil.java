/*
 * Builds one page_click event from a tap's page name, event code, pixel and percent position,
 * screen size and extra text, then reports it through the shared reporter. The event name stays
 * page_click whatever eventCode is, and the code travels only as a parameter, e.g. home_click for
 * MainActivity.
 */
package com.androidx.lv.base.utils;

import com.norvoTro.eventreporter.EventReporter;
import com.norvoTro.eventreporter.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static void postPageClickEvent(String pageName, String eventCode, int x, int y, int xPercent,
                                          int yPercent, int screenWidth, int screenHeight, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", pageName);
        params.put("event_code", eventCode);
        params.put("x", x);
        params.put("y", y);
        params.put("x_percent", xPercent);
        params.put("y_percent", yPercent);
        params.put("screen_width", screenWidth);
        params.put("screen_height", screenHeight);
        params.put("extra", extra);
        EventReporter.INSTANCE.reportEvent(new BaseEvent("page_click", params));
    }
}
