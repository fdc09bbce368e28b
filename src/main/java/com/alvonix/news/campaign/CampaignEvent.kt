/*
 * Carries one campaign event whose kind is a bit mask of the TYPE_ flags, keeping each argument
 * only when a set flag uses it. The constructor tests each flag in turn and copies the matching
 * arguments into properties that only this class can write. Arguments that no set flag needs are
 * dropped, so those properties keep their default of null or zero. Callers check the is* getters
 * to learn which kinds apply before reading the matching properties.
 */
package com.alvonix.news.campaign

import com.alvonix.news.data.task.Campaign

class CampaignEvent(private val type: Int, campaign: Campaign?, msg: String?, pos: Int, time: Long) {

    var msg: String? = null
        private set
    var imageUrl: String? = null
        private set
    var campaign: Campaign? = null
        private set
    var countDown: Long = 0
        private set
    var imagePos = 0
        private set

    val isNetFail: Boolean
        get() = type and TYPE_NET_FAIL > 0

    val isImageUrl: Boolean
        get() = type and TYPE_IMAGE_URL > 0

    val isMsg: Boolean
        get() = type and TYPE_MSG > 0

    val isCountDown: Boolean
        get() = type and TYPE_COUNT_DOWN > 0

    val isStart: Boolean
        get() = type and TYPE_START > 0

    val isFinish: Boolean
        get() = type and TYPE_FINISH > 0

    val isClick: Boolean
        get() = type and TYPE_CLICK > 0

    val isTypeMove: Boolean
        get() = type and TYPE_MOVE > 0

    val isTabSwitch: Boolean
        get() = type and TYPE_TAB_SWITCH > 0

    init {

        if (isMsg) {
            this.msg = msg
            this.campaign = campaign
            this.imagePos = pos
        }

        // With both TYPE_MSG and TYPE_IMAGE_URL set (type 0x3), the same msg string ends up in
        // both msg and imageUrl; later blocks only write the same pos or time values again, so
        // their order does not change the result.
        if (isImageUrl) {
            this.imageUrl = msg
            this.campaign = campaign
            this.imagePos = pos
            this.countDown = time
        }

        if (isCountDown) {
            this.countDown = time
            this.imagePos = pos
        }

        if (isFinish) {
            this.imagePos = pos
        }

        if (isStart) {
            this.imagePos = pos
        }

        if (isClick) {
            this.imagePos = pos
        }

        if (isTypeMove) {
            this.imagePos = pos
        }
    }

    companion object {

        // Bit flags that may be combined in the event type
        const val TYPE_UNKNOWN = 0x0
        /**
         * TYPE_UNKNOWN of 0 makes every is* getter false, and TYPE_NET_FAIL and TYPE_TAB_SWITCH
         * store no arguments, so only their getters carry information.
         */
        const val TYPE_MSG = 0x1 shl 0
        const val TYPE_IMAGE_URL = 0x1 shl 1
        const val TYPE_COUNT_DOWN = 0x1 shl 2
        const val TYPE_FINISH = 0x1 shl 3
        const val TYPE_CLICK = 0x1 shl 4
        const val TYPE_MOVE = 0x1 shl 5
        const val TYPE_START = 0x1 shl 6
        const val TYPE_NET_FAIL = 0x1 shl 7
        const val TYPE_TAB_SWITCH = 0x1 shl 8
    }
}
