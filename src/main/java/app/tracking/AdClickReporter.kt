/*
 * Reports one ad_click event carrying the ad's id and link, which AdClickTest checks.
 */
package app.tracking

import com.norvoTro.eventreporter.EventReporter
import com.norvoTro.eventreporter.event.BaseEvent

object AdClickReporter {

    fun reportClick(id: Int, link: String?) {
        EventReporter.reportEvent(BaseEvent("ad_click", mapOf("ad_id" to id, "ad_link" to link)))
    }
}
