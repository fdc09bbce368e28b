/*
 * Schedules a recurring daily 9:00 reminder in the device's system calendar and removes it again,
 * through the Android calendar content provider. SignIn reads the title and description from
 * string resources, then addCalendarEvent finds or creates a calendar row, inserts a daily
 * repeating event and attaches an alert reminder to it. UnSignIn removes every event whose title
 * matches that same resource string. HasRight reports whether both calendar permissions are
 * granted, and the provider calls need those permissions.
 */
package com.alvonix.news.util

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.alvonix.news.BuildConfig
import com.valvario.zhuanzhuan.news.R
import java.util.Calendar
import java.util.TimeZone

class SysCalendar {
    companion object {
        private const val CALENDER_URL = "content://com.android.calendar/calendars"
        private const val CALENDER_EVENT_URL = "content://com.android.calendar/events"
        private const val CALENDER_REMINDER_URL = "content://com.android.calendar/reminders"

        private const val CALENDARS_NAME = "news"
        private const val CALENDARS_ACCOUNT_NAME = "calendar@news.example"
        private const val CALENDARS_ACCOUNT_TYPE = "com.example.news"

        /**
         * Title, description and display name are each picked by whether BuildConfig.flavor starts
         * with "zhuanzhuan".
         */
        private val CALENDER_TITLE = if(BuildConfig.flavor.startsWith("zhuanzhuan")) "【热点赚赚】签到提醒，今天也要记得来亿头条赚金币哦~" else "【乐头条】签到提醒，今天也要记得来乐头条赚金币哦~"
        private val CALENDER_DESCRIPTION = if(BuildConfig.flavor.startsWith("zhuanzhuan")) "快来【热点赚赚app】阅读新闻资讯，大把金币等你来赚！" else "快来【乐头条app】阅读新闻资讯，大把金币等你来赚！"

        private val CALENDARS_DISPLAY_NAME = if(BuildConfig.flavor.startsWith("zhuanzhuan")) "热点赚赚" else "乐头条"

        const val CALENDARS_REQ_REG = 1023
        const val CALENDARS_REQ_UNREG = 1024

        /**
         * Inserts a calendar row as a sync adapter, owned by the fixed account name and type, and
         * returns the new row id parsed from the result URI, or -1 when the insert returns null.
         */
        private fun addCalendarAccount(context: Context): Long {
            val timeZone = TimeZone.getDefault()
            val values = ContentValues()
            values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME)

            values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.resources.getString(R.string.calendars_display_name))
            values.put(CalendarContract.Calendars.VISIBLE, 1)
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
            values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

            // The CALLER_IS_SYNCADAPTER flag plus account name and type in the query string are
            // what the provider requires before it accepts inserts into the calendars table.
            val calendarAccuntUri = Uri.parse(CALENDER_URL).buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                    .build()

            val result = context.contentResolver.insert(calendarAccuntUri, values)
            return if (result == null) -1 else ContentUris.parseId(result)
        }

        /**
         * Returns the _ID of the first row of an unfiltered query over all calendars, so any
         * existing calendar counts. It returns -1 when the cursor is null or empty.
         */
        private fun checkCalendarAccount(context: Context): Int {
            val cursor = context.contentResolver.query(Uri.parse(CALENDER_URL), null, null, null, null) ?: return -1
            try {
                if (0 >= cursor.count) {
                    return -1
                }

                cursor.moveToFirst()

                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            }
            finally {
                cursor.close()
            }
        }
        private fun delCalendarAccount(context: Context): Int {
            return context.contentResolver.delete(Uri.parse(CALENDER_URL), "${CalendarContract.Calendars.ACCOUNT_NAME}='$CALENDARS_ACCOUNT_NAME'", null)
        }

        /**
         * After a successful insert the id is read back through checkCalendarAccount rather than
         * taken from addCalendarAccount, so the result is again the first calendar row.
         */
        private fun checkAndAddCalendarAccount(context: Context): Int {
            var oldId = checkCalendarAccount(context)
            if (oldId >= 0) {
                return oldId
            } else {
                val addId = addCalendarAccount(context)
                if( addId >= 0){
                    return checkCalendarAccount(context)
                }else{
                    return -1
                }
            }
        }

        /**
         * Returns true only when both the event row and its reminder row were inserted, and false
         * for a null context or when no calendar id can be found or created.
         */
        fun addCalendarEvent(context: Context?, title: String, description: String): Boolean {
            if (context == null) {
                return false
            }

            val calId = checkAndAddCalendarAccount(context)
            if (calId < 0) {
                return false
            }

            var mStartDate = Calendar.getInstance()
            var mCurrHour = mStartDate.get(Calendar.HOUR_OF_DAY)

            // Past 9:00 today, so the first reminder starts tomorrow
            if(mCurrHour >= 9){
                mStartDate.set(Calendar.HOUR_OF_DAY,0)
                mStartDate.timeInMillis += 86400000
            }

            mStartDate.set(Calendar.HOUR_OF_DAY,9)
            mStartDate.set(Calendar.MINUTE,0)

            val eventTime = mStartDate.timeInMillis

            val event = ContentValues()
            event.put(CalendarContract.Events.TITLE, title)
            event.put(CalendarContract.Events.DESCRIPTION, description)
            event.put(CalendarContract.Events.CALENDAR_ID, calId)
            event.put(CalendarContract.Events.DTSTART, eventTime)
            // A recurring event carries DURATION rather than DTEND; "P0S" is a zero-length
            // duration.
            event.put(CalendarContract.Events.DURATION, "P0S")
            event.put(CalendarContract.Events.HAS_ALARM, 1)
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")
            // The RFC 5545 rule repeats the event every day at 9:00 with no end.
            event.put("rrule","FREQ=DAILY;INTERVAL=1;BYHOUR=9;BYMINUTE=0")

            var newEvent = context.contentResolver.insert(Uri.parse(CALENDER_EVENT_URL), event)

            if (newEvent == null) {
                return false
            }else{
                val values = ContentValues()
                values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
                // Zero minutes with METHOD_ALERT makes the alert fire at each occurrence's start
                // time.
                values.put(CalendarContract.Reminders.MINUTES, 0)
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                val uri = context.contentResolver.insert(Uri.parse(CALENDER_REMINDER_URL), values)

                return uri != null
            }

        }

        /**
         * Scans every event row and deletes those whose title equals the given title, and an empty
         * title matches nothing. It returns true when the table is empty or the scan finishes, and
         * false for a null context, a null cursor or a delete that returns -1.
         */
        fun deleteCalendarEvent(context: Context?, title: String): Boolean {
            if (context == null) {
                return false
            }

            val cursor = context.contentResolver.query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null) ?: return false
            try {
                if (0 >= cursor.count) {
                    return true
                }
                cursor.moveToFirst()

                while (false == cursor.isAfterLast) {

                    val name = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))

                    if (!TextUtils.isEmpty(title) && title == name) {

                        val eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))

                        // Each match is deleted by its own id URI while the cursor stays open, so
                        // the loop keeps walking the rows it already fetched.
                        val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)

                        if (rows == -1) {
                            return false
                        }
                    }
                    cursor.moveToNext()
                }
                return true
            }
            finally {
                cursor.close()
            }
        }

        /**
         * Reads the title from the same string resource UnSignIn uses, because deletion finds
         * events by exact title.
         */
        fun SignIn(context: Context):Boolean{
            val calendarTitle = context.resources.getString(R.string.calendar_title)
            val calenderDescription = context.resources.getString(R.string.calender_description)

            return SysCalendar.addCalendarEvent(context, calendarTitle, calenderDescription)
        }
        fun UnSignIn(context: Context){
            val calendarTitle = context.resources.getString(R.string.calendar_title)
            SysCalendar.deleteCalendarEvent(context, calendarTitle)
        }

        /**
         * Both WRITE_CALENDAR and READ_CALENDAR must be granted, since the add and delete paths
         * both query and insert or delete.
         */
        fun HasRight(context: Context):Boolean{
            return ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                            context, Manifest.permission.READ_CALENDAR
                    ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
